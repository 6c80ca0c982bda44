package com.bratenor.file;

import com.bratenor.enc.TCipherMode;
import com.bratenor.enc.WfCipherItf;
import com.bratenor.enc.WfEncFactoryItf;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.enc.WfSecretKeySpecItf;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.IOException;

public class WfEncryptedReadFileBuffer extends WfReadFileBuffer
{
    public static WfEncryptedReadFileBuffer Create(FileMgrItf mgr, String transformation, byte[] key, int keyLen) throws WfException
    {
        WfEncryptedReadFileBuffer ret = new WfEncryptedReadFileBuffer();
        ret.ConstructMe(mgr, transformation, key, keyLen);
        return ret;
    }

    @Override
	public void Open(String fileName) throws IOException
    {
    	super.Open(fileName);
    	
    	// The IV is stored at the start of the file, its length is the encoded key length
    	int ivLen = mSecretKeySpec.GetEncodedLength();    	
    	byte[] iv = new byte[ivLen];
    	int bytesRead = mFile.Read(iv, 0, ivLen);
    	if(bytesRead != ivLen)
    		throw new IOException("Failed to read IV from file");
    	try
		{
			mCipher.Init(TCipherMode.CRM_DECRYPT, mSecretKeySpec, iv, ivLen);
		}
		catch(WfException eWf)
		{
			throw new IOException(eWf.toString());
		}
    }
    
    // PRIVATE METHODS and DATA

    private WfEncryptedReadFileBuffer()
    {
    }


    private WfSecretKeySpecItf mSecretKeySpec;
    private WfCipherItf mCipher;
    private int mBlockLen;

    private void ConstructMe(FileMgrItf mgr, String transformation, byte[] key, int keyLen) throws WfException
    {
        super.Construct(mgr);
        WfEncFactoryItf factory = WfEncGlobals.GetFactory();
        int slashInd = transformation.indexOf('/');
        String algorithm = transformation;
        if(slashInd >= 0)
        	algorithm = transformation.substring(0, slashInd);
        if(!transformation.equals(WeFiFileUtils.FileTransformation()))
            throw new WfException("File transformation \"" + transformation + "\" is not yet supported");

        mBlockLen = keyLen;
        mSecretKeySpec = factory.CreateSecretKeySpec(key, 0, keyLen, algorithm);
        mCipher = factory.CreateCipher(transformation);
    }

    @Override
	protected byte[] AllocateBuffer()
    {
        int buf_len;
        try 
        {
            buf_len = mFile.GetSize();					// file size	
            final int iv_extent = mSecretKeySpec.GetEncodedLength();	// an upper limit on iv length
            buf_len += iv_extent;						// room for decrypted stuff without iv
        } 
        catch (IOException eIo)
        {
            return null;
        }
        byte[] buffer = new byte[buf_len];
        mBufSize	 = buf_len;								// data length limited by file size

        return buffer;
    }

    /* Enhances base ReadAtLeast to decrypt read data - 
       Reads at least target bytes
     	Returns:
     		bytes available (not read) */
    @Override
    protected int ReadAtLeast(int target) throws IOException
    {
        final int available = mBytesInBuffer - mCurr;

        if (available >= target)
            return(available);							// Enough, don't read a thing

        /*  Not enough ... try to read 1 or more blocks ... round to full block */
        if (mBytesInBuffer > 0)
        {												// in buffer ... eof not yet
            if (target > 0 && available == 0)
                mEof = true;							// Maybe return 0 means EOF!
            return(available);
        }

        /* Nothing in buffer and not eof ... read from file
        	Read at least target rounded up to next block and maybe more. */
        target += mBlockLen - (target % mBlockLen);
        super.ReadAtLeast(target);
 
        try
        {
            mBytesInBuffer = mCipher.DoFinal(   // decrypt in place into the buffer
                    mBuf, 0, mBytesInBuffer,
                    mBuf, 0, mBufSize);
        }
        catch(WfException eWf)
        {
            throw new IOException(eWf.toString());
        }
        return(mBytesInBuffer);			// data buffered again ... none read yet
    }
}
