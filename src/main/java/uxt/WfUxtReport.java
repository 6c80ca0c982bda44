/*
 * Keeps a report's pixels in a map where each pixel is both key and value, so a lookup with any
 * equal pixel returns the stored instance, plus three lists of string-hash records for SSIDs,
 * domains and tags. Reports are made only through Create, which runs Construct to fill every
 * container. Clone builds a new report, copies each pixel through WfUxtPixel.Clone, and adds the
 * same string-hash record objects to the clone's lists, so the records are shared while the lists
 * themselves are not.
 */
package uxt;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.lang.util.WfHashMapIterator;

import java.util.ArrayList;
import java.util.Map;

import uxt.str.WfUxtStringHash;

/**
 * Holds the pixels and the SSID, domain and tag string hashes of a report.
 */
 public class WfUxtReport
{
	public Map<WfUxtPixel, WfUxtPixel> 	mPixels;
	public ArrayList<WfUxtStringHash> 			mSsidStrings;
	public ArrayList<WfUxtStringHash> 			mDomainStrings;
	public ArrayList<WfUxtStringHash> 			mTagStrings;

	
	public static WfUxtReport Create()
	{
		WfUxtReport theReport = new WfUxtReport();
		
		theReport.Construct();
		
		return theReport;
	}
	
	public static WfUxtReport Clone(WfUxtReport theReport)
	{
		if (theReport == null)
			return null;
		
		// Create is used rather than the constructor so the clone's map and lists exist before
		// anything is copied into them.
		WfUxtReport				theClone	= Create();
		
		CopyPixels(theReport.mPixels, theClone.mPixels);
		CopyStringHash(theReport.mDomainStrings, theClone.mDomainStrings);
		CopyStringHash(theReport.mSsidStrings, theClone.mSsidStrings);
		CopyStringHash(theReport.mTagStrings, theClone.mTagStrings);
		
		return theClone;
	}
	
	private static void CopyPixels(Map<WfUxtPixel, WfUxtPixel> src, Map<WfUxtPixel, WfUxtPixel> dest)
	{	WfUxtPixel				srcPx;
		WfUxtPixel				destPx;
		
		for (WfHashMapIterator<WfUxtPixel, WfUxtPixel> entry = new WfHashMapIterator<WfUxtPixel, WfUxtPixel>(src);
				entry.hasNext(); )
		{
			srcPx = entry.next().getKey();
			destPx = WfUxtPixel.Clone(srcPx);
			// Key and value are the same copy, matching what PutPixel stores.
			dest.put(destPx, destPx);
		}
	}
	
	private static void CopyStringHash(ArrayList<WfUxtStringHash> src, ArrayList<WfUxtStringHash> dest)
	{
		for (int i = 0, n = src.size(); i < n; i++)
		{
			dest.add(src.get(i));
		}
	}
	
	private WfUxtReport()
	{
	}
	
	private void Construct()
	{
		mPixels 	= CreatePixelMap();
		mSsidStrings = CreateStringHashList();
		mDomainStrings = CreateStringHashList();
		mTagStrings = CreateStringHashList();
	}
	

	public WfUxtPixel GetPixel(WfUxtPixel theCrit)
	{
		return mPixels.get(theCrit);

	}
	
	public void PutPixel(WfUxtPixel thePx)
	{
		mPixels.put(thePx, thePx);
	}
	
	public int NumPixels()
	{
		return mPixels.size();
	}
	
	private static ArrayList<WfUxtStringHash> CreateStringHashList()
	{
		return new ArrayList<WfUxtStringHash>();
	}
	
	private static Map<WfUxtPixel, WfUxtPixel> CreatePixelMap()
	{
		return BaseUtilExt.createMap();
	}
	
}
