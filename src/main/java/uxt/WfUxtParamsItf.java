package uxt;

import com.bratenor.behave.TReportedNetworksType;
import com.bratenor.util.lang.lang.WfUnknownItf;

//Represents range of UXT parameters passed from the framework to the UXT module
//The range can be changed on the fly, by the framework
public interface WfUxtParamsItf extends WfUnknownItf
{
    // Returns if publisher is enabled
    boolean Enabled(); 

    // Returns if UXT is enabled by server
    boolean EnabledByServer();

    // Set if UXT is enabled by server
    void SetEnabledByServer(boolean val);

    // Returns if UXT is enabled locally
    boolean EnabledLocally();

    // Set if UXT is enabled locally
    void SetEnabledLocally(boolean val);

    // Set the Maximum uxt files total size in bytes
    int GetMaxSize();
    /**
     * The limit is a total in bytes across all UXT files.
     */
    void SetMaxSize(int val);

    // Set the Maximum age of file in hours
    int GetMaxAgeHours();
    /**
     * The limit is a file age in hours.
     */
    void SetMaxAgeHours(int val);

    // Returns true if collect and upload of cell traffic is enabled
    boolean UseCell();

    // Sets use of cell traffic collect and upload
    void SetUseCell(boolean val);

   // Sets interval, in seconds, between polling of collected data 
    void SetInterval(int interval);
   // Returns interval, in seconds, between polling of collected data 
    int GetInterval();	

    // Sets host address for COXM srver
    void SetHost(String val);

    // Returns host address for COXM srver
    String GetHost();
    
    /**
     * Port of the same server that GetHost addresses.
     */
    int GetPort();

    // Set reporting types for networks data
    TReportedNetworksType GetReportedNetworksType(); 
    void SetReportedNetworksType(TReportedNetworksType val);

    /**
     * In WfUxtParams, setting a different port marks the upload server as changed.
     */
    void SetPort(int port);

    String GetPath();
    /**
     * In WfUxtParams, setting a different path marks the upload server as changed.
     */
    void SetPath(String val);

    // Returns path to external storage
    String GetExternalPath();
    // Sets path to external storage
    void SetExternalPath(String path);
    
    // Returns if notification that there are UXT files to upload was sent
    boolean GetNotifUxtFileSent();
    // Sets if notification that there are UXT files to upload was sent
    void SetNotifUxtFileSent(boolean val);

    // Returns if the UXT server has changed
    boolean UploadServerChanged();
    // Set the UXT server uri as not changed
    void MarkUploadServerUnchanged();
    
    // Returns true if UXT needs to collect data partially
    boolean PartialDataCollection();
    /**
     * Setter paired with PartialDataCollection.
     */
    void SetPartialDataCollection(boolean bPartial);

    //Returns true if collect and upload of app sessions extension is enabled 
    boolean GetAppSessions();

    // Sets if collect and upload of app sessions extension is enabled 
    void SetAppSessions(boolean val);

    // Returns enable locations collections
    boolean GetPreciseLocationsList();

    // Sets enable locations collections
    void SetPreciseLocationsList(boolean val);
    
    // Returns minimal location accuracy to collect
    int GetPreciseLocationMinAccuracy();

    // Sets minimal location accuracy to collect
    void SetPreciseLocationMinAccuracy(int val);
}
