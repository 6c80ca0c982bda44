package uxt;

import com.bratenor.behave.TReportedNetworksType;
import com.bratenor.behave.debug.WfDebugInfoMgr;

//////////////////////////////////////////////////////////////////////////////
//	WfUxtParams

public class WfUxtParams implements WfUxtParamsItf
{
    //////////////////////////////////////////////////////////////////////////
    //	Factory Create method
    public static WfUxtParams Create()
    { 
        WfUxtParams params = new WfUxtParams();
        return params;
    }

    //////////////////////////////////////////////////////////////////////////
    //	Constructor
    private WfUxtParams()
    {
    }

    // Returns if publisher is enabled
    public boolean Enabled() 
    {
        // A debug line is added whenever either flag is off. The result requires both flags to be
        // true.
        boolean   en = EnabledByServer(),
                  el = EnabledLocally();
        if(!en || !el)
        {
            WfDebugInfoMgr.GetInstance().AddDebugInfoLine("isEnabledByServer=" +  en + 
                    ",isEnabledLocally=" + el);
        }
        return (EnabledByServer() && EnabledLocally()); 
    }

    // Returns if UXT is enabled by server
    public boolean EnabledByServer()        { return mEnabledByServer; }

    // Set if UXT is enabled by server
    public void SetEnabledByServer(boolean val) { mEnabledByServer = val; }

    // Returns if UXT is enabled locally
    public boolean EnabledLocally() { return mEnabledLocally; }

    // Set if UXT is enabled locally
    public void SetEnabledLocally(boolean val) { mEnabledLocally = val; }

    // Set the Maximum uxt files total size in bytes
    public int GetMaxSize() {return mMaxSize; }
    /**
     * No range check is done. The default of -1 stays until a value is set.
     */
    public void SetMaxSize(int val) {mMaxSize = val;}

    // Set the Maximum age of file in hours
    public int GetMaxAgeHours() {return mMaxAgeHours; }
    /**
     * No range check is done. The default of -1 stays until a value is set.
     */
    public void SetMaxAgeHours(int val) {mMaxAgeHours = val;}
   
    // Returns true if collect and upload of cell traffic is enabled
    public boolean UseCell() { return mUseCell; }

    // Sets use of cell traffic collect and upload
    public void SetUseCell(boolean val) { mUseCell = val; }

    // Sets interval, in seconds, between polling of collected data 
    public void SetInterval(int interval)   {  mInterval = interval; }
    // Returns interval, in seconds, between polling of collected data 
    public int GetInterval()	    {  return mInterval; } 

    // Sets host address for COXM srver
    public void SetHost(String val) 
    { 
        // mServerChanged is raised only when the value actually differs, and it stays raised until
        // MarkUploadServerUnchanged. It starts true, so the first check always reports a change.
        if(Same(mHost, val))
        {            
        }
        else
            mServerChanged = true; // Next time the url will update
        mHost = val; 
    }

    // Returns host address for COXM srver
    public String GetHost()	    {  return mHost; }
    
    /**
     * Defaults to 0 until SetPort is called.
     */
    public int GetPort()	    {  return mPort; }

    // Set reporting types for networks data
    public TReportedNetworksType GetReportedNetworksType()  {return mNetworksType;}
    public void SetReportedNetworksType(TReportedNetworksType val)  {mNetworksType = val;}

    /**
     * Same change tracking as SetHost, using == because the port is a primitive.
     */
    public void SetPort(int port)   { 
        if(mPort == port)
        {            
        }
        else
            mServerChanged = true; // Next time the url will update
        mPort = port; 
    }

    public String GetPath()	    {  return mPath; }
    /**
     * Same change tracking as SetHost, with the null-aware comparison.
     */
    public void SetPath(String val) 
    { 
        if(Same(mPath, val))
        {            
        }
        else
            mServerChanged = true; // Next time the url will update
        mPath = val; 
    }

    // Returns path to external storage
    public String GetExternalPath(){ return mExternalPath; }
    // Sets path to external storage
    public void SetExternalPath(String path){ mExternalPath = path; }
    
    // Returns if notification that there are UXT files to upload was sent
    public boolean GetNotifUxtFileSent() {return mNotifUxtFileSent;}
    // Sets if notification that there are UXT files to upload was sent
    public void SetNotifUxtFileSent(boolean val) { mNotifUxtFileSent = val; }  

    // Returns if the UXT server has changed
    public boolean UploadServerChanged()    {return mServerChanged;};
    // Set the UXT server uri as not changed
    public void MarkUploadServerUnchanged() {mServerChanged = false;};

    // Returns if UXT is configured to collect data partially
    public boolean	PartialDataCollection()   {    return mPartialDataCollection;    }
    /**
     * Defaults to false.
     */
    public void		SetPartialDataCollection(boolean bPartial)	{ mPartialDataCollection = bPartial; }

    // Returns if collect and upload of app sessions extension is enabled 
    public boolean GetAppSessions()  { return mAppSessionEnable; }

    // Sets if collect and upload of app sessions extension is enabled 
    public void SetAppSessions(boolean val)  { mAppSessionEnable = val; }

    // Returns enable locations collections
   public boolean GetPreciseLocationsList() {  return mPreciseLocationsEnable;}

    // Sets enable locations collections
    public void SetPreciseLocationsList(boolean val) { mPreciseLocationsEnable = val; }
    
    // Returns minimal location accuracy to collect
    public int GetPreciseLocationMinAccuracy() { return mPreciseLocationMinAcc; }

    // Sets minimal location accuracy to collect
    public void SetPreciseLocationMinAccuracy(int val) {  mPreciseLocationMinAcc = val; }
    
    //////////////////////////////////////////////////////////////////////////
    //	Utilities
    private static boolean Same(String s1, String s2)
    {
        // Null-aware equality: two nulls are equal, and null never equals a non-null string.
        if(s1 == null)
            return s2 == null;
        if(s2 == null)
            return false;
        return s1.equals(s2);
    }
    
    //////////////////////////////////////////////////////////////////////////
    //	Data members

    // Enabled by server params 
    private boolean mEnabledByServer = true;

    /**
     * Defaults to true. Enabled requires this flag and the server flag together.
     */
    private boolean mEnabledLocally = true;
    // Maximum uxt files total size in bytes
    private int mMaxSize = -1;

    // Maximum age of file in hours
    private int mMaxAgeHours = -1;

    // Whether cell traffic should be collected and uploaded in UXT files.
    private boolean mUseCell;

    // Interval, in seconds, between polling of collected data 
    private int mInterval = 60; 
    
    // Host address for COXM srver
    private String mHost = null;
    
    // Port for COXM srver
    private int mPort = 0;
    
    // Path for COXM srver
    private String mPath =null;
    
    // Folder containing the uxt files. 
    private String mExternalPath = "";
    
    // True after server details were changed
    private boolean mServerChanged = true;

    // True, if notification that there are UXT files to upload was sent
    private boolean mNotifUxtFileSent = false;
    
    /**
     * The partial collection and app session flags default to false. Precise locations are on by
     * default with a minimum accuracy of 5.
     */
    private boolean mPartialDataCollection = false;
   
    private boolean mAppSessionEnable = false;
    private boolean mPreciseLocationsEnable = true;
    private int     mPreciseLocationMinAcc = 5;
    /**
     * Default reporting type until SetReportedNetworksType is called.
     */
    private TReportedNetworksType mNetworksType = TReportedNetworksType.RNT_CELL_OPN_OPEN_CANDIDATE_HAS_PROFILE;
}
