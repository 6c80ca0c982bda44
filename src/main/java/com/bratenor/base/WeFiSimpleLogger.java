/*
 * Implements LogChannel on top of android.util.Log and writes every message under the tag given at
 * construction. Each level joins its varargs into one string with BaseUtilExt.buildStr and logs it
 * at the matching Android level.
 */
package com.bratenor.base;

import android.util.Log;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.util.base.LogChannel;

public class WeFiSimpleLogger implements LogChannel
{
    private String  m_tag;
    public WeFiSimpleLogger(String   tag)   {
        m_tag = tag;
    }

    @Override
    public void e(Object... fmt) {
        String  msg = BaseUtilExt.buildStr(fmt);
        Log.e(m_tag,msg);
    }

    @Override
    public void w(Object... fmt) {
        String  msg = BaseUtilExt.buildStr(fmt);
        Log.w(m_tag,msg);
    }

    @Override
    public void i(Object... fmt) {
        String  msg = BaseUtilExt.buildStr(fmt);
        Log.i(m_tag,msg);
    }

    @Override
    public void d(Object... fmt) {
        String  msg = BaseUtilExt.buildStr(fmt);
        Log.d(m_tag,msg);
    }

    /**
     * Appends the current thread's stack frames, joined with ">", after the message and logs the
     * result at debug level.
     */
    @Override
    public void ds(Object... fmt) {
        String  msg = BaseUtilExt.buildStr(fmt);
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        String traceStr = BaseUtilExt.buildArrStr(trace,">");
        msg = BaseUtilExt.buildStr(msg," ",traceStr);
        Log.d(m_tag,msg);
    }

    @Override
    public void v(Object... fmt) {
        String  msg = BaseUtilExt.buildStr(fmt);
        Log.v(m_tag,msg);
    }

    @Override
    public void ex(Throwable tr, Object... fmt) {
        String  msg = BaseUtilExt.buildStr(fmt);
        msg = Log.getStackTraceString(tr) + "\n" + msg;
        Log.e(m_tag,msg);
    }
}
