/*
 * Wraps one system LayoutInflater, fetched from the given context at construction, behind
 * LayoutInflaterItf, so callers can inflate views without using the Android service directly.
 * Nearly every method passes its call straight to that inflater. createView adds error reporting,
 * and from builds an inflater for another context instead of using the stored one.
 */
package com.bratenor.infra.os.factories;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratenor.infra.ers.ErrorReportsMngr;

import org.xmlpull.v1.XmlPullParser;

public class WeFiLayoutInflaterMgr implements LayoutInflaterItf {
    private LayoutInflater m_inflater;

    public WeFiLayoutInflaterMgr(Context context){
        // The cast assumes the service lookup returns a LayoutInflater, and every method except
        // from relies on this field being non-null.
        m_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View createView(String name, String prefix, AttributeSet attrs){
        try{
            return m_inflater.createView(name, prefix, attrs);
        }
        catch (Exception e){
            // Any failure here, such as a view class that cannot be found or instantiated, is
            // reported and swallowed, so callers get null instead of an exception and must check
            // for it.
            ErrorReportsMngr.errorReport(e);
        }

        return null;
    }
    public LayoutInflater cloneInContext(Context newContext){
        return m_inflater.cloneInContext(newContext);
    }
    public LayoutInflater from(Context context){
        // Does not use m_inflater; the result is the inflater bound to the argument context.
        return LayoutInflater.from(context);
    }
    public Context getContext(){
        return m_inflater.getContext();
    }
    public LayoutInflater.Factory getFactory(){
        return m_inflater.getFactory();
    }
    public LayoutInflater.Filter getFilter(){
        return m_inflater.getFilter();
    }
    public View inflate(int resource, ViewGroup root){
        return m_inflater.inflate(resource,root);
    }
    public View inflate(XmlPullParser parser, ViewGroup root){
        return m_inflater.inflate(parser,root);
    }
    public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot){
        return m_inflater.inflate( parser, root, attachToRoot);
    }
    public View inflate(int resource, ViewGroup root, boolean attachToRoot){
        return m_inflater.inflate(resource, root, attachToRoot);
    }
    public void setFactory(LayoutInflater.Factory factory){
        m_inflater.setFactory(factory);
    }
    public void setFilter(LayoutInflater.Filter filter){
        m_inflater.setFilter(filter);
    }
}
