package com.bratenor.ui.common;

/**
 * Supplies the Android resource ids the FindWifi UI looks up at runtime. Each id must be of the
 * type its caller expects. Layout ids are inflated and view ids go to findViewById.
 * weFiSecondaryColor goes to getColor and activityVerticalSpace to getDimensionPixelSize. dialogOK
 * and the wifiMap text ids are looked up as strings. latitudeId and longitudeId are used as View
 * tag keys, and Android requires such keys to be resource ids. The ic_list_* and
 * ic_spot_image_wifi_sign values are read only once, when SpotCategory initializes, so later
 * changes are not seen.
 */
public interface WeFiFindWifiResItf {
	/** 
	 * @exclude
	 * Android Play store link text view ID
	 */
	int androidPlayStoreLintTextView();
	
	/** 
	 * @exclude
	 * action bar color = blue
	 */
	int blue_background();
	
	/** 
	 * @exclude
	 * green color
	 */
	int green_background();

	/** 
	 * @exclude
	 * OK dialog string name
	 */
	int dialogOK();
	
	/** 
	 * @exclude
	 * Turn on location service message identifier.
	 */
	int findwifTurnOnLocationService();
	
	/** 
	 * @exclude
	 * Wifi map list fragment can detect from each list item the navigation button and get the latitude from its tag.
	 */
	int latitudeId();
	
	/** 
	 * @exclude
	 * Wifi map list fragment can detect from each list item the navigation button and get the longitude from its tag.
	 */
	int longitudeId();
	
	/** 
	 * @exclude
	 * Search results ListView identifier string.
	 */
	int searchResultsListView();
	
	/** 
	 * @exclude
	 * Search result item network icon identifier string.
	 */
	int networkIcon();
	
	/** 
	 * @exclude
	 * Search result item network name text view identifier string.
	 */
	int networkNameTextView();
	
	/** 
	 * @exclude
	 * Search result item network address text view identifier string.
	 */
	int networkAddressTextView();
	
	/** 
	 * @exclude
	 * Search result item network distance string identifier string.
	 */
	int networkDistanceTextView();
	
	/** 
	 * @exclude 
	 * Search result item navigation button identifier string.
	 */
	int navigationButton();
	/**
	 * @exclude
	 * Wifi map list fragment layout identifier
	 */
	int wifi_map_list_layout();
	/**
	 * @exclude
	 * Wifi map no navigation application dialog layout identifier 
	 */
	int wifi_map_no_navigation_application_dialog_layout();
	/**
	 * @exclude
	 * Wifi map list item layout identifier
	 */
	int wifi_map_list_item_layout();
	/**
	 * @exclude
	 * Wifi scan item layout identifier
	 */
	int wifi_scan_item_layout();

	/**
	 * @exclude
	  * Wifi map list no hotspots around you text identifier
	 */
	int wifiMapListNoHotspotsAroundYou();
	/**
	 * @exclude
	 * Wifi map list tag more tag
	 */
	int wifiMapListTagMore();
	/**
	 * @exclude
	 * Secondary text color
	 */
	int weFiSecondaryColor();
	/**
	 * @exclude
	 * ConnectButton color
	 */
	int connectButton();
	
	/**
	 * @return
	 * List airport icon identifier
	 */
	int ic_list_airport();
	
	/**
	 * @return
	 * List biz icon identifier
	 */
	int ic_list_biz();
	
	/**
	 * @return
	 * List coffee icon identifier
	 */
	int ic_list_coffee();
	
	/**
	 * @return
	 * List education icon identifier
	 */
	int ic_list_education();
	
	/**
	 * @return
	 * List entertainment icon identifier
	 */
	int ic_list_entertainment();
	
	/**
	 * @return
	 * List hotel icon identifier
	 */
	int ic_list_hotel();
	
	/**
	 * @return
	 * List library icon identifier
	 */
	int ic_list_library();
	
	/**
	 * @return
	 * List medical icon identifier
	 */
	int ic_list_medical();
	/**
	 * @return
	 * List municipal icon identifier
	 */
	int ic_list_municipal();
	/**
	 * @return 
	 * List onboard icon identifier
	 */
	int ic_list_onboard();
	/**
	 * @return 
	 * List other icon identifier
	 */
	int ic_list_other();
	/**
	 * @return 
	 * List res share icon identifier
	 */
	int ic_list_res_share();
	/**
	 * @return 
	 * List restaurant icon identifier
	 */
	int ic_list_restaurant();
	
	/**
	 * @return 
	 * List shopping icon identifier
	 */
	int ic_list_shopping();
	
	/**
	 * @return
	 * List tourist icon identifier
	 */
	int ic_list_tourist();
	
	/**
	 * @return
	 * List transportation icon identifier
	 */
	int ic_list_transportation();
	
	/**
	 * @return
	 * Spot wifi icon identifier
	 */
	int ic_spot_image_wifi_sign();
	
	/**
	 * @return
	 * Activity vertical space id
	 */
	int activityVerticalSpace();
}
