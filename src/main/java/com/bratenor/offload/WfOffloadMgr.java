package com.bratenor.offload;

import com.bratenor.engine.offload.WfEngineData;
import com.bratenor.engine.offload.WfOffloadState;
import com.bratenor.engine.offload.WfUserIdentify;
import com.bratenor.infra.offload.IOffloadStateObserver;
import com.bratenor.offload.edr.Edr;
import com.bratenor.offload.enums.TEdrType;
import com.bratenor.offload.enums.TOffloadPlan;
import com.bratenor.offload.enums.TScreenState;
import com.bratenor.offload.events.WfOffloadEventSender;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfig;
import conf.WfConfigItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;

/**
 * The offload manager: the engine registers it with WfOffloadStateMgr, and it turns each Wi-Fi
 * session into EDRs for WfOffloadSender: IN_PROGRESS when the session starts and each time the
 * granted quota is used up, END when Wi-Fi disconnects. The offload server is the one the server's
 * connect reply left under /wefi/preferences/offload (ConnectHandler); with offload not enabled
 * there no session is started. Every state and sender call comes on the OFFLOAD executor.
 */
public class WfOffloadMgr implements IOffloadStateObserver, IOffloadSenderObserver, WfConfigObserverItf {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.OFFLOAD_MGR);
	private static final String OFFLOAD_CONF_PATH = "/wefi/preferences/offload";

	private final WfOffloadSender mSender = new WfOffloadSender(this);
	private WfOffloadTraffic mTraffic = new WfOffloadTraffic();
	private WfOffloadState mState;
	private WfOffloadState.WfAccessPoint mSessionAp; // the END EDR's network: the state has none by then
	private long mSessionId; // 0: no session
	private int mSeqNumber;
	private long mQuotaSize;
	private int mPostponeTime;
	private byte mGrantStatus;

	@Override
	public void onRegistered(WfOffloadState state) {
		try {
			WfConfig.GetInstance().AddObserver(OFFLOAD_CONF_PATH, this);
		} catch (WfException e) {
			LOG.e("AddObserver failed: ", e);
		}
		mSender.startEventSender();
		onUserIdentifyChanged(state);
		if (state.getAccessPoint() != null)
			onWifiConnected(state);
	}

	@Override
	public void onUserIdentifyChanged(WfOffloadState state) {
		mState = state;
		WfUserIdentify user = state.getUserIdentify();
		WfEngineData engine = state.getEngineData();
		if (user != null && engine != null) {
			WfOffloadEventSender.getInstance().setUserIdentifier(user.getCnc(), engine.getEngineVersion(), engine.getDomain(), engine.getGroup());
			WfOffloadEventSender.getInstance().setDomainId(engine.getDomainId());
		}
	}

	@Override
	public void onDomainOrGroupChanged(WfOffloadState state) {
		onUserIdentifyChanged(state);
	}

	@Override
	public void onTraffic(WfOffloadState state) {
		mState = state;
		if (state.getAccessPoint() == null)
			return;
		if (mSessionId == 0)
			return;
		TrafficMeasurement t = state.getTrafficMeasurement();
		mTraffic.addTraffic(t.getRxBytes(), t.getTxBytes());
		if (mQuotaSize > 0 && mTraffic.checkQuotaSize(mQuotaSize))
			send(TEdrType.IN_PROGRESS);
	}

	@Override
	public void onInternetStateChanged(WfOffloadState state) {
		mState = state;
	}

	@Override
	public void onApCategoryChanged(WfOffloadState state) {
		mState = state;
	}

	@Override
	public void onWifiConnected(WfOffloadState state) {
		mState = state;
		WfConfigItf conf = WfConfig.GetInstance();
		if (conf.GetInt32(OFFLOAD_CONF_PATH, "enabled", 0) != 1
				|| mSender.buildUrl(conf.GetString(OFFLOAD_CONF_PATH, "url_v3", null), conf.GetString(OFFLOAD_CONF_PATH, "url_path", null),
						conf.GetInt32(OFFLOAD_CONF_PATH, "port", 0), conf.GetInt32(OFFLOAD_CONF_PATH, "isSSL", 0) == 1) == null) {
			mSessionId = 0;
			return;
		}
		mSender.setResponseTime(conf.GetInt32(OFFLOAD_CONF_PATH, "response_timeout", 0));
		mSender.setRequestRetries(conf.GetInt32(OFFLOAD_CONF_PATH, "request_retries", 0));
		mQuotaSize = conf.GetInt64(OFFLOAD_CONF_PATH, "default_quota_size", 0);
		mSessionId = WeFiTimeType.currentTimeMillis();
		mSeqNumber = 0;
		mSessionAp = null;
		restartTraffic();
		send(TEdrType.IN_PROGRESS);
	}

	@Override
	public void onWifiDisconnected(WfOffloadState state) {
		mState = state;
		if (mSessionId != 0)
			send(TEdrType.END);
		mSessionId = 0;
	}

	/**
	 * One EDR of the session from the last state; the traffic counted since the previous EDR.
	 */
	private void send(TEdrType type) {
		TrafficMeasurement t = mState.getTrafficMeasurement();
		if (t != null)
			mTraffic.addTraffic(t.getRxBytes(), t.getTxBytes());
		Edr edr = new Edr();
		edr.setType(type.getByte());
		edr.setLocalTime(WeFiTimeType.localTimeInMillis());
		edr.setUtcTime(WeFiTimeType.currentTimeMillis());
		edr.setSessionId(mSessionId);
		edr.setSeqNumber(mSeqNumber++);
		WfUserIdentify user = mState.getUserIdentify();
		if (user != null) {
			edr.setCnc(user.getCnc());
			edr.setMdn(user.getMdn());
			edr.setMdnDigits(user.getMdnDigits());
			edr.setImei(user.getImei());
			edr.setSimSN(user.getSimSerialNumber());
			edr.setSimSNNoPadding(user.getSimSerialNumberNoPadding());
		}
		WfEngineData engine = mState.getEngineData();
		if (engine != null) {
			edr.setWefiVersion(engine.getEngineVersion());
			edr.setDomain(engine.getDomain());
			edr.setGroup(engine.getGroup());
		}
		WfOffloadState.WfAccessPoint ap = (mState.getAccessPoint() != null) ? mState.getAccessPoint() : mSessionAp;
		mSessionAp = ap;
		if (ap != null) {
			edr.setSsid(ap.getSsid());
			edr.setBssid(ap.getBssid());
			if (ap.getApType() != null)
				edr.setOffloadPlan(offloadPlan(ap).getByte());
			if (ap.getProfileCreator() != null)
				edr.setProfileBy(ap.getProfileCreator().getByte());
			if (ap.getConnEstablisher() != null)
				edr.setConnectedBy(ap.getConnEstablisher().getByte());
			edr.setCaptiveByPass(ap.getCaptiveBypassOwner().getByte());
		}
		edr.setStartRx(mTraffic.getStartRxBytes());
		edr.setStartTx(mTraffic.getStartTxBytes());
		edr.setRx(mTraffic.getCntRxBytes());
		edr.setTx(mTraffic.getCntTxBytes());
		edr.setQuotaSize(mQuotaSize);
		edr.setPostponeTime(mPostponeTime);
		edr.setGrantStatus(mGrantStatus);
		edr.setScreenState((mState.isScreenOn() ? TScreenState.SCREEN_ON : TScreenState.SCREEN_OFF).getByte());
		if (mState.getLocation() != null) {
			edr.setLat(mState.getLocation().getLatitude());
			edr.setLng(mState.getLocation().getLongitude());
			edr.setAccuracy((int) mState.getLocation().getAccuracy());
		}
		edr.setAuditSessId(mState.getAuditSessionId());
		restartTraffic(); // the next EDR counts from here
		try {
			mSender.sendEDR(edr);
		} catch (Exception e) {
			LOG.e("sendEDR failed: ", e);
		}
	}

	/**
	 * The server's connect reply writes the offload configuration with "entropy" last: a network
	 * joined before it came starts its session now.
	 */
	@Override
	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf newValue) {
		if (fullPath.endsWith("/entropy")) {
			new WeFiRunnable(PoolExecutor.OFFLOAD, "Offload.Mgr.Conf") {
				@Override
				public void onRun() throws Exception {
					if (mSessionId == 0 && mState != null && mState.getAccessPoint() != null)
						onWifiConnected(mState);
				}
			}.submitOnThreadPool();
		}
	}

	@Override
	public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue) {
		WfConfig_OnValueCreated(fullPath, newValue);
	}

	@Override
	public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue) {
	}

	private void restartTraffic() {
		TrafficMeasurement t = mState.getTrafficMeasurement();
		mTraffic = new WfOffloadTraffic();
		if (t != null)
			mTraffic.init(t.getRxBytes(), t.getTxBytes());
	}

	private static TOffloadPlan offloadPlan(WfOffloadState.WfAccessPoint ap) {
		switch (ap.getApType()) {
			case ENCRYPTED:
				return TOffloadPlan.ENCRYPTED;
			case CAPTIVE_ACCEPT_TERMS:
				return TOffloadPlan.CAPTIVE_ACCEPT_TERMS;
			case CAPTIVE_CREDENTIALS:
				return TOffloadPlan.CAPTIVE_CREDENTIALS;
			default:
				return TOffloadPlan.OPEN_PUBLIC;
		}
	}

	@Override
	public void onGrantStatusReceived(byte grantStatus) {
		mGrantStatus = grantStatus;
	}

	@Override
	public void onQuotaSizeReceived(long quotaSize) {
		mQuotaSize = quotaSize;
	}

	@Override
	public void onPostponeTimeReceived(long postponeTime) {
		mPostponeTime = (int) postponeTime;
	}

	@Override
	public void onNackResponse(byte reason, int postponeTime) {
		LOG.w("offload refused: reason=", reason, " postponeTime=", postponeTime);
	}
}
