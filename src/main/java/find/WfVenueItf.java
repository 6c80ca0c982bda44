/*
 * Read-only contract for a venue: its name, position, address parts, location type and a distance
 * in meters, each read through a getter.
 */
package find;

import cache.findwifi.TLocationType;

import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.util.lang.lang.WfUnknownItf;

public interface WfVenueItf extends WfUnknownItf
{
	public String GetName();
	public WfCoordinates GetCoordinates();
	public String GetCountry();
	public String GetState();
	public String GetCity();
	public String GetStreet();
	public String GetZipCode();
	public TLocationType GetLocationType();
	public double GetDistanceInMeters();

}
