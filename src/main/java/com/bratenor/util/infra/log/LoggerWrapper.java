/*
 * Per-section front end for logging. Each section gets one cached wrapper whose level methods
 * check the section's threshold in Logger, then pass the arguments to one shared Logger. That
 * shared Logger defaults to an Android Logcat sink tagged "WeFiLog" and can be replaced through
 * setAppTag.
 */
package com.bratenor.util.infra.log;

import android.util.Log;

import com.bratenor.util.base.BaseUtil;
import com.bratenor.util.base.LogChannel;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;

import java.util.EnumMap;

public class LoggerWrapper implements LogChannel {

    /**
     * Cache holding at most one wrapper per section, filled lazily by getLogger.
     */
    private static final EnumMap<LogSection, LoggerWrapper> s_logs;
    /**
     * The one Logger every wrapper writes through; created in the static block so logging works
     * before any setup call.
     */
    private static Logger s_androidLogger;
    private static boolean s_isWelogSet = false;
    private final LogSection m_logSection;

    static {
        s_logs = new EnumMap<LogSection, LoggerWrapper>(LogSection.class);

        setAppTag("WeFiLog");
    }

    private LoggerWrapper(LogSection logSection) {
        m_logSection = logSection;
        if (!s_isWelogSet) {
            s_isWelogSet = true;
        }
    }

    @Override
    public void ex(Throwable ex, Object... args) {
        // Sends the throwable to the error-report manager rather than to the log sink.
        ErrorReportsMngr.developerForcedError(ex, args);
    }

    @Override
    public void e(Object... args) {
        if (Logger.isLevelAllowed(m_logSection, Log.ERROR)) {
            logLine(Log.ERROR, args);
        }
    }

    @Override
    public void w(Object... args) {
        if (Logger.isLevelAllowed(m_logSection, Log.WARN)) {
            logLine(Log.WARN, args);
        }
    }

    @Override
    public void i(Object... args) {
        if (Logger.isLevelAllowed(m_logSection, Log.INFO)) {
            logLine(Log.INFO, args);
        }
    }

    @Override
    public void d(Object... args) {
        if (Logger.isLevelAllowed(m_logSection, Log.DEBUG)) {
            logLine(Log.DEBUG, args);
        }
    }

    @Override
    public void v(Object... args) {
        if (Logger.isLevelAllowed(m_logSection, Log.VERBOSE)) {
            logLine(Log.VERBOSE, args);
        }
    }

    @Override
    public void ds(Object... args) {
        // Adds the caller's stack trace as an extra argument to a debug line.
        if (Logger.isLevelAllowed(m_logSection, Log.DEBUG)) {
            d(args, WeFiUtil.getStackTraceStr(2));
        }
    }

    private void logLine(int LogLevel, Object... args) {
        // On the ENGINE_CORE thread, every logged line also refreshes that pool's last-activity
        // time.
        if (PoolExecutor.ENGINE_CORE.name().equals(Thread.currentThread().getName())) {// avoid unnecessary creation of class if not a
                                                                                  // core thread
            WeFiRunnable.getLastActivityInfo(PoolExecutor.ENGINE_CORE).setLastActivityTime(WeFiTimeType.currentTimeMillis());
        }
        try {
            s_androidLogger.log(m_logSection, LogLevel, args);
        } catch (Exception ex) {
            Log.e("WeFiLog", "Could not write line: " + BaseUtil.buildStr(args) + ", Exception:\n" + Log.getStackTraceString(ex));
        }
    }

    public static void setMinLogLevel(int minLogLevel) {
        Logger.setMinLogLevel(minLogLevel);
    }

    public static int getMinLogLevel() {
        return Logger.getMinLogLevel();
    }

    /**
     * Creates the wrapper on first request; later calls return the same cached instance.
     */
    public static LoggerWrapper getLogger(LogSection logSection) {
        if (!s_logs.containsKey(logSection)) {
            final LoggerWrapper newSection = new LoggerWrapper(logSection);
            s_logs.put(logSection, newSection);
        }
        return s_logs.get(logSection);
    }

    /**
     * Always throws; no file logger can be obtained.
     */
    public static LoggerWrapper getFileLogger(LogSection logSection) {
        throw new UnsupportedOperationException("File logger is currently not supported");
    }

    private static void setAppTag(String uniqueTag) {
        s_androidLogger = new Logger(new AndroidLogger(uniqueTag));
    }

    /**
     * A null logger rebuilds the default Logcat sink with the given tag; otherwise the supplied
     * Logger replaces the shared one for all sections.
     */
    public static void setAppTag(String uniqueTag, Logger logger) {
        if (logger == null) {
            setAppTag(uniqueTag);
        } else {
            s_androidLogger = logger;
        }
    }

    public void setFileLogger(boolean enabled) {
        s_androidLogger.setFileLogger(enabled);
    }
}
