package com.bratenor.util.lang.lang;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

// Contains a set of String utilities 
public class WfStringUtils
{
	/////////////////////////////////////////////////////
	// External methods

	// NOTE: returned array has a length which is the length of the converted string
	public static WfByteArray GetBytes(String 		s,
										String 	charsetName)
	throws UnsupportedEncodingException
	{
		byte[] array = s.getBytes(charsetName);
		return WfByteArray.CreateFromExternal(array, array.length);
	}

	public static WfByteArray GetNullTerminatedBytes(String 	s,
													String 	charsetName)
	throws UnsupportedEncodingException
	{
		StringBuilder builder = new StringBuilder(s);
		// The NUL is appended before encoding, so the terminator is encoded too; in UTF-8 it
		// becomes one 0 byte, counted in the returned length.
		builder.append('\0');
		return GetBytes(builder.toString(), charsetName); 
	}
	
	public static String BytesToString(byte[] 		array,
										int 		offset,
										int 		length,
										String 		charsetName)
	throws UnsupportedEncodingException
	{
		return new String(array, offset, length, charsetName);
	}

	public static WfByteArray NormalizeUtf8BytesToLowerCase(byte[] 					array,
																int 					length,
																TStringTrimming 		trimming)
	throws UnsupportedEncodingException
	{
		// Decodes, lowercases, optionally trims, then re-encodes. The result length can differ
		// from length, because lowercasing may change the UTF-8 byte count.
		return NormalizeBytes(array, 0, length, "UTF-8", TStringNormalization.SN_ALL_LOWERCASE, trimming);
	}

	public static String EscapeUrl(String url)
	{
		WfByteArray byteArray = null;
		try
		{
			byteArray = GetBytes(url, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Do nothing
		}

		StringBuilder sb = new StringBuilder("");
		byte[] 	array = byteArray.GetArray();
		int 	length = byteArray.GetLength();
		for (int ii = 0; ii < length; ++ii)
		{
			byte b = array[ii];
			// Form-style encoding of the UTF-8 bytes: space becomes '+', ASCII letters, digits and
			// * _ - . pass through, and everything else becomes %XX. Example: "a b/é" gives
			// "a+b%2F%C3%A9".
			if (' ' == b)
				sb.append('+');
			else if (('A' <= b && 'Z' >= b) || ('a' <= b && 'z' >= b) || ('0' <= b && '9' >= b))
				sb.append((char)b);
			else if ('*' == b || '_' == b || '-' == b || '.' == b)
				sb.append((char)b);
			else // Any other byte is produced as %XX
			{
				// Java bytes are signed; masking maps 0xC3 to 195 instead of -61. Values below 16
				// get a leading zero, so 0x0A gives "%0A".
				int octet = b & 255; // Translating to int
				sb.append('%');
				if (octet < 16)
					sb.append('0');
				sb.append(Integer.toHexString(octet).toUpperCase());
			}
		} 

		return sb.toString();
	}

	public static String RemoveSpacesAndControls(String input)
	{
		String retVal = input;
		try
		{
			// Get the bytes
			WfByteArray byteArray = GetBytes(input, "UTF-8");
			byte[] 		array = byteArray.GetArray();
			int 		length = byteArray.GetLength();

			// Allocate outArray
			WfByteArray boa = WfByteArray.Create(length);
			byte[] outArray = boa.GetArray ();

			// Copy the string from the array excluding the spaces and control chars
			int ii = 0, jj = 0;
			// Toggling before the test keeps both quote marks: the opening one because quoted just
			// became true, the closing one because '"' is above ' '. Every byte inside quotes is
			// kept. jj never exceeds length, so outArray is large enough.
			boolean quoted = false;
			for (; ii < length; ++ii)
			{
				byte b = array[ii];
				if (b == '"')
					quoted = !quoted;
				if (quoted)
					outArray[jj++] = b;
				else if ((b & 255) > ' ')
					outArray[jj++] = b;
			}
			retVal = BytesToString(outArray, 0, jj, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Do nothing
		}

		// On an encoding failure the input is returned unchanged.
		return retVal;
	}

	public static ArrayList<String> Split(String input, String sep)
	{
		ArrayList<String> result = new ArrayList<String>();
		// Null input, null separator or an empty separator all give an empty list.
		if (null == input || null == sep)
			return result;
		final int n = input.length();
		if (0 >= sep.length())
			return result;
		int nextPos;
		// pos jumps past the whole separator. When no separator is left, nextPos becomes n and the
		// loop ends after the last piece.
		for (int pos = 0; pos < n; pos = nextPos + sep.length())
		{
			// Searching the delimiter starting from the current position
			nextPos = input.indexOf(sep, pos);
			if (-1 == nextPos)
				// Not found - add the substring from the current position to the end of the input string
				nextPos = n;
			// Found - add the substring from the current position to the delimiter start
			String substring = input.substring(pos, nextPos);
			// Empty pieces are dropped, so "a,,b," split on "," gives [a, b].
			if (0 < substring.length())
				result.add(substring);
		}
		return result;
	}

	public static boolean Equals(String str1, String str2)
	{
		// Null-safe equality: two nulls are equal, one null is not.
		if (str1 == null && str2 == null)
			return true;
		else if (str1 == null || str2 == null)
			return false;
		else
			return str1.equals(str2);
	}

	public static String NullString()
	{
		return null;
	}
	//////////////////////////////////////////////////
	// Internal methods
	//
	private static String NormalizeString(String 				in,
											TStringNormalization 	norm)
	{
		String out = in;
		// Performing normalization
		switch (norm)
		{
			case SN_ALL_LOWERCASE:
			// toLowerCase and toUpperCase without arguments use the default locale.
			out = out.toLowerCase();
			break;

			case SN_ALL_UPPERCASE:
			out = out.toUpperCase();
			break;

			default:
			// Do nothing, simply keep out as is
			break;
		}
		return out;
	}

	private static WfByteArray NormalizeBytes(byte[] 					array,
												int 					offset,
												int 					length,
												String 					charsetName,
												TStringNormalization 	norm,
												TStringTrimming 		trimming)
	throws UnsupportedEncodingException
	{
		String s = BytesToString(array, offset, length, charsetName);
		// Normalizing the string before conversion
		s = NormalizeString(s, norm);
		
		// Trimming the string before conversion
		if (TStringTrimming.ST_REMOVE_LEADING_AND_TRAILING_SPACES == trimming)
			s = s.trim();

		return GetBytes(s, charsetName);
	}
}
