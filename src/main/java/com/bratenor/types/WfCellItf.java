package com.bratenor.types;

import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.opn.WfOpnCellItf;

public interface WfCellItf extends WfNetworkItf
{
	String GetApn();
	String GetSubscriberId();
	String GetName();
	TCellNetworkType GetNetworkType();
	int GetRssi_dBm();
	boolean IsDataAvailable();
	boolean IsCellAround();
	TCellTech GetTech();
	int GetSubTech();
	int GetGsmPlmn();
	int GetGsmLac();
	int GetGsmCid();
	int GetGsmMcc();
	int GetGsmMnc();
	int GetGsmPsc();
	int GetGsmArfcn();
	int GetGsmBsic();
	String GetGsmMccString();
	String GetGsmMncString();
	int GetCdmaSid();
	int GetCdmaNid();
	int GetCdmaBsid();
	int GetCdmaLat();
	int GetCdmaLong();
	WfOpnCellItf GetOpn();
	void SetOpn(WfOpnCellItf opn);
	int GetLtePlmn();
	int GetLteTac();
	int GetLteCid();
	int GetLteMcc();
	int GetLteMnc();
	int GetLtePci();
	int GetLteRsrp();
	int GetLteRsrq();
	int GetLteRssnr();
	int GetLteEarfcn();
}
