package srvr;

public interface DataSetterConnectItf
{
	void SetOsInfo(int clientVer, int clientVerMinor, short clientVerHotfix, int clientVerBuild, int clientVerPrivate, String name, int units);
	void SetCellOperator(String cellOperator);
	void SetNetworkOperator(String networkOperator);
	void SetSimOperatorId(String simOperatorId);
	void SetDisplayNameSim1(String name);
	void SetCarrierNameSim1(String name);
	void SetDisplayNameSim2(String name);
	void SetCarrierNameSim2(String name);
	void SetTelephonyInfo(String hashMdn, String hashSimSerial, String hashImei, String hashImsi, String hashMdnDigitsOnly, String simIdNoSuffix);
}
