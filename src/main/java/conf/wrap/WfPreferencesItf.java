package conf.wrap;

import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import conf.TConnFilterUser;

//encapsulation of user's wifi/cell/spot preferences inside config
public interface WfPreferencesItf extends WfUnknownItf
{
	//Set if connect/use cellular
	public abstract void SetConnectCell(boolean connectCell) throws WfException;
	//Set if connect/use wi-fi
	public abstract void SetConnectWifi(boolean connectWifi) throws WfException;
	//Get if connect/use wi-fi
	public abstract boolean GetConnectWiFi() throws WfException;
	//Get if connect/use cellular
	public abstract boolean GetConnectCell() throws WfException;

	//change default for premium spots
	public abstract void SetPremiumHandling(TSpotHandling actionItem) 	throws WfException;
	//change default for non-public spots
	public abstract void SetNonPublicHandling(TSpotHandling actionItem) 	throws WfException;

	//fetch default for premium spots
	public abstract TSpotHandling GetPremiumHandling() 	throws WfException;
	//fetch default for non-public spots
	public abstract TSpotHandling GetNonPublicHandling() 	throws WfException;

	//set user's wi-fi preferences
	public abstract void SetUserConnFilter(TConnFilterUser filter) throws WfException;
	//get user's wi-fi preferences
	public abstract TConnFilterUser GetUserConnFilter() throws WfException;

	//Get if user's approval is needed for accepting terms
	public abstract boolean GetUserApprovalForAcceptTerms()	throws WfException;
	
	//Open this object
	public abstract void Open() throws WfException;
	//Close this object
	public abstract void Close();
	
	//Get spot preferences array, create if needed
	public abstract WfSpotPreferenceArrayItf GetOrCreateSpotPreferences() throws WfException;

}
