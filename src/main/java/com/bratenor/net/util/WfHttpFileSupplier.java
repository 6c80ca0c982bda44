package com.bratenor.net.util;

import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * POST body read from a file, part by part; the file is closed after its last byte.
 */
public class WfHttpFileSupplier implements WfHttpDataSupplierItf
{
    public static WfHttpDataSupplierItf CreateItf( String filePath ) throws WfException
    {
        File file = new File( filePath );
        if( !file.isFile() )
            throw new WfException( "No file to upload: " + filePath );
        if( file.length() > Integer.MAX_VALUE )
            throw new WfException( "File too big to upload: " + filePath );
        return new WfHttpFileSupplier( file );
    }

    private WfHttpFileSupplier( File file )
    {
        mFile = file;
    }

    @Override
    public int HttpDataSupplier_GetTotalDataLength() throws WfException
    {
        return (int) mFile.length();
    }

    @Override
    public synchronized int HttpDataSupplier_GetNextDataPart( byte[] buffer, int bufferLength ) throws WfException
    {
        try
        {
            if( mIn == null )
            {
                if( mDone )
                    return 0;
                mIn = new FileInputStream( mFile );
            }
            int total = 0;
            while( total < bufferLength )
            {
                int n = mIn.read( buffer, total, bufferLength - total );
                if( n < 0 )
                {
                    Close();
                    break;
                }
                total += n;
            }
            return total;
        }
        catch( IOException e )
        {
            Close();
            throw new WfException( "Reading " + mFile + " failed: " + e.getMessage() );
        }
    }

    private void Close()
    {
        mDone = true;
        if( mIn != null )
        {
            try
            {
                mIn.close();
            }
            catch( IOException ignored )
            {
            }
            mIn = null;
        }
    }

    private final File mFile;
    private FileInputStream mIn;
    private boolean mDone;
}
