package com.bratenor.notifications.states;

import android.content.Intent;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.SoftwareUpdateNotificationIntenExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

import java.util.ArrayList;

/**
 * "A new version was downloaded" notification. Shown directly by NotifMan.onSoftwareUpdateReady
 * with a null state, never through the states map; a click installs the downloaded APK.
 */
public class SoftwareUpdateAPKReady extends NotificationExecuter {

	public static final String SOFTWARE_UPDATE_PATH_EXTRA_KEY = "softwareUpdatePath";

	protected final String m_fullPathOfDownloadedApk;

	public SoftwareUpdateAPKReady(String fullPathOfDownloadedApk) {
		m_fullPathOfDownloadedApk = fullPathOfDownloadedApk;
	}

	@Override
	protected int getNotifyID() {
		return UPDATE_NOTIF_ID;
	}

	@Override
	protected Intent getIntent() {
		Intent intent = new Intent(SingleWeFiApp.getInstance().App(), SoftwareUpdateNotificationIntenExecuter.class);
		intent.setAction("wefi.action.SoftwareUpdateNotificationIntenExecuter");
		intent.putExtra(NOTIFICATION_TYPE_EXTRA_KEY, getNotifTypeValue());
		intent.putExtra(SOFTWARE_UPDATE_PATH_EXTRA_KEY, m_fullPathOfDownloadedApk);
		return intent;
	}

	@Override
	public String getContent(WeFiExtendedState state) {
		return SingleWeFiApp.getInstance().App().getString(NOTIF_RES.notificationUpdateDescription());
	}

	@Override
	protected int getIconId() {
		return NOTIF_RES.icStatNotifyUpdate();
	}

	@Override
	protected int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_AUTO_UPDATE.getValue();
	}

	@Override
	protected int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_AUTO_UPDATE.getValue();
	}

	@Override
	public String getTickerText(WeFiExtendedState state) {
		return SingleWeFiApp.getInstance().App().getString(NOTIF_RES.notificationUpdateTitle());
	}

	@Override
	public String getTitleText(WeFiExtendedState state) {
		return SingleWeFiApp.getInstance().App().getString(NOTIF_RES.notificationUpdateTitle());
	}

	@Override
	public boolean getIsUserActionRequired() {
		return true;
	}

	@Override
	public void processBeforeShow(WeFiExtendedState state) {
	}

	/**
	 * Not a state of the state machine: no keys.
	 */
	@Override
	protected void setArrayKey() {
		m_statesKey = new ArrayList<NotifManStatesKey>();
	}

	@Override
	protected NotificationAction[] getNotificationActions() {
		return null;
	}
}
