package com.bratenor.util.types;

import com.bratenor.util.lang.lang.TStringTrimming;
import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;

import java.io.UnsupportedEncodingException;

//Defines an SSID as a non-null terminated array of maximum 32 bytes
public class Ssid 
{
	// Create an empty SSID
	public  Ssid()
	{
		// Set(null, 0) leaves mValue null, so an empty SSID has a null Value() and toString gives
		// "".
		mLength = 0;
		Set(null, 0);
	}
	
	// Set the SSID, must not be longer than 32 bytes
	public  Ssid(byte[] values, int length)
						throws IllegalArgumentException
	{
		this.mLength = length;
		Set(values, length);
	}
	
	/**
	 * Deep copy. For an empty source this gives a zero-length array rather than null.
	 */
	public  Ssid(Ssid other)
	{
		this.mLength = other.mLength;
		mValue = new byte[other.mLength];
		for (int i = 0; i < other.mLength; i++)
		{
		    mValue[i] = other.mValue[i];
		}
	}
	
	public void Set(byte[] values, int length)
					throws IllegalArgumentException
	{
		// Bad length, null values with nonzero length, or a short buffer throw
		// IllegalArgumentException before anything is changed.
		if (length < 0 || length > 32)
			throw new IllegalArgumentException("Bad SSID length: " + length);
		if (null == values) {
		    if (length != 0)
		        throw new IllegalArgumentException("SSID value is null, but length is not 0");
		}
		else 
		{
		    if (values.length < length)
		        throw new IllegalArgumentException("SSID length larger than buffer length");
		    // The bytes are copied, so later changes to values do not affect this SSID.
		    mValue = new byte[length];
		}
	    for (int i = 0; i < length; i++)
	        mValue[i] = values[i];
	    this.mLength = length;
	}
	
    // Return value of SSID
    public final byte[] Value()
    {
	// Returns the internal array, not a copy; writing to it changes this SSID.
	return mValue; 
    }
    
    // Return length of SSID
    public int Length()
    {
	return mLength;
    }
    
    public String toString()
    {
	String result = TreatValueAsUtf8();
	if (null == result)
	{
	    StringBuilder builder = new StringBuilder(32);
	    // Fallback when decoding throws: printable ASCII 32..126 is shown as is, and other bytes
	    // as unsigned decimal in angle brackets, e.g. 0xFF gives "<255>".
	    for (int i = 0; i < mLength; ++i)
	    {
		int b = mValue[i];
		if (b < 32 || b > 126)
		{
		    builder.append("<");
		    builder.append(b & 0xFF);
		    builder.append(">");

		}
		else
		{
		    builder.append((char)mValue[i]);
		}
	    }

	    result = builder.toString();
	}
	return result;
    }
    

    /**
     * Null, or a string over 32 UTF-8 bytes, throws IllegalArgumentException after a developer
     * crash report. An encoding failure is turned into IllegalArgumentException too.
     */
    public static Ssid FromStringStrict(String str)
    					throws IllegalArgumentException
    {
	Ssid result = null;
	try
	{
	    result = FromStringOrThrow(str);
	}
	catch (IllegalArgumentException iae)
	{
	    CreateCrashReportForBadSsidString(iae, str);
	    throw iae;
	}
	catch (UnsupportedEncodingException uee)
	{
	    CreateCrashReportForBadSsidString(uee, str);
	   throw new  IllegalArgumentException(uee.toString());
	}
	return result;
    }
    
    // Will never throw, but might return null
    public static Ssid FromString(String str)
    {
	Ssid result = null;
	try
	{
	    result = FromStringOrThrow(str);
	}
	catch (Exception e)
	{
	    WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Bad SSID string", e, SsidStringDetails(str));
	    result = null;
	}
	
	// Fallback when the UTF-8 form is too long: at most 32 chars, one byte each. Chars above 255
	// become '?'; the short cast turns chars above 0x7FFF negative, which c < 0 also catches.
	// Example: 20 'é' are 40 UTF-8 bytes, so the result is 20 bytes of 0xE9. A null str still
	// returns null.
	if (null == result) // Give it another try
	{	
	    if (null != str)
	    {
		int length = str.length();
		if (length > 32)
		    length = 32 ;
		byte[] values = new byte[length];
		
		int i = 0;
		while (i < length)
		{
		    short c = (short)str.charAt(i);
		    if (c < 0 || c > 255)
		        c = '?';
		    
		    values[i] = (byte)c;
		    ++i;
		}
    
		result = new Ssid(values, length);
	    }
	}
	return result;
    }
    
