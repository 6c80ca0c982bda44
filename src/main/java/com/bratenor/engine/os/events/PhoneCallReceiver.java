package com.bratenor.engine.os.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.bratenor.sdk.common.WeFiCallState;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * Follows the phone call state from the PHONE_STATE broadcast (the phone state listener only hears
 * it with full data collection).
 */
class PhoneCallReceiver extends BroadcastReceiver {

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.OS);

	private WeFiCallState m_callState = WeFiCallState.CALL_STATE_IDLE;
	private boolean m_registered = false;

	PhoneCallReceiver() {
	}

	public void register(Context ctx) {
		try {
			ctx.getApplicationContext().registerReceiver(this, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
			m_registered = true;
		} catch (Exception e) {
			LOG.w("PhoneCallReceiver.register: ", e.toString());
		}
	}

	public void unregister(Context ctx) {
		if (!m_registered) {
			return;
		}
		try {
			ctx.getApplicationContext().unregisterReceiver(this);
		} catch (Exception e) {
			LOG.w("PhoneCallReceiver.unregister: ", e.toString());
		}
		m_registered = false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		WeFiCallState newState = WeFiCallState.CALL_STATE_IDLE;
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			newState = WeFiCallState.fromInt(TelephonyManager.CALL_STATE_RINGING);
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			newState = WeFiCallState.fromInt(TelephonyManager.CALL_STATE_OFFHOOK);
		}
		if (newState != m_callState) {
			LOG.i("PhoneCallReceiver: call state ", m_callState, " -> ", newState);
			m_callState = newState;
		}
	}

	WeFiCallState callState() {
		return m_callState;
	}
}
