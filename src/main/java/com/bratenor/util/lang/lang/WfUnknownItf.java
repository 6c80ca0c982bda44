package com.bratenor.util.lang.lang;

/**
 * Marker base of the cross-platform interfaces and of the context objects handed back in callbacks.
 */
public interface WfUnknownItf
{
}
