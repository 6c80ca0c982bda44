/*
 * Holds one process-wide file factory; SetFactory must run before GetFactory, which throws
 * NullPointerException while none is set.
 */
package com.bratenor.file;

public class FileGlobals 
{
    public static void SetFactory(FileFactoryItf factory)       { mFactory = factory; }

    public static FileFactoryItf GetFactory()
    {
        if (mFactory == null)
        	throw new NullPointerException("File factory is null");
        return mFactory;
    }

    private static FileFactoryItf mFactory;
}
