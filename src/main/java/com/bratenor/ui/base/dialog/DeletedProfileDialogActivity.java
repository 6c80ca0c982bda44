/*
 * Shows one non-cancelable alert per removed access-point profile, passed in as a Parcelable array
 * intent extra. onCreate stores the array; the later init call builds and shows all dialogs,
 * stacked at once. m_openDialogs counts unanswered dialogs, and the activity finishes when the
 * last one is dismissed. OK leaves the profile as it is; Cancel sends a neutral spot preference
 * for that profile.
 */
package com.bratenor.ui.base.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiBaseActionBarActivity;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

public class DeletedProfileDialogActivity extends WeFiBaseActionBarActivity {

    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
    /**
     * Intent extra key whose value must be a Parcelable array of WeFiApProfile, since each element
     * is cast to that type.
     */
    public static String USER_REMOVED_PROFILES_ARRAY_KEY = "changedProfilesArrayKey";
    private Parcelable[] m_parcelableUserRemovedProfiles;
    /**
     * Dialogs shown but not yet answered; both buttons decrement it.
     */
    private int m_openDialogs;

    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            Intent intent = getIntent();
            // Null when the extra is missing; the loop in showDeleteProfileDialog then throws, and
            // the catch in init reports it.
            m_parcelableUserRemovedProfiles = intent.getParcelableArrayExtra(USER_REMOVED_PROFILES_ARRAY_KEY);

            LOG.d("DeletedProfileDialogActivity.onCreate");
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    public void init(WeFiExtendedState state) {
        try {
            super.init(state);

            // Relies on the array stored in onCreate, so onCreate must have run before init.
            showDeleteProfileDialog();
            LOG.d("DeletedProfileDialogActivity.init");
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
    }


    private void showDeleteProfileDialog() {

        // Each pass builds its own dialog with its message and both button listeners
        // before showing it.
        for (Parcelable parcelable : m_parcelableUserRemovedProfiles) {
            // An element of another type throws ClassCastException, which the catch in init
            // reports.
            final WeFiApProfile weFiApProfile = (WeFiApProfile) parcelable;
            WeFiAlertDialog builder = new WeFiAlertDialog(this);

            builder.setTitle(R.string.dialogAlertTitle);
            LOG.d("DeletedProfileDialogActivity.showDeleteProfileDialog - profileChange = ", weFiApProfile.getChange(), ", removedBy = ", weFiApProfile.getRemovedBy(), ", encType = ", weFiApProfile.getEncType());

            final String deletedProfileSsid = weFiApProfile.getSsid();
            builder.setMessage(getString(R.string.blacklistAlertDialogMessage, deletedProfileSsid,
                    SingleWeFiApp.settingChanger().getRemoveFromBlacklistSeconds() / 60L));

            builder.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.dialogOK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    LOG.d("DeletedProfileDialogActivity.showDeleteProfileDialog - click OK to blacklist - ", deletedProfileSsid);
                    dialog.dismiss();
                    // Only the last dialog answered finishes the activity; with three profiles,
                    // the third click takes the counter from 1 to 0.
                    if (--m_openDialogs == 0) {
                        DeletedProfileDialogActivity.this.finish();
                    }
                }
            });
            builder.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.dialogCancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel applies UPRF_NONE to this spot, which the log describes as removing
                    // it from the blacklist.
                    WeFiSpotPreference spotPreference = getSpotPreference(weFiApProfile);
                    GuiSingleWefiApp.getInstance().setUserPreference(spotPreference);
                    LOG.d("DeletedProfileDialogActivity.showDeleteProfileDialog - click Cancel, remove from blacklist - ", deletedProfileSsid);
                    dialog.dismiss();
                    if (--m_openDialogs == 0) {
                        DeletedProfileDialogActivity.this.finish();
                    }
                }
            });

            builder.setCancelable(false);
            // Incremented as each dialog is shown, so after the loop it equals the number of
            // dialogs still showing.
            m_openDialogs++;
            builder.show();
        }

        // Called once, after every dialog has been shown.
        GuiSingleWefiApp.getInstance().finishStoppedActivities();
    }

    /**
     * Identifies the spot by SSID, BSSID and encryption type, and sets its user preference to
     * none.
     */
    private WeFiSpotPreference getSpotPreference(WeFiApProfile weFiApProfile) {
        WeFiSpotPreference spotPreference = new WeFiSpotPreference();

        spotPreference.setSsid(weFiApProfile.getSsid());
        spotPreference.setBssid(weFiApProfile.getBssid());
        spotPreference.setEncriptionType(weFiApProfile.getEncType());
        spotPreference.setUserPreference(WeFiUserPreference.UPRF_NONE);

        return spotPreference;
    }

    /* (non-Javadoc)
     * @see com.bratenor.ui.base.WeFiBaseActionBarActivity#getActivityType()
     */
    @Override
    public WeFiActivityType getActivityType() {
        // Returns no activity type.
        return null;
    }
}
