package cache.qual;

import cache.WeFiComCacheUtils;
import cache.WfCacheFileItf;
import cache.WfCacheFileMgrObserverItf;
import cache.WfEncryptedCacheFilesMgr;
import cache.WfTimeSlice;
import cache.type.TPidFileType;

import com.bratenor.file.FileMgrItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Manages the historic quality cache files (QE13_*).
 */
public class WfQualityCacheMgr extends WfEncryptedCacheFilesMgr
{
	private static final String mModule = "CommCache";

	public static WfQualityCacheMgr Create(int maxFiles, WfCacheFileMgrObserverItf observer) throws WfException
	{
		WfQualityCacheMgr mgr = new WfQualityCacheMgr(maxFiles, observer);
		mgr.Construct();
		return mgr;
	}

	private WfQualityCacheMgr(int maxFiles, WfCacheFileMgrObserverItf observer)
	{
		super(maxFiles, observer);
	}

	public boolean CaresAboutFile(String fileName)
	{
		return WeFiComCacheUtils.GetPidType(fileName) == TPidFileType.PFT_QUALITY_ENCRYPTED;
	}

	public String PrefixForDebug()
	{
		return WeFiComCacheUtils.GetPrefix(TPidFileType.PFT_QUALITY_ENCRYPTED);
	}

	public boolean PostLoadValidity(WfCacheFileItf file, int index)
	{
		return true;
	}

	public WfCacheFileItf CreateAndOpenFile(FileMgrItf fileMgr, int index, String fullFileName) throws WfException
	{
		return WfQualityCacheFileReader.CreateAndOpen(fileMgr, fullFileName, GetCipher(index), GetKey());
	}

	/**
	 * The record of the BSSID from the newest file that holds it, or null. A record shorter than
	 * the file's score table (2N+2 for N time slices) is not used.
	 */
	public WfQualityCacheRecord GetFromCache(Bssid bssid)
	{
		WfQualityCacheFileReader file = CurrentFile();
		if (file == null)
			return null;
		try
		{
			WfQualityCacheRecord rec = file.GetRecord(bssid);
			if (rec != null && rec.GetHistoricScores().length < 2 * file.GetTimeSlices().size() + 2)
			{
				WfLog.Warn(mModule, "Quality record too short in " + file.GetRelativeName());
				return null;
			}
			return rec;
		}
		catch (WfException e)
		{
			WfLog.Warn(mModule, "Quality cache lookup failed in " + file.GetRelativeName() + ": " + e.getMessage());
			return null;
		}
	}

	public int GetNumTimeSlices()
	{
		WfQualityCacheFileReader file = CurrentFile();
		return (file == null) ? 0 : file.GetTimeSlices().size();
	}

	/**
	 * Index of the time slice the local time of day falls in: the last slice that begins at or
	 * before now; before the first slice of the day, the last slice (it runs over midnight).
	 */
	public int GetTimeSliceIndex()
	{
		WfQualityCacheFileReader file = CurrentFile();
		if (file == null)
			return 0;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(TimeGlobals.GetFactory().LocalTime());
		int minutes = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
		return TimeSliceIndex(file.GetTimeSlices(), minutes);
	}

	static int TimeSliceIndex(ArrayList<WfTimeSlice> slices, int minutesFromMidnight)
	{
		int n = slices.size();
		if (n == 0)
			return 0;
		int result = n - 1;
		int bestBegin = -1;
		for (int i = 0; i < n; ++i)
		{
			int begin = slices.get(i).GetBeginMinutesFromMidnight();
			if (begin <= minutesFromMidnight && begin > bestBegin)
			{
				bestBegin = begin;
				result = i;
			}
		}
		if (bestBegin < 0) // before every slice: the latest one of the previous day
		{
			int latest = -1;
			for (int i = 0; i < n; ++i)
			{
				int begin = slices.get(i).GetBeginMinutesFromMidnight();
				if (begin > latest)
				{
					latest = begin;
					result = i;
				}
			}
		}
		return result;
	}

	private WfQualityCacheFileReader CurrentFile()
	{
		if (IsReloading())
			return null;
		ArrayList<WfCacheFileItf> files = GetFiles();
		for (int i = 0, n = files.size(); i < n; ++i)
		{
			if (!files.get(i).HasError())
				return WfQualityCacheFileReader.UpCast(files.get(i));
		}
		return null;
	}
}
