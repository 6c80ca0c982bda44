/*
 * Serves as the base for broadcast receivers that each listen for one intent action. The
 * constructor builds an IntentFilter holding that one action plus a log tag, and register and
 * unregister attach or detach the receiver on the application context. onReceive numbers each
 * broadcast with a static counter and logs it. It then asks the subclass for extra data through
 * getExtraData and drops the event if that data says to ignore it. Otherwise it wraps inReceive in
 * an inner runnable that either goes to the executor or runs inline, and any exception is reported
 * instead of thrown.
 */
package com.bratenor.infra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

public abstract class WeFiBroadcastReceiver extends BroadcastReceiver
{
	protected static LoggerWrapper	LOG		       = LoggerWrapper.getLogger(LogSection.INFRA);
	/**
	 * getClass() returns the runtime type, so this holds the concrete subclass name and not this
	 * base class name.
	 */
	protected final String			CLASS_NAME		= getClass().getName();

    /**
     * These markers bracket the debug lines of one onReceive call, so its start and end can be
     * paired in the log.
     */
    private static final String ACTION_START        = "+~+~";
    private static final String ACTION_END          = "-~-~";

    /**
     * Called on the receiving thread before any handoff. It may return null, and a non-null result
     * whose ignoreThisEvent() is true stops the event before inReceive.
     */
    protected abstract BroadcastExtraData getExtraData(Context context, Intent intent);

    /**
     * Receives the same extraData object that getExtraData produced, which may be null, and runs
     * either on the pool or inline inside onReceive.
     */
    protected abstract void inReceive(Context context, Intent intent, BroadcastExtraData extraData);

	private final String	LOG_STR;
	private final IntentFilter INTENT_FILTER;
	/**
	 * The counter is static, so one sequence is shared across every instance of every subclass,
	 * and each delivered broadcast gets the next number.
	 */
	private static int		s_counter = 0;
	private PoolExecutor m_executor;
	
	/**
	 * A null intentName leaves both INTENT_FILTER and LOG_STR null. A failure while building them
	 * is reported, and the fields then keep whatever the local variables held.
	 */
	public WeFiBroadcastReceiver(String intentName, PoolExecutor executor)
	{
		IntentFilter	 intentFilter = null;
		String	 logStr = null;
		try
		{
			m_executor = executor;
			if (intentName != null)
			{
				intentFilter = new IntentFilter();
				intentFilter.addAction(intentName);
				// The tag drops every "_ACTION" occurrence, so an action named "WIFI_STATE_ACTION"
				// is logged as "WIFI_STATE".
				logStr = intentName.replace("_ACTION", "");
			}
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e, "intentName=", intentName);
		}

		// The final fields are assigned after the try block so each gets exactly one assignment,
		// even when the try body throws.
		INTENT_FILTER = intentFilter;
		LOG_STR = logStr;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
   	    // The counter goes up before anything else, so ignored events and failed events also use
   	    // up a number.
   	    ++s_counter;
		String intentStr = "";
		Uri	intntData = null;
		Bundle extras = null;
		String dataStr = "null";

	    try
	    {
		    if (intent != null)
			{
		       intntData = intent.getData();
		       extras = intent.getExtras();
			}
			// Builds text such as "(7) Intent{...} [data,extras] ". If building it throws,
			// intentStr stays empty and only an error line is logged.
			intentStr = BaseUtilExt.buildStr("(", s_counter, ") ", intent, " [", intntData, ",", extras, "] ");
	    }
	    catch (Exception e)
	    {
	        LOG.e("error creating intentData: ", e.getMessage());
	    }

	    LOG.d(ACTION_START, intentStr, " :: ", getClass().getName(), ACTION_START);
		try
		{
			final BroadcastExtraData extraData = getExtraData(context, intent);
			if (extraData != null)
			{
				dataStr = extraData.toString();
				if (extraData.ignoreThisEvent())
				{
					LOG.i("<<< {IGNORING} ", dataStr, " ", LOG_STR, " >>>");
					// Returning here skips both the runnable and the ACTION_END debug line at the
					// end of the method.
					return;
				}
			}
			LOG.i("<<< (" + s_counter, ") ", dataStr, " ", LOG_STR, " >>>");

            // The counter value is copied into the runnable now, so its log lines keep this
            // event's number even after later broadcasts increase the counter.
            WeFiBroadcastRunnable runnable = new WeFiBroadcastRunnable(LOG_STR, context, intent, extraData, s_counter);

            // With no executor, inReceive runs synchronously on the thread that delivered the
            // broadcast. Otherwise the runnable is submitted through the executor that was given
            // to WeFiRunnable.
            if (m_executor != null) {
                runnable.submitOnThreadPool();
            } else
                runnable.run();
        }
		catch (Exception e)
		{
			// This catches failures from getExtraData or from an inline inReceive and reports them
			// with the extra-data text; the broadcast itself is not retried.
			ErrorReportsMngr.errorReport(e, "logData=", dataStr);
			
		}
        LOG.d(ACTION_END, intentStr, ACTION_END);
	}

	private IntentFilter getIntentFilter()
	{
		return INTENT_FILTER;
	}

	/**
	 * Registers on the application context and returns what registerReceiver returns, which
	 * Android sets to a matching sticky broadcast or null. The result is also null if registration
	 * throws.
	 */
	public Intent register(Context ctx)
	{
		Intent result = null;
		try
		{
			result = ctx.getApplicationContext().registerReceiver(this, getIntentFilter());
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e, "Context=", ((ctx != null) ? ctx.toString() : "null"));
		}
		return (result);
	}

	/**
	 * Exceptions such as the one Android raises for a receiver that was never registered are
	 * logged only as warnings, so calling this twice is harmless.
	 */
	public void unregister(Context context)
	{
		try
		{
			LOG.d("Unregistering: ", LOG_STR);
			context.getApplicationContext().unregisterReceiver(this);
		}
		catch (Exception e)
		{
			LOG.w("Error in WeFiBroadcastReceiver.unregister: ", e.toString());
		}
	}

	/**
	 * A non-static inner class, so it reads the outer m_executor and LOG_STR and calls the outer
	 * subclass's inReceive.
	 */
	class WeFiBroadcastRunnable extends WeFiRunnable {
        private Context           m_ctx;
        private Intent            m_intnt;
        private long              m_id;
        private BroadcastExtraData m_extraData;

        WeFiBroadcastRunnable(String logStr, Context ctx, Intent intnt, BroadcastExtraData extraData, int id) {
            super(WeFiBroadcastReceiver.this.m_executor, logStr);
            m_ctx = ctx;
            m_intnt = intnt;
            m_extraData = extraData;
            m_id = id;
        }

        @Override
        public void onRun() throws Exception {
            String dataStr = "null";

            if (m_extraData != null)
                dataStr = m_extraData.toString();

            LOG.i("[+[+[+ (" + m_id, ") ", dataStr, " ", LOG_STR, " +]+]+]");
            inReceive(m_ctx, m_intnt, m_extraData);
            LOG.i("[-[-[- (" + m_id, ") ", dataStr, " ", LOG_STR, " -]-]-]");
        }
    }
}
