/*
 * Static helpers for UXT reporting: case-insensitive string hashing, mapping OS codes to UXT OS
 * values, time conversions, cell sub-technology codes, app category lookup and the no-location
 * test. Three pieces of static state are shared by all callers: the cell-connected flag read by
 * UxtCellSubTech, the partial-data flag, and the category map read by getAppCategory. Until
 * SetCellConnected(true) and SetAppCategories are called, UxtCellSubTech returns 0 for every input
 * and getAppCategory returns CATEGORY.UNKNOWN.
 */
package uxt;

import com.bratenor.util.logger.WfLog;
import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.uxt.TUxtConnType;
import com.bratenor.types.uxt.TUxtOs;

import java.util.Map;

public class WfUxtUtils
{
	private static final String module = "UXT";

	private static Map<String, String> mAppCategoryList = null;
	private static boolean mIsCellConnected = false;
    private static boolean mIsPartialDataCollection = false;
    private static final String UNKNOWN_CATEGORY = "CATEGORY.UNKNOWN";
    
	private static final int NO_DATA_CELL_SUB_TECH = 0;

    
    
	/**
	 * Upper-cases before hashing, so "Home" and "HOME" get the same value; null gives 0.
	 */
	public static int Hash(String theStr)
	{
		int theResult;
		
		if (theStr == null)
		{
			theResult = 0;
		}
		else
		{
			theResult = theStr.toUpperCase().hashCode();
		}
		
		return theResult;
	}

	
	public static TUxtOs TOsCode2TUxtOs(TOsCode theOsCode)
	{
		TUxtOs			theResult;
		
		// Several OS codes fold into one value, for example laptops, netbooks and PPC all become
		// AMT_WINDOWS; a null code throws NullPointerException at the switch.
		switch (theOsCode)
		{
		case OSC_ANDROID 			: theResult = TUxtOs.AMT_ANDROID; break;
		case OSC_PC_LAPTOP			:
		case OSC_PC_NETBOOK			:
		case OSC_WM_PPC				: theResult = TUxtOs.AMT_WINDOWS; break;
		case OSC_WM_SMART_PHONE		: theResult = TUxtOs.AMT_WINDOWS_MOBILE; break;
		case OSC_IPHONE				:
		case OSC_IPAD				:
		case OSC_IPOD				:
		case OSC_UNKNOWN_APPLE		: theResult = TUxtOs.AMT_IOS; break;
		default						: 
		{
			theResult = TUxtOs.AMT_UNKNOWN; 
			WfLog.Warn(module, "Unsupported OS Code: " + theOsCode);
			break;
		}
		}
		
		return theResult;
	}


	/**
	 * Integer division truncates: with minutesPerHour 60 the divisor is 3,600,000, so 7,199,999 ms
	 * gives 1 and 7,200,000 gives 2; a minutesPerHour of zero throws ArithmeticException.
	 */
	public static long HoursSinceEpoc(long timeMs, long minutesPerHour)
	{
		long theResult	= timeMs / (minutesPerHour * (long)60000);
		
		return theResult;
	}
	
	/**
	 * Truncates to whole minutes, so 119,999 ms gives 1.
	 */
	public static long MinutesSinceEpoc(long timeMs)
	{
		long theResult	= timeMs / (long)60000;
		
		return theResult;
	}
	
	/**
	 * Both coordinates at 180.0 mark a missing location, and isNoLocation needs both to match.
	 */
	private static final double LAT_NO_LOCATION_VALUE	= 180.0;
	private static final double LONG_NO_LOCATION_VALUE	= 180.0;
	
	public static int ConvertToSeconds(long msTime)
	{
		int			theResult;

		double		theSec	= (double)msTime / 1000.0;
		
		// Adding 0.5 before the cast rounds half up for positive times: 1,499 ms gives 1 and 1,500
		// gives 2. For negative times the cast truncates toward zero, so -1,400 gives 0.
		theResult = (int)(theSec + 0.5);
		
		return theResult;
	}
	
	// Maps a cell sub-technology id to its UXT code
	public static int UxtCellSubTech(int theSubTech)
	{
		int					theResult;

		// Without a cell connection every sub-technology, known or not, reports 0 and nothing is
		// logged.
		if (!mIsCellConnected)
		{
			theResult = NO_DATA_CELL_SUB_TECH;
		}
		else
		{
			switch (theSubTech)
			{
			case 0:
				theResult = NO_DATA_CELL_SUB_TECH; 
				break; 
				
			case 1:
				theResult = 20; 
				break;
				
			case 2:
				theResult = 25; 
				break;
				
			case 3:
				theResult = 50;
				break;
				
			case 4:
				theResult = 5;
				break;
				
			case 5:
				theResult = 30;
				break;

			case 6:
				theResult = 35;
				break;

			case 7:
				theResult = 10;
				break;

			case 8:
				theResult = 55;
				break;

			case 9:
				theResult = 60;
				break;

			case 10:
				theResult = 65;
				break;
				
			case 11:
				theResult = 15;
				break;
				
			case 12:
				theResult = 40;
				break;
				
			case 13:
				theResult = 80;
				break;
				
			case 14:
				theResult = 45;
				break;
				
			case 15:
				theResult = 70;
				break;
				
				default:
					theResult = theSubTech + 1000; // Extended range
					WfLog.Warn(module, "Unknown cell sub technology: " + theSubTech);
				break;
			}
		}
		
		return theResult;
	}


    public static void SetCellConnected(boolean theCellConnected)
	{
		mIsCellConnected = theCellConnected;
	}

    public static boolean IsCellConnectionType(int connectionType)
    {
        if (connectionType == TUxtConnType.UCT_3GPP2.FromEnumToInt())
            return true;

        if (connectionType == TUxtConnType.UCT_3GPP.FromEnumToInt())
            return true;

        return false;
    }

    public static void SetPartialDataCollection(boolean theIsPartialDataCollection)
    {
        mIsPartialDataCollection = theIsPartialDataCollection;
    }

    public static boolean IsPartialDataCollection()
    {
        return mIsPartialDataCollection;
    }

    public static void SetAppCategories(Map<String, String> theAppCategoryList)
    {
        mAppCategoryList = theAppCategoryList;

        // A null map is allowed and logs a size of 0.
        int cnt = (mAppCategoryList != null) ? mAppCategoryList.size() : 0;
        WfLog.Debug(module, "SetAppCategories, size=" + cnt);
    }

    public static String getAppCategory(String theAppName)
    {
        String cat;
        if (mAppCategoryList == null || theAppName == null)
        {
            cat = UNKNOWN_CATEGORY;
        }
        else
        {
            // Only the name is upper-cased, so the map's keys must already be upper case to match.
            cat = mAppCategoryList.get(theAppName.toUpperCase());
            if (cat == null)
            {
                cat = UNKNOWN_CATEGORY;
            }
        }

        WfLog.Debug(module, "getAppCategory, appName=" + theAppName + ",cat=" + cat);
        return cat;
    }

    public static int SubTechKeyValue(int cellSubTech)
    {
        // Gives 0 only for sub-technology 0, the same value UxtCellSubTech uses for no data, and 1
        // otherwise.
        return (cellSubTech == 0)?0:1;
    }

    public static boolean isNoLocation(double lat, double lng)
    {
        return ((lat == LAT_NO_LOCATION_VALUE) && (lng == LONG_NO_LOCATION_VALUE));
    }
}
