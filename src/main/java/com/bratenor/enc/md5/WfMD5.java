/*
 * Computes an MD5 digest over inpLen bytes of pBuff starting at buffOfs, creating a new
 * MessageDigest on each call.
 */
package com.bratenor.enc.md5;

import com.bratenor.util.lang.xcpt.WfException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WfMD5
{

	private WfMD5()
	{

	}

	public static WfMD5 Create()
	{
		return new WfMD5();

	}

	public void calcMD5(byte[] pBuff, int buffOfs, int inpLen, byte[] result, int resultOfs) throws WfException
	{
		MessageDigest md5 = null;
		try
		{
			md5 = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			// A platform without MD5 surfaces as a WfException carrying the original exception
			// text.
			throw new WfException(e.toString());
		}
		md5.update(pBuff, buffOfs, inpLen);
		byte[] digest = md5.digest();
		// MD5 digests are 16 bytes, so result needs 16 bytes of room from resultOfs or arraycopy
		// throws.
		System.arraycopy(digest, 0, result, resultOfs, 16);
	}

};
