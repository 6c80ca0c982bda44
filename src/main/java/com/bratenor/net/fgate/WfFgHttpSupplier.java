package com.bratenor.net.fgate;

import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.xcpt.WfException;

/**
 * Passes the POST body through and counts the bytes supplied into the floodgate. A null supplier
 * (no body) stays null.
 */
class WfFgHttpSupplier implements WfHttpDataSupplierItf
{
    static WfHttpDataSupplierItf Create( WfHttpDataSupplierItf actual, WfFloodgateItf floodGate, TConnType connType )
    {
        if( actual == null )
            return null;
        return new WfFgHttpSupplier( actual, floodGate, connType );
    }

    private WfFgHttpSupplier( WfHttpDataSupplierItf actual, WfFloodgateItf floodGate, TConnType connType )
    {
        mActual = actual;
        mFloodgate = floodGate;
        mConnType = connType;
    }

    @Override
    public int HttpDataSupplier_GetTotalDataLength() throws WfException
    {
        return mActual.HttpDataSupplier_GetTotalDataLength();
    }

    @Override
    public int HttpDataSupplier_GetNextDataPart( byte[] buffer, int bufferLength ) throws WfException
    {
        int len = mActual.HttpDataSupplier_GetNextDataPart( buffer, bufferLength );
        if( len > 0 )
        {
            mFloodgate.OnUploadedBytes( mConnType, len );
        }
        return len;
    }

    private final WfHttpDataSupplierItf mActual;
    private final WfFloodgateItf mFloodgate;
    private final TConnType mConnType;
}
