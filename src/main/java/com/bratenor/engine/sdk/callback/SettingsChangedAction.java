package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSettingsData;


/**
 * Tells the clients a setting changed.
 */
public class SettingsChangedAction extends BroadcastRunnable {

	private final WeFiExtendedState m_state;
	private final SettingsProperties m_property;
	private final WeFiSettingsData m_settings;

	public SettingsChangedAction(SdkClientsSmartCollection clntsToActOn, WeFiExtendedState state, SettingsProperties property, WeFiSettingsData settings) {
		super(clntsToActOn);
		m_state = state;
		m_property = property;
		m_settings = settings;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		clnt.callback().onWeFiSettingsChanged(m_state, m_property, m_settings);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onGetWeANDSFSetting;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
