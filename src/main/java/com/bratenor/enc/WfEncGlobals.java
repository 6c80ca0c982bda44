/*
 * Holds a single process-wide encryption factory that must be registered with SetFactory before
 * GetFactory is called.
 */
package com.bratenor.enc;

public class WfEncGlobals {
	static private WfEncFactoryItf mFactory;

    //access
    public static void SetFactory(WfEncFactoryItf factory) {mFactory = factory;}

    public static WfEncFactoryItf GetFactory() {
        // Reading the field once into a local keeps the null check and the returned value
        // consistent even if SetFactory runs in between.
        WfEncFactoryItf factory = mFactory;
        if (factory == null) {
            throw new NullPointerException("Enc factory is NULL");
        }
        return factory;
    }
}
