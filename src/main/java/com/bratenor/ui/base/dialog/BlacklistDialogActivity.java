/*
 * Shows a non-cancelable alert naming the active SSID. OK asks the app to forget the currently
 * active access point, Cancel only closes. Whichever is chosen, the activity finishes, and it also
 * finishes in onStop, so the prompt never survives the screen being left.
 */
package com.bratenor.ui.base.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

public class BlacklistDialogActivity extends DisplayDialogActivity {

    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
    /**
     * Kept in a field so onStop can dismiss the dialog it built.
     */
    private AlertDialog mDialog;
    /* (non-Javadoc)
     * @see com.bratenor.ui.base.WeFiBaseActionBarActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed before finish so it does not outlive the activity window it is
        // attached to.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        finish();
    }

    /* (non-Javadoc)
         * @see com.bratenor.ui.base.WeFiBaseActionBarActivity#getActivityType()
         */
    @Override
    public WeFiActivityType getActivityType() {
        // Returns no activity type.
        return  null;
    }

    private void buildDialog() {
        try {

            // Falls back to an empty string when the state, active AP or SSID is null, so the
            // format call below still gets its argument.
            String ssid = "";
            if (getCurrentState() != null && getCurrentState().getActiveAP() != null && getCurrentState().getActiveAP().getSSID() != null) {
                ssid = getCurrentState().getActiveAP().getSSID();
            }
            String messageText = String.format(getResources().getString(R.string.blacklistDialogMessage), ssid);

            mDialog = new AlertDialog.Builder(BlacklistDialogActivity.this)
                    .setMessage(messageText)
                    .setNegativeButton(getString(R.string.dialogCancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            BlacklistDialogActivity.this.finish();
                        }
                    }).setPositiveButton(getString(R.string.dialogOK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // OK reads the state again from the GUI events handler rather than
                                // getCurrentState, so the AP forgotten is whichever is active at
                                // click time, which may differ from the SSID shown.
                                WeFiExtendedState state = GuiSingleWefiApp.getInstance().getGuiEventsHandler().getWefiState();
                                if ((state != null) && (state.getActiveAP() != null)) {
                                    LOG.d("BlacklistDialogActivity.buildDialog - on click OK - forget active AP");
                                    GuiSingleWefiApp.getInstance().forgetAP(state.getActiveAP());
                                } else {
                                    LOG.e("BlacklistDialogActivity.buildDialog - onClick OK - state is null or active AP is null");
                                }
                            } catch (Exception e) {
                                ErrorReportsMngr.errorReport(e);
                            }
                            dialog.dismiss();
                            BlacklistDialogActivity.this.finish();
                        }
                    })
                    .setCancelable(false).create();
            mDialog.show();
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
    }
}
