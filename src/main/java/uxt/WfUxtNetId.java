package uxt;

import com.bratenor.util.logger.WfLog;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TCellSubTech;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.uxt.TUxtConnType;

//Represents a network id of a certain type
public class WfUxtNetId
{
    //Construction and initialization
    //Creates a net id of no connection
    public static WfUxtNetId Create()
    {
      // All numeric parts are zero and the type byte marks no connection.
      return new WfUxtNetId(
                            ((byte) TUxtConnType.UCT_NO_CONNECTION.FromEnumToInt()), //no connection
                            0,
                            0,
                            0L,
                            ((byte) 0),  //netprop4
                            ((byte) 0)  //netprop5
                           );
    }    
    
    //Constructor, with the stated parameters
    WfUxtNetId  (
		         byte ConnType,//defines the first byte of the net id
                 int netId1,//first 4 bytes after the byte defined by ConnType
		         int netId2,//2nd 4 bytes after the byte defined by ConnType
                 long netId3,//Layer 2 id for WiFi connection type, or the last 8 bytes for cells
                 byte netID4,//byte of id, necessary to compose a unique id
                 byte netId5//the byte after netID4
                )
    {
    	mNetId0 = ConnType;
    	mNetId1 = netId1;
    	mNetId2 = netId2;
    	mNetId3 = netId3;
    	mNetId4 = netID4;
        mNetId5 = netId5;
	}
	
    
		/**
		 * Overwrites all six fields from the given cell, so no part of a previous id survives. The
		 * cell must be non-null.
		 */
		public void SetCellData(WfCellItf cell)
		{
			TCellNetworkType netType = cell.GetNetworkType();
			TCellTech cellTech = cell.GetTech();
			int cellSubTech = cell.GetSubTech();
						
			switch (cellTech)
			{
				case CTC_CDMA:
					    mNetId0 = ((byte)TUxtConnType.UCT_3GPP2.FromEnumToInt());
						// For a CDMA technology, these sub-technologies take the SID/NID/BSID
						// fields. LTE takes PLMN/TAC/CID. Any other sub-technology falls back to
						// the GSM fields while the type stays 3GPP2.
						if(cellSubTech == TCellSubTech.CST_TYPE_1xRTT.FromEnumToInt() ||
							 cellSubTech == TCellSubTech.CST_EVDO_0.FromEnumToInt() ||
							 cellSubTech == TCellSubTech.CST_CDMA.FromEnumToInt() ||
							 cellSubTech == TCellSubTech.CST_EVDO_A.FromEnumToInt() ||
							 cellSubTech == TCellSubTech.CST_EVDO_B.FromEnumToInt() ||
							 cellSubTech == TCellSubTech.CST_TD_SCDMA.FromEnumToInt() ||
							 cellSubTech == TCellSubTech.CST_EDGE.FromEnumToInt() ||
							 cellSubTech == TCellSubTech.CST_UNKNOWN.FromEnumToInt() ||
							 cellSubTech == TCellSubTech.CST_IWLAN.FromEnumToInt()
							)
						{	
						   mNetId1 = cell.GetCdmaSid();
						   mNetId2 = cell.GetCdmaNid();
						   mNetId3 = cell.GetCdmaBsid();
						}
						else 
						{
						   if(cellSubTech == TCellSubTech.CST_LTE.FromEnumToInt())
						   {
						       mNetId1 = cell.GetLtePlmn();
						       mNetId2 = cell.GetLteTac();
						       mNetId3 = cell.GetLteCid();
						   }
						   else 
						   {
						       mNetId1 = cell.GetGsmPlmn();
						       mNetId2 = cell.GetGsmLac();
						       mNetId3 = cell.GetGsmCid();
						   }
						}
						// The casts to byte keep only the low 8 bits of the network type and the
						// mapped sub-technology.
						mNetId4 = ((byte)netType.FromEnumToInt());
						mNetId5 = ((byte)WfUxtUtils.UxtCellSubTech(cellSubTech));
						
						break;
					case CTC_GSM:
					   mNetId0 = ((byte)(TUxtConnType.UCT_3GPP.FromEnumToInt()));
					   
					   if(cellSubTech == TCellSubTech.CST_LTE.FromEnumToInt())
					   {
					      mNetId1 = cell.GetLtePlmn();
					      mNetId2 = cell.GetLteTac();
				 	      mNetId3 = cell.GetLteCid();
					   }
					   else 
					   {
					      mNetId1 = cell.GetGsmPlmn();
					      mNetId2 = cell.GetGsmLac();
					      mNetId3 = cell.GetGsmCid();
					   }
					   
					   mNetId4 = ((byte)netType.FromEnumToInt());
					   mNetId5 = ((byte)WfUxtUtils.UxtCellSubTech(cellSubTech));
					   break;
					// Every id field is zeroed so that values from an earlier cell do not remain
					// under the unknown type.
					case CTC_UNKNOWN:
						mNetId0 =  (byte)TUxtConnType.UCT_UNKNOWN_CELL.FromEnumToInt();

						mNetId1 = 0;
						mNetId2 = 0;
						mNetId3 = 0;
						mNetId4 = 0;
						mNetId5 =	0;
						break;
					// Handled the same as CTC_UNKNOWN, with a warning logged as well.
					default:
						WfLog.Warn(module, "Unknown cell technology: " + cellTech);
						mNetId0 = ((byte)TUxtConnType.UCT_UNKNOWN_CELL.FromEnumToInt());
						mNetId2 = 0;
						mNetId1 = 0;
						mNetId3 = 0;
						mNetId4 = 0;
						mNetId5 = 0;
						break;
				}
		}
		
