package cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

interface WfOpnPickCellIntItf extends WfOpnPickCellItf
{
	 /* returning null means zone does not exist (wildcard) */
	 Integer GetParam(WfCanonicalNameItf canon);	
	 /**
	  * Gives the key for a cell, compared against the GetParam values of added records.
	  */
	 int GetValue(WfCellItf cell);
}
