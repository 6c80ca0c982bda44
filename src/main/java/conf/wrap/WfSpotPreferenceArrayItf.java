package conf.wrap;

import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

/**
 * 
 * Array of accesspoint preferences
 *
 */
public interface WfSpotPreferenceArrayItf extends WfUnknownItf
{
	
	/**
	 * Add accesspoint preference to the array
	 * 
	 * @param ssid - SSID of the accesspoint
	 * @param pref - preference for applying to the accesspoint
	 * @param expire - whether preference expires
	 * @param prefTime - time of applying preference
	 * @param affinity - affinity of the accesspoint
	 * @param enc - encryption		
	 *
	 * @throws WfException
	 */
	void AddSpotPreference( Ssid ssid, TUserPreference pref, boolean expire, long prefTime, TAffinity affinity, TEncMode enc ) throws WfException;

	/**
	 * Add accesspoint preference to the array (backward compatibility)
	 * 
	 * @param bssid - BSSID of the accesspoint
	 * @param pref - preference for applying to the accesspoint
	 * @param prefTime - time of applying preference
	 *
	 * @throws WfException
	 */
	void AddSpotPreferenceBc( Bssid bssid, TUserPreference pref, long prefTime ) throws WfException;
	
	/**
	 * Close preference array content
	 */
	void Close();
	
	/**
	 * Return preference at a given index
	 * 
	 * @param index - index of the preference to return
	 * @return - accesspoint matching preference
	 * 
	 * @throws WfException
	 */
	WfSpotPreferenceItf GetSpotPreference( int index ) throws WfException;

	/**
	 * Check whether the array is open
	 * 
	 * @return whether array is open
	 */
	boolean	IsOpen();

	/**
	 * Open the array for reading / writing
	 * @throws WfException
	 */
	void Open() throws WfException;
	
	/**
	 * Remove all preferences from the array
	 * @throws WfException
	 */
	void RemoveAll() throws WfException;
	
	/**
	 * Remove specific preference from the array
	 * 
	 * @param index - index of the preference to remove
	 * 
	 * @throws WfException
	 */
	void	RemoveSpotPreference( int index ) throws WfException;
	
	/**
	 * Get size of the array
	 * 
	 * @return array size
	 */
	int	Size();
}
