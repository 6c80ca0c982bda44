package srvr;

import java.util.ArrayList;

import wefi.cl.ApRes;

public interface WfServerTalkerReportedApsSetterItf
{
	void UpdateReportedList(ArrayList<ApRes> apList, long now);
	void SetTplgyFreshPeriodMins(long minutes);
}
