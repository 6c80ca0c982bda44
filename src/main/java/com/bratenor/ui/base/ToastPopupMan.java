/*
 * Shows two user notices, each gated by preferences and engine state: a toast telling how long
 * Wi-Fi switching stays suspended for battery optimization, and a dialog activity listing open
 * profiles that the user removed. Both methods read the app singletons and preference objects
 * fresh on each call and keep no state of their own, so they can be called in any order and any
 * number of times.
 */
package com.bratenor.ui.base;

import android.content.Intent;
import android.content.res.Resources;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiProfileChange;
import com.bratenor.ui.base.dialog.DeletedProfileDialogActivity;
import com.bratenor.ui.common.GuiPrefs;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

import java.util.ArrayList;
import java.util.List;

public class ToastPopupMan
{
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.POPUP_MAN);

	public void showBatteryOptimizationToast()
	{
		// When the preference hides this toast, nothing is computed or shown.
		if ( ! GuiPrefs.getInstance().getHideOptimizeBatteryToast() )
		{
			String toastText;

			final int suspendTime = SingleWeFiApp.settingChanger().getWfSwitchWiFiSuspendMinutes();
			// Zero means suspended until switched back by hand, which uses its own text. Any other
			// value is in minutes and becomes whole hours by integer division, for example 150 /
			// 60 = 2. That count selects the plural form and also fills its placeholder, so a
			// value under 60 yields 0 hours.
			if (suspendTime == 0)
				toastText = SingleWeFiApp.getInstance().App().getString(R.string.settingsOptimizeBatterySuspendedToastManually);
			else
			{
				Resources resources = SingleWeFiApp.getInstance().App().getResources();
				toastText = resources
						.getQuantityString(R.plurals.settingsOptimizeBatterySuspendedToast, suspendTime / 60, Integer.valueOf(suspendTime / 60));
			}		
			SingleWeFiApp.toast(toastText,true);
		}
	}
	
	public void showDeletedProfileToast(WeFiExtendedState state, WeFiApProfile[] changedProfiles)
	{
		// Nothing is shown when blacklist toasts are hidden, or while the connection mode is
		// MONITOR.
		if (!WeFiPrefsDefaults.getInstance().engine_getHideToastsBlacklist() && state.getConnectionMode() != WeFiConnectionModeType.MONITOR )
		{	
			List<WeFiApProfile> removedProfilesList = new ArrayList<>();
			//Finds all open profiles that were removed by the user.
			for(WeFiApProfile sProfile : changedProfiles)
			{
				LOG.d("PopupMan.onProfilesChanged - profileChange = ", sProfile.getChange(),
						", removedBy = ", sProfile.getRemovedBy(), ", encType = ", sProfile.getEncType());
				// A profile is kept only when all three hold at once: the change is a removal, it
				// has no encryption, and the user removed it. Additions, encrypted profiles and
				// removals made by anything else are ignored.
				if (sProfile.getChange() == WeFiProfileChange.PROFILE_REMOVED &&
						sProfile.getEncType() == WeANDSFEncryptionType.NOT_ENCRYPTED &&
						sProfile.getRemovedBy() == WeFiApProfile.ERemovedBy.USER)
					removedProfilesList.add(sProfile);
			}
			// When no profile qualifies, no dialog is launched.
			if (removedProfilesList.size() > 0)
			{
				LOG.d("PopupMan.onProfilesChanged - show DeletedProfileDialogActivity");
				// The dialog reads the profiles from a typed array extra, so the list is copied
				// into one sized to match.
				WeFiApProfile [] removedProfiles = removedProfilesList.toArray(new WeFiApProfile[removedProfilesList.size()]);
				Intent intent = new Intent(SingleWeFiApp.getInstance().App(), DeletedProfileDialogActivity.class);
				intent.putExtra(DeletedProfileDialogActivity.USER_REMOVED_PROFILES_ARRAY_KEY, removedProfiles);
				// The launch goes through the app singleton rather than through an Activity, and
				// Android needs this flag when an activity is started from a non-Activity context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SingleWeFiApp.getInstance().startActivity(intent);
			}
		}
	}
}
