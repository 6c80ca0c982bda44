package uxt;

import com.bratenor.types.hes.TConnType;

//Implements a connection with one of network types supported by UXT, e.g. 3GPP 
//Holds the network id of the connection, its traffic sample,
//and its own score and rssi.
class WfUxtLayerTwo extends WfUxtTrafficSample
{
    //Sets the connection type of this object
    WfUxtLayerTwo(
    		     TConnType cellTech
                 )
	{
		// Only the type is set here. ConstructId must be called before mNetId or mTempNetId is
		// used; until then toString throws.
		mConnType = cellTech;
	}

    //Constructs the network id members
	void ConstructId()
	{
		// Two separate objects are created so that filling mTempNetId for a comparison never
		// overwrites the current id in mNetId.
		mNetId = WfUxtNetId.Create();
		mTempNetId = WfUxtNetId.Create();	
	}
    
	@Override
    public String toString()
    {
    	String str = "connType=" + mConnType + ",id=(" + mNetId.toString() + ")," + 
    			      mNetProp6 + "," + mNetProp7 + "," + mNetProp8 + "," + mNetProp9 + "," + mNetProp10 +
    			      "),connected=" + mIsConnected + ",rssi=" + mLastRssi + ",score=" + mScore +
    	              " ,frequency=" + mFrequency;
    	return str;
    }
    
    public WfUxtNetId mNetId; //net id of current network
    //Temporary NetId, used to get a net id value and compare it with the current net id
	WfUxtNetId mTempNetId;
	//network properties
	public byte mNetProp6, 
	            mNetProp7,
	            mNetProp8,
	            mNetProp9,
	            mNetProp10;
	
	public int mScore,
	           mFrequency;//frequency of 2nd layer in MHz
	
	public boolean mIsConnected;
	
	public byte mLastRssi;

	public TConnType mConnType;

}
