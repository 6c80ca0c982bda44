/*
 * Serves an SDK client's request to search for, or only count, nearby networks. activate rejects a
 * filter with any blank SSID pattern, fills a missing focus location from the last known location
 * when the filter asks for the current one, and then calls findWifi. Each failure becomes an
 * onRequestError on the client's callback.
 */
package com.bratenor.engine.sdk.action;

import android.os.RemoteException;
import android.text.TextUtils;

import cache.findwifi.WfFindWifiException;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.sdk.common.WeANDSFLocation;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class SearchNetworksInVicinityAction extends SdkDirectRunnable {

	private WeANDSFSearchFilter m_searchRequest;
	private boolean m_countRequires;
	/**
	 * Request type sent with every error; the constructor switches it to
	 * COUNT_NETWORKS_IN_VICINITY when only a count is wanted.
	 */
	private WeFiRequests m_request = WeFiRequests.SEARCH_NETWORKS_IN_VICINITY;

	public SearchNetworksInVicinityAction(WeFiSdkClientIdentity clntId, SdkEventsHandler clntsColl,WeANDSFSearchFilter searchRequest,boolean countRequires) {
		super(clntId,clntsColl);
		m_searchRequest=searchRequest;
		m_countRequires=countRequires;
		if (m_countRequires)
			m_request = WeFiRequests.COUNT_NETWORKS_IN_VICINITY;
	}

	/**
	 * Answers false; activate calls clnt.callback() on several paths, so it relies on a client
	 * being supplied.
	 */
	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
	
	@Override
	public void activate(SdkClient clnt,WeFiSdkClientIdentity clntId) throws RemoteException {
		SdkService.LOG.i("count:"+m_countRequires+",SearchNetworksInVicinityRequest from SDK for: "+m_searchRequest);
		String[] ssidMatch = m_searchRequest.getSsidMatch();
		
		// A null or empty SSID list is allowed, but one blank entry, as in {"home", ""}, rejects
		// the whole filter before any location work.
		if(ssidMatch != null && ssidMatch.length > 0){
			for (int i = 0; i < ssidMatch.length; i++) {
				if(TextUtils.isEmpty(ssidMatch[i])){
					SdkService.LOG.e("SearchNetworksInVicinityRequest - one of the ssid match is null or empty - send INVALID_SEARCH_FILTER ");
					clnt.callback().onRequestError(m_request, WeANDSFResults.INVALID_SEARCH_FILTER);
					return;
				}	
			}
		}
		
		boolean locationValuesAreEmpty = false;
		// The last location is used only when the caller asks for its current location and gave no
		// focus; an explicit focus skips this whole block.
		boolean useLast = (m_searchRequest.isUseCurrentLocation()&&(m_searchRequest.getFocusLocation()==null));
		// Checked first, so having every location service off reports NO_LOCATION_SERVICES rather
		// than a missing location.
		boolean newApproach = WeFiLocationDetector.isAllLocationServicesDisabled();
	
		if (useLast)
		{
			if(newApproach)
			{
				SdkService.LOG.w("SearchNetworksInVicinityRequest - location services not available - send NO_LOCATION_SERVICES");
				clnt.callback().onRequestError(m_request, WeANDSFResults.NO_LOCATION_SERVICES);
				return ;
			}	
			
			WeFiLocation loc = WeFiLocationDetector.getLastLocation();
			if(loc != null)
			{
				locationValuesAreEmpty = BaseUtilExt.isNoLocationValues(loc.getLatitude(), loc.getLongitude());
			}
			
			// A missing location, or one whose coordinates count as empty, is blamed on the
			// network provider when that provider is disabled, and otherwise reported as
			// NO_LOCATION_AVAILABLE.
			if((!WeFiLocationDetector.isNetworkLocationProviderEnabled()) && (loc == null || locationValuesAreEmpty))
			{
				SdkService.LOG.w("SearchNetworksInVicinityRequest - location services not available - send NETWORK_SERVICE_LOCATION_DISABLED");
				clnt.callback().onRequestError(m_request, WeANDSFResults.NETWORK_SERVICE_LOCATION_DISABLED);
				return ;
			}
			else if (loc == null || locationValuesAreEmpty)
			{
				SdkService.LOG.w("SearchNetworksInVicinityRequest - there is no current location - send NO_LOCATION_AVAILABLE ");
				clnt.callback().onRequestError(m_request, WeANDSFResults.NO_LOCATION_AVAILABLE);
				return ;
			}
			else
			{
				// Use the last known location as the search focus
				WeANDSFLocation currentLoc = new WeANDSFLocation();
				currentLoc.setLatitude(loc.getLatitude());
				currentLoc.setLongitude(loc.getLongitude());
				// This writes into the caller's filter object, so findWifi below sees the new
				// focus.
				m_searchRequest.setFocusLocation(currentLoc);
				SdkService.LOG.d("SearchNetworksInVicinity set last location to request: " + currentLoc);
			}
		}
	
		try {
			((ServiceCmds)SingleServiceContext.getInstance().cmds()).findWifi(m_searchRequest,clnt,m_countRequires);
		} catch(WfFindWifiException fwi)
		{
			// No files and an illegal search have their own result codes; any other reason, and
			// any other Throwable, is GENERAL_ERROR.
			switch (fwi.GetReason())
			{
			case FWR_NO_FILES:
				clnt.callback().onRequestError(m_request,WeANDSFResults.SEARCH_FILES_NOT_FOUND);
				break;
			case FWR_ILLEGAL_SERACH:
				clnt.callback().onRequestError(m_request,WeANDSFResults.INVALID_SEARCH_FILTER);
				break;
			default:
				clnt.callback().onRequestError(m_request,WeANDSFResults.GENERAL_ERROR);
			}
		} catch(Throwable ex) {
			clnt.callback().onRequestError(m_request,WeANDSFResults.GENERAL_ERROR);
		}
	}
}
