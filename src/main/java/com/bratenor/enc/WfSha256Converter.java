/*
 * Produces lowercase hex SHA-256 digests of a string's UTF-8 bytes or of a decimal number
 * left-padded with zeros. The digest object comes from the factory in WfEncGlobals, so SetFactory
 * must have run before any call. Every result is checked to be 32 bytes and becomes 64 hex
 * characters.
 */
package com.bratenor.enc;

import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;

public class WfSha256Converter {
	private static final int HASH_LENGTH = 256/8;	// bytes

	private static WfByteArray Digest(
			byte[] array,
			int length)
            throws WfException {
		WfMessageDigestItf digest = GetMessageDigest();
		digest.update(array, 0, length);
		WfByteArray digestBuf = digest.digest();

		return digestBuf;
	}

	/**
	 * For example, value 42 with digits 5 hashes the string "00042", so equal numbers with
	 * different digit counts give different digests.
	 */
	public static String DigestFromDecimalToHex(
			long value,
			int digits)
            throws WfException {
		String paddedValue = PaddedLong(value, digits);
		String res = DigestToHex(paddedValue);
		return res;
	}

	public static String DigestToHex(
			String str)
            throws WfException {
		String empty = WfStringUtils.NullString();
		String res = empty;
		// Any failure, including a WfException from the digest itself, is rethrown as a new
		// WfException whose message is the caught exception's toString.
		try {
			WfByteArray array = WfStringUtils.GetBytes(str, "UTF-8");
			res = DigestToHex(array.GetArray(), array.GetLength());
		} catch(Exception e) {
			throw new WfException(e.toString());
		}
		return res;
	}

	private static String DigestToHex(
			byte[] bytes,
			int length)
            throws WfException {
		WfByteArray digest = Digest(bytes, length);
		length = digest.GetLength();
		// A digest of any other length is rejected, which lets ByteArrayToHexString read exactly
		// HASH_LENGTH bytes without bounds checks.
		if (length == HASH_LENGTH) {
			String ret = ByteArrayToHexString(digest.GetArray());
			return ret;
		}
		throw new WfException("Unexpected digest length: " + length);
	}

	private static String ByteArrayToHexString(byte[] array) {
		String empty = WfStringUtils.NullString();
		String sRet = empty;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < HASH_LENGTH; i++) {
			// Masking with 0xff turns a signed byte such as -1 into 255, giving "ff" rather than a
			// negative hex string.
			int b = (int) array[i] & 0xff;
			String sh = Integer.toHexString(b);
			// Single-digit values get a leading zero, so 0x0a becomes "0a" and every byte adds
			// exactly two characters.
			if (sh.length() == 1) {
				sb.append('0');
			}
			sb.append(sh);
		}
		sRet =  sb.toString();
		return sRet;
	}

	private static String PaddedLong(
			long value,
			int countz)
            throws WfException {
		// A negative digit count turns off padding entirely, so -5 with countz -1 returns "-5",
		// while -5 with countz 0 or more throws.
		if (value < 0  && countz >= 0) {
			throw new WfException("Digest error: Cannot add leading zeroes to a negative value: " + value);
		}

		StringBuilder str = new StringBuilder("");
		str.append(value);
		if (value >= 0 && countz >= 0) {
        	// For example, 123 with countz 5 leaves remain 2 and returns "00123", while 123456
        	// with countz 5 leaves remain -1 and throws.
        	int remain = countz - str.length();
        	if (remain < 0) {
        		throw new WfException("Digest error: " + value + " has more digits than specified (" + countz + ")");
        	}

		    if (remain > 0) {
		        StringBuilder sb = new StringBuilder("");
		    	while (remain-- > 0) {
		    		sb.append('0');
		    	}
		        return sb.append(str).toString();
		    }
		}
        return str.toString();
	}


	private static WfMessageDigestItf GetMessageDigest()
            throws WfException {
		String MERTRIX_ALGORITHM = "SHA-256";
        WfEncFactoryItf factory = WfEncGlobals.GetFactory();
		WfMessageDigestItf digest = factory.CreateMessageDigest(MERTRIX_ALGORITHM);
		return digest;
    }

}
