/*
 * Wraps a javax.crypto Cipher behind the WfCipherItf interface. Callers obtain an instance from
 * getInstance, call Init with a direction and key, and then pass data through Update and finish
 * with DoFinal; GetOutputSize can size the output buffers first. Checked exceptions from the
 * cipher are rethrown as WfException carrying the original exception's text.
 */
package com.bratenor.cross.factories.enc;

import com.bratenor.enc.TCipherMode;
import com.bratenor.enc.WfCipherItf;
import com.bratenor.enc.WfSecretKeySpecItf;
import com.bratenor.util.lang.xcpt.WfException;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WfCipher implements WfCipherItf {

	private Cipher mCipher;

	/**
	 * Builds the underlying Cipher from a transformation string such as "AES/CBC/PKCS5Padding";
	 * any failure, including an unknown algorithm or padding, becomes a WfException.
	 */
	public static WfCipher getInstance( String algorithm ) throws WfException {
		Cipher iCipher;
		try {
			iCipher = Cipher.getInstance( algorithm );
		} catch ( Throwable e ) {
			throw new WfException( e.toString() );
		}
		return new WfCipher( iCipher );
	}

	private WfCipher( Cipher c ) {
		mCipher = c;
	}

	public int GetOutputSize( int inputLen ) throws WfException {
		return mCipher.getOutputSize( inputLen );
	}

	/**
	 * Copies the cipher's current IV into iv starting at offset and returns its length. It returns
	 * 0 when the cipher has no IV and -1 when the IV is longer than maxLen, and in both cases
	 * nothing is written; a 16-byte IV with maxLen 8 gives -1.
	 */
	public int GetIv( byte[] iv, int offset, int maxLen ) {
		byte[] myIv = mCipher.getIV();
		if( null == myIv )
			return 0;
		if( myIv.length > maxLen )
			return -1;
		for( int i = 0; i < myIv.length; ++i )
			iv[ offset + i ] = myIv[ i ];
		return myIv.length;
	}

	/**
	 * SecretKeySpec needs the bare algorithm name, so the mode and padding are cut from the
	 * transformation first. A null iv initialises without parameters; otherwise ivLen must equal
	 * iv.length, so a 16-byte iv with ivLen 12 is rejected.
	 */
	public void Init( TCipherMode cipherMode, WfSecretKeySpecItf key, byte[] iv, int ivLen ) throws WfException {
		String algorithm = mCipher.getAlgorithm();
		// Strip mode and padding ("AES/CBC/PKCS5Padding" -> "AES")
		int indexOfSlash = algorithm.indexOf( '/' );
		String algorithmOnly = algorithm;
		if( 0 <= indexOfSlash ) {
			algorithmOnly = algorithm.substring( 0, indexOfSlash );
		}
		SecretKeySpec secret = new SecretKeySpec( key.GetEncoded(), algorithmOnly );
		int myMode = Cipher.DECRYPT_MODE;
		switch( cipherMode ) {
		case CRM_ENCRYPT:
			myMode = Cipher.ENCRYPT_MODE;
			break;
		case CRM_DECRYPT:
			myMode = Cipher.DECRYPT_MODE;
			break;
		default:
			throw new WfException( "Unsupported cipher mode: " + cipherMode );
		}
		try {
			if( null == iv ) {
				mCipher.init( myMode, secret );
			} else {
				if( iv.length != ivLen )
					throw new WfException( "iv.length != ivLength" );
				IvParameterSpec iVec = new IvParameterSpec( iv );
				mCipher.init( myMode, secret, iVec );
			}
		} catch ( Exception e ) {
			throw new WfException( e.toString() );
			// InvalidKeyException, InvalidAlgorithmParameterException
		}
	}

	/**
	 * Returns the number of bytes written to out from outOffset on; a block cipher may hold back a
	 * partial block, so this can be less than inLen. Too small an output buffer surfaces as a
	 * WfException.
	 */
	public int Update( byte[] in, int inOffset, int inLen, byte[] out, int outOffset, int maxOut ) throws WfException {
		int result = 0;
		try {
			result = mCipher.update( in, inOffset, inLen, out, outOffset );
		} catch ( ShortBufferException e ) {
			throw new WfException( e.toString() );
		}
		return result;
	}

	/**
	 * Processes the last input and any buffered bytes, applying or checking padding. Per the JCE
	 * contract, the cipher is then reset to its initialised state, so it can be reused with the
	 * same key.
	 */
	public int DoFinal( byte[] in, int inOffset, int inLen, byte[] out, int outOffset, int maxOut ) throws WfException {
		int result = 0;
		try {
			result = mCipher.doFinal( in, inOffset, inLen, out, outOffset );
		} catch ( Exception e ) {
			// IllegalBlockSizeException, BadPaddingException
			throw new WfException( e.toString() );
		}
		return result;
	}

}
