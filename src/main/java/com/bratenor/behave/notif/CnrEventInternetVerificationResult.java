package com.bratenor.behave.notif;

import com.bratenor.types.Bssid;
import com.bratenor.types.core.TWeFiOpnBypassStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.util.types.Ssid;

/**
 * Result of the Internet check on the connected spot. Behaviour notification ECnrEventInternetVerificationResult.
 */
public class CnrEventInternetVerificationResult extends CnrEventBase {

	private boolean mIsOff;
	private boolean mIsCaptive;
	private long mDuration;
	private TWeFiOpnBypassStatus mWeFiOpnBypassStatus;
	private TServiceDetectorResult mServiceDetectorResult;

	public CnrEventInternetVerificationResult(long localTimeMsSince1970, long cnr, Bssid bssid, Ssid ssid, boolean isOff, boolean isCaptive, long duration, TWeFiOpnBypassStatus weFiOpnBypassStatus, TServiceDetectorResult serviceDetectorResult) {
		super(TCode.ECnrEventInternetVerificationResult, localTimeMsSince1970, cnr, bssid, ssid);
		mIsOff = isOff;
		mIsCaptive = isCaptive;
		mDuration = duration;
		mWeFiOpnBypassStatus = weFiOpnBypassStatus;
		mServiceDetectorResult = serviceDetectorResult;
	}

	public boolean IsCaptive() {
		return mIsCaptive;
	}

	public long Duration() {
		return mDuration;
	}

	public TWeFiOpnBypassStatus GetWeFiOpnBypassStatus() {
		return mWeFiOpnBypassStatus;
	}

	public TServiceDetectorResult GetServiceDetectorResult() {
		return mServiceDetectorResult;
	}

	/** The spot has Internet unless the check found it off. */
	public boolean HasInternet() {
		return !mIsOff;
	}

	@Override
	public String toString() {
		return new StringBuilder("CnrEventInternetVerificationResult: time=").append(LocalTimeMsSince1970())
				.append(", isOff=").append(mIsOff)
				.append(", isCaptive=").append(mIsCaptive)
				.append(", duration=").append(mDuration)
				.append(", weFiOpnBypassStatus=").append(mWeFiOpnBypassStatus)
				.append(", serviceDetectorResult=").append(mServiceDetectorResult).toString();
	}
}
