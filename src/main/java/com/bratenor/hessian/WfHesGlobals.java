package com.bratenor.hessian;

/**
 * Holder of the platform's Hessian client factory.
 */
public class WfHesGlobals
{
    private static WfHesFactoryItf mFactory = null;

    public static void SetFactory(WfHesFactoryItf factory)
    {
        mFactory = factory;
    }

    /** Throws until SetFactory has been called. */
    public static WfHesFactoryItf GetFactory()
    {
        if (null == mFactory)
            throw new NullPointerException("Hessian factory is null");
        return mFactory;
    }
}
