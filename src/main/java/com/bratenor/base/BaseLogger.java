package com.bratenor.base;

import com.bratenor.util.base.LogChannel;

/**
 * The log channel of the SDK-side classes. getLogger() returns one forwarding channel, so classes
 * may keep it in a static field before setLogger installs the real output; until then lines go to
 * Logcat under the "WeFiSDK" tag.
 */
public class BaseLogger
{
    private static volatile LogChannel s_target = new WeFiSimpleLogger("WeFiSDK");

    private static final LogChannel s_forward = new LogChannel() {
        @Override
        public void e(Object... args) {
            s_target.e(args);
        }

        @Override
        public void w(Object... args) {
            s_target.w(args);
        }

        @Override
        public void i(Object... args) {
            s_target.i(args);
        }

        @Override
        public void d(Object... args) {
            s_target.d(args);
        }

        @Override
        public void v(Object... args) {
            s_target.v(args);
        }

        @Override
        public void ds(Object... args) {
            s_target.ds(args);
        }

        @Override
        public void ex(Throwable ex, Object... args) {
            s_target.ex(ex, args);
        }
    };

    public static LogChannel getLogger()
    {
        return s_forward;
    }

    /** A null logger puts the Logcat default back. */
    public static void setLogger(LogChannel logger)
    {
        s_target = (logger != null) ? logger : new WeFiSimpleLogger("WeFiSDK");
    }
}
