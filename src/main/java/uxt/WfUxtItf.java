package uxt;

import com.bratenor.behave.ApplicationTraffic;
import com.bratenor.behave.TMotionType;
import com.bratenor.behave.notif.TCounterOperation;
import com.bratenor.types.Bssid;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;
import java.util.Map;

/**
 * Interface to the UXT module.
 */
public interface WfUxtItf extends WfUxtReadOnlyItf
{
    //The read only methods are defined in WfUxtReadOnlyItf
    
	//Application events
	void OnAppInstalled(long timestamp, String appName, String version);
	
	/**
	 * Counterpart of OnAppInstalled, taking the same timestamp, name and version arguments.
	 */
	void OnAppUninstalled(long timestamp, String appName, String version);
	
	/**
	 * Takes the same arguments as OnAppInstalled. The version passed is the one given by the
	 * caller after the upgrade event.
	 */
	void OnAppUpgraded(long timestamp, String appName, String version);
	
	/**
	 * Carries only the new state and no timestamp.
	 */
	void OnAppSessionsStateChanged(boolean isActive);
	
	
    /**
     * Reports a profile change for the network given by SID and ssid, with the accepted flag and
     * the modifier passed through as given.
     */
    void OnProfileChanged(long timestamp, boolean accepted,
             long SID, Ssid ssid, TProfileModifier ProfStatus);
    
    //Called when neighbor scan results are received.
    void OnScanReceived(ArrayList<AccessPointItf> accessPointList,
                                               long creationTs);
    
	//data collection time interval is passed
	void OnTimePolling();
	
    
    
    //Called when the Internet connection state changes.
    void OnInternetResult(Ssid ssid,//ssid of the Internet connected/disconnected
    		                 Bssid bssid,//bssid of the Internet connected/disconnected 
    		                 boolean available,  	//true if Internet connected
    		                long timeStampInMillis,   //timestamp
	                        long latencyInMillis	//round trip time to Internet
                           );

    /**
     * Reports latency per connection type, unlike OnInternetResult, which reports it per ssid and
     * bssid.
     */
    void OnLatency(long ts, //timestamp of the latency is obtained
    		           TConnType conType, //connection type for which the latency is obtained
    		           long latencyMsec //round trip time to Internet measured for the connection type
    ) ;
    
    //Functions related to WiFi events
    //Called when the WiFi connects to an access point
    void OnWifiConnected(
	 					 AccessPointItf accessPoint, //access point connected
						 long timeStampInMillis,
                     	 long ConnectionSpeedInMBs,
   						 long ActionId
                        );
    
    //Called when disconnection of the Wifi from access point is detected
    void OnWifiDisconnected(long timeStampInMillis);

    
    /**
     * ActionId links this result to the earlier OnWifiConnected call that carried the same id.
     */
    void OnWifiAssociationEnded(
			                    long timeStampInMillis, 
    						    boolean success, //Whether association was successful or not
    						    AccessPointItf accessPoint,
    						    long ActionId //action id that was in the connect event
                               );
    
    //Called when DHCP ends
    void OnWifiDhcpEnded(
                         long timeStampInMillis,
                         boolean dhcpSucceeded, //Whether DHCP was successful or not
                         AccessPointItf accessPoint,
                         long ActionId //action id that was in the connect event
                        );

    //Called on WiFi link speed change
	void OnWifiLinkSpeedChanged(
                                int linkSpeedInMbps, 
                                long timeStampInMillis
                               );

    //Called on Wifi RSSI change
    void OnWifiRssiChanged(
                           long timeStampInMillis,
                           byte rssi//	The current WiFi signal quality
                           );
    
    //Called when WiFi RX and TX bytes counters are sampled
    void OnWifiTraffic(
                       long timeStampInMillis,
                       long rxBytes, //accumulated number of received bytes  
                       long txBytes //accumulated number of transmitted bytes
                      );

    //Cellular functionality
  	     
