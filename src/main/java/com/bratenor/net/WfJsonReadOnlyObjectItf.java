package com.bratenor.net;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

/**
 * Read side of a JSON object. A Get of a missing key or of a value of another type throws.
 */
public interface WfJsonReadOnlyObjectItf extends WfUnknownItf
{
    /** true when the key is missing or holds null */
    boolean IsNull(String key);

    int GetInt32(String key) throws WfException;

    long GetInt64(String key) throws WfException;

    String GetString(String key) throws WfException;

    boolean GetBoolean(String key) throws WfException;

    double GetFloat64(String key) throws WfException;

    WfJsonArrayItf GetJsonArray(String key) throws WfException;
}
