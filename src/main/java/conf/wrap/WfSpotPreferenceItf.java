package conf.wrap;

import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.types.Ssid;

/**
 * Preference for one access point, identified by SSID or by BSSID. In WfSpotPreference the getter
 * for the identifier not used returns null. The preference time is compared with a millisecond
 * limit when refreshing.
 */
public interface WfSpotPreferenceItf extends WfUnknownItf
{
	/**
	 * Accesspoint BSSID
	 * @return bssid
	 */
	Bssid GetBssid();
	
	/**
	 * Accesspoint SSID
	 * 
	 * @return ssid
	 */
	Ssid GetSsid();
	
	/**
	 * Get preference for the accesspoint
	 * @return preference
	 */
	TUserPreference GetUserPreference();
	
	/**
	 * Check whether preference expires
	 * 
	 * @return whether preference expires
	 */
	boolean GetExpireBlacklisted();
	
	/**
	 * Time of setting the preference
	 * @return preference time
	 */
	long GetUserPreferenceTime();
	
	/**
	 * Set accesspoint user preference
	 * 
	 * @param pref - preference to set
	 * @param expire - whether preference expires
	 */
	void SetUserPreference( TUserPreference pref, boolean expire );
	
	/**
	 * Refresh user preference
	 * 
	 * @param allowLongBlock - whether blacklist expiry applies also to accesspoints that are not open
	 * @return whether preference refreshed
	 */
	boolean RefreshUserPreference( boolean allowLongBlock );
	
	/**
	 * Get accesspoint affinity
	 * @return affinity
	 */
	TAffinity GetAffinity();

	/**
	 * Set accesspoint affinity
	 * 
	 * @param affinity
	 */
	void SetAffinity( TAffinity affinity );
	
	/**
	 * Get accesspoint encryption
	 * @return encryption
	 */
	TEncMode GetEncMode();

	/**
	 * Set accesspoint encryption
	 * 
	 * @param enc
	 */
	void SetEncMode( TEncMode enc );
}
