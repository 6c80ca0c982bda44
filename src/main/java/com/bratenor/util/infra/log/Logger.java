/*
 * Filters, formats and sends log lines to a pluggable sink. A line passes when its level reaches
 * its section's own threshold, or the global minimum if the section has none. Messages are built
 * in one shared builder, given a warning or error prefix, then decorated with package, thread name
 * and section tag before reaching the sink.
 */
package com.bratenor.util.infra.log;

import android.text.TextUtils;
import android.util.Log;

import com.bratenor.util.base.BaseUtil;
import com.bratenor.util.infra.TextUtil;

import java.util.EnumMap;

public class Logger {
    private static final int NORMAL_LOG_LINE_LENGTH = 100;

    private final BasicLogger m_externalLogger;

    /**
     * Shared by all instances, so it is only touched while holding the Logger.class lock.
     */
    private static StringBuilder m_logMessageBuilder;

    private static int s_minLogLevel;
    private static String s_packageName;
    /**
     * Per-section thresholds that override s_minLogLevel; sections missing here use the global
     * value.
     */
    private static EnumMap<LogSection, Integer> m_logSectionLevels;

    static {
        m_logMessageBuilder = new StringBuilder(NORMAL_LOG_LINE_LENGTH);
        s_minLogLevel = Log.WARN;
        s_packageName = "";

        m_logSectionLevels = new EnumMap<LogSection, Integer>(LogSection.class);
    }

    /**
     * The map above is created in the static block before this field, so the constructor can write
     * to it even when this lookup starts LoggerWrapper's setup, which itself builds a Logger.
     */
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Logger);

    /*
     * Example: Suppose that s_minLogLevel = WARNING all that's lower than warning won't be logged Unless there's specific property on
     * a specific section E.g- s_logSectionLevels = 'App  : I'
     */
    public Logger(BasicLogger externalLogger) {
        m_externalLogger = externalLogger;
        // Every construction resets the Logger section to DEBUG, which lets this class's own info
        // lines through.
        m_logSectionLevels.put(LogSection.Logger, Log.DEBUG);
    }

    public static void setMinLogLevel(int minLogLevel) {
        s_minLogLevel = minLogLevel;
    }

    public static int getMinLogLevel() {
        return s_minLogLevel;
    }

    public static void setSectionLevel(LogSection section, int logSectionLevel) {
        LOG.i("setSectionLevel: ", section, " = " + logSectionLevel);
        m_logSectionLevels.put(section, logSectionLevel);
    }

    public static int getSectionLevel(LogSection logSection) {
        Integer stored = m_logSectionLevels.get(logSection);
        int retVal;

        if (stored != null) {
            retVal = stored;
            LOG.i("getSectionLevel: retuning true val ", logSection, " = ", stored);
        } else {
            retVal = s_minLogLevel;
            LOG.i("getSectionLevel: retuning default val ", logSection, " = " + s_minLogLevel);
        }
        return retVal;
    }

    public static boolean isLogLevelConfigured(LogSection logSection) {
        return m_logSectionLevels.get(logSection) != null;
    }

    /**
     * Example: with APP_FLOW set to INFO (4), a DEBUG (3) line fails because 4 <= 3 is false; an
     * unconfigured section under the default WARN (5) still lets ERROR (6) through.
     */
    public static boolean isLevelAllowed(LogSection logSec, int level) {
        boolean res = true;

        Integer loglvl = m_logSectionLevels.get(logSec);
        if (loglvl != null) {
            res = (loglvl <= level);
        } else {
            if (s_minLogLevel > level) {
                res = false;
            }
        }
        return res;
    }

    /**
     * The instance lock alone cannot guard the static builder across several Logger objects, hence
     * the nested class lock.
     */
    public synchronized void log(LogSection logSection, int logLevel, Object... args) {
        if (! isLevelAllowed(logSection, logLevel)) {
            return;
        }
        synchronized (Logger.class) {
            // Clears text left from the previous message, because the builder is reused.
            TextUtil.empty(m_logMessageBuilder);

            // Only WARN and ERROR get a prefix; other levels are logged as built.
            switch (logLevel) {
                case Log.WARN:
                    m_logMessageBuilder.append("Warning: ");
                    break;
                case Log.ERROR:
                    m_logMessageBuilder.append("ERROR: ");
                    break;
                default:
                    break;
            }
            m_logMessageBuilder.append(BaseUtil.buildStr(args));

            centralLog(logLevel, logSection, m_logMessageBuilder.toString());
        }
    }

    /**
     * Builds "[pkg](thread) Section:: line". Short thread names are right-aligned. For example,
     * "main" replaces indices 9 to 12 and gives "(" plus 8 spaces plus "main) ". Longer names are
     * wrapped in parentheses without padding.
     */
    private String addLogSection(LogSection logSection, String line) {
        String threadName = Thread.currentThread().getName();
        StringBuilder sb;

        if (threadName.length() > 12) {
            sb = new StringBuilder();
            sb.append("(");
            sb.append(threadName);
            sb.append(")");
        } else {
            // right-align the thread name inside a fixed-width field
            sb = new StringBuilder("(            ) ");
            sb.replace(12 + 1 - threadName.length(), 12 + 1, threadName);
        }
        // s_packageName stays empty until setPackageName is called, so lines then start directly
        // with the thread field.
        sb.insert(0, s_packageName);
        sb.append(logSection.stringValue()).append(":: ").append(line);

        return sb.toString();
    }

    public void setFileLogger(boolean enabled) {
        m_externalLogger.setFileLogger(enabled);
    }

    /**
     * Runs inside log's locks, so the formatted line reaches the sink in the same order the
     * messages were built.
     */
    private synchronized void centralLog(int logLevel, LogSection logSection, String line) {
        line = addLogSection(logSection, line);
        m_externalLogger.logLine(logLevel, line);
    }

    public static void setPackageName(String packageName) {
        // Keeps only the last 10 characters: "com.example.app" (15) starts at index 5 and gives
        // "xample.app"; shorter names are kept whole by the max with 0.
        String shortPackageName = TextUtils.substring(packageName, Math.max(0, packageName.length() - 10), packageName.length());
        s_packageName = "[" + shortPackageName + "]";
        Log.d("WeFiLogger", "Logger.setPackageName: packageName=" + packageName + ", shortPackageName=" + shortPackageName);

    }

}
