package uxt;

import com.bratenor.file.WfFileFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One time-and-place bucket of a UXT report: the networks used, events, custom counters and
 * precise locations seen in it. Pixels are equal when they cover the same bucket.
 * Fixed part: int64 bucket start, int32 latitude tile, int32 longitude tile, then int16 counts of
 * custom counters, networks, events and precise locations (the dynamic data follows in that order).
 */
public class WfUxtPixel
{
	private static final int FIXED_SIZE = 8 + 4 + 4 + 2 * 4;
	/** Tile size in 1e-2 degrees (about 1 km) */
	private static final double TILE_DEGREES = 0.01;

	private final long mStartTime;
	private final int mLatTile;
	private final int mLonTile;
	private final Map<WfUxtNetwork, WfUxtNetwork> mNetworks = new HashMap<WfUxtNetwork, WfUxtNetwork>();
	private final ArrayList<WfUxtEvent> mEvents = new ArrayList<WfUxtEvent>();
	private final Map<WfUxtCustomCounter, WfUxtCustomCounter> mCustomCounters = new HashMap<WfUxtCustomCounter, WfUxtCustomCounter>();
	private final ArrayList<WfUxtPreciseLocation> mPreciseLocations = new ArrayList<WfUxtPreciseLocation>();

	/**
	 * The bucket of the given time (start of its period) and place (NaN = unknown place).
	 */
	public static WfUxtPixel Create(long time, long periodMillis, double lat, double lon)
	{
		long start = (periodMillis > 0) ? (time - (time % periodMillis)) : time;
		int latTile = Double.isNaN(lat) ? Integer.MIN_VALUE : (int) Math.floor(lat / TILE_DEGREES);
		int lonTile = Double.isNaN(lon) ? Integer.MIN_VALUE : (int) Math.floor(lon / TILE_DEGREES);
		return new WfUxtPixel(start, latTile, lonTile);
	}

	public static WfUxtPixel Clone(WfUxtPixel other)
	{
		WfUxtPixel px = new WfUxtPixel(other.mStartTime, other.mLatTile, other.mLonTile);
		for (WfUxtNetwork n : other.mNetworks.values())
		{
			WfUxtNetwork c = WfUxtNetwork.Clone(n);
			px.mNetworks.put(c, c);
		}
		px.mEvents.addAll(other.mEvents);
		for (WfUxtCustomCounter cc : other.mCustomCounters.values())
		{
			WfUxtCustomCounter c = cc.Clone();
			px.mCustomCounters.put(c, c);
		}
		for (WfUxtPreciseLocation l : other.mPreciseLocations)
			px.mPreciseLocations.add(WfUxtPreciseLocation.Clone(l));
		return px;
	}

	private WfUxtPixel(long startTime, int latTile, int lonTile)
	{
		mStartTime = startTime;
		mLatTile = latTile;
		mLonTile = lonTile;
	}

	public long GetStartTime()
	{
		return mStartTime;
	}

	public Map<WfUxtNetwork, WfUxtNetwork> GetNetworks()
	{
		return mNetworks;
	}

	public ArrayList<WfUxtEvent> GetEvents()
	{
		return mEvents;
	}

	public Map<WfUxtCustomCounter, WfUxtCustomCounter> GetCustomCounters()
	{
		return mCustomCounters;
	}

	public ArrayList<WfUxtPreciseLocation> GetPreciseLocations()
	{
		return mPreciseLocations;
	}

	/**
	 * @param size end index of the usable buffer
	 * @return the number of bytes written
	 */
	public int SerializeNonDynamicData(byte[] buffer, int offset, int size) throws IOException
	{
		if (size - offset < FIXED_SIZE)
			throw new IOException("WfUxtPixel: Serialization buffer is too small");
		int o = WfFileFormat.SerializeInt64(mStartTime, buffer, offset);
		o = WfFileFormat.SerializeInt32(mLatTile, buffer, o);
		o = WfFileFormat.SerializeInt32(mLonTile, buffer, o);
		o = WfFileFormat.SerializeInt16((short) mCustomCounters.size(), buffer, o);
		o = WfFileFormat.SerializeInt16((short) mNetworks.size(), buffer, o);
		o = WfFileFormat.SerializeInt16((short) mEvents.size(), buffer, o);
		o = WfFileFormat.SerializeInt16((short) mPreciseLocations.size(), buffer, o);
		return o - offset;
	}

	@Override
	public int hashCode()
	{
		int h = (int) (mStartTime ^ (mStartTime >>> 32));
		h = 31 * h + mLatTile;
		return 31 * h + mLonTile;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof WfUxtPixel))
			return false;
		WfUxtPixel o = (WfUxtPixel) obj;
		return mStartTime == o.mStartTime && mLatTile == o.mLatTile && mLonTile == o.mLonTile;
	}
}
