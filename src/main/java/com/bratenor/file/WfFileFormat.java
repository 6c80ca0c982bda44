/*
 * Static helpers that write booleans, 8/16/32/64-bit integers and UTF-8 text into a
 * caller-supplied byte array and read them back from one. Each Serialize method writes at aOffset
 * and returns the offset just past its last byte, so calls can be chained through one buffer. Each
 * Deserialize method takes an offset and returns only the value, so the caller advances the offset
 * itself. Only the UTF-8 writers compare their size against a limit; the other methods rely on the
 * array having room and otherwise fail with an index exception.
 */
package com.bratenor.file;

import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.lang.WfStringUtils;

import java.io.IOException;

/**
 * Provide inline functions for serializing/deserializing basic
 * types from/to a byte array, using the correct file style (pack)
 * - MSB first, convert to UTF8 from/to String 
 */
public class WfFileFormat 
{
	public static int SerializeBoolean(boolean aValue, byte[] aBuf, int aOffset)
	{
		// True is stored as 1 and false as 0, while DeserializeBoolean reads any nonzero byte as
		// true.
		byte b = (byte)(aValue ? 1 : 0);
		return SerializeInt8(b, aBuf, aOffset);
	}
	
	public static boolean DeserializeBoolean(byte[] aBuf, int aOffset)
	{
		return (DeserializeInt8(aBuf, aOffset) != 0);
	}
	
	public static int SerializeInt8(byte aInt8, byte[] aBuf, int aOffset)
	{
		aBuf[aOffset] = aInt8;
		return aOffset + 1;
	}

	public static byte DeserializeInt8(byte[] aBuf, int aOffset)
	{
		byte b = aBuf[aOffset];
		return b;
	}

	public static int SerializeInt16(short aInt16, byte[] aBuf, int aOffset)
	{
		int i = aOffset;
		// MSB first
		long mask = 0xFF00;
		// Example: 0x1234 masked gives 0x1200, shifted gives 0x12, which is written first,
		// followed by 0x34.
		byte byte1 = (byte)(int)((aInt16 & mask) >>> 8);
		aBuf[i++] = byte1;
		mask = 0xFF;
		byte byte0 = (byte)(aInt16 & mask);
		aBuf[i++] = byte0;
		return i;
	}

	public static short DeserializeInt16(byte[] aBuf, int aOffset)
	{
		int i = aOffset;
		// MSB first
		int byte1 = aBuf[i++] & 0xFF;
		int byte0 = aBuf[i++] & 0xFF;
		// Masking each byte with 0xFF undoes sign extension; bytes 0xFF,0xFE give 0xFFFE, which
		// narrows to the short -2.
		int result = (byte1 << 8 | byte0);
		short r = (short)result;
		return r;
	}

	public static int SerializeInt32(int aInt32, byte[] aBuf, int aOffset)
	{
		int i = aOffset;
		// MSB first
		long mask = 0xFF000000;
		// The mask is an int literal, so it widens to a long with its high bits set, but the casts
		// to int and then byte keep only bits 24 to 31 of the value, so the first byte written is
		// still the top byte.
		byte byte3 = (byte)(int)((aInt32 & mask) >>> 24);
		aBuf[i++] = byte3;
		mask = 0xFF0000;
		byte byte2 = (byte)(int)((aInt32 & mask) >>> 16);
		aBuf[i++] = byte2;
		mask = 0xFF00;
		byte byte1 = (byte)(int)((aInt32 & mask) >>> 8);
		aBuf[i++] = byte1;
		mask = 0xFF;
		byte byte0 = (byte)(aInt32 & mask);
		aBuf[i++] = byte0;
	    return i;
	}
	
	public static int DeserializeInt32(byte[] aBuf, int aOffset)
	{
		int i = aOffset;
		// MSB first
		long byte3 = aBuf[i++] & 0xFF;
		long byte2 = aBuf[i++] & 0xFF;
		long byte1 = aBuf[i++] & 0xFF;
		long byte0 = aBuf[i++] & 0xFF;
		// Each byte sits in a long as 0 to 255, so the shifts cannot overflow; the cast to int
		// restores the sign, so 0x80,0,0,1 gives 0x80000001 and then -2147483647.
		long result = (byte3 << 24 | byte2 << 16 | byte1 << 8 | byte0);
		int r = (int)result;
		return r;
	}

