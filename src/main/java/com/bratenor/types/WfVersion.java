/*
 * Represents a four-part version as one long packed into decimal digit fields, plus a display
 * string. Creation from numbers builds the string from the long, while creation from dotted text
 * parses up to four integers and keeps the caller's text as the string.
 */
package com.bratenor.types;

import com.bratenor.util.lang.lang.WfStringUtils;

import java.util.ArrayList;

public class WfVersion 
	{
   //--------------------------------------------------------
	public static WfVersion Create (int componentVersion, int serviceVersion, int engineVersion, int patchLevel)
   	{
		// Packs the parts into the long first, then derives the display string from that long.
		return (Create (ComputeWeFiVersion (componentVersion, serviceVersion, engineVersion, patchLevel)));
		}
	
   //--------------------------------------------------------
	public static WfVersion Create (String  value)
   	{
		int [] parts = new int [4];

		ArrayList<String> words = WfStringUtils.Split (value, ".");
		boolean failed = false;

		int l = 0;
		for (String w : words)
			{
			try
   			{
				parts[l++] = Integer.parseInt (w);
				}
			catch (Throwable x)
   			{
				failed = true; 
				break;
				}
			}
		
		WfVersion version;
		if (!failed)
			{
			version = Create (parts[0], parts[1], parts[2], parts[3]);
			}
		else
			{
			version = Create (0,0,0,0);
			}

		// Overwrites the generated string, so toString returns the input as written, even when
		// parsing failed or parts were missing.
		version.mVersionString = value;
		
		return (version);
      }

   //--------------------------------------------------------
   public static WfVersion Create (WfVersion v)
      {
      return (new WfVersion (v));
      }
   
   //--------------------------------------------------------
	public long GetVersion ()
		{
		return (mVersion);
		}
	
   //--------------------------------------------------------
   public String toString ()
      {
      return (mVersionString);
      }
   
   //-------------------------------------------------------------------------------
	private static String LongToString (long version)
		{
		return ((version / 100000000000000L) + "." + ((version % 100000000000000L) / 100000000000L) + "." + 
					((version % 100000000000L) / 100000000L) + "." + (version % 100000000L));
		}
   
   //-------------------------------------------------------------------------------
	private WfVersion (long versionLong, String versionString)
		{
		this.mVersion = versionLong;
      this.mVersionString = versionString;
		}

   //-------------------------------------------------------------------------------
   private WfVersion (WfVersion v)
      {
      this.mVersion = v.mVersion;
      this.mVersionString = v.mVersionString;
      }

   //-------------------------------------------------------------------------------
   // Debugging only!
   public static WfVersion DebugOnly_CreateWefiVersion (long version)
      {
      return (Create (version));
      }
   
   //-------------------------------------------------------------------------------
   private static WfVersion Create (long version)
   	{
    	String versionString = LongToString (version);
      return (new WfVersion (version, versionString));
      }
	
   //--------------------------------------------------------
	private static long ComputeWeFiVersion (int majorVersion, int minorVersion, int engineVersion, int patchLevel)
   	{
		// Field widths are 4, 3, 3 and 8 digits; the modulo drops higher digits so one part can't
		// spill into the next, e.g. minor 1234 is stored as 234, and 1,2,3,4 packs to
		// 100200300000004.
		return 
      	(
      	(majorVersion % 10000) * 100000000000000L + // 14 digits
		   (minorVersion % 1000)  * 100000000000L  + // 11 digits 
		   (engineVersion % 1000) * 100000000L     + // 8 digits
	      (patchLevel % 100000000) * 1
         );
		}

   //--------------------------------------------------------
   // PROPERTIES
	
	private long mVersion;
   private String mVersionString;
	}
