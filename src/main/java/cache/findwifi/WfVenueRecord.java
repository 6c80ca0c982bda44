/*
 * Stores a venue's name, coordinates, address parts and location type, trimming each text field
 * and replacing null or blank values with WfStringUtils.NullString(). The distance in meters stays
 * at -1 until a caller sets it, and AppendString writes all fields as one comma-separated line.
 */
package cache.findwifi;

import com.bratenor.util.lang.lang.WfStringUtils;

public class WfVenueRecord 
{
	private String mName;
	private double mLatitude;
	private double mLongitude;
	
	private String mCountry;
	private String mState;
	private String mCity;
	private String mStreet;
	private String mZipCode;
	private TLocationType mLocationType= TLocationType.LCT_INDOOR;
	private double mDistance= -1; // -1 until set
	
	public static WfVenueRecord Create(String name, double latitude, double longitude, String country, String state, String city, String street, 
															String zipCode, TLocationType locationType)
	{
		// All text arguments go through ValueOrNull, so an empty or all-space name is stored the
		// same way as a null one.
		return new WfVenueRecord(name, latitude, longitude, country, state, city, street, zipCode, locationType);
	}
	
	private WfVenueRecord(String name, double latitude, double longitude, String country, String state, String city, String street, 
			String zipCode, TLocationType locationType)
	{
		mName= ValueOrNull(name);
		mLatitude= latitude;
		mLongitude= longitude;
		mCountry= ValueOrNull(country);
		mState= ValueOrNull(state);
		mCity= ValueOrNull(city);
		mStreet= ValueOrNull(street);
		mZipCode= ValueOrNull(zipCode);
		mLocationType= locationType;
		//ignore the rest
    if (mCountry == null) {
    	mState= WfStringUtils.NullString();
    	mCity= WfStringUtils.NullString();
    }
    // This check runs after the country check, so a city cleared there is compared here.
    if (mCity == null) {
    	mStreet= WfStringUtils.NullString();
    }
    
	}
	
    public String GetName() { return mName; }
	public double GetLatitude() { return mLatitude; }
	public double GetLongitude() { return mLongitude; }
	public String GetCountry() { return mCountry; }
	public String GetState() { return mState; }
	public String GetCity() { return mCity; }
	public String GetStreet() { return mStreet; }
	public String GetZipCode() { return mZipCode; }
	public TLocationType GetLocationType() { return mLocationType; }
	
	public double GetDistanceInMeters()  { return mDistance; }
	public void SetDistanceInMeters(double distance) {  mDistance= distance; }
	
	@Override
	public String toString(){
		StringBuilder sb= new StringBuilder("");
		AppendString(sb);
		return sb.toString();
	}
	
	public void AppendString(StringBuilder sb)
	{
		sb.append(mName);
		sb.append(",lat=");
		sb.append(mLatitude);
		sb.append(",lon=");
		sb.append(mLongitude);
		sb.append(",address={");
		sb.append(mCountry);
		sb.append(",");
		sb.append(mState);
		sb.append(",");
		sb.append(mCity);
		sb.append(",");
		sb.append(mStreet);
		sb.append(",");
		sb.append(mZipCode);
		sb.append("},loc=");
		// The location type is written as its int value, and the address parts appear in the order
		// country, state, city, street, zip.
		sb.append(mLocationType.fromEnumToInt());
	}
    
    //private
    private static String ValueOrNull(String val) {
    	String retVal;
    	// Null and blank input both give NullString(); for example, "  Main  " is stored as "Main"
    	// and "   " as NullString().
    	if(val == null){
    		retVal= WfStringUtils.NullString();
    	}
    	else{
    		String trimmed= val.trim();
    		if(trimmed.length() == 0){
    			retVal= WfStringUtils.NullString();
    		}
    		else{
    			retVal= trimmed;
    		}
    	}
    	return retVal;
    }
	
}
