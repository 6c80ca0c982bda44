package srvr.hand;

import wefi.cl.ReqAccessV10;
import wefi.cl.ReqBehaviorV10;
import wefi.cl.ReqConnectV10;
import wefi.cl.ReqRegisterV10;
import wefi.cl.ReqTopologyV10;
import wefi.cl.ResAccessV10;
import wefi.cl.ResBehaviorV10;
import wefi.cl.ResConnectV10;
import wefi.cl.ResRegisterV10;
import wefi.cl.ResTopologyV10;

/**
 * The back-end's remote API as the handlers call it over Hessian: one method per packet, one
 * request argument each. The method names below are the ones sent on the wire.
 */
public interface WfHessianServiceItf
{
	String METHOD_ACCESS = "access";
	String METHOD_REGISTER = "register";
	String METHOD_CONNECT = "connect";
	String METHOD_BEHAVIOR = "behavior";
	String METHOD_TOPOLOGY = "topology";

	/** ResponseV10.error values */
	int ERR_NONE = 0;
	int ERR_SESSION_EXPIRED = 1;
	int ERR_BAD_REQUEST = 2;

	ResAccessV10 access(ReqAccessV10 request);
	ResRegisterV10 register(ReqRegisterV10 request);
	ResConnectV10 connect(ReqConnectV10 request);
	ResBehaviorV10 behavior(ReqBehaviorV10 request);
	ResTopologyV10 topology(ReqTopologyV10 request);
}
