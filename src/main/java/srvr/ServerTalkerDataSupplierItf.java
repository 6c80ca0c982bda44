package srvr;

import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TOsCode;

/**
 * The platform's data for the server packets.
 */
public interface ServerTalkerDataSupplierItf
{
	void GetConnectData(DataSetterConnectItf dataSetter);
	void GetRegisterData(DataSetterRegisterItf dataSetter);
	void GetTopologyData(DataSetterTopologyItf dataSetter);
	TOsCode GetOsCode();
	TConnType GetConnectionType();
	String GetDirForLargeDownloads();
}
