package com.bratenor.net;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

/**
 * A JSON array; toString() gives its JSON text.
 */
public interface WfJsonArrayItf extends WfUnknownItf
{
    int length();

    WfJsonReadOnlyObjectItf GetJsonObject(int index) throws WfException;

    void PutString(String value);
}
