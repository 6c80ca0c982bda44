/*
 * Keeps a cache of grid tiles, each one thousandth of a degree on a side, marking the tiles near
 * places where a Wi-Fi connection was verified with a location fix, and answers whether a given
 * position is near any marked tile. Marking is driven by a small state machine:
 * SetWiFiInternetVerified arms it, OnLocationReportReceived marks tiles around a fix that is
 * accurate enough and then disarms it, and SetWiFiDisconnected resets it. Tiles live in a map
 * keyed by tile indices, are trimmed by timestamp when over the size cap, are written to a binary
 * file after each marking, and are reloaded at creation. Predefined favorite venues can be merged
 * in as tiles with a zero timestamp, which are never written to the file. Public instance methods
 * synchronize on the instance, which also guards the shared lookup key and the memo of the last
 * query.
 */
package com.bratenor.core.loc;

import cache.findwifi.WfPredefinedFavorites;
import cache.findwifi.WfVenueRecord;
import cache.findwifi.WfWifiPlaceRecord;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfEarthUtils;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfig;
import conf.WfConfigItf;
import conf.WfConfigKeyItf;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class WfWiFiTileLocalCache
{
	private static final String module = "WfWiFiTileLocalCache";
	
	/**
	 * Written first in the file; a file whose first int differs is rejected on load and the cache
	 * starts empty.
	 */
	private static final int CURRENT_FILE_VERSION = 11141123;
	/**
	 * Three decimal digits with 1000 tiles per degree give one digit per tile and tiles 0.001
	 * degree wide; both values are also stored in the file header and must match on load.
	 */
	private static final int NUM_DECIMAL_DIGITS = 3;
	private static final int TILES_PER_DEGREE = 1000;
	/**
	 * Once the map exceeds 1000 tiles it is trimmed to 75 percent, that is 750, plus one; see
	 * RemoveTilesBeyondReducedCacheSize.
	 */
	private static final int CACHE_SIZE_MAX = 1000;
	private static final int CACHE_SIZE_REDUCTION_PERCENTAGE=75;
	
	private String mFilename;
	
	/**
	 * Tiles whose centers lie within this many meters of a marking fix are marked; it also caps
	 * the grid span scanned when marking.
	 */
	private int mMarkingRadiusMeters = 100;
	/**
	 * Queries with an accuracy worse than this always answer false.
	 */
	private int mWorseLookupAccuracyMeters = 1000;
	/**
	 * Fixes with an accuracy worse than this never mark tiles and leave the state armed for a
	 * later fix.
	 */
	private int mWorseMarkAccuracyMeters = 300;
	/**
	 * When true, favorite venues are added as extra tiles after the file is read.
	 */
	private boolean mSupportPredefined = false;
	
	/**
	 * Selects the lookup radius: either a configured constant or the query's own accuracy, and
	 * either one is raised to mMinLookupRadius.
	 */
	enum TLookupMode
	{
		LUM_STATIC,
		LUM_ACCURACY
	}
	
	private TLookupMode mLookupMode = TLookupMode.LUM_STATIC;
	private int mLookupRadius = 400;
	/**
	 * 85 percent of the tile height, set in Construct; it keeps the lookup radius from shrinking
	 * below about one tile.
	 */
	private int mMinLookupRadius;

	// state - transient
	private WfCoordinates mLastCached;
	/**
	 * Keys and values are the same tile object, so get returns the stored instance, whose
	 * timestamp and flag can be changed in place.
	 */
	private Map<WfWiFiTile, WfWiFiTile> mTheMap;
	/**
	 * One reusable key whose indices are overwritten before each lookup; because it is shared,
	 * every lookup must run under the instance lock.
	 */
	private WfWiFiTile mTileKey;
	/**
	 * 10 raised to NUM_DECIMAL_DIGITS, which is 1000 here; a tile index divided by it gives
	 * degrees.
	 */
	private int mDecimalAccuracyFactor;
	private int mDigitsPerTile;
	private double mDegreePerTile;
	private double mTileHeight;
	private int mReducedCacheSize;
	private TimeFactoryItf mTimeFactory;
	// last query
	private int mLastTileIndexLat = 999999999;
	private int mLastTileIndexLon = 999999999;
	private boolean mLastResponse = false;
	private int mLastAccuracy = 1;
	// predefined favorites
	private ArrayList<WfWiFiTile> mPredefined;

	/**
	 * Creation runs in two steps so that configuration and file loading happen in Construct, and a
	 * WfException thrown there reaches the caller.
	 */
	public static WfWiFiTileLocalCache Create(String filename) throws WfException
	{
		WfWiFiTileLocalCache res = new WfWiFiTileLocalCache(filename);
		res.Construct();
		return res;
	}
	
	private WfWiFiTileLocalCache(String filename)
	{
		mFilename = filename;
	}
	
	private void Construct() throws WfException
	{
		// Configuration is read first because Load checks mSupportPredefined and the radii feed
		// the logged values.
		LoadConfiguration();
		mTheMap = BaseUtilExt.createMap();
		mTileKey = WfWiFiTile.Create(0, 0, 0, 0,false);
		mDecimalAccuracyFactor = 1;
		// Multiplies by ten NUM_DECIMAL_DIGITS times: 1, 10, 100, 1000.
		for (int i=NUM_DECIMAL_DIGITS; i>0; i--)
			mDecimalAccuracyFactor *= 10;
		mDigitsPerTile = mDecimalAccuracyFactor / TILES_PER_DEGREE;
		// 1000 * 75 / 100 = 750.
		mReducedCacheSize = (CACHE_SIZE_MAX * CACHE_SIZE_REDUCTION_PERCENTAGE) / 100;
		// Rejects a tiles-per-degree value that is larger than the factor or does not divide it;
		// with 1000 and 1000 the check passes and mDigitsPerTile is 1.
		if (TILES_PER_DEGREE > mDecimalAccuracyFactor || (mDecimalAccuracyFactor % TILES_PER_DEGREE) != 0)
			throw new WfException("Illegal tilesPerDegree: " + TILES_PER_DEGREE + ". Value must be positive, no more than " 
					+ mDecimalAccuracyFactor + " and it must divide " + mDecimalAccuracyFactor + " without a remainder");
			
		mDegreePerTile = (1.0 / TILES_PER_DEGREE);
		mTimeFactory = TimeGlobals.GetFactory();
		mTileHeight = TileHeight();
		mMinLookupRadius = (int)(mTileHeight * 0.85);
		WfLog.Debug(module, ConfigurationLog());
	    // Loading runs last, after every derived field that it and AddPredefined rely on has been
	    // set.
	    Load();
		WfLog.Noise(module, TilesListLog());
	}
	
	private void LoadConfiguration()
	{
		WfConfigItf cfg = WfConfig.GetInstance();
		String cfgPath = WifiControlPath();
		WfConfigKeyItf sKey = null;
		try
		{
			// A missing key, or any failure below, leaves the defaults already held in the fields.
			sKey = cfg.GetItemByAbsolutePath(cfgPath);
			if (sKey != null)
			{
				sKey.Open();
				mMarkingRadiusMeters = cfg.GetInt32(sKey, "marking_radius_meters", mMarkingRadiusMeters);
				mWorseLookupAccuracyMeters = cfg.GetInt32(sKey, "worse_lookup_accuracy_meters", mWorseLookupAccuracyMeters);
				mWorseMarkAccuracyMeters = cfg.GetInt32(sKey, "worse_mark_accuracy_meters", mWorseMarkAccuracyMeters);
				mLookupRadius = cfg.GetInt32(sKey, "lookup_radius_meters", mLookupRadius);
				mSupportPredefined = cfg.GetBoolean(sKey, "support_predefined", mSupportPredefined);
				// Any value other than "static", including a misspelling, selects accuracy mode.
				String temp = cfg.GetString(sKey, "lookup_radius_mode", "static");
				if ("static".equals(temp))
					mLookupMode = TLookupMode.LUM_STATIC;
				else
					mLookupMode = TLookupMode.LUM_ACCURACY;
			}
			else
				WfLog.Warn(module, "Wi-Fi control config key does not exist (using defaults)");
		}
		catch (Throwable e)
		{
			WfLog.Warn(module, "Failed to load config params: " + e.toString());
		}
		finally
		{
			// Runs on every path, including after a caught failure; Close ignores a null key.
			Close(sKey);
		}
	}

	private String ConfigurationLog()
	{
		return "Favorite tiles: degree=" + mDegreePerTile + ",height=" + mTileHeight + 
				",minLook=" + mMinLookupRadius + ",markingRadius=" + mMarkingRadiusMeters + 
				",worseLookupAccuracy=" + mWorseLookupAccuracyMeters + ",worseMarkAccuracy=" + 
				mWorseMarkAccuracyMeters + ",max=" + CACHE_SIZE_MAX;
	}

	/**
	 * Adds a tile for a favorite location with timestamp 0 and the predefined flag, or flags a
	 * tile already loaded from the file. Either way the tile is listed in mPredefined so
	 * ResetPredefined can undo it. A tile that is already flagged is not listed again, so several
	 * venues in one tile add one entry.
	 */
	private void AddPredefined(WfCoordinates loc)
	{
		int latInd = TileDimIndex(loc.GetLatitude());
		int lonInd = TileDimIndex(loc.GetLongitude());
		synchronized (this)
		{
		    mTileKey.SetIndices(latInd, lonInd);
		    WfWiFiTile r = mTheMap.get(mTileKey);
	    	if (r == null)
    		{
			    WfWiFiTile t = WfWiFiTile.Create(latInd, lonInd, mDecimalAccuracyFactor, 0,true);
			    mTheMap.put(t, t);
			    mPredefined.add(t);
    		}
		    else if (!r.IsPredefined())
		    {
			    r.SetIsPredefined(true);
			    mPredefined.add(r);
		    }
		}
	}
	
	/**
	 * Tiles with a zero timestamp were only predefined and are dropped; a nonzero timestamp means
	 * MarkContainingTile stamped the tile, so it stays as an ordinary tile. The file is not
	 * touched, since it never holds zero-timestamp tiles.
	 */
	public synchronized void ResetPredefined()
	{
		// the predefined tiles may be also ordinary tiles that were marked by driving
		final int numPredefined = mPredefined.size();
		for (int i=0; i<numPredefined; i++)
		{
			WfWiFiTile t = mPredefined.get(i);
			if (t.GetTimestamp() == 0) // predefined tile that was never driven nearby
				mTheMap.remove(t);
			else // driven nearby, not predefined anymore
				t.SetIsPredefined(false);
		}
		mPredefined.clear();
	}
	
	/**
	 * Accuracy is clamped to 1..1000, so the ratio in SimilarAccuracy always has a nonzero
	 * divisor. A query in the same tile as the last one, with similar accuracy, returns the memo;
	 * otherwise IsMarkedNearBy decides and its result is stored as the new memo.
	 */
	public boolean IsWiFiPotential(WfCoordinates loc, int accuracy)
	{
		if (accuracy <= 0)
			accuracy = 1;
		if (accuracy > 1000)
			accuracy = 1000;

		synchronized (this)
		{
		    int latInd = TileDimIndex(loc.GetLatitude());
		    int lonInd = TileDimIndex(loc.GetLongitude());
			
			WfLog.Noise(module, "IsWiFiPotential: " + loc.GetLatitude() + "(" +  latInd + ")," +
					loc.GetLongitude() + "(" + lonInd + ")," + accuracy);
			
			
			if (mLastTileIndexLat == latInd && mLastTileIndexLon == lonInd && SimilarAccuracy(accuracy))
			{
				WfLog.Noise(module,  "Same as last query, return same response: " + mLastResponse);
				return mLastResponse;
			}
			
			mLastTileIndexLat = latInd;
			mLastTileIndexLon = lonInd;
			mLastAccuracy = accuracy;
			mLastResponse = IsMarkedNearBy(loc, accuracy);
			WfLog.Noise(module,  "Returning: " + mLastResponse);
			return mLastResponse;
		}
	}
	

	/**
	 * Arms marking so that the next fix accurate enough will mark tiles. A connection that has
	 * already marked stays in the has-location state.
	 */
	public void SetWiFiInternetVerified()
	{
		synchronized (this)
		{
			if (mState != TWftState.WFT_WIFI_HAS_LOCATION) // do not downgrade if there's a location already
				mState = TWftState.WFT_WIFI_REQUIRES_LOCATION;
		}
	}
	
	/**
	 * Disarms marking until the next verification.
	 */
	public void SetWiFiDisconnected()
	{
		synchronized (this)
		{
			mState = TWftState.WFT_IDLE;	
		}
	}

	
	/**
	 * Only the armed state, with a fix whose accuracy is at most mWorseMarkAccuracyMeters, marks
	 * tiles and moves to the has-location state, so one verified connection marks at most once. A
	 * worse fix leaves the state armed.
	 */
	public void OnLocationReportReceived(long timeStamp, double latitude, double longitude,
		    int accuracy, TLocationSource locationSource, boolean hasSpeed,
		    float speed, float bearing, boolean favoriteLocationForbidden)
	{
		synchronized (this)
		{
			// we do the actual work here upon receiving a location report.
			// this has to be after Wi-Fi verification, during which we set the state accordingly
			if (!favoriteLocationForbidden)
			{
			    if (mState == TWftState.WFT_WIFI_REQUIRES_LOCATION)
			    {
			    	if (accuracy <= mWorseMarkAccuracyMeters)
			        {
				        MarkAdjacentTiles(WfCoordinates.Create(latitude, longitude), accuracy);
				        mState = TWftState.WFT_WIFI_HAS_LOCATION;
				    }
			    }
			}
		}
	}
	
	enum TWftState
	{
		WFT_IDLE,
		WFT_WIFI_REQUIRES_LOCATION,
		WFT_WIFI_HAS_LOCATION
	}
	
	private TWftState mState = TWftState.WFT_IDLE;
	
	/**
	 * Turns the lookup radius into a count of tiles per side, using the meters one tile spans at
	 * this latitude, plus one to cover partial tiles. For example, if a tile spans 100 m
	 * east-west, a 400 m radius gives 4 + 1 = 5, so an 11 by 11 grid is scanned. Latitudes beyond
	 * 85 degrees, and fixes worse than mWorseLookupAccuracyMeters, answer false.
	 */
	private boolean IsMarkedNearBy(WfCoordinates loc, int accuracy)
	{
		boolean result = false;
		final double lat = loc.GetLatitude();
		// positions around the poles are not handled
		if (!(lat < -85.0 || lat > 85.0) && accuracy <= mWorseLookupAccuracyMeters)
		{
			final double latMeters = WfEarthUtils.metersPerLatitude();
			final double lonMeters = WfEarthUtils.metersPerLongitude(lat);
			final double latTileUnitMeters = latMeters / TILES_PER_DEGREE;
			final double lonTileUnitMeters = lonMeters / TILES_PER_DEGREE;
			
			int lookupRadius = LookupRadius(accuracy);
			int numLonTiles = (int)((lookupRadius / lonTileUnitMeters))+1;
			int numLatTiles = (int)((lookupRadius / latTileUnitMeters))+1;

			result = AnyNearByTileMarked(loc, numLonTiles, numLatTiles, lookupRadius);
		}
		return result;
	}
	
	/**
	 * For example, in accuracy mode with an accuracy of 30 and an mMinLookupRadius of 94, the
	 * result is 94.
	 */
	private int LookupRadius(int accuracy)
	{
		int res = (mLookupMode == TLookupMode.LUM_STATIC ? mLookupRadius : accuracy);
		return (res < mMinLookupRadius ? mMinLookupRadius : res);
	}
	
	/**
	 * Two accuracies that are both finer than a tile count as similar; otherwise the ratio of the
	 * larger to the smaller must be under 1.5. For example, 200 then 280 gives 1.4 and counts as
	 * similar, while 200 then 300 gives exactly 1.5 and does not. Both values are at least 1, so
	 * the division is always defined.
	 */
	private boolean SimilarAccuracy(int accuracy)
	{
		boolean res = (accuracy < mTileHeight && mLastAccuracy < mTileHeight);
		if (!res)
		{
			final double mult = (accuracy > mLastAccuracy ? 
				(double)accuracy / (double)mLastAccuracy
				:
				(double)mLastAccuracy / (double)accuracy );
			res = (mult < 1.5);
		}
		return res;
	}
	
	/**
	 * Meters per degree of latitude divided by 1000; this is a fixed value, unlike tile width,
	 * which the code computes per latitude.
	 */
	private double TileHeight()
	{
		return ( (WfEarthUtils.metersPerLatitude()) / (double)TILES_PER_DEGREE );
	}
	
	/**
	 * Skips a fix within 100 m of the last fix that marked, so repeated reports near one spot do
	 * not rewrite the file. The scan span uses the smaller of the accuracy and the marking radius,
	 * while MarkTileIfCloseEnough still applies the full marking radius to each tile center.
	 */
	private void MarkAdjacentTiles(WfCoordinates loc, int accuracy)
	{
		final double lat = loc.GetLatitude();
		final double lon = loc.GetLongitude();
		WfLog.Debug(module, "MarkAdjacentTiles: " + lat + "," + lon);
		// latitudes around the poles are not handled
		if (!(lat < -85.0 || lat > 85.0))
		{
			if (mLastCached != null)
			{
			    double dist = WfEarthUtils.DistanceInMeters(mLastCached, loc);
			    if (dist < 100.0)
			    {
			    	WfLog.Debug(module, "Tiles around here already marked (recently)");
			    	return;
			    }
			}
			final double latMeters = WfEarthUtils.metersPerLatitude();
			final double lonMeters = WfEarthUtils.metersPerLongitude(lat);

			final double latUnitMeters = latMeters / TILES_PER_DEGREE;
			final double lonUnitMeters = lonMeters / TILES_PER_DEGREE;

			// Recorded before marking, so even a fix that adds no tile suppresses marking within
			// 100 m of it.
			mLastCached = loc.Clone();

			final int dist = (accuracy > mMarkingRadiusMeters ? mMarkingRadiusMeters : accuracy);

			int numLonTiles = (int)((double)dist / lonUnitMeters)+1;
			int numLatTiles = (int)((double)dist / latUnitMeters)+1;

			DoMarkAdjacentTiles(loc, numLonTiles, numLatTiles);
		}
	}

	/**
	 * Steps a probe point by one tile width around the fix, wrapping over the poles and the
	 * antimeridian, so each probe lands in a neighboring tile. Every tile whose center is close
	 * enough is stamped with one shared GMT time. If any tile was added or restamped, the cache is
	 * trimmed and written, and the query memo is cleared so the next IsWiFiPotential sees the new
	 * tiles.
	 */
	private void DoMarkAdjacentTiles(WfCoordinates loc, int horizontalToMark, int verticalToMark)
	{
		final double lat = loc.GetLatitude();
		final double lon = loc.GetLongitude();
		boolean added = false;
		// create a local location object, it costs much just to reallocate it in the loop
		WfCoordinates l = WfCoordinates.Create(0, 0);
		final long timestamp = mTimeFactory.GmtTime();

		for (int i=-horizontalToMark; i<=horizontalToMark; i++)
		{
			l.SetLongitude(ValidLongitude(lon + mDegreePerTile*i));
			for (int j=-verticalToMark; j<=verticalToMark; j++)
			{
				l.SetLatitude(ValidLatitude(lat + mDegreePerTile*j));
				added |= MarkTileIfCloseEnough(loc, l, timestamp);
			}
		}
		if (added)
		{
			LimitCacheSize();
			try
			{
			    Sync();
			    WfLog.Debug(module, "Tiles synched");
			}
			catch (WfException e)
			{
				// failed to write to file. The current change could still persist as long as the
				// app is active (later saves may succeed and record all changes)
				WfLog.Warn(module, "Failed to sync. Recent changes would no survive restart, unless sync succeeds later");
			}
			mLastTileIndexLat = 999999999;
		}
		else
			WfLog.Warn(module, "Strangely, no tiles were found to be close enough");
	}
	
	/**
	 * Scans the same kind of grid as marking, but compares the distance from the query point to
	 * each tile center with the lookup radius, and stops at the first marked tile in range. Tiles
	 * outside the radius are logged but not looked up. The caller must hold the lock, because
	 * IsTileMarked reuses mTileKey.
	 */
	private boolean AnyNearByTileMarked(WfCoordinates loc, int horizontalToMark, int verticalToMark, int maxDistance)
	{
		final double lat = loc.GetLatitude();
		final double lon = loc.GetLongitude();

		// create a local location object, it costs much just to reallocate it in the loop
		WfCoordinates l = WfCoordinates.Create(0, 0);
		for (int i=-horizontalToMark; i<=horizontalToMark; i++)
		{
			l.SetLongitude(ValidLongitude(lon + mDegreePerTile*i));
			for (int j=-verticalToMark; j<=verticalToMark; j++)
			{
				l.SetLatitude(ValidLatitude(lat+ mDegreePerTile*j));
				WfCoordinates middle = MiddleOfTile(l);
				double dist = WfEarthUtils.DistanceInMeters(loc, middle);
				if (dist < maxDistance)
				{
					final double checkLat = middle.GetLatitude();
					final double checkLon = middle.GetLongitude();
					final int checkLatInd = TileDimIndex(checkLat);
					final int checkLonInd = TileDimIndex(checkLon);
					final boolean marked = IsTileMarked(checkLatInd, checkLonInd);
					WfLog.Noise(module, ProximityTileLog(middle, dist, maxDistance, true, marked));
					if (marked)
						return true;
				}
				else
					WfLog.Noise(module, ProximityTileLog(middle, dist, maxDistance, false, false));
			}
		}
		return false;
	}
	
	private String ProximityTileLog(WfCoordinates loc, double distanceMeters, int maxDistanceMeters, 
			boolean check, boolean checkResult)
	{
		StringBuilder result = new StringBuilder("Proximity to tile ");
		result.append(TileDimIndex(loc.GetLatitude()));
		result.append(",");
		result.append(TileDimIndex(loc.GetLongitude()));
		result.append(": ");
		result.append(distanceMeters);
		result.append("/");
		result.append(maxDistanceMeters);
		result.append(" - ");
		result.append(check ? "close enough" : "too far");
		if (check)
		{
			result.append(", IsMarked: ");
			result.append(checkResult);
		}
		return result.toString();
	}

	
	/**
	 * Runs only above 1000 tiles; for example, at 1003 tiles it sorts all of them and removes
	 * entries 751 through 1002, leaving 751.
	 */
	private void LimitCacheSize()
	{
		if (mTheMap.size() > CACHE_SIZE_MAX)
		{
			WfLog.Debug(module, "LimitCacheSize: size=" + mTheMap.size() + ",limit=" + CACHE_SIZE_MAX);
			ArrayList<WfWiFiTile> tmp = TilesSortedByTimestamps();
			if (tmp != null && tmp.size() != 0)
				RemoveTilesBeyondReducedCacheSize(tmp);
		}
	}

	/**
	 * Copies the map keys into a list ordered by WfWiFiTileTimestampComparator, so removal by
	 * position follows timestamp order. Working on the copy also lets tiles be removed from the
	 * map without iterating the map at the same time.
	 */
	private ArrayList<WfWiFiTile> TilesSortedByTimestamps()
	{
		WfHashMapIterator<WfWiFiTile, WfWiFiTile> iterator = CreateIterator();
		ArrayList<WfWiFiTile> tmp = new ArrayList<WfWiFiTile>();
		while (iterator.hasNext())
		{
			WfWiFiTile t = iterator.next().getKey();
			tmp.add(t);
		}
		Collections.sort(tmp, WfWiFiTileTimestampComparator.Create());
		return tmp;
	}

	private void RemoveTilesBeyondReducedCacheSize(ArrayList<WfWiFiTile> tmp)
	{
		final int tmpSize = tmp.size();
		// Keeps indices 0 through mReducedCacheSize, that is 751 tiles, and removes the rest.
		for (int i = mReducedCacheSize+1; i < tmpSize; i++)
		{
			WfWiFiTile t = tmp.get(i);
			mTheMap.remove(t);
		}
	}

	/**
	 * A missing file leaves the map empty, and any other read error clears the tiles read before
	 * the failure, so a half-read file is never used. Predefined tiles are merged after the file,
	 * so tiles already on disk get the predefined flag instead of a second entry.
	 */
	private void Load() throws WfException
	{
		FileFactoryItf factory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = null;
		WfBinFileReader reader = null;
		try
		{
			fileMgr = factory.CreateFileMgr();
			fileMgr.Open();
			reader = WfBinFileReader.Create(fileMgr);
			reader.Open(mFilename);
			ReadFile(reader);
		}
		catch (FileNotFoundException e)
		{
			// cache file not found. not a problem...
		}
		catch (Throwable e)
		{
			// any kind of reading problem or serialization problem leads to
			// creation of an empty cache.
			WfLog.Warn(module, "Failed to read file\"" + mFilename + "\": " + e.toString());
			mTheMap.clear();
		}
		finally
		{
			Close(factory, fileMgr,reader);
		}
		if (mSupportPredefined)
			AddPredefinedRecords();
	}
	
	/**
	 * mPredefined is created here, sized to the record count, and only when predefined support is
	 * on. One coordinate object is reused for every venue, which works because AddPredefined only
	 * derives tile indices from it.
	 */
	private void AddPredefinedRecords()
	{
		ArrayList<WfWifiPlaceRecord> allRecords = WfPredefinedFavorites.GetInstance().GetRecords();
		final int numRecords = allRecords.size();
		mPredefined = new ArrayList<WfWiFiTile>(numRecords);
		WfCoordinates c = WfCoordinates.Create(0, 0);
		for (int i=0; i<numRecords; i++)
		{
			WfWifiPlaceRecord r = allRecords.get(i);
			WfVenueRecord v = r.GetVenue();
			c.Set(v.GetLatitude(), v.GetLongitude());
			AddPredefined(c);
		}	
	}

	/**
	 * Reads four ints (version, tiles per degree, decimal digits and tile count) in the order
	 * WriteFile writes them. Any mismatch throws IOException, which Load turns into an empty
	 * cache.
	 */
	private void ReadFile(WfBinFileReader reader)throws IOException
	{
		// file version
		int temp = reader.ReadInt32();
		if (temp != CURRENT_FILE_VERSION)
			throw new IOException("File version not supported, or corrupted file");
		// tiles per segment
		temp = reader.ReadInt32();
		if (temp != TILES_PER_DEGREE)
			throw new IOException("Existing file has a different tilesPerDegree ratio");
		// number of digits per segment
		temp = reader.ReadInt32();
		if (temp != NUM_DECIMAL_DIGITS)
			throw new IOException("Existing file has a different number of decimal digits");
		
		int numOfItems = reader.ReadInt32();
		if (numOfItems < 0)
			throw new IOException("Corrupted file: Negative number of items");
		for (int i=0; i<numOfItems; i++)
		{
			WfWiFiTile t = WfWiFiTile.Deserialize(reader, mDecimalAccuracyFactor);
			mTheMap.put(t, t);
		}
	}

	/**
	 * Any write failure here is passed to the caller; the in-memory map is kept.
	 */
	private void Sync() throws WfException
	{
		// Opens the file with Replace and writes the whole map on each call. A write failure is
		// logged and rethrown as WfException, and the file manager is still released in finally.
		FileFactoryItf factory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = null;
		WfBinFileWriter writer = null;
		try
		{
			fileMgr = factory.CreateFileMgr();
			fileMgr.Open();
			writer = WfBinFileWriter.Create(fileMgr);
			writer.Replace(mFilename);
			WriteFile(writer);
		}
		catch (FileNotFoundException e)
		{
			// cache file not found. not a problem...
		}
		catch (Throwable e)
		{
			// any kind of writing problem or serialization problem is
			// passed on to the caller.
			WfLog.Warn(module, "Failed to write file\"" + mFilename + "\": " + e.toString());
			throw new WfException("Failed to write file\"" + mFilename + "\": " + e.toString());
		}
		finally
		{
			Close(factory, fileMgr,writer);
		}
	}
	
	/**
	 * The count is computed first because it must come before the records. The counting pass and
	 * the writing pass use the same timestamp > 0 filter, so the count equals the number of
	 * records written. Zero-timestamp tiles, the purely predefined ones, are left out and are
	 * added again by AddPredefinedRecords on the next load when predefined support is on.
	 */
	private void WriteFile(WfBinFileWriter writer)throws IOException
	{
		// file version
		writer.WriteInt32(CURRENT_FILE_VERSION);
		// tiles per segment
		writer.WriteInt32(TILES_PER_DEGREE);
		// number of digits per segment
		writer.WriteInt32(NUM_DECIMAL_DIGITS);
		
		// only tiles with a timestamp are written, so only those are counted
		int numToWrite = 0;
		WfHashMapIterator<WfWiFiTile, WfWiFiTile> countIterator = CreateIterator();
		while (countIterator.hasNext())
		{
			if (countIterator.next().getKey().GetTimestamp() > 0)
				numToWrite++;
		}
		writer.WriteInt32(numToWrite);
		WfHashMapIterator<WfWiFiTile, WfWiFiTile> iterator = CreateIterator();
		while (iterator.hasNext())
		{
			WfWiFiTile t = iterator.next().getKey();
			if (t.GetTimestamp() > 0)
			    t.Serialize(writer);
		}
	}
	
	private WfHashMapIterator<WfWiFiTile, WfWiFiTile> CreateIterator()
	{
		return new WfHashMapIterator<WfWiFiTile, WfWiFiTile>(mTheMap);
	}
	
	/**
	 * The reader is closed before its file manager is released, and a close failure is ignored so
	 * the manager is still released.
	 */
	private static void Close(FileFactoryItf factory, FileMgrItf fileMgr, WfBinFileReader reader)
	{
		if (reader != null)
		{
			try
			{
				reader.Close();
			}
			catch (IOException e)
			{
			}
		}
		Close(factory, fileMgr);
	}

	private static void Close(FileFactoryItf factory, FileMgrItf fileMgr, WfBinFileWriter writer)
	{
		if (writer != null)
		{
			try
			{
			    writer.Close();
			}
			catch (IOException e)
			{
			}
		}
		Close(factory, fileMgr);
	}
	/**
	 * Only a manager that was actually created is closed and handed back to the factory.
	 */
	private static void Close(FileFactoryItf factory, FileMgrItf fileMgr)
	{
		if (fileMgr != null)
		{
			fileMgr.Close();
			factory.ReleaseFileMgr(fileMgr);
		}
	}

	/**
	 * Any tile in the map counts as marked, whether predefined or stamped; callers hold the lock
	 * because mTileKey is shared.
	 */
	private boolean IsTileMarked(int tileIndexLat, int tileIndexLon)
	{
		mTileKey.SetIndices(tileIndexLat, tileIndexLon);
		WfWiFiTile r = mTheMap.get(mTileKey);
		return (r != null);
	}
	
	/**
	 * Creates a new stamped tile, or refreshes the timestamp of an existing one. Refreshing also
	 * replaces a predefined tile's zero timestamp, which lets the tile survive ResetPredefined and
	 * be written to the file.
	 */
	private void MarkContainingTile(WfCoordinates loc, double distanceMeters, long timeStamp)
	{
		final double lat = loc.GetLatitude();
		final double lon = loc.GetLongitude();
		
		final int tileIndexLat = TileDimIndex(lat);
		final int tileIndexLon = TileDimIndex(lon);

		WfLog.Debug(module, "  distance " + distanceMeters + ". Marking tile: " + tileIndexLat + "," + tileIndexLon +
				" (containining point " + lat + "," + lon + ")");
		mTileKey.SetIndices(tileIndexLat, tileIndexLon);
		WfWiFiTile r = mTheMap.get(mTileKey);
		if (r == null)
		{
			r = WfWiFiTile.Create(tileIndexLat, tileIndexLon, mDecimalAccuracyFactor, timeStamp,false);
			mTheMap.put(r, r);
		}
		else
		{
			// an old tile, simply update the timestamp
			r.SetTimestamp(timeStamp);
		}
	}
	
	/**
	 * Compares the distance from the original fix to the probed tile's center with the marking
	 * radius, so only tiles whose centers fall inside it are marked and reported as added.
	 */
	private boolean MarkTileIfCloseEnough(WfCoordinates locOrig, WfCoordinates loc, long timeStamp)
	{
		
		// mark the middle of the tile - requires tile granularity to be fine enough
		final double distanceMeters = WfEarthUtils.DistanceInMeters(locOrig, MiddleOfTile(loc));
		boolean add = (distanceMeters < mMarkingRadiusMeters);
		if (add)
			MarkContainingTile(loc, distanceMeters, timeStamp);
		else
			WfLog.Debug(module, "  distance " + distanceMeters + ". To far...");
		
		return add;
	}
	
	/**
	 * Reflects the value over a pole: 90.5 becomes 89.5 and -90.2 becomes -89.8.
	 */
	private static double ValidLatitude(double latitude)
	{
		if (latitude > 90.0)
			latitude = 180.0 - latitude;
		if (latitude < -90.0)
			latitude = -180.0 - latitude;
		return latitude;
	}
	
	/**
	 * Wraps the value once across the antimeridian: 180.2 becomes -179.8 and -180.4 becomes 179.6.
	 */
	private static double ValidLongitude(double longitude)
	{
		if (longitude > 180.0)
			longitude -= 360.0;
		else if (longitude < -180.0)
			longitude += 360.0;
		return longitude;
	}
	
	/**
	 * Delegates to WfEarthUtils with three digits and one digit per tile.
	 */
	private int TileDimIndex(double v)
	{
		return WfEarthUtils.TileDimIndex(v, NUM_DECIMAL_DIGITS, mDigitsPerTile);
	}
	
	/**
	 * Divides each tile index by 1000 to get a corner in degrees; for example, an index of 32123
	 * gives 32.123.
	 */
	private WfCoordinates TileCorner(WfCoordinates loc)
	{
		final double latitude = (double)TileDimIndex(loc.GetLatitude()) / (double)mDecimalAccuracyFactor;
		final double longitude = (double)TileDimIndex(loc.GetLongitude()) / (double)mDecimalAccuracyFactor;
		return WfCoordinates.Create(latitude, longitude);
	}
	
	/**
	 * Shifts the corner by half a tile, 0.0005 degree, on both axes; for example, 32.123 becomes
	 * 32.1235.
	 */
	private WfCoordinates MiddleOfTile(WfCoordinates loc)
	{
		WfCoordinates res = TileCorner(loc);
		double shift = 0.5 * mDegreePerTile; 
	    res.AddLatitude(shift);
	    res.AddLongitude(shift);
	    return res;		
	}
	
	/**
	 * Joins the text of every tile with ';' and then removes the last character, which is the
	 * trailing separator when any tile was appended.
	 */
	private String TilesListLog()
	{
		StringBuilder result = new StringBuilder("Favorite tiles: ");
		WfHashMapIterator<WfWiFiTile, WfWiFiTile> iterator = CreateIterator();
		while (iterator.hasNext())
		{
			WfWiFiTile t = iterator.next().getKey();
			result.append(t.toString());
			result.append(';');
		}
		
		if (result.length() > 0)
			result.setLength(result.length()-1);
		
		return result.toString();
	}

	/**
	 * Builds the absolute configuration path that LoadConfiguration reads.
	 */
	private static String WifiControlPath()
	{
		final String WIFI_CONTROL_CONF = "wifi_control";
		return "/wefi/preferences" + '/' + WIFI_CONTROL_CONF;  
	}

	private static void Close(WfConfigKeyItf sKey)
	{
		if (sKey != null)
			sKey.Close();
	}
}
