package com.bratenor.sdk.client;

import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.bratenor.base.BaseLogger;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.util.base.LogChannel;

import java.util.concurrent.Callable;

/**
 * Base for queued service requests. call() throttles, reports progress to the service before and
 * after innerCall, and returns the final progress.
 */
abstract class WeFiClientCallable implements Callable<WeANDSFResults> {

	static final LogChannel LOG = BaseLogger.getLogger(); // Logger

	WeFiBaseClient m_clnt;

	private static final int MillisBetweenCalls = 400;
	private static final int MinMillisBeforeInit = 40;

	private WeANDSFResults m_currentProgress = WeANDSFResults.IN_CLIENT_QUEUE;
	/**
	 * This field is static, so the throttle is shared by all callables of every request type in
	 * the process.
	 */
	private static long m_lastCallTime = 0;

	/**
	 * Construct callable for the given client
	 * 
	 * @param clnt
	 */
	WeFiClientCallable(WeFiBaseClient clnt) {
		reset(clnt);
	}

	/**
	 * Reset all state and apply new parameters to an existing callable (avoid
	 * re-allocation)
	 * 
	 * @param clnt
	 */
	void reset(WeFiBaseClient clnt) {
		// The constructor calls reset, so a new callable starts as NOT_INITIALIZED, not as
		// IN_CLIENT_QUEUE, until setStateInClientQ is called.
		m_currentProgress = WeANDSFResults.NOT_INITIALIZED;
		m_clnt = clnt;
	}

	/**
	 * Validate that we have a valid registration context
	 * 
	 * @return
	 */
	public abstract boolean validateInitialization();

	/**
	 * Actually perform the call to the service
	 * 
	 * @throws RemoteException
	 */
	protected abstract void innerCall() throws RemoteException;

	/**
	 * Notify the service on the current progress of the request we made
	 * 
	 * @throws RemoteException
	 */
	protected abstract void sendStatusOnService(WeANDSFResults status)
			throws RemoteException;

	/**
	 * Check that the action that we are asking for is valid for the current WiFi state
	 * 
	 * @param basicState
	 * @return true if action is valid for current state, false if this action is already done
	 */
	protected abstract boolean checkActionByState(WeFiBasicState basicState);

	/**
	 * Put the calling thread to sleep if needed to provide the service
	 * with sufficient time - ensures minimum of the last call is 400 ms for normal calls and 40 ms for init calls.
	 */
	private void sleepMinimumTime() {
	    
	    // Calculate time since last call, using uptime since boot
        long millisSinceLastCall = SystemClock.uptimeMillis() - m_lastCallTime; 
        
        // This is an exact class match, so a subclass of InitCallable gets the 400 ms gap.
        // Example: if the last call was 150 ms ago, a normal call sleeps 250 ms and an init call
        // does not sleep.
        int wantedLatencyMillis = (InitCallable.class == getClass()) ? MinMillisBeforeInit : MillisBetweenCalls;
        
		if (millisSinceLastCall < wantedLatencyMillis) {
		    long sleepDurationMillis = wantedLatencyMillis - millisSinceLastCall;
            LOG.i(getClass().getName() + ": Last call was " + millisSinceLastCall + " millis ago - sleeping for " + sleepDurationMillis);
		    
		    try {
		        // An interrupted sleep is only logged, and the call goes ahead early.
		        Thread.sleep(sleepDurationMillis);
		    } catch (Exception exc) {
		        LOG.i("Sleep interuptted");
		    }
		} else {
		    LOG.i(3, getClass().getName() + ": Last call was " + millisSinceLastCall + " millis ago - not sleeping");
		}
	}

	/**
	 * Perform a call on the client, checking validity and handling exceptions.
	 * In the case the call fails on a dead connection, it might be replaced by
	 * a fake failure answer.
	 */
	@Override
	public WeANDSFResults call() throws Exception {

	    sleepMinimumTime();
	    
		m_currentProgress = WeANDSFResults.STARTING_SERVICE_NEGOTIATION;
		try {
			// Notify the service that we are starting service negotiation;
            // this fails if we have a dead binding
            LOG.d("Sending call to service: ", getClass().getName());
			// Failing to report here is only logged; the real call is still attempted.
			sendStatusOnService(m_currentProgress);
		} catch (Exception e) {
			LOG.e(Log.getStackTraceString(e));
		}
        
		// Any exception from innerCall marks the client unbound with SERVICE_NOT_FOUND and turns
		// the init state into the returned progress, so callers see a failure value rather than an
		// exception.
		try
        {
            // The time is stamped before innerCall, so the gap is measured from the start of the
            // previous call, and failed calls count too.
            m_lastCallTime = SystemClock.uptimeMillis();
            
			// Call the remote procedure. This may fail either if the
			// initialization was not yet done or if we have no binding
			innerCall();
			
			// If we got here we are OK - just specify we are waiting in the service queue
			m_currentProgress = WeANDSFResults.IN_SERVICE_QUEUE;
		} catch (Exception e) {
            // If we got an exception we need to reset the binding
            // and flag that we are not initialized, since we are clearly unbound
            m_clnt.setBindAndInit(getClass().getName() + ".call#Err", WeANDSFResults.SERVICE_NOT_FOUND);

			m_currentProgress = m_clnt.getInitState(); // TODO  The progress should come from
			                                           // notifications only - we shouldn't cannibalize them
													   // since two operation can take place at any moment
			LOG.e(Log.getStackTraceString(e));
		}
		// We try to inform the service of the current status.
		try {
			sendStatusOnService(m_currentProgress);
		} catch (Exception exc) {
			LOG.e(Log.getStackTraceString(exc));
		}
		// IN_SERVICE_QUEUE on success; otherwise the client's init state after the failure.
		return m_currentProgress;
	}

	public void setStateInClientQ() {
		m_currentProgress = WeANDSFResults.IN_CLIENT_QUEUE;
	}

	protected boolean isInProgress() {
		// IN_SERVICE_QUEUE and NOT_INITIALIZED both count as not in progress.
		return (m_currentProgress == WeANDSFResults.IN_CLIENT_QUEUE || m_currentProgress == WeANDSFResults.STARTING_SERVICE_NEGOTIATION);
	}

	WeANDSFResults getProgress() {
		return m_currentProgress;
	}
}
