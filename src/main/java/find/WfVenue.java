/*
 * Adapts a cached venue record to the venue interface by forwarding each getter to the wrapped
 * record, building coordinates from its latitude and longitude on each call.
 */
package find;

import cache.findwifi.TLocationType;
import cache.findwifi.WfVenueRecord;

import com.bratenor.types.loc.WfCoordinates;

public class WfVenue implements WfVenueItf
{
	/**
	 * The only way to build an instance, as the constructor is private.
	 */
	public static WfVenue Create(WfVenueRecord rec)
	{
		return new WfVenue(rec);
	}
	private WfVenueRecord mRecord;
	

	private WfVenue(WfVenueRecord rec)
	{
		mRecord = rec;
	}
	//
	// GetName
	//
	@Override
	public String GetName()
	{
		return mRecord.GetName();
	}
	//
	// GetCoordinates 
	//
	@Override
	public WfCoordinates GetCoordinates()
	{
		// Builds a new coordinates object from the record's latitude and longitude on every call
		// rather than storing one.
		return WfCoordinates.Create(mRecord.GetLatitude(), mRecord.GetLongitude());
	}
	//
	// GetCountry
	//
	@Override
	public String GetCountry()
	{
		return mRecord.GetCountry();
	}
	//
	// GetState
	//
	@Override
	public String GetState()
	{
		return mRecord.GetState();
	}
	//
	// GetCity
	//
	@Override
	public String GetCity()
	{
		return mRecord.GetCity();
	}
	//
	// GetStreet
	//
	@Override
	public String GetStreet()
	{
		return mRecord.GetStreet();
	}
	//
	// GetZipCode
	//
	@Override
	public String GetZipCode()
	{
		return mRecord.GetZipCode();
	}
	@Override
	public TLocationType GetLocationType()
	{
		return mRecord.GetLocationType();
	}
	@Override
	public double GetDistanceInMeters()
	{
		return mRecord.GetDistanceInMeters();
	}	
}
