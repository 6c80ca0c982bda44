package cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Picks cell OPN records 
 * It is currently a generic class that can pick CDMA zones, GSM zones, etc. 
 */
interface WfOpnPickCellItf extends WfUnknownItf
{
	 /** Creates a child pick object of this type. */
	 WfOpnPickCellItf CreateChildPick();
	
	 /**
	  * Filled while the OPN file loads, then queried through WfOpnFileReader.GetCellRecord.
	  */
	 void AddRecord(WfCanonicalNameItf canon, WfOpnRecord record);
	 WfOpnRecord PickRecord(WfCellItf cell);
}
