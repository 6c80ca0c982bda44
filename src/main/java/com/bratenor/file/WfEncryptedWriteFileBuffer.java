package com.bratenor.file;

import com.bratenor.enc.TCipherMode;
import com.bratenor.enc.WfCipherItf;
import com.bratenor.enc.WfEncFactoryItf;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.enc.WfSecretKeySpecItf;
import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Holds the whole file in memory and encrypts it only on Close. The file holds the IV in clear,
 * then the ciphertext of everything added after Replace.
 */
public class WfEncryptedWriteFileBuffer extends WfWriteFileBuffer 
{
	private WfSecretKeySpecItf	mSecretKeySpec;
	private WfCipherItf			mCipher;	
	private	WfByteArray			mIv;
	private int					mIvLen;	
	private int					mBlockLen;

	private static final SecureRandom	sRandom = new SecureRandom();

	public static WfEncryptedWriteFileBuffer Create(FileMgrItf aFileMgr, String aTransformation, byte[] aKey, int aBlockLen) throws WfException
	{
		WfEncryptedWriteFileBuffer my = new WfEncryptedWriteFileBuffer();
		my.ConstructMe(aFileMgr, aTransformation, aKey, aBlockLen);
		return my;
	}

	@Override 
	public void Flush() throws IOException
	{
		// Nothing reaches disk before Close, because the cipher needs all the plaintext at once.
		// Flush only doubles the buffer when it is full.
		if (mBytesInBuffer >= mBufSize)
			ReallocateBuffer(); // grow the buffer instead of writing; all data is encrypted on Close
	}
	
	@Override 
	public void OpenEx(String aFileName, TOpenPos aOpenPos) throws IOException 
	{
		// The content is one cipher stream with a fresh IV at its start, so opening at a position
		// is refused.
		throw new IOException("Encrypted file cannot be opened without deletion. Use Replace instead");
	}
	
	@Override 
	public void Replace(String aFileName) throws IOException // create/override a new file
	{
		// A new random IV for each file, so the same key and data still give different ciphertext.
		InitIv();	// initialize for every file
		byte[] ivArr = mIv.GetArray();	// get the IV
		try 
		{
			// Init runs before super.Replace, so a cipher failure throws before the file is
			// created or truncated.
			mCipher.Init(TCipherMode.CRM_ENCRYPT, mSecretKeySpec, ivArr, mIvLen);
		} 
		catch (WfException e) 
		{
			throw new IOException(e.toString());
		} 
		super.Replace(aFileName);	// open the file
		// The IV takes the first mIvLen buffered bytes. Close skips them when encrypting and
		// writes them unchanged.
		Add(ivArr, 0, mIvLen);	// first IV bytes	will be written non encrypted
	}
	
	@Override 
	public void Close() throws IOException
	{
		// Errors are held until mFile is closed, then rethrown as IOException.
		String err = null;
		int numBytesOut = 0;
		// encrypt the buffered data in place, after the IV
		try 
		{
			// Encrypts in place. The extra block from AllocateNewBuffer leaves room for padding.
			// Example: 16-byte IV, 100 data bytes, block 16 gives 112 cipher bytes, so 128 are
			// written.
			numBytesOut = mCipher.DoFinal(mBuf, mIvLen, mBytesInBuffer - mIvLen, mBuf, mIvLen, mBufSize - mIvLen + mBlockLen);
		} catch (WfException e) 
		{
			err = e.toString();
		}
		// Write the final bytes
		if (err == null)
		{
			try 
			{
				mFile.Write(mBuf, 0, mIvLen + numBytesOut);
			} catch (IOException e) 
			{
				err = e.toString();
			}
		}
		// do the final close
		mFile.Close();
		// throw an error if there was one
		if (err != null)
			throw new IOException(err);
	}

    ////////////////////////////////////////////////////

	private WfEncryptedWriteFileBuffer()
	{
		super();
	}
	
	private void ConstructMe(FileMgrItf aFileMgr, String aTransformation, byte[] aKey, int aBlockLen) throws WfException
	{
		// construct base class
		Construct(aFileMgr); 
		
		String alg;
		WfEncFactoryItf enc = WfEncGlobals.GetFactory();
		// The algorithm is the text before the first '/', e.g. "AES/CBC/PKCS5Padding" gives "AES".
		int sep = aTransformation.indexOf('/');
		if (sep >= 0) 
			alg = aTransformation.substring(0,  sep);
		else
			alg = aTransformation;
		
		// Only this exact transformation string is accepted.
		if (!aTransformation.equals("AES/CBC/PKCS5Padding"))
			throw new WfException("File transformation \"" + aTransformation + "\" is not yet supported"); 
		
		// aBlockLen also sets the key length: the key spec takes the first aBlockLen bytes of
		// aKey.
		mBlockLen		= aBlockLen;	// encryption block length
		mIvLen 			= mBlockLen;	// Iv length for CBC is block length in bytes
		// allocate the temporary IV
		AllocateIv();
		// create the secret key
		mSecretKeySpec 	= enc.CreateSecretKeySpec(aKey, 0, aBlockLen, alg);
		// create the cipher
		mCipher			= enc.CreateCipher(aTransformation);
	}
	
	/**
	 * Every buffer gets one block more than aSize.
	 */
	@Override
	protected void AllocateBuffer(int aSize)
	{
		byte[] buf = AllocateNewBuffer(aSize);
		SetBuffer(buf, aSize);
	}
	
	private void ReallocateBuffer()
	{
		// Doubles capacity. Example: 1024 becomes an array of 2048 plus mBlockLen bytes.
		int newSize = mBufSize * 2;
		byte[] buf = AllocateNewBuffer(newSize);
		// copy existing bytes
		for (int i = 0; i < mBytesInBuffer; i++)
			buf[i] = mBuf[i];
		SetBuffer(buf, newSize);
	}

	private byte[] AllocateNewBuffer(int aSize)
	{
		return new byte[aSize + mBlockLen]; // one block more for last block encryption
	}

	private void AllocateIv()
	{
		mIv = WfByteArray.Create(mIvLen);
	}
	
	private void InitIv()
	{
		// fill the IV with random bytes
		byte[] ivArr = mIv.GetArray();
		// Random bytes are copied into the array owned by mIv, so the same IV object serves every
		// file.
		byte[] rnd = new byte[mIvLen];
		sRandom.nextBytes(rnd);
		System.arraycopy(rnd, 0, ivArr, 0, mIvLen);
	}

}
