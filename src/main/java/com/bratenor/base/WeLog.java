package com.bratenor.base;

/**
 * Developer error report from the SDK-side classes, through the BaseLogger channel (a crash report
 * once the app has set the engine's logger, a Logcat line before).
 */
public class WeLog
{
    public static void ex(Throwable t, Object... args)
    {
        BaseLogger.getLogger().ex(t, args);
    }
}
