package srvr.hand;

import java.util.ArrayList;

import wefi.cl.ApRes;

public interface TopologyHandlerClientItf extends HandlerBaseClientItf
{
	void HandlerBase_OnNewApListRes(ArrayList<ApRes> apList);
}
