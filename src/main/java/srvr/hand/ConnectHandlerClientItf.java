package srvr.hand;

import com.bratenor.types.hes.TConnType;

import wefi.cl.MobileNetwork;
import wefi.cl.PublicInfoRes;
import wefi.cl.RssiLimit;

public interface ConnectHandlerClientItf extends HandlerBaseClientItf
{
	void ConnectHandler_OnSuccessfulConnect(TConnType connType, long cnr, PublicInfoRes pub, String groups);
	void ConnectHandler_OnNetworkConfig(RssiLimit wifiLimit);
	void ConnectHandler_OnTopologyInterval(int intervalMilli);
	void ConnectHandler_OnTrafficReductionParameters(MobileNetwork mobileNetwork);
}