  	    //Call when cell connection is established
  	    void OnCellConnected(//information about the cell
  	    		                WfCellItf cellInfo,
  	                          //network id
  	                          int netId,	
  	                          //timestamp in millis
  	                            long timeStampInMillis,	 
  	                            
  	                            //Timestamp in millis belonging to the connect event
  	                            long eventTimeInMillis,
  	                            long actionId
  	                          );
  	    
  	    //Call when cell connection ends 
  	    void OnCellDisconnected(long timeStampInMillis);
  	    
  	    //Call when RXBytes and TXBytes are read
  	    void OnCellTraffic( long rxBytes, long txBytes,//accumulated number of bytes
  	    		            long timeStampInMillis //both accumulated bytes were read at this time
  	                      );
  	    
  	    //Called when the cellular technology changes (e.g. from GSM to UMTS)
  	    void OnCellTechChange(
  					    		  //information about the cell across which the tech change is about
  	    		                WfCellItf cellInfo,
  	    		                //timestamp in millisec
  					            long timeStampInMillis,
  				                //old network type
  					            long oldTechNetId,
                                //new network type
                                long newTechNetId
                              );
  	    
  	    
  	    //called after cnc center was updated
  	    void OnCncUpdate (//cnc center id
  	    		           int cncId						
                          );


  	    //Custom counter events
  	    //Params:
  	    //	timeStampInMillis - timestamp for which value is requested
  	    //  strName - name of the entry,
  	    //  strKey - key of the entry
  	    //  co - counter operation 
  	    //  value - the value to be used by the operation
  	    // Returns: the modified atom value
  	    long OnCustomCounterOperation(
  	    								long timeStampInMillis,
  	    								String strName,
  	    								String strKey,
  	    								TCounterOperation co,
  	    								long value
  	                             );

  	    //Called when the UEID availability changes
  	    void OnUeidAvailabilityChance();
  	    //Returns the hash of the current UEID
  	    int UeidHash();

        /**
         * The map is keyed by id, with the category name as the value.
         */
        void SetAppCategories(Map<String,String> idNameMap);

    /**
     * The call events carry only a call id and no timestamp.
     */
    void OnIncomingCall(long callId);
    void OnOutgoingCall(long callId);
    /**
     * Uses the same call id as the incoming or outgoing event it ends.
     */
    void OnEndedCall(long callId);
    void OnUnansweredCall(long callId);
    
  	/**
  	 * Signals that configuration parameters changed and carries no values.
  	 */
  	void OnConfigParamsChange();
  	
  	/**
  	 * The timestamp comes first here, but OnCellEcioChanged and OnCellBerChanged take the value
  	 * first. Check the argument order when calling.
  	 */
  	void OnCellRssiChanged(long timeStampInMillis,
                           byte rssi//	The current cellular signal quality
                           );
  	
  	/**
  	 * The value comes before the timestamp, the reverse of OnCellRssiChanged.
  	 */
  	void OnCellEcioChanged(int ecio, long timeStampInMillis);
  	void OnCellBerChanged(int ber, long timeStampInMillis);

    /**
     * One timestamp covers the whole list of per-application traffic entries.
     */
    void OnApplicationTraffic(long timeStampInMillis, ArrayList<ApplicationTraffic> traffic);

    //called to report that cell id has changed
  	void OnCellIdChange(//information about the cell after cell id change took place
  			            WfCellItf cellInfo, 
  					   //timestamp in millis
  					   long timeStampInMillis,
				       //cell Id before cell id change
				       long cellIdBefore,
	                   //current cell id
	                   long cellIdAfter
              );

    //Uploads all files
    void UploadAllFiles();

    /**
     * The flags choose whether files are uploaded after creation and whether rotation is done.
     */
    void LaunchFileCreation_CALLSBACK(boolean uploadFilesAfterCreation, boolean rotate);


    //Pressure-sensor indicator: barometer
    void setBarPressure(int pressure, long currentTime);

    //Motion sensor indicator
    void setMotionType(TMotionType motionType, byte acl_conf, long accLastTime);

    //Collect applications usage statistic for sessions
    void OnForegroundReport(long tsStart, String packageName, String component);

   //Activates the UXT module
   void Activate_CALLSBACK();
   //Deactivates the UXT module
   void Deactivate();
}
