/*
 * Forwards one internal command from the SDK to the service's command object on the SDK task pool.
 * onRun switches on the command given to the constructor and calls the matching method, and most
 * commands get no reply. The two offline-cache commands are the exception: a failure is reported
 * through the stored callback as an error for that same request, with a user-cache error kept
 * apart from all others.
 */
package com.bratenor.engine.sdk.action;

import cache.findwifi.WfFindWifiException;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.IWeANDSFCallback;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiStayConnectedEvent;
import com.bratenor.sdk.common.WeFiVoipCallEvent;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;

public class InternalCmdAction extends WeFiRunnable  {

	private WeFiInternalCmds m_cmd;
	/**
	 * Used only by the offline-cache branches to report failures; no other command touches it.
	 */
	private IWeANDSFCallback m_callback;
	
	public InternalCmdAction(WeFiInternalCmds internalCmd,IWeANDSFCallback callback) {
		super(PoolExecutor.SDK_TASKS,"internalCmd");
		m_cmd = internalCmd;
		m_callback=callback;
	}

	@Override
	public void onRun() throws Exception {
		
		// Logged before dispatch, so the command shows in the log even if its handler throws.
		SdkService.LOG.i("sending internal cmd: ",m_cmd);
		
		switch (m_cmd) {
		case NOTIFY_NOTIF_CLEARED:
			SingleServiceContext.getInstance().cmds().notifyNotificationCleared();
			break;
		case NOTIFY_SPOC_DISPLAYED:
			SingleServiceContext.getInstance().cmds().notifySpocDisplayed();
			break;
		case FORCE_WISPR_LOGIN:
			SingleServiceContext.getInstance().cmds().ForceWisprLogin();
			break;
		case REQUEST_REALM_LIST:
			SingleServiceContext.getInstance().cmds().requestRealmsList();
			break;
		case SET_DEFAULT_NOTIF_SETTINGS:
			SingleServiceContext.getInstance().cmds().setDefaultNotifSettings();
			break;
		case STOP_FOREGROUND_SERVICE:
			SingleServiceContext.getInstance().cmds().stopForegroundService();
			break;
		case REQUEST_LOCATION:
			SingleServiceContext.getInstance().cmds().requestLocation();
			break;
		case DO_INTERNET_TEST:
			SingleServiceContext.getInstance().cmds().doInternetTest();
			break;
		case GET_PREFERENCE_LIST:
			SingleServiceContext.getInstance().cmds().getPreferncesList();
			break;
		case DISCONNECT:
			SingleServiceContext.getInstance().cmds().disconnect();
			break;
		// Unlike the other branches, this one takes the command object from SingleWeFiApp and
		// casts it to ServiceCmds.
		case GET_PROFILE_LIST:
			((ServiceCmds)SingleWeFiApp.getInstance().cmds()).getProfilesList();
			break;
		case CLEAR_REPORTED_AP_LIST:
			((ServiceCmds)SingleServiceContext.getInstance().cmds()).clearReportedApList();
			break;
		case FORCE_BANDWIDTH_TEST:
			SingleServiceContext.getInstance().cmds().ForceBandwidthTest();
			break;
		// A WfFindWifiException with reason FWR_USER_CACHE_ERROR becomes USER_CACHE_OFFLINE_ERROR;
		// any other reason, and any other exception, becomes GENERAL_ERROR, so the failure is
		// reported rather than rethrown.
		case SAVE_APS_TO_OFFLINE_CACHE:
		try {
			((ServiceCmds)SingleServiceContext.getInstance().cmds()).saveAPstoOfflineCache();
		} catch(WfFindWifiException fwi)
		{
			switch (fwi.GetReason())
			{
			case FWR_USER_CACHE_ERROR:
				m_callback.onRequestError(WeFiRequests.SAVE_APS_TO_OFFLINE_CACHE, WeANDSFResults.USER_CACHE_OFFLINE_ERROR);
				break;
			default:
				m_callback.onRequestError(WeFiRequests.SAVE_APS_TO_OFFLINE_CACHE, WeANDSFResults.GENERAL_ERROR);
			}
		} catch(Exception ex)
		{
			m_callback.onRequestError(WeFiRequests.SAVE_APS_TO_OFFLINE_CACHE, WeANDSFResults.GENERAL_ERROR);
		}
		break;
		// Same error mapping as the save branch, reported under CLEAN_OFFLINE_CACHE.
		case CLEAN_OFFLINE_CACHE:
			try {
				((ServiceCmds)SingleServiceContext.getInstance().cmds()).cleanOfflineCache();
			} catch(WfFindWifiException fwi)
			{
				switch (fwi.GetReason())
				{
				case FWR_USER_CACHE_ERROR:
					m_callback.onRequestError(WeFiRequests.CLEAN_OFFLINE_CACHE, WeANDSFResults.USER_CACHE_OFFLINE_ERROR);
					break;
				default:
					m_callback.onRequestError(WeFiRequests.CLEAN_OFFLINE_CACHE, WeANDSFResults.GENERAL_ERROR);
				}
			} catch(Exception ex)
			{
				m_callback.onRequestError(WeFiRequests.CLEAN_OFFLINE_CACHE, WeANDSFResults.GENERAL_ERROR);
			}
			break;
		case UPLOAD_ALL_UXT_FILES:
			((ServiceCmds)SingleServiceContext.getInstance().cmds()).uploadAllUxtFiles();
			break;
		case LAUNCH_UXT_FILE_CREATION:
			((ServiceCmds)SingleServiceContext.getInstance().cmds()).launchUxtFileCreation();
			break;
		case SEND_DEBUG_INFO:
			((ServiceCmds)SingleServiceContext.getInstance().cmds()).sendDebugInfo();
			break;
		// The VoIP and stay-connected commands share two methods, each given a start or end event
		// value.
		case VOIP_CALL_START:
			((ServiceCmds)SingleServiceContext.getInstance().cmds()).notifyVoipCallEvent(WeFiVoipCallEvent.VOIP_START);
			break;
		case VOIP_CALL_END:
			((ServiceCmds)SingleServiceContext.getInstance().cmds()).notifyVoipCallEvent(WeFiVoipCallEvent.VOIP_END);
			break;
		case STAY_CONNECTED_START:
			((ServiceCmds)SingleServiceContext.getInstance().cmds()).notifyStayConnectedEvent(WeFiStayConnectedEvent.SCE_START);
			break;
		case STAY_CONNECTED_END:
			((ServiceCmds)SingleServiceContext.getInstance().cmds()).notifyStayConnectedEvent(WeFiStayConnectedEvent.SCE_END);
			break;
		// A command with no branch is only logged as a warning; nothing is sent back.
		default:
			LOG.w("internalCmd.onRun: cant find cmd,value: ",m_cmd);
			break;
		}
		
	}

}
