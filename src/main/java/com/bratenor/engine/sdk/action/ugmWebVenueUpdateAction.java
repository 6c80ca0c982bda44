package com.bratenor.engine.sdk.action;


import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;


/**
 * SDK request: tag the venue of the network (UGM web update).
 */
public class ugmWebVenueUpdateAction extends WeFiRunnable {

	private final WeANDSFWifiInfoRequest m_request;
	private final WeFiApAffinity m_affinity;
	private final WeANDSFUgmCategory m_category;
	private final UgmDialogType m_dialogType;

	public ugmWebVenueUpdateAction(WeANDSFWifiInfoRequest request, WeFiApAffinity affinity, WeANDSFUgmCategory category, UgmDialogType dialogType) {
		super(PoolExecutor.SDK_TASKS, "ugmWebVenueUpdateAction");
		m_request = request;
		m_affinity = affinity;
		m_category = category;
		m_dialogType = dialogType;
	}

	@Override
	public void onRun() throws Exception {
		SdkService.LOG.i("ugmWebVenueUpdateAction from SDK: ", m_affinity, ", ", m_category);
		SingleServiceContext.getInstance().cmds().ugmVenueWebUpdate(m_request, m_affinity, m_category, m_dialogType);
	}
}