	public static int SerializeInt64(long aInt64, byte[] aBuf, int aOffset)
	{
		int i = aOffset;
		// MSB first
		long mask = 0xFF00000000000000L;
		// Example: 0x0102030405060708 yields byte7b = 0x01 through byte0b = 0x08, and the eight
		// bytes are written in that order.
		byte byte7b = (byte)(int)((aInt64 & mask) >>> 56);
		mask = 0xFF000000000000L;
		byte byte6b = (byte)(int)((aInt64 & mask) >>> 48);
		mask = 0xFF0000000000L;
		byte byte5b = (byte)(int)((aInt64 & mask) >>> 40);
		mask = 0xFF00000000L;
		byte byte4b = (byte)(int)((aInt64 & mask) >>> 32);
		mask = 0xFF000000L;
		byte byte3b = (byte)(int)((aInt64 & mask) >>> 24);
		mask = 0xFF0000L;
		byte byte2b = (byte)(int)((aInt64 & mask) >>> 16);
		mask = 0xFF00L;
		byte byte1b = (byte)(int)((aInt64 & mask) >>> 8);
		mask = 0xFFL;
		byte byte0b = (byte)(aInt64 & mask);
		//
		aBuf[i++] = byte7b;
		aBuf[i++] = byte6b;
		aBuf[i++] = byte5b;
		aBuf[i++] = byte4b;
		aBuf[i++] = byte3b;
		aBuf[i++] = byte2b;
		aBuf[i++] = byte1b;
		aBuf[i++] = byte0b;
		return i;
	}
	
	public static long DeserializeInt64(byte[] aBuf, int aOffset)
	{
		int i = aOffset;
		// MSB first
		long byte7b = aBuf[i++] & 0xFF;
		long byte6b = aBuf[i++] & 0xFF;
		long byte5b = aBuf[i++] & 0xFF;
		long byte4b = aBuf[i++] & 0xFF;
		long byte3b = aBuf[i++] & 0xFF;
		long byte2b = aBuf[i++] & 0xFF;
		long byte1b = aBuf[i++] & 0xFF;
		long byte0b = aBuf[i++] & 0xFF;
		//
		long long7 = byte7b << 56;
		long long6 = byte6b << 48;
		long long5 = byte5b << 40;
		long long4 = byte4b << 32;
		long long3 = byte3b << 24;
		long long2 = byte2b << 16;
		long long1 = byte1b << 8;
		long long0 = byte0b;
		long result = long7 | long6 | long5 | long4 | long3 | long2 | long1 | long0;
		return result;
	}

	/**
	 * Writes the raw bytes with no length prefix, so a reader must learn the byte count some other
	 * way before calling DeserializeUTF8.
	 */
	public static int SerializeUTF8(String aText, byte[] aBuf, int aOffset, int aBufSize) throws IOException 
	{
		int i = aOffset;
		// Will create a new array
		WfByteArray bytes = WfStringUtils.GetBytes(aText, "UTF-8");
		byte[] arr = bytes.GetArray();
		// L counts encoded bytes, not characters; the check runs before any byte is written, and
		// it compares L only with aBufSize, not with the room left after aOffset.
		final int L = bytes.GetLength();
		// check if buffer is big enough
		if (L > aBufSize)
			throw new IOException("SerializeUTF8: buffer too small");
		// Copy bytes to buffer
		for (int j = 0; j < L; j++, i++)
			aBuf[i] = arr[j];
		return i;
	}

	public static int SerializeUTF8InclSize(String aText, byte[] aBuf, int aOffset, int aBufSize) throws IOException 
	{
		// A null string is written as a zero length with no text bytes, so it reads back as an
		// empty string rather than null.
		if (aText == null) // if null, serialize empty string
			aText = "";	
		int i = aOffset;
		// Will create a new array
		WfByteArray bytes = WfStringUtils.GetBytes(aText, "UTF-8");
		byte[] arr = bytes.GetArray();
		// Example: "ab" is written as 00 02 61 62, so the method returns aOffset + 4.
		final int L = bytes.GetLength();
		// check if buffer is big enough
		if (L + 2 > aBufSize) // 2 bytes for length
			throw new IOException("SerializeUTF8InclSize: buffer too small");
		// length must fit in the signed 16-bit length field
		if (L > Short.MAX_VALUE)
			throw new IOException("SerializeUTF8InclSize: string too long");
		// Write length first
		i = SerializeInt16((short)L, aBuf, i);
		// Copy bytes to buffer
		for (int j = 0; j < L; j++, i++)
			aBuf[i] = arr[j];
		return i;
	}

	/**
	 * When reading data written by SerializeUTF8InclSize, the caller first reads the 2-byte length
	 * with DeserializeInt16, then passes that length as aByteLen and the offset just after the
	 * prefix.
	 */
	static public String DeserializeUTF8(byte[] aBuf, int aOffset, int aByteLen) throws IOException 
	{
		// Will create a new String
		String str = WfStringUtils.BytesToString(aBuf, aOffset, aByteLen, "UTF-8");
		return str;
	}
}
