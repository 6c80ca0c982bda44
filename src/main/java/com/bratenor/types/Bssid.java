package com.bratenor.types;

import java.io.Serializable;

/**
 * Every successful constructor and Set leaves mLength at 6 with a 6-byte mValue.
 */
public class Bssid implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private final static int  MAC_LEN = 6;
	
	private byte[] mValue;  
	private int    mLength;
	
	/**
	 * Default value is zeros
	 */
	public Bssid()
	{
		// MAC?
		mLength = MAC_LEN;
		mValue = new byte[mLength];
		for (int i = 0; i < mLength; ++i)
			mValue[i] = 0;
	} // Bssid

	/**
	 * New Bssid with specified in-place value
	 * @param value Bssid value
	 * @param length Bssid length
	 * @throws NullPointerException when value is null
	 * @throws IllegalArgumentException when host length is not 6 (MAC)
	 */
	public Bssid(byte[] value, int length) 
	         throws IllegalArgumentException
	{
		mLength = length;
		Set(value, 0, length);
	} // Bssid

	/**
	 * New Bssid with specified in-place value
	 * @param value Bssid value
	 * @param offset Value offset
	 * @param length Bssid length
	 * @throws NullPointerException when value is null
	 * @throws IllegalArgumentException when length exceeds beyond value buffer, or host length is not 6 (MAC)
	 */
	public Bssid(byte[] value, int offset, int length) 
	         throws IllegalArgumentException
	{
		mLength = length;
		Set(value, offset, length);
	} // Bssid

	/**
	 * Copy constructor
	 * @param other Bssid object to copy from
	 */
	public Bssid(Bssid other)
	{
		// The array is sized to MAC_LEN before DoCopy, which writes as many bytes as the source
		// holds.
		mLength = MAC_LEN;
		mValue = new byte[mLength];
		DoCopy(other);
	} // Bssid()

	public Bssid Copy(Bssid other)
	{
		DoCopy(other);
		return this;
	}

	/**
	 * Hashcode
	 */
	@Override
	public int hashCode()
	{
		// Bytes are added as signed values, so 0xFF contributes -1. This suits hashing because
		// equals compares the same raw bytes.
		int hash  = 31;
		for (int i = 0; i < mLength; ++i)
		{
			hash = hash * 31 + mValue[i];
		}
		return hash;
	}

	/**
	 * Equality
	 */
	@Override
	public boolean equals(Object that)
	{
		if (!(that instanceof Bssid))
			return false;
		if (mLength != ((Bssid)that).mLength)
			return false;
		for (int i = 0; i < mLength; ++i)
		{
			if (mValue[i] != ((Bssid)that).mValue[i])
				return false;
		}
		return true;
	}

	/**
	 * Compare with another Bssid object
	 * 
	 * @param other
	 *            Bssid object to compare
	 * @return -1 when this object is less than other, 1 when this is more than
	 *         other, 0 when they are the same
	 */
	public int Compare(Bssid other)
	{
		return Compare(other.mValue, 0, other.mLength);
	}

	/**
	 * Compare with bssid value
	 * 
	 * @param other
	 *            bssid value to compare
	 * @param offset
	 *            other bssid value offset
	 * @param length
	 *            other bssid length
	 * @return -1 when this object is less than other, 1 when this is more than
	 *         other, 0 when they are the same
	 */
	public int Compare(byte[] other, int offset, int length)
	{
		// Bytes compare unsigned, so 0x80 sorts above 0x7F. If one value is a prefix of the other,
		// the shorter sorts first, so a 4-byte equal prefix gives 1 here.
		int len = mLength;
		if (len > length)
			len = length;
		for (int i = 0; i < len; ++i)
		{
			int a = mValue[i] & 0xff;
			int b = other[offset + i] & 0xff;
			if (a < b)
				return -1;
			if (a > b)
				return 1;
		}
		// common prefix is equal, compare lengths
		if (mLength == length)
			return 0;
		if (mLength < length)
			return -1;
		return 1;
	}

	/**
	 * Set with byte array value (assume full length)
	 * @param value Bssid byte array
	 * @throws NullPointerException when value is null
	 * @throws IllegalArgumentException when length exceeds
	 *             beyond value buffer, or host length is not 6 (MAC)
	 */
	public void Set(byte[] value, int length) throws IllegalArgumentException
	{
		Set(value, 0, length);
	}

	/**
	 * Set with byte array value
	 * 
	 * @param value
	 *            Bssid byte array
	 * @param offset
	 *            value array offset
	 * @param length
	 *            Bssid length, must be 6
	 * @throws NullPointerException when value is null
	 * @throws IllegalArgumentException when length exceeds
	 *             beyond value buffer or length is not 6 (MAC)
	 */
	private void Set(byte[] value, int offset, int length) throws IllegalArgumentException
	{
		if (value.length - offset < length)
			throw new IllegalArgumentException("BSSID exceeds beyond buffer");
		if (length != MAC_LEN)
			throw new IllegalArgumentException("Bad BSSID length: " + length);
		// get rid of old buffer, allocate, copy new one in
		mValue = new byte[length];
		// The bytes are copied, so later changes to the caller's array do not affect this Bssid.
		for (int i = 0; i < length; ++i)
			mValue[i] = value[i + offset];
		mLength = length;
	}

	/**
	 * Bssid value probably for internal use only
	 * 
	 * @return value byte array
	 */
	public final byte[] Value()
	{
		// This is the internal array, not a copy; writing into it changes this Bssid.
		return mValue;
	}

	/**
	 * Bssid length
	 * 
	 * @return Value array length
	 */
	public int Length()
	{
		return mLength;
	}

	/**
	 * Zero
	 */
	public void Zero()
	{
		// Clears the bytes but keeps the length and the array.
		for (int i = 0; i < mLength; ++i)
			mValue[i] = 0;
	}

	/**
	 * Conventional XX:XX:.. representation, always padded
	 * 
	 * @return String value
	 */
	@Override
	public String toString()
	{
		return toString(':', TBssidPad.BSP_DO_PAD);
	}

	public String toString(char sep)
	{
		return toString(sep, TBssidPad.BSP_DO_PAD);
	}

	private String toString(char sep, TBssidPad pad)
	{
		if (mLength == 0)
			return "";
		// Each byte takes two digits plus a separator. The final separator is removed below, so
		// six bytes give 17 characters.
		final int initialSize = mLength * 3; // include possible final and separators
		StringBuilder sb = new StringBuilder(initialSize);
		for (int i = 0; i < mLength; ++i)
		{
			int val = mValue[i] & 0xff;
			// Padding keeps each byte two digits wide, so 0x0a prints as "0a" and not "a".
			if (pad == TBssidPad.BSP_DO_PAD && val < 0x10)
				sb.append('0');
			sb.append(Integer.toHexString(val));
			sb.append(sep);
		}
		// delete last separator appended
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();		
	} // toString(char sep, TBssidPad pad)

	/**
	 * Conventional XXXXXXXXXXXX representation, always padded
	 * 
	 * @return String value
	 */
	public String toStringNoSep()
	{
		if (mLength == 0)
			return "";
		final int initialSize = mLength * 2; // two hex digits per byte
		StringBuilder sb = new StringBuilder(initialSize);
		for (int i = 0; i < mLength; ++i)
		{
			int val = mValue[i] & 0xff;
			if (val < 0x10)
				sb.append('0');
			sb.append(Integer.toHexString(val));
		}
		return sb.toString();
	} // toStringNoSep

	/**
	 * parses generic hex representation
	 *
	 * @param repr
	 *            Binary host string representation
	 * @return Bssid/null when bad length or format
	 */
	public static Bssid FromString(String repr)
	{
		// Accepts exactly 12 hex digits, or 17 characters using ':' or '-' throughout. The
		// separator found at index 2 is the only one searched for afterwards.
		final int len = repr.length();
		if (len == MAC_LEN * 2)
			return FromStringNoSep(repr);
		if (len != MAC_LEN * 3 - 1)
			return null;
		final char sep = repr.charAt(2);
		if (sep != ':' && sep != '-')
			return null;
		byte[] parts = new byte[MAC_LEN];
		ZeroMac(parts);
		int cnt = 0;
		int pos = 0;
		int at = 0;
		try {
			// ParseByte limits every field to one or two characters. With five separators in 17
			// characters, this forces each field to be exactly two.
			while (cnt < MAC_LEN && pos < len) {
				at = repr.indexOf(sep, pos);
				if (at < 0)
					at = len;
				parts[cnt] = ParseByte(repr, pos, at);
				pos = at + 1;
				++cnt;
			}
		}
		catch (NumberFormatException e) {
			return null;
		}
		// Did the number of octets end at the end of the string?
		if (at < len)
			return null;
		// Did we get exactly 6 octets?
		if (cnt != MAC_LEN)
			return null;
		return new Bssid(parts, MAC_LEN); 
	} // FromString(String repr)

	/**
	 * parses hex representation without separators
	 *
	 * @param repr
	 *            Binary host string representation
	 * @return Bssid/null when bad length or format
	 */
	private static Bssid FromStringNoSep(String repr)
	{
		byte[] parts = new byte[MAC_LEN];
		ZeroMac(parts);
		if (repr.length() != MAC_LEN * 2)
			return null;
		try {
			for (int i = 0; i < MAC_LEN; ++i)
			{
				int at = 2*i;
				// Fixed two-character windows; a non-hex pair throws and the method returns null.
				parts[i] = ParseByte(repr, at, at+2);
			}
		}
		catch (NumberFormatException e) {
			return null;
		}
		return new Bssid(parts, MAC_LEN);
	} // FromStringNoSep

	public Bssid Duplicate()
	{
		Bssid bssid = new Bssid();
		bssid.DoCopy(this);
		return bssid;
	}
	
	/**
	 * Convert Bssid to a 48-bit whole number.
	 * @return Whole number made of the 6 BSSID bytes, most significant first.
	 */
	public long toLong() {
		long result = 0;
		for (int i = 0; i < MAC_LEN; ++i) {
			// Bytes are masked unsigned, so the result lies between 0 and 2^48-1 and is never
			// negative. For example, 00:00:00:00:01:02 gives 258.
			result = (result << 8) + (mValue[i] & 0xff);
		}
		return result;
	}

	// BSSID parser: may throw format exception
    private static byte ParseByte(String mac, int pos, int after) throws NumberFormatException
    {
        int len = (after - pos);
        if (len < 1 || len > 2)
            throw new NumberFormatException();
        String byt = mac.substring(pos, after);
        return (byte)Integer.parseInt(byt, 16);
    } // ParseByte

    private static void ZeroMac(byte[] mac)
    {
    	for (int i = 0; i < MAC_LEN; ++i)
    		mac[i] = 0;
    }

    /**
     * Copies specified object into this Bssid, assume same length (currently 6)
     * @param that Bssid to copy from
     */
    private void DoCopy(Bssid that)
    {
    	// Copies that.mLength bytes. Every caller first sizes this.mValue to MAC_LEN.
    	for (int i = 0; i < that.mLength; ++i)
    		this.mValue[i] = that.mValue[i];
    	this.mLength = that.mLength;
    }

    public static enum TBssidPad {BSP_DONT_PAD, BSP_DO_PAD};
}
