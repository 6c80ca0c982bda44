package srvr;

public interface DataSetterTopologyItf
{
	void SetClientLocalIp(String ip);
}