			public byte mNetId0;
    		public int mNetId1, mNetId2;
    		public long mNetId3;
    		public byte mNetId4, mNetId5; //network type, cell subtech respectively

    		
	private static final String module = "UXT";

    /**
     * The key is a sum of fields. Different ids can share a hash, and equals decides. Equal ids
     * always hash alike because the key uses only the fields that equals compares.
     */
    public int hashCode()
    {
    	Long hash;
    	if (WfUxtUtils.IsCellConnectionType(mNetId0))
    		hash = KeyValueForCell();
    	else
    		hash =  KeyValueForWifi();
    	int hashCode = hash.hashCode();
    	
    	// This logs on every call, including each hashed collection lookup.
    	WfLog.Noise(module, "net id hash: " + toString());
    	
    	return hashCode;
    	
    }
    //Returns true if the 2 ids are equal; compares only the needed 
    //identifying fields of the net id object
    //E.g. if id is WiFi id, the cell fields are disregarded etc.
    public boolean equals(Object objThat)
    {
    	// Null or another type is not equal. The type of this object picks which rule applies.
    	if (!(objThat instanceof WfUxtNetId))
    		return false;
    	WfUxtNetId that = (WfUxtNetId)objThat;
    	if (WfUxtUtils.IsCellConnectionType(mNetId0))
    		return EqualityTestForCell(that);
    	else
    		return EqualityTestForWifi(that);
    }
    
	
	private long KeyValueForWifi() 
	{ 
		// For example, type 2 and layer 2 id 1000 give the key 1002.
		return mNetId0 + mNetId3;
	}

	//Returns key value for 3GPP and 3GPP2 id. For them it is similar
	private long KeyValueForCell() 
	{ 
		// Must use exactly the fields EqualityTestForCell compares, mNetId4 excluded, or equal ids
		// would hash differently.
		return mNetId0 + mNetId1 + mNetId2 + mNetId3 +
				WfUxtUtils.SubTechKeyValue(mNetId5);
	}

	private boolean EqualityTestForCell(WfUxtNetId netId) 
	{
		if (mNetId0 != netId.mNetId0)
			return false;

		if (mNetId1 != netId.mNetId1)
			return false;

		if (mNetId2 != netId.mNetId2)
			return false;

		if (mNetId3 != netId.mNetId3)
			return false;
		
		// Sub-technologies are compared by key value, so two different raw bytes with the same key
		// count as equal.
		int myCss = WfUxtUtils.SubTechKeyValue(mNetId5);
		int otherCss = WfUxtUtils.SubTechKeyValue(netId.mNetId5);
		
		return myCss == otherCss;
	}

	private boolean EqualityTestForWifi(WfUxtNetId netId)
	{
		if (mNetId0 != netId.mNetId0)
			return false;
			
		return mNetId3 == netId.mNetId3;
	}
    

public String toString()
{
	// The fields appear in order 0 to 5, separated by commas.
	return  mNetId0 + "," + mNetId1 + "," + mNetId2 + "," + mNetId3 + "," + mNetId4 + "," + mNetId5;
}
}
