package uxt;

import com.bratenor.time.TimeGlobals;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////
//	WfUxtFileEntry
//	Holds data of a UXT file name.
//  Parses out and holds the main attributes:
//  The file name
//  The file creation time, as a timestamp in milliseconds
//
//	UXT filename format:
//  <prefix>_<id>_YYYY_MM_DD_hh_mm_ss_<suffix>.uxt

public class WfUxtFileEntry
{
    //////////////////////////////////////////////////////////////////////////
    //	Factory Create method
    public static WfUxtFileEntry Create(
                                        String fileName
                                       ) throws WfException, Exception
    {
        // Construct runs right after the constructor, so a name that cannot be parsed throws from
        // Create and no entry with an unset timestamp is ever returned.
        WfUxtFileEntry entry = new WfUxtFileEntry(fileName);
        entry.Construct();
        return entry;
    }

    //////////////////////////////////////////////////////////////////////////
    //	Construct
    private void Construct()  throws WfException, Exception
    {
         //extract the timestamp from the file name
        SetTimestampInMillis();
    }

    //////////////////////////////////////////////////////////////////////////
    //	Constructor
    private WfUxtFileEntry(String fileName)
    {
        mName = fileName;
    }

    private String ExtractTimestamp() throws WfException
    {
        // The file name is split on "_". Index 7 must exist, so a name with 7 or fewer parts
        // throws. An underscore inside the prefix or id shifts every later field.
        ArrayList<String> words = WfStringUtils.Split(mName, "_");
        if( (null == words) || (words.size() <= 7))
            throw new WfException("Cant extrat timestamp from uxt file name: " + mName +
                                    ", wrong format");

        // For "a_7_2014_03_05_10_20_30_x.uxt", parts 2 to 7 are joined into "2014/03/05 10:20:30".
        StringBuilder bld = new StringBuilder();
        //skip prefix and id
        //extract year
        bld.append(words.get(2));  bld.append("/");
        //extract month
        bld.append(words.get(3)); bld.append("/");
        //extract day
        bld.append(words.get(4)); bld.append(" ");
        //extract hours
        bld.append(words.get(5)); bld.append(":");
        //extract minutes
        bld.append(words.get(6)); bld.append(":");
        //extract seconds
        bld.append(words.get(7));
        return bld.toString();
    }

    private void SetTimestampInMillis() throws WfException, Exception
    {
        String timeString = ExtractTimestamp();
        // The joined string is parsed by the time factory, and any parse failure propagates out of
        // Create.
        mTimestamp =  TimeGlobals.GetFactory().TimeInMillis(timeString);
     }

    //Get Methods
    public String GetName()     { return mName; }
    public long   GetTimestamp()        { return mTimestamp;}

    //////////////////////////////////////////////////////////////////////////
    //	Data members
    private String  mName;          //file name
    private long    mTimestamp;      //creation time, timestamp in millis
}
