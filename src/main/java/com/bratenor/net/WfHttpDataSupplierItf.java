package com.bratenor.net;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

/**
 * Interface of HTTP data supplier
 */
public interface WfHttpDataSupplierItf extends WfUnknownItf
{
    /**
     * Gets total data length
     *
     * @return total data length
     *         0: for chunked post (unknown total data length)
     *       < 0: for NO post data
     * @throws WfException
     */
    int HttpDataSupplier_GetTotalDataLength() throws WfException;

    /**
     * Gets next data part
     *
     * @param buffer Buffer to be filled with the supplier's data
     * @param bufferLength Length of the buffer
     * @return if total data length is zero, returns number of supplied bytes
     *         if total data length is greater than zero, returns > 0 if the callee will supply more post data, 0 otherwise
     * @throws WfException
     */
    int HttpDataSupplier_GetNextDataPart(byte[] buffer, int bufferLength) throws WfException;
}
