/*
 * Receives find-Wi-Fi outcomes for one SDK client and forwards them through that client's
 * callback. Place lists are converted to search responses, sorted by distance and sent with a
 * freshness flag, while counts are sent directly. Errors are mapped to WeANDSFResults codes and
 * reported under the request the listener was built for. Each send is wrapped so that a failure to
 * reach the client is logged and not thrown back to the caller.
 */
package com.bratenor.engine.sdk.callback;

import cache.findwifi.TFindWifiExceptionReason;
import cache.findwifi.WfFindWifiResultReceiverItf;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.util.General;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import find.TFindWifiResultType;
import find.WfWifiPlaceItf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchNetworksResultsListener implements WfFindWifiResultReceiverItf{
	
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.SDK);

	private SdkClient m_client;
	
	/**
	 * This request is used only in error callbacks; it is SEARCH by default and COUNT when the
	 * listener is built with onlyCount set.
	 */
	private WeFiRequests m_request=WeFiRequests.SEARCH_NETWORKS_IN_VICINITY; 
	
	/**
	 * Created on the first non-empty result and reused for later calls.
	 */
	private WeANDSFSearchComparar m_comparer;

	public SearchNetworksResultsListener(SdkClient clnt,boolean onlyCount){
		m_client = clnt;
		if(onlyCount){
			m_request=WeFiRequests.COUNT_NETWORKS_IN_VICINITY;
		}
	}

	@Override
	public void FindWifi_OnResults(ArrayList<WfWifiPlaceItf> placeList, TFindWifiResultType res) {
		ArrayList<WeANDSFSearchResponse> resList = null;
		// Counts the places received, including any that fail conversion, so it can exceed the
		// number of responses sent.
		int size = 0;
		
		try {
			resList = new ArrayList<WeANDSFSearchResponse>();

			if (null != placeList && placeList.size() > 0) {
				size = placeList.size();
				for (WfWifiPlaceItf place : placeList) {
					// Conversion may return null, and such places are dropped.
					WeANDSFSearchResponse r = General.cloneWfWifiPlaceItf(place);
					if (null != r) {
						resList.add(r);
					}
				}
				if (null == m_comparer) {
					m_comparer = new WeANDSFSearchComparar();
				}
				// Sorted ascending by distance; for example, places at 5, 2 and 9 arrive as 2, 5,
				// 9.
				Collections.sort(resList, m_comparer);
			}
		} catch (Throwable th) {
			// On failure, the partly built list, possibly unsorted, is still sent below.
			ErrorReportsMngr.errorReport(th);
		}
		try {
			FlowLogger.i("SearchNetworksResultsListener:FindWifi_OnResults - list size:", size, " res:", res);
			
			// Fresh unless res is one of the two NOT_FRESH types; for example, WRT_LOCAL_NOT_FRESH
			// gives false.
			boolean isFresh = (!res.equals(TFindWifiResultType.WRT_GLOBAL_NOT_FRESH)&&
					!res.equals(TFindWifiResultType.WRT_LOCAL_NOT_FRESH));

			m_client.callback().onWeANDSFSearchResponse(resList,  isFresh );
		} catch (Throwable re) {
			LOG.e("SearchNetworksResultsListener failed to send response to client - probably since client process does not exists");
		}
	}
	
	@Override
	public void FindWifi_OnError(TFindWifiExceptionReason reason, String e) {
		FlowLogger.i("SearchNetworksResultsListener:FindWifi_OnError - error:", reason, " arg1:", e);

		try {
			// Any reason not listed falls through to GENERAL_ERROR.
			switch (reason) {
			case FWR_NO_FILES:
				m_client.callback().onRequestError(m_request, WeANDSFResults.SEARCH_FILES_NOT_FOUND);
				break;
			case FWR_ILLEGAL_SERACH:
				m_client.callback().onRequestError(m_request, WeANDSFResults.INVALID_SEARCH_FILTER);
				break;
			case FWR_NO_INTERNET:
				m_client.callback().onRequestError(m_request, WeANDSFResults.NO_INTERNET);
				break;
			case FWR_NETWORK_ERROR:
				m_client.callback().onRequestError(m_request, WeANDSFResults.NETWORK_ERROR);
				break;
			case FWR_FLOODGATE_LIMIT_REACHED:
				m_client.callback().onRequestError(m_request, WeANDSFResults.FLOODGATE_LIMT_REACHED);
				break;
			case FWR_SERVER_ERROR:
				m_client.callback().onRequestError(m_request, WeANDSFResults.SERVER_ERROR);
				break;
			default:
				m_client.callback().onRequestError(m_request, WeANDSFResults.GENERAL_ERROR);
				break;
			}
		} catch (Throwable re) {
			// If the specific error could not be delivered, one more attempt is made with
			// GENERAL_ERROR before the failure is logged.
			try {
				m_client.callback().onRequestError(m_request,WeANDSFResults.GENERAL_ERROR);
			} catch (Throwable re1) {
				LOG.e("SearchNetworksResultsListener:FindWifi_OnError - error=", reason," failed to send response to client - probably since client process does not exists");
			}
		}
	}

	@Override
	public void FindWifi_OnCountResults(int wifiCount,	TFindWifiResultType res) {
		FlowLogger.i("SearchNetworksResultsListener:FindWifi_OnCountResults - count:", wifiCount, " res:", res);

		try {
			boolean isFresh = (!res.equals(TFindWifiResultType.WRT_GLOBAL_NOT_FRESH)&&
					!res.equals(TFindWifiResultType.WRT_LOCAL_NOT_FRESH));

			m_client.callback().onWeANDSFCountResponse(wifiCount, isFresh);
		} catch (Throwable re) {
			LOG.e("SearchNetworksResultsListener failed to send response to client - probably since client process does not exists");
		}
	}

	private class WeANDSFSearchComparar implements Comparator<WeANDSFSearchResponse> {
		@Override
		public int compare(WeANDSFSearchResponse lhs, WeANDSFSearchResponse rhs) {
			// The same reference, including both null, compares equal; a single null sorts before
			// any response.
			if (lhs==rhs) {
				return 0; 
			}
			if (null == lhs) {
				return -1;
			}
			if (null == rhs) {
				return 1;
			}
			// Only the sign of the distance difference is used, so equal distances return 0 and
			// keep their order under the stable list sort.
			if((lhs.getDistance()-rhs.getDistance())>0){
				return 1;
			}else if((lhs.getDistance()-rhs.getDistance())<0){
				return -1;
			}
			
			return 0;
		}
	}
}
