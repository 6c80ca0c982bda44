/*
 * Holds one Wi-Fi place: SSID, encryption mode, category, captive flag, optional venue and
 * creation time. Instances come only from Create, which rejects a blank SSID and then copies the
 * venue name into mApName. Identity ignores the SSID and the other radio fields: equals and
 * hashCode compare only the venue coordinates cut to four decimals plus that venue name, so two
 * records at the same spot with the same venue name are equal even with different SSIDs.
 */
package cache.findwifi;

import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;

public class WfWifiPlaceRecord
{
	private String mSsid;
	private TEncMode mEncMode;
	private TCategory mCategory;
	private boolean mIsCaptive;
	private WfVenueRecord mVenue;
	private long mGmtCreateTime;
	private String mApName;
	private int mPseudoRandom;

	/**
	 * Whitespace-only SSIDs count as empty and are rejected with a NullPointerException, not an
	 * IllegalArgumentException; the venue may be null.
	 */
	public static WfWifiPlaceRecord Create(String aSsid, TEncMode aEncMode, TCategory aCategory, boolean aIsCaptive, WfVenueRecord aVenue, long aGmtCreateTime)
	{
		if (IsNullOrEmpty(aSsid))
		{
			throw new NullPointerException("WfWifiPlace: SSID is null or empty");
		}
		WfWifiPlaceRecord weFiWifiPlace = new WfWifiPlaceRecord(aSsid, aEncMode, aCategory, aIsCaptive, aVenue, aGmtCreateTime);
		weFiWifiPlace.Construct();
		return weFiWifiPlace;
	}

	/**
	 * Without a venue mApName stays null, which equals and hashCode treat as matching only another
	 * null name.
	 */
	private void Construct()
	{
		if (mVenue != null)
		{
			mApName = mVenue.GetName();
		}
	}

	private WfWifiPlaceRecord(String aSsid, TEncMode aEncMode, TCategory aCategory, boolean aIsCaptive, WfVenueRecord aVenue, long aGmtCreateTime)
	{
		mSsid = aSsid;
		mEncMode = aEncMode;
		mCategory = aCategory;
		mIsCaptive = aIsCaptive;
		mVenue = aVenue;
		mGmtCreateTime = aGmtCreateTime;
	}

	public String GetSsid()
	{
		return mSsid;
	}

	public TEncMode GetEncMode()
	{
		return mEncMode;
	}

	public TCategory GetCategory()
	{
		return mCategory;
	}

	public boolean GetIsCaptive()
	{
		return mIsCaptive;
	}

	public WfVenueRecord GetVenue()
	{
		return mVenue;
	}

	public long GetCreateTime()
	{
		return mGmtCreateTime;
	}

	/**
	 * Returns 0 until SetPseudoRandom is called.
	 */
	public int GetPsueoRandom()
	{
		return mPseudoRandom;
	}

	public void SetPseudoRandom(int aValue)
	{
		// The product is taken in long so it cannot overflow int; the remainder keeps the low 32
		// bits and the cast reads them as signed. Example: aValue 1 gives 2654435761, which is
		// below 2^32 and casts to -1640531535.
		mPseudoRandom = (int)((aValue * 2654435761L) % (1L << 32)); // %2 power 32
	}

	private static boolean IsNullOrEmpty(String aSsid)
	{
		if (aSsid == null)
		{
			return true;
		}
		return aSsid.trim().length() == 0;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder("");
		builder.append(mSsid);
		builder.append(",enc=");
		builder.append(mEncMode.fromEnumToInt());
		builder.append(",cat=");
		builder.append(mCategory.fromEnumToInt());
		builder.append(",cptv=");
		builder.append(mIsCaptive);
		builder.append(",venue=");
		if (mVenue == null)
		{
			builder.append("Null");
		}
		else
		{
			builder.append("{");
			mVenue.AppendString(builder);
			builder.append("}");
		}
		return builder.toString();
	}

	/**
	 * Uses the same inputs as equals, so equal records hash alike; a record with no venue hashes
	 * as latitude and longitude 0.
	 */
	@Override
	public int hashCode()
	{
		double latitude = 0;
		double longitude = 0;
		if (mVenue != null)
		{
			latitude = ReducePrecision(mVenue.GetLatitude());
			longitude = ReducePrecision(mVenue.GetLongitude());
		}
		long temp;
		temp = Double.doubleToLongBits(latitude);
		final int prime = 31;
		int result = 1;
		int latitudeHash = (int)(temp ^ (temp >>> 32));
		result = prime * result + latitudeHash;
		temp = Double.doubleToLongBits(longitude);
		int longitudeHash = (int)(temp ^ (temp >>> 32));
		result = prime * result + longitudeHash;
		result = prime * result + ((mApName == null) ? 0 : mApName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Also rejects null, since instanceof is false for it.
		if (!(obj instanceof WfWifiPlaceRecord))
			return false;
		WfWifiPlaceRecord other = (WfWifiPlaceRecord) obj;
		double latitude = 0;
		double longitude = 0;
		if (mVenue != null)
		{
			latitude = ReducePrecision(mVenue.GetLatitude());
			longitude = ReducePrecision(mVenue.GetLongitude());
		}
		double otherLatitude = 0;
		double otherLongitude = 0;
		WfVenueRecord otherVenue = other.GetVenue();
		if (otherVenue != null)
		{
			otherLatitude = ReducePrecision(otherVenue.GetLatitude());
			otherLongitude = ReducePrecision(otherVenue.GetLongitude());
		}
		if (latitude != otherLatitude)
		{
			return false;
		}
		if (longitude != otherLongitude)
		{
			return false;
		}
		if (mApName == null)
		{
			if (other.mApName != null)
			{
				return false;
			}
		}
		else
		{
			if (!mApName.equals(other.mApName))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Truncates toward zero to four decimals through an int cast: 32.123456 becomes 321234.56,
	 * then 321234, then 32.1234; -32.123456 becomes -32.1234, so nearby points on either side of a
	 * cut compare unequal.
	 */
	private static double ReducePrecision(double aLatitude)
	{
		double value = (int)(aLatitude * 10000);
		return (value / 10000);
	}
}
