package cache.findwifi;

import com.bratenor.types.core.TLanguage;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.loc.WfVicinity;

import java.util.ArrayList;

/**
 * The criteria of a find-Wi-Fi search.
 */
public class WfPlaceSearch
{
	/** A search radius above this (meters) counts as long range: only the global file is used. */
	public static final double LONG_RANGE_METERS = 45000.0;

	private final String mCountry;
	private final String mState;
	private final String mCity;
	private final String mStreet;
	private final String mZipCode;
	private final TCategory mCategory;
	private final boolean mCategoryRelevant;
	private final TLocationType mLocationType;
	private final boolean mLocationTypeRelevant;
	private final WfVicinity mVicinity;
	private final int mMaxResults;
	private final boolean mIncludeSecure;
	private final boolean mIncludeCaptive;
	private final ArrayList<String> mSsidMatch;
	private final TOrderBy mOrderBy;
	private final Long mFromTime;
	private final Long mToTime;
	private final ArrayList<String> mFreeTextMatch;
	private final TLanguage mLanguage;
	private final ArrayList<String> mExcludeSsids;

	public static WfPlaceSearch Create(String country, String state, String city, String street, String zipCode, TCategory category,
			boolean categoryRelevant, TLocationType locationType, boolean locationTypeRelevant, WfVicinity vicinity, int maxResults,
			boolean includeSecure, boolean includeCaptive, ArrayList<String> ssidMatch, TOrderBy orderBy, Long fromTime, Long toTime,
			ArrayList<String> freeTextMatch, TLanguage language, ArrayList<String> excludeSsids)
	{
		return new WfPlaceSearch(country, state, city, street, zipCode, category, categoryRelevant, locationType, locationTypeRelevant,
				vicinity, maxResults, includeSecure, includeCaptive, ssidMatch, orderBy, fromTime, toTime, freeTextMatch, language,
				excludeSsids);
	}

	private WfPlaceSearch(String country, String state, String city, String street, String zipCode, TCategory category,
			boolean categoryRelevant, TLocationType locationType, boolean locationTypeRelevant, WfVicinity vicinity, int maxResults,
			boolean includeSecure, boolean includeCaptive, ArrayList<String> ssidMatch, TOrderBy orderBy, Long fromTime, Long toTime,
			ArrayList<String> freeTextMatch, TLanguage language, ArrayList<String> excludeSsids)
	{
		mCountry = country;
		mState = state;
		mCity = city;
		mStreet = street;
		mZipCode = zipCode;
		mCategory = category;
		mCategoryRelevant = categoryRelevant;
		mLocationType = locationType;
		mLocationTypeRelevant = locationTypeRelevant;
		mVicinity = vicinity;
		mMaxResults = maxResults;
		mIncludeSecure = includeSecure;
		mIncludeCaptive = includeCaptive;
		mSsidMatch = ssidMatch;
		mOrderBy = orderBy;
		mFromTime = fromTime;
		mToTime = toTime;
		mFreeTextMatch = freeTextMatch;
		mLanguage = language;
		mExcludeSsids = excludeSsids;
	}

	/**
	 * Null-safe: a null search has no vicinity.
	 */
	public static WfVicinity GetVicinity(WfPlaceSearch search)
	{
		return (search == null) ? null : search.GetVicinity();
	}

	/**
	 * By distance when the search asks for proximity and has a centre to measure from.
	 */
	public static TPlaceSearchOrderBy GetOrderBy(WfPlaceSearch search)
	{
		if (search != null && search.GetVicinity() != null && search.GetOrderBy() != TOrderBy.ORN_DISTRIBUTED)
			return TPlaceSearchOrderBy.PSO_BY_DISTANCE;
		return TPlaceSearchOrderBy.PSO_RANDOM;
	}

	public static boolean IsLongRange(WfPlaceSearch search)
	{
		WfVicinity vicinity = GetVicinity(search);
		return vicinity != null && vicinity.GetRadius() > LONG_RANGE_METERS;
	}

	public String GetCountry() { return mCountry; }
	public String GetState() { return mState; }
	public String GetCity() { return mCity; }
	public String GetStreet() { return mStreet; }
	public String GetZipCode() { return mZipCode; }
	public TCategory GetCategory() { return mCategory; }
	public boolean IsCategoryRelevant() { return mCategoryRelevant; }
	public TLocationType GetLocationType() { return mLocationType; }
	public boolean IsLocationTypeRelevant() { return mLocationTypeRelevant; }
	public WfVicinity GetVicinity() { return mVicinity; }
	public int GetMaxResults() { return mMaxResults; }
	public boolean IsIncludeSecure() { return mIncludeSecure; }
	public boolean IsIncludeCaptive() { return mIncludeCaptive; }
	public ArrayList<String> GetSsidMatch() { return mSsidMatch; }
	public TOrderBy GetOrderBy() { return mOrderBy; }
	public Long GetFromTime() { return mFromTime; }
	public Long GetToTime() { return mToTime; }
	public ArrayList<String> GetFreeTextMatch() { return mFreeTextMatch; }
	public TLanguage GetLanguage() { return mLanguage; }
	public ArrayList<String> GetExcludeSsids() { return mExcludeSsids; }
}