    public int hashCode()
    {
	// Length is mixed into the seed, so empty and non-empty values differ from the start.
	int h = 31 * 31 + mLength;
	for (int i = 0; i < mLength; i++)
	    h = 31 * h + mValue[i];
	return h;
    }
    
    public boolean equals(Object obj)
    {
	if (!(obj instanceof Ssid))
	    return false;
	Ssid other = (Ssid)obj;
	if (mLength != other.mLength)
	    return false;
	for (int i = 0; i < mLength; i++)
	    if (mValue[i] != other.mValue[i])
		return false;
	return true;
    }
    
    public Ssid Duplicate()
    {
        // Copies through Set, so an empty source keeps a null value here, unlike the copy
        // constructor.
        Ssid result = new Ssid();
        result.Set(mValue, mLength);
        return result;
    }
    
    ///////////////////////////////////////////////
    // Helper methods
    //
    
    // Helper method to create a developer report for a bad SSID string,
    // report SSID string for investigation
    private static void CreateCrashReportForBadSsidString(Throwable t, String str)
    {
	WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Bad SSID string", t, SsidStringDetails(str));
    }
    
    private static String SsidStringDetails(String str)
    {
	StringBuilder sb = new StringBuilder("SSID=");
	// A null string reads SSID=null; otherwise it is quoted, e.g. SSID="home".
	if (null == str)
	    sb.append(str);
	else
	{
	    sb.append("\"");
	    sb.append(str);
	    sb.append("\"");
	}
	
	return sb.toString();
    }

    private static  Ssid FromStringOrThrow(String str)
    				throws IllegalArgumentException, UnsupportedEncodingException
    {
	Ssid result = null;
	if (null == str)
	    throw new IllegalArgumentException("SSID cannot be initialized from a Null string");
	// Attempting to convert the string to byte array using UTF-8 encoding
	WfByteArray boa = WfStringUtils.GetBytes(str, "UTF-8");
	byte[] array = boa.GetArray();
	// The limit is in UTF-8 bytes, not chars: 11 three-byte chars are 33 bytes and are rejected.
	int length = boa.GetLength();

	// Require the UTF-8 representation to be at most 32 bytes long
	if (length > 32)
	    throw new IllegalArgumentException("String \"" + str + "\" cannot be converted to an SSID: " +
	    		"its UTF-8 representation is longer than 32 bytes");
	    result = new Ssid(array, length);

	
	return result;
    }
    
    // Interprets the SSID value as a UTF8 string, or returns null on failure
    private String TreatValueAsUtf8()
    {
	String value = WfStringUtils.NullString();
	try
	{
	    // Returns null only if decoding throws. Malformed UTF-8 is replaced rather than thrown by
	    // String decoding.
	    value = WfStringUtils.BytesToString(mValue, 0, mLength, "UTF-8");
	}
	catch (Exception e)
	{
	    value = WfStringUtils.NullString();
	}
	return value;
    }
    
    
    //////////////////////////////////////////////////////
    // Helper method to create lowercase byte array of the SSID
    // 
    public WfByteArray LowercaseValue()
    {
    	return ConvertToLowercase(TStringTrimming.ST_DO_NOTHING);
    }
    public WfByteArray LowercaseAndTrimValue()
    {
    	return ConvertToLowercase(TStringTrimming.ST_REMOVE_LEADING_AND_TRAILING_SPACES);
    }

    private WfByteArray ConvertToLowercase(TStringTrimming trimming)
    {
        WfByteArray retVal = null;
		try
		{
			retVal = WfStringUtils.NormalizeUtf8BytesToLowerCase(mValue, mLength, trimming);
		}
		catch (UnsupportedEncodingException e)
		{
			// Do nothing, the retVal stays null
		}
		// Lowercasing can lengthen the UTF-8 form: 'İ' takes 2 bytes but lowercases to 'i' plus a
		// combining dot, 3 bytes. A result over 32 bytes gives null.
		if (null !=  retVal)
		{
			// We must make sure that SSID length is no more than 32
			if (retVal.GetLength() > 32)
				retVal = null;
		}

		return retVal;
    }

    
	////////////////////////////////////////////////////// 
    // Members
    //
    private byte[]      mValue;
    private int         mLength;     
}
