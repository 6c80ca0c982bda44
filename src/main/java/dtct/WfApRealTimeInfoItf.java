package dtct;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Real-time addresses of the connected AP, as packed IPv4 values (DhcpInfo byte order).
 */
public interface WfApRealTimeInfoItf extends WfUnknownItf
{
	int GetGateway();

	int GetDns1();

	int GetDns2();
}
