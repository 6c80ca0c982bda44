package srvr.hand;

import com.bratenor.types.hes.TOsCode;

import srvr.DataSetterConnectItf;
import srvr.ServerTalkerDataSupplierItf;

import wefi.cl.OsInfoV10;
import wefi.cl.TelephonyInfo;

/**
 * The platform data of a connect packet, filled by the data supplier.
 */
public class ConnectData implements DataSetterConnectItf
{
	public String mCellOperator;
	public String mNetworkOperator;
	public long mFlags;
	public OsInfoV10 mOsInfo;
	public String mSimOperatorId;
	public String mDisplayNameSim1;
	public String mCarrierNameSim1;
	public String mDisplayNameSim2;
	public String mCarrierNameSim2;
	public TelephonyInfo mTelephonyInfo;

	private final TOsCode mOsCode;

	public static ConnectData Create(ServerTalkerDataSupplierItf dataSupplier)
	{
		return new ConnectData(dataSupplier == null ? null : dataSupplier.GetOsCode());
	}

	private ConnectData(TOsCode osCode)
	{
		mOsCode = osCode;
	}

	public void SetOsInfo(int clientVer, int clientVerMinor, short clientVerHotfix, int clientVerBuild, int clientVerPrivate, String name, int units)
	{
		mOsInfo = RegisterAndConnect.BuildOsInfo(mOsCode, clientVer, clientVerMinor, clientVerHotfix, clientVerBuild, clientVerPrivate, name, units);
	}

	public void SetCellOperator(String cellOperator)
	{
		mCellOperator = cellOperator;
	}

	public void SetNetworkOperator(String networkOperator)
	{
		mNetworkOperator = networkOperator;
	}

	public void SetSimOperatorId(String simOperatorId)
	{
		mSimOperatorId = simOperatorId;
	}

	public void SetDisplayNameSim1(String name)
	{
		mDisplayNameSim1 = name;
	}

	public void SetCarrierNameSim1(String name)
	{
		mCarrierNameSim1 = name;
	}

	public void SetDisplayNameSim2(String name)
	{
		mDisplayNameSim2 = name;
	}

	public void SetCarrierNameSim2(String name)
	{
		mCarrierNameSim2 = name;
	}

	public void SetTelephonyInfo(String hashMdn, String hashSimSerial, String hashImei, String hashImsi, String hashMdnDigitsOnly, String simIdNoSuffix)
	{
		mTelephonyInfo = new TelephonyInfo(hashMdn, hashSimSerial, hashImei, hashImsi, hashMdnDigitsOnly, simIdNoSuffix);
	}
}
