package com.bratenor.types.loc;

import com.bratenor.util.lang.lang.WfStringUtils;

/**
 * Coordinates (latitude and longitude) on Earth
 */
public class WfCoordinates
{
	//Members:
	
	private double   m_latitude;
	
	private double   m_longitude;
	
	
	//Methods:
	
	public static WfCoordinates Create (double latitude, double longitude) throws IllegalArgumentException
	{
		// Validation runs before construction, so Create never returns an object outside the
		// accepted ranges.
		VerifyValidityOrThrow (latitude, longitude);
		
		return new WfCoordinates (latitude, longitude);
	}


	/**
	 * Throws if bad - else - returns only if OK
	 * @throws IllegalArgumentException 
	 */
	public static void VerifyValidityOrThrow (double latitude, double longitude) throws IllegalArgumentException
	{
		final String error = GetError (latitude, longitude);
		
		// Any non-null message from GetError becomes the exception text; otherwise this returns
		// normally.
		if (error != null)
			throw new IllegalArgumentException (error);
	}
	

	/**
	 * If OK (valid) - returns WfStringUtils.NullString() - else - returns a string with an error description
	 * Logic:
	 * 1) Latitude -  valid range: [-90,90], a latitude of exactly 180 is accepted as well
	 * 2) Longitude - valid range: [-180,180]
	 */
	private static String GetError (double latitude, double longitude)
	{
		// Latitude above 90 is rejected except exactly 180. NaN compares false everywhere, so it
		// passes both checks.
		if ( (latitude < -90) || ( (latitude > 90) && (latitude != 180) ) )
		{	
			return "Bad latitude: " + latitude;
		}	
			
		if (  (longitude < -180) || (longitude > 180) )
		{	
			return "Bad longitude: " + longitude;
		}
		
		return WfStringUtils.NullString();
	}

	
	/**
	 * Private Constructor
	 */
	private WfCoordinates (double latitude, double longitude)
	{
		m_latitude  = latitude;
		
		m_longitude = longitude;
	}

	/**
	 * Sets new latitude and longitude on this object (overrides old ones)
	 */
	public void Set (double latitude, double longitude)
	{
		// Setters and arithmetic skip validation, so values can leave the ranges Create enforces.
		m_latitude  = latitude;
		
		m_longitude = longitude;
	}

	
	/**
	 * Sets this object's new latitude (overrides old one)
	 */
	public void SetLatitude (double latitude)
	{
		m_latitude  = latitude;
	}

	
	public double GetLatitude ()
	{
		return m_latitude;
	}

	
	/**
	 * Sets this object's new longitude (overrides old one)
	 */
	public void SetLongitude (double longitude)
	{
		m_longitude  = longitude;
	}
	
	
	public double GetLongitude ()
	{
		return m_longitude;
	}

	
	/**
	 * Adds another latitude and longitude on this object (overrides latitude and longitude of this object)
	 */
	public void Add (WfCoordinates coord)
	{
		m_latitude  += coord.GetLatitude();
		
		// No wrapping is applied, e.g. longitude 170 plus 20 gives 190.
		m_longitude += coord.GetLongitude();
	}

	
	/**
	 * Subtracts a latitude and longitude of another object from our coordinates (overrides latitude and longitude of this object)
	 */
	public void Subtract (WfCoordinates coord)
	{
		m_latitude  -= coord.GetLatitude();
		
		m_longitude -= coord.GetLongitude();
	}

	
	/**
	 * Add delta to latitude
	 */
	public void AddLatitude (double delta)
	{
		m_latitude  += delta;
	}

	
	/**
	 * Add delta to longitude
	 */
	public void AddLongitude (double delta)
	{
		m_longitude += delta;
	}
	
	
	/**
	 * Clones self into new object
	 */
	public WfCoordinates Clone ()
	{
		// Goes through Create, so cloning throws IllegalArgumentException if the values are out of
		// range.
		return Create (m_latitude, m_longitude);
	}

}
