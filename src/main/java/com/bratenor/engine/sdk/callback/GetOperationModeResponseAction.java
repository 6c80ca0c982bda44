/*
 * Builds an operation-mode snapshot of the engine for an SDK client and delivers it through
 * onGetOperationModeResponse. activate reads the current engine app info, the client mode last
 * requested through the API (or else the monitor mode), the stored group ids, the automatic
 * Wi-Fi-on setting and the last cache update time. From the optional extended state it takes the
 * device and policy ids, and it looks up the connection-manager engine among the known app infos.
 * All values are packed into one WeANDSFOperationModeResponse in constructor order.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.MultipleInstancesHelper;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiEngineAppInfo;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

import java.util.Map;

public class GetOperationModeResponseAction extends BroadcastRunnable {
	/**
	 * Optional extended state; when it is null, the device id and policy id are reported as 0.
	 */
	private WeFiExtendedState m_state;

	public GetOperationModeResponseAction(
			SdkClientsSmartCollection clntsToActOn,
			WeFiExtendedState state) {
		super(clntsToActOn);
		m_state = state;
	}

	@Override
	public void activate(SdkClient clnt,WeFiSdkClientIdentity clntId) throws RemoteException {
			
		WeFiEngineAppInfo currentEngineAppInfo = MultipleInstancesHelper
				.getCurrentEngineAppInfo(SingleServiceContext.getInstance()
						.App());
		ProvisionClientMode clientMode = SingleServiceContext.settingChanger().getLastClientModeRequestedByApi();
		//no mode requested by the api - fall back to the current monitor mode
		if(clientMode == ProvisionClientMode.DONT_CARE)
		{
			clientMode = SingleServiceContext.settingChanger().monitorMode();
		}
			
		String domainId = currentEngineAppInfo.getDomainId();
			
		boolean isConnectionManger = currentEngineAppInfo.isConnectionManager();
				
		String allowedWfGroupIds = EnginePrefs.getInstance().getWfGroupIds();
		boolean wfAutomaticWiFiOnEnabled = SingleServiceContext.settingChanger().getWfAutomaticWiFiOnEnabled();
		long lastCacheUpdateTime = ((ServiceCmds)SingleServiceContext.getInstance().cmds()).getLastCacheUpdateTime();
							
		long weFiDeviceId = 0;		
		int policyId = 0;		
		if(m_state!=null)
		{
			weFiDeviceId = m_state.getWeFiDeviceId();
			policyId = m_state.getPolicyId();
		}
		String cmDomainId = null;
		String cmServiceVersion = null;
		Map<String,WeFiEngineAppInfo> appInfoLst = SingleServiceContext.getInstance().getAppInfLst();
		if(appInfoLst!=null)
		{
			// Takes the first connection-manager entry in the map's iteration order; if the map is
			// null or has no such entry, cmDomainId and cmServiceVersion stay null.
			for(WeFiEngineAppInfo engineInfo : appInfoLst.values())
			{
				if ((engineInfo != null)
						&& engineInfo.isConnectionManager()) {
					cmDomainId = engineInfo.getDomainId();
					cmServiceVersion = engineInfo.getServiceVersion();
					break;
				}
			}
		}
		String connectedApplicationVersion = null;
		// Stays null when the client's other-party version is unknown; otherwise it holds that
		// version's name() string.
		if (clnt.otherPartyVer() != null) {
			connectedApplicationVersion = clnt.otherPartyVer().name();
		}
		WeANDSFOperationModeResponse response = new WeANDSFOperationModeResponse(
				clientMode,
				currentEngineAppInfo.getServiceVersion(),
				lastCacheUpdateTime,
				weFiDeviceId,
				policyId,
				allowedWfGroupIds,
				wfAutomaticWiFiOnEnabled,
				domainId,
                connectedApplicationVersion,
                cmDomainId,
				cmServiceVersion,
				isConnectionManger);
		SdkService.LOG.d("GetOperationModeResponseAction -response: "+response);
		clnt.callback().onGetOperationModeResponse(response);
			
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onOperationModeResponse;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
