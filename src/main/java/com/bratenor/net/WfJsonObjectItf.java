package com.bratenor.net;

/**
 * A JSON object; toString() gives its JSON text.
 */
public interface WfJsonObjectItf extends WfJsonReadOnlyObjectItf
{
    void PutString(String key, String value);

    void PutInt32(String key, int value);

    void PutInt64(String key, long value);

    void PutBoolean(String key, boolean value);

    void PutFloat64(String key, double value);

    void PutJsonArray(String key, WfJsonArrayItf value);
}
