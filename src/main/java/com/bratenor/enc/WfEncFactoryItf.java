package com.bratenor.enc;

import com.bratenor.util.lang.xcpt.WfException;

public interface WfEncFactoryItf
{
	// transformation as "AES/CBC/PKCS5Padding"
	WfCipherItf CreateCipher(String transformation) throws WfException;
	// len bytes of key from offset, for algorithm as "AES"
	WfSecretKeySpecItf CreateSecretKeySpec(byte[] key, int offset, int len, String algorithm) throws WfException;
	// algorithm as "SHA-256" or "MD5"
	WfMessageDigestItf CreateMessageDigest(String algorithm) throws WfException;
}
