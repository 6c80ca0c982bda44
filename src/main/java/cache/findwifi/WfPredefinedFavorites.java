package cache.findwifi;

import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;

import java.util.ArrayList;

/**
 * Builds a fixed list of nine Wi-Fi places on first use and returns that same list on every later
 * call.
 */
public class WfPredefinedFavorites {
	private static WfPredefinedFavorites mTheInstance= null;
	private ArrayList<WfWifiPlaceRecord> mRecords;
	
	/**
	 * Lazy singleton: the list is fully built by Construct before the instance is stored, and
	 * later calls reuse it.
	 */
	public static WfPredefinedFavorites GetInstance(){
		if(mTheInstance == null){
			WfPredefinedFavorites theInstance= new WfPredefinedFavorites();
			theInstance.Construct();
			mTheInstance= theInstance;
		}
		return mTheInstance;
	}
	
	private WfPredefinedFavorites() {}
	
	/**
	 * Returns the internal list itself, so a change made by one caller is seen by every other
	 * caller.
	 */
	public ArrayList<WfWifiPlaceRecord> GetRecords() { return mRecords; }
	
	private void Construct()
	{
		// Five entries carry country code SG and use WPA2-Enterprise; four carry IL, of which
		// three are indoor, and all four use no encryption.
		mRecords= new ArrayList<WfWifiPlaceRecord>();
		
		//Singapore venues
		AddPlace("Comcentre Lobby", 1.299364, 103.838481, "SG", "", "Singapore", "", "239732", TLocationType.LCT_OUTDOOR, 
 			      "SingTel WIFI", TEncMode.ENC_WPA2_ENTERPRISE, TCategory.CTG_OTHER, false);
 
 		 AddPlace("NCS Canteen", 1.387928, 103.844052, "SG", "", "Singapore", "", "569141", TLocationType.LCT_OUTDOOR, 
 			      "SingTel WIFI", TEncMode.ENC_WPA2_ENTERPRISE, TCategory.CTG_OTHER, false);
 
 		 AddPlace("Toa Payoh Hub",	1.331948, 103.849886, "SG", "", "Singapore", "", "310460", TLocationType.LCT_OUTDOOR, "SingTel WIFI", 
 			      TEncMode.ENC_WPA2_ENTERPRISE, TCategory.CTG_OTHER, false);

 		 AddPlace("Serangoon North Level 3", 1.372507, 103.868183, "SG", "", "Singapore", "", "554915", TLocationType.LCT_OUTDOOR, "SingTel WIFI", 
 			      TEncMode.ENC_WPA2_ENTERPRISE, TCategory.CTG_OTHER, false);

 		 AddPlace("Comcentre Canteen", 1.29893, 103.838544, "SG", "", "Singapore", "", "239732", TLocationType.LCT_OUTDOOR, "SingTel WIFI", 
 			      TEncMode.ENC_WPA2_ENTERPRISE, TCategory.CTG_OTHER, false);

		AddPlace("Azrieli Mall", 32.099750, 34.827011, "IL", "", "Ramat Gan", "Aba Hillel 301", "5259408", TLocationType.LCT_INDOOR, "Azrieli_Ayalon_WIFI", 
				TEncMode.ENC_NONE, TCategory.CTG_OTHER, false);

		AddPlace("Coffee Inn, Grand Mall", 32.093212, 34.865947, "IL", "", "Petach Tikva", "Jabotinsky 72", "4968101", TLocationType.LCT_INDOOR, "coffeeein", 
				TEncMode.ENC_NONE, TCategory.CTG_OTHER, false);

		AddPlace("Spagettim, Shikun Dan", 32.114640, 34.825670, "IL", "", "Tel Aviv", "Pinchas Rosen 72", "4968101", TLocationType.LCT_INDOOR, "spagettim", 
				TEncMode.ENC_NONE, TCategory.CTG_OTHER, false);

		//Tel Aviv University Engineering Bld
		AddPlace("TAU Engineering Bld.", 32.110997, 34.806621, "IL", "", "Tel Aviv", "Haim Levanon 55", "6997801", TLocationType.LCT_OUTDOOR, "Free-TAU", 
				TEncMode.ENC_NONE, TCategory.CTG_OTHER, false);
	}
	
	/**
	 * Builds the venue first, because the place record wraps it; blank address parts such as an
	 * empty state are normalized inside WfVenueRecord.
	 */
	private void AddPlace(String venueName, double lat, double lon, String country, String state, String city, String street, 
			                    String zipcode, TLocationType type, String wifiName, TEncMode encMode, TCategory category, boolean hasIP)
	{
		WfVenueRecord venue= WfVenueRecord.Create(venueName, lat, lon , country, state, city, street, zipcode, type);
		// Every predefined record gets 0L as its last argument.
		WfWifiPlaceRecord rec= WfWifiPlaceRecord.Create(wifiName, encMode, category, hasIP, venue, 0L);
		mRecords.add(rec);
	}
}
