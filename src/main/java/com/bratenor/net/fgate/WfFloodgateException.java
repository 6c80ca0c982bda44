/*
 * Exception thrown by WfFgHttpClient to refuse a request while the floodgate is closed.
 */
package com.bratenor.net.fgate;

import com.bratenor.util.lang.xcpt.WfException;

public class WfFloodgateException extends WfException
{
    static final long serialVersionUID = 0L;

    public WfFloodgateException()
    {
    }

    public WfFloodgateException( String message )
    {
        super( message );
    }

    /**
     * The prefix is fixed text; the class part follows the runtime subclass.
     */
    public String GetFullName()
    {
        return "$WEFI_PKG_NAME." + getClass().getSimpleName();
    }
}
