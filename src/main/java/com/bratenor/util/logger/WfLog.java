/*
 * Static logging facade around one logger that a factory creates in SetLogger and gets back in
 * Release. Each Err, Warn, Info, Debug and Noise call passes only when the public mLevel is at
 * least that message's TLogLevel value, and MonNormal passes only when mMon is at least
 * WF_MON_NORMAL. Those checks run before mLog is used without a null test, so SetLogger must come
 * first once a level is raised. GetStackTraceString and CreateCrashReport instead fall back
 * quietly when no logger is set.
 */
package com.bratenor.util.logger;

public class WfLog
{
	public static void SetLogger(LoggerFactoryItf logFactory)
	{
		if (null == logFactory)
			throw new IllegalArgumentException();

		// The factory gets a new LogLevelChangeObserver with each request, and a null result is
		// rejected, so a successful call always leaves mLog set.
		mLog = logFactory.CreateLogger(new LogLevelChangeObserver());
		if (null == mLog)
			throw new IllegalArgumentException();
	}

	public static LoggerItf GetLogger()
	{
		// Fails loudly rather than returning null, so callers never get an unset logger from here.
		if (null == mLog)
			throw new NullPointerException("Logger factory is null");
		
		return mLog;
	}


	public static void Release(LoggerFactoryItf logFactory)
	{
		if (null == mLog)
			return;
		
		// The current logger goes back to the caller's factory and is then cleared, after which
		// GetLogger throws and GetStackTraceString returns "".
		logFactory.ReleaseLogger(mLog);
		mLog = null;
	}
	
	/////////////////////////////////////////////////////////
	// Error messages
	//
	
    public static void Err(String source, String message)
    {
    	// Levels are ordered, so mLevel = 3 (WF_INFO) lets Err, Warn and Info through and drops
    	// Debug and Noise.
    	if (mLevel >= TLogLevel.WF_ERROR)
    	    mLog.Trace(TLogLevel.WF_ERROR, source, message);
    }
    /**
     * The StringBuilder overloads convert to String and delegate.
     */
    public static void Err(String source, StringBuilder message)
    {
    	Err(source, message.toString());
    }

    /////////////////////////////////////////////////////////
    // Warning messages
    //
    public static void Warn(String source, String message)
    {
    	if (mLevel >= TLogLevel.WF_WARN)
    		mLog.Trace(TLogLevel.WF_WARN, source, message);
    }
    public static void Warn(String source, StringBuilder message)
    {
    	Warn(source, message.toString());
    }

    /////////////////////////////////////////////////////////
    //  Info messages
	//
    public static void Info(String source, String message)
    {
    	if (mLevel >= TLogLevel.WF_INFO)
    		mLog.Trace(TLogLevel.WF_INFO, source, message);
    }
    public static void Info(String source, StringBuilder message)
    {
    	Info(source, message.toString());
    }

    //////////////////////////////////////////////////////////
    // Debug messages
    //
    public static void Debug(String source, String message)
    {
    	if (mLevel >= TLogLevel.WF_DEBUG)
    		mLog.Trace(TLogLevel.WF_DEBUG, source, message);
    }
    public static void Debug(String source, StringBuilder message)
    {
    	// Checking the level first skips the toString conversion when debug output is filtered
    	// out.
    	if (mLevel >= TLogLevel.WF_DEBUG)
    		Debug(source, message.toString());
    }

    //////////////////////////////////////////////////////////
    // Noise messages
    //
    public static void Noise(String source, String message)
    {
    	if (mLevel >= TLogLevel.WF_NOISE)
    		mLog.Trace(TLogLevel.WF_NOISE, source, message);
    }
    public static void Noise(String source, StringBuilder message)
    {
    	if (mLevel >= TLogLevel.WF_NOISE)
    		Noise(source, message.toString());
    }

    //////////////////////////////////////////////////////////
    // Normal monitoring 
    //
    
    public static void MonNormal(String source, String message)
    {
    	// Monitoring has its own threshold: mMon must reach 1000 for this call to pass.
    	if (mMon >= TMonitorLevel.WF_MON_NORMAL)
    		mLog.Monitor(TMonitorLevel.WF_MON_NORMAL, source, message);
    }
    
    public static void MonNormal(String source, StringBuilder message)
    {
    	MonNormal(source, message.toString());
    }
    //////////////////////////////////////////////////////////
    // Utility functions
    //
    
    public static String GetStackTraceString(Throwable e)
    {
    	if (null == mLog)
    		return "";

    	return mLog.GetStackTraceString(e);
    }
    
    public static void CreateCrashReport(	TCrashReportType 	crashReportType,
											String 				title, 
											Throwable 			cause,
											String 				details)
    {
    	if (null == mLog)
    		return;
    	
    	mLog.CreateCrashReport(crashReportType, title, cause, details);
    }

    // Logs this exception with its stack trace at debug level
    public static Throwable LogThrowable(String source, Throwable e)
    {
    	// Returning e lets callers log and rethrow in one statement; the trace is "" when no
    	// logger is set.
    	String trace = GetStackTraceString(e);
		Debug(source, trace);
		return e;
    }


    //////////////////////////////////////////////////////////
    // Members
    //
    private static LoggerItf mLog = null;
    
 
    // Runtime log level 
    public static int mLevel;
    /**
     * Both levels start at 0, which matches WF_NO_LOGGING and WF_NO_MONITORING, so nothing is
     * traced until they are assigned.
     */
    public static int mMon;



}
