/*
 * Shows a popup about the recommended Wi-Fi access point, taken from the "wefiextendedstate" extra
 * or, failing that, from the current state. Each resume sends a displayed statistics event and
 * notifies that the popup was shown. The Yes button first sends a click event, typed from an
 * intent flag, and opens the spots list. The Yes, No and Later buttons all end in onButtonPressed,
 * which reports the button and finishes.
 */
package com.bratenor.ui.base.dialog;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bratenor.infra.intnt.WeFiIntentsMgr;
import com.bratenor.sdk.common.NotificationClickedEvent;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.util.base.BaseUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

public class SpocPopupWindowActivity extends DisplayDialogActivity {

	private WeFiExtendedState m_state;
	private final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.POPUP_GUI);

	/**
	 * Set in onCreate from the intent flag; it stays null only if onCreate did not get that far.
	 */
	private WeFiNotifClickType m_notifType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.spoc_window);
		TextView upperTextView = (TextView) findViewById(R.id.spocPopUpUpperTextView);

		m_state = getIntent().getParcelableExtra("wefiextendedstate");
		// If both the extra and the current state are null, no access point is found and the upper
		// text keeps its layout value.
		if (m_state == null) {
			m_state = getCurrentState();
		}

		WeFiAPInfo api = null;
		if (m_state != null) {
			api = m_state.getWiFiAvailability().RecommendedAccessPoint();
		}
		if ((api != null) && (null != upperTextView)) {
			// The text is built from the SSID, a space and the wifiConnectionAvailable string.
			upperTextView.setText(BaseUtil.buildStr(api.getSSID(), " ", getString(R.string.wifiConnectionAvailable)));
		}
		// A missing extra defaults to true, so a launch without the flag reports the not-connected
		// click type; only an explicit false picks the cell-connected type.
		if (getIntent().getBooleanExtra(getString(R.string.ExtraForNotifIntent), true)) {
			m_notifType = WeFiNotifClickType.NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_NOT_CONNECTED;
		} else {
			m_notifType = WeFiNotifClickType.NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_CELL_CONNECTED;
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();

			// Uses the state captured in onCreate, not a fresh one, so the displayed event names
			// the access point shown in the title.
			WeFiAPInfo api = null;
			if (m_state != null) {
				api = m_state.getWiFiAvailability().RecommendedAccessPoint();
			}

			// show telemetry notif
			NotificationClickedEvent event = new NotificationClickedEvent(WeFiNotifClickType.NCT_SPOC_POPUP_DISPLAYED,
					api);
			// Runs on every resume, so returning to the popup repeats both the statistics event
			// and the displayed notification.
			GuiSingleWefiApp.getInstance().cmds().sendStatisticsEvent(event);
			GuiSingleWefiApp.getInstance().cmds().notifySpocDisplayed();

		} catch (Throwable tr) {
			ErrorReportsMngr.errorReport(tr);
		}
	}

	public void spocWindowYesButton(View view) {
		try {
			// show telemetry notif
			if (m_notifType != null) {
				// Uses the state at click time, so the access point in the click event can differ
				// from the one in the title.
				WeFiExtendedState currentState = getCurrentState();
				WeFiAPInfo bestAp = null;
				if (currentState != null) {
					bestAp = currentState.getWiFiAvailability().RecommendedAccessPoint();
				}
				NotificationClickedEvent event = new NotificationClickedEvent(m_notifType, bestAp);
				GuiSingleWefiApp.getInstance().cmds().sendStatisticsEvent(event);
			} else {
				// With no type, the click event is skipped, but the spots list still opens and
				// SPB_YES is still reported.
				LOG.e("SpocPopupWindowActivity.spocWindowOpenSpotList - notifType is null");
			}
			// Open search spot
		    WeFiIntentsMgr.showSpotsList(GuiSingleWefiApp.getInstance().App());
			onButtonPressed(WeFiSpocButton.SPB_YES);

		} catch (Throwable tr) {
			ErrorReportsMngr.errorReport(tr);
		}
	}

	public void spocWindowNoButton(View view) {
		try {

			onButtonPressed(WeFiSpocButton.SPB_NO);

		} catch (Throwable tr) {
			ErrorReportsMngr.errorReport(tr);
		}
	}

	public void spocWindowLaterButton(View view) {
		try {

			onButtonPressed(WeFiSpocButton.SPB_LATER);

		} catch (Throwable tr) {
			ErrorReportsMngr.errorReport(tr);
		}
	}

	/**
	 * The button is reported before finish, and every button handler ends here, so each press
	 * reports exactly one button.
	 */
	private void onButtonPressed(WeFiSpocButton spocButton) {
		GuiSingleWefiApp.getInstance().cmds().notifySpocClicked(spocButton);
		finish();
	}

	@Override
	public WeFiActivityType getActivityType() {
		return null;
	}

	/**
	 * Not calling super also skips the base Activity close-on-outside-touch check.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Return false so this event is passed to the next view (or activity in
		// this case).
		return false;
	}
}
