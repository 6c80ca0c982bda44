package com.bratenor.cross.factories.enc;

import com.bratenor.enc.WfCipherItf;
import com.bratenor.enc.WfEncFactoryItf;
import com.bratenor.enc.WfMessageDigestItf;
import com.bratenor.enc.WfSecretKeySpecItf;
import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.xcpt.WfException;

import java.security.MessageDigest;

/**
 * The Android (javax.crypto / java.security) side of the cross-platform encryption API.
 */
public class EncFactory implements WfEncFactoryItf {

	@Override
	public WfCipherItf CreateCipher(String transformation) throws WfException {
		return WfCipher.getInstance(transformation);
	}

	@Override
	public WfSecretKeySpecItf CreateSecretKeySpec(byte[] key, int offset, int len, String algorithm) throws WfException {
		if (key == null || offset < 0 || len <= 0 || offset + len > key.length)
			throw new WfException("Illegal key range for " + algorithm + ": offset " + offset + ", length " + len);
		byte[] copy = new byte[len];
		System.arraycopy(key, offset, copy, 0, len);
		return new KeySpec(copy);
	}

	@Override
	public WfMessageDigestItf CreateMessageDigest(String algorithm) throws WfException {
		try {
			return new Digest(MessageDigest.getInstance(algorithm));
		} catch (Exception e) {
			throw new WfException(e.toString());
		}
	}

	private static class KeySpec implements WfSecretKeySpecItf {
		private final byte[] mKey;

		KeySpec(byte[] key) {
			mKey = key;
		}

		@Override
		public byte[] GetEncoded() {
			return mKey.clone();
		}

		@Override
		public int GetEncodedLength() {
			return mKey.length;
		}
	}

	private static class Digest implements WfMessageDigestItf {
		private final MessageDigest mDigest;

		Digest(MessageDigest digest) {
			mDigest = digest;
		}

		@Override
		public void update(byte[] input, int offset, int len) {
			mDigest.update(input, offset, len);
		}

		@Override
		public WfByteArray digest() {
			byte[] hash = mDigest.digest();
			return WfByteArray.CreateFromExternal(hash, hash.length);
		}
	}
}
