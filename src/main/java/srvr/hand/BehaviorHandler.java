package srvr.hand;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.notif.BehaviorReportDone;
import com.bratenor.hessian.WfHesLog;
import com.bratenor.time.TimeGlobals;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.xcpt.WfException;

import srvr.ServerTalkerDataSupplierItf;
import srvr.TServerTalkerProgress;

import wefi.cl.ReqBehaviorV10;
import wefi.cl.ResBehaviorV10;

//=====================================================================================
// Uploads the behaviour report; the report is purged once the server took it
//=====================================================================================
public class BehaviorHandler implements HessianHandlerItf
{
	private static final String mModule = "ServerTalker";

	private final BehaviorMgrItf mBehaviorMgr;
	private final BehaviorHandlerClientItf mClient;
	private ReqBehaviorV10 mRequest;
	private boolean mReportDoneSent;

	public static BehaviorHandler Create(BehaviorMgrItf behaviorMgr, BehaviorHandlerClientItf client)
	{
		return new BehaviorHandler(behaviorMgr, client);
	}

	private BehaviorHandler(BehaviorMgrItf behaviorMgr, BehaviorHandlerClientItf client)
	{
		mBehaviorMgr = behaviorMgr;
		mClient = client;
	}

	public void InitRequest(ServerTalkerDataSupplierItf dataSupplier, String sessionId) throws WfException
	{
		mRequest = new ReqBehaviorV10();
		mRequest.setSessionId(sessionId);
		int err = mBehaviorMgr.BehaviorReport(mRequest);
		if (err != 0)
			throw new WfException("Behavior report not available, error " + err);
		WfHesLog.DoLog(mRequest);
	}

	public String GetMethodName()
	{
		return WfHessianServiceItf.METHOD_BEHAVIOR;
	}

	public Object GetGenericRequest()
	{
		return mRequest;
	}

	public void HandleResponse(Object response) throws WfException
	{
		ResBehaviorV10 res = (ResBehaviorV10) response;
		WfHesLog.DoLog(res);
		try
		{
			RegisterAndConnect.HandleEnvelope(res, mClient);
		}
		catch (WfException e)
		{
			ReportDone(false);
			throw e;
		}
		boolean success = (res.getStatus() == 0);
		ReportDone(success);
		if (!success)
			throw new WfException("Behavior return error status " + res.getStatus() + ": " + res.getDesc());
	}

	public void OnResponseFailure(String error)
	{
		WfLog.Warn(mModule, "Behavior report failed: " + error);
		ReportDone(false);
	}

	public TServerTalkerProgress ProgressReportCode()
	{
		return TServerTalkerProgress.STP_SEND_BEHAVIOR;
	}

	// The behaviour manager keeps the report until told; only a success purges it.
	private void ReportDone(boolean success)
	{
		if (mReportDoneSent || mRequest == null)
			return;
		mReportDoneSent = true;
		mBehaviorMgr.Notify(new BehaviorReportDone(TimeGlobals.GetFactory().LocalTime(), success));
	}
}
