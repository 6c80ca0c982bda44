/*
 * Receives telephony callbacks and forwards each one to a subclass hook on an executor, merging
 * bursts so the hook sees only the newest values. Each callback kind has its own static lock and
 * its own pending-runnable field. A callback either overwrites the values of the pending runnable
 * or creates and submits a new one. The runnable clears that field under the same lock before it
 * calls the matching abstract in* method. A DATA_CONNECTED report is held back while the mobile
 * network info is not yet connected, and a 500 ms one-shot timer re-runs the check with the last
 * reported state.
 */
package com.bratenor.infra;

import android.net.NetworkInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.bratenor.infra.os.factories.ConnectivityMngrItf;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.OsObjectsItf;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.WeFiThreadPool;
import com.bratenor.util.infra.WeFiTimerTask;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * A wrapper over android.telephony.PhoneStateListener that coalesces the
 * callbacks and hands them to the thread pool instead of handling them
 * on the calling thread.
 */
public abstract class WeFiPhoneStateListener extends PhoneStateListener 
{
    private final static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);

    /**
     * One lock per callback kind, so the kinds never block one another; being static, every
     * instance of this class shares them.
     */
    private final static Object LOCK_onCallForwardingIndicatorChanged = new Object();
    private final static Object LOCK_onCallStateChanged = new Object();
    private final static Object LOCK_onCellLocationChanged = new Object();
    private final static Object LOCK_onDataActivity = new Object();
    private final static Object LOCK_onDataConnectionStateChanged = new Object();
    private final static Object LOCK_onMessageWaitingIndicatorChanged = new Object();
    private final static Object LOCK_onServiceStateChanged = new Object();
    private final static Object LOCK_onSignalStrengthChanged = new Object();
    private final static Object LOCK_onSignalStrengthsChanged = new Object();

    /**
     * Each field is non-null only while a runnable of that kind has been submitted but has not yet
     * started onRun; it is read and written only under the matching lock.
     */
    private onCallForwardingIndicatorChangedRnbl m_onCallForwardingIndicatorChangedRnbl;
    private onCallStateChangedRnbl m_onCallStateChangedRnbl;
    private onCellLocationChangedRnbl m_onCellLocationChangedRnbl;
    private onDataActivityRnbl m_onDataActivityRnbl;
    private onDataConnectionStateChangedRnbl m_onDataConnectionStateChangedRnbl;
    private onMessageWaitingIndicatorChangedRnbl m_onMessageWaitingIndicatorChangedRnbl;
    private onServiceStateChangedRnbl m_onServiceStateChangedRnbl;
    private onSignalStrengthChangedRnbl m_onSignalStrengthChangedRnbl;
    private onSignalStrengthsChangedRnbl m_onSignalStrengthsChangedRnbl;
    
    /**
     * Last state given to onDataConnectionStateChanged; the postponed timer reads it, so it
     * replays the newest state rather than the DATA_CONNECTED that caused the delay.
     */
    private int m_lastDataConnState;
    
    /**
     * One-shot task scheduled by postponeMobileDataConnectedEvent; when it fires it sends the last
     * state back through the same readiness check, so a still-unready connection is postponed
     * again.
     */
    private WeFiTimerTask m_postponedMobileConnRnbl = new WeFiTimerTask("m_postponedMobileConnRnbl") 
    {
        @Override
        public void onTimerRun() 
        {
            LOG.d("Executing postponed state: ", m_lastDataConnState);
            
            dataConnectionStateChanged(m_lastDataConnState);
        }
    };

    /**
     * Executor handed to every runnable built below, so all in* hooks run where this executor runs
     * them and never on the caller's thread.
     */
    private PoolExecutor m_executor;


    protected WeFiPhoneStateListener(PoolExecutor executor) 
    {	
        m_executor = executor;
    }





    @Override
    public void onCallForwardingIndicatorChanged(boolean cfi)
    {
        super.onCallForwardingIndicatorChanged(cfi);
        
        // Coalescing step: with a runnable still pending, only its value changes and nothing new
        // is submitted. For example, true, false and true arriving before the pool starts it give
        // one inCallForwardingIndicatorChanged(true).
        synchronized(LOCK_onCallForwardingIndicatorChanged)
        {
            if(m_onCallForwardingIndicatorChangedRnbl != null)
            {
                m_onCallForwardingIndicatorChangedRnbl.setCfi(cfi);
            }
            else
            {
                // No runnable pending, so a new one is created and submitted; the field keeps it
                // so later callbacks can update it until it starts.
                m_onCallForwardingIndicatorChangedRnbl = 
                        new onCallForwardingIndicatorChangedRnbl(cfi);
                m_onCallForwardingIndicatorChangedRnbl.submitOnThreadPool();
            }
        }
    }


    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        super.onCallStateChanged(state, incomingNumber);
        
        synchronized(LOCK_onCallStateChanged)
        {
            if(m_onCallStateChangedRnbl != null)
            {
                // The state and number are replaced as a pair, so the hook never sees a state from
                // one callback with the number from another.
                m_onCallStateChangedRnbl.setStateAndNumber(state, incomingNumber);
            }
            else
            {
                m_onCallStateChangedRnbl = new onCallStateChangedRnbl(state, incomingNumber);
                m_onCallStateChangedRnbl.submitOnThreadPool();
            }
        }
    }


    @Override
    public void onCellLocationChanged(CellLocation location)
    {
        super.onCellLocationChanged(location);
        
        synchronized(LOCK_onCellLocationChanged)
        {
            if(m_onCellLocationChangedRnbl != null)
            {
                m_onCellLocationChangedRnbl.setLocation(location);
            }
            else
            {
                m_onCellLocationChangedRnbl = new onCellLocationChangedRnbl(location);
                m_onCellLocationChangedRnbl.submitOnThreadPool();
            }
        }
    }


    @Override
    public void onDataActivity(int direction)
    {
        super.onDataActivity(direction);
        
        synchronized(LOCK_onDataActivity)
        {
            if(m_onDataActivityRnbl != null)
            {
                m_onDataActivityRnbl.setDirection(direction);
            }
            else
            {
                m_onDataActivityRnbl = new onDataActivityRnbl(direction);
                m_onDataActivityRnbl.submitOnThreadPool();
            }
        }
    }


    @Override
    public void onDataConnectionStateChanged(int state)
    {
        super.onDataConnectionStateChanged(state);
        
        // Stored before the check so the postponed timer replays this state even if no later
        // callback arrives.
        m_lastDataConnState = state;
        dataConnectionStateChanged(state);
    }
    
    /**
     * Returns true only when the OS factory, its connectivity manager and the mobile NetworkInfo
     * are all present and that info reports connected; any null along the chain yields false.
     */
    private boolean mobileConnReady() {

        NetworkInfo ni;    	
        OsObjectsItf oo = OsObjects.factory();
        if (oo != null) {
            ConnectivityMngrItf cmgr = oo.connectivityMngr();
            if (cmgr != null) {
                ni = cmgr.getNetworkInfo(WeFiDataConnectionType.MOBILE);	
                if (ni != null) {		
                    return ni.isConnected();
                }
            }		
        }

        return false;
    }
    
    /*
	A DATA_CONNECTED state is only forwarded once the mobile network info
	also reports a connection; until then the event is postponed and
	re-checked later with the last reported state.
	 */
	private void dataConnectionStateChanged(int state) 
	{	 
		// This lock guards the pending data-connection runnable for both the direct callback and
		// the timer path, so the two cannot submit duplicate runnables.
		synchronized (LOCK_onDataConnectionStateChanged) {
			LOG.d("dataConnectionStateChanged: handling state=" , state);    		

			//check if mobile connection reported as ready
			if (state == TelephonyManager.DATA_CONNECTED) {

				if (state == TelephonyManager.DATA_CONNECTED && !mobileConnReady() ) {
					
					// Nothing is forwarded now; the state is re-checked about 500 ms later through
					// m_postponedMobileConnRnbl using m_lastDataConnState.
					postponeMobileDataConnectedEvent();  																
				}     		
				
                else
                {
                    // Mobile info already reports connected, so DATA_CONNECTED joins the normal
                    // coalescing path.
                    if(m_onDataConnectionStateChangedRnbl != null)
                    {
                        m_onDataConnectionStateChangedRnbl.setState(state);
                    }
                    else
                    {
                        m_onDataConnectionStateChangedRnbl = 
                                new onDataConnectionStateChangedRnbl(state);
                        m_onDataConnectionStateChangedRnbl.submitOnThreadPool();
                    }
                }
			} else {
			    //we are here only if state != CONNECTED
			    
			    if(m_onDataConnectionStateChangedRnbl != null)
			    {
			        // States other than DATA_CONNECTED skip the readiness check and are forwarded
			        // at once. If one arrives while a postponement is waiting, the timer later
			        // passes that same state through here again, because it reads
			        // m_lastDataConnState.
			        m_onDataConnectionStateChangedRnbl.setState(state);
			    }
			    else
			    {
			        m_onDataConnectionStateChangedRnbl = 
			                new onDataConnectionStateChangedRnbl(state);
			        m_onDataConnectionStateChangedRnbl.submitOnThreadPool();
			    }
			}
			    
		}
	}

	private void postponeMobileDataConnectedEvent() {

		LOG.d("Postponing event mobile connected");

		// Delay is in milliseconds as passed to WeFiThreadPool; the same task object is reused for
		// each postponement.
		WeFiThreadPool.scheduleOneTimeTask(m_postponedMobileConnRnbl, 500);//Wait 500ms for network info update 
	}




	@Override
	public void onMessageWaitingIndicatorChanged(boolean mwi)
	{
	    super.onMessageWaitingIndicatorChanged(mwi);
	    
        // Same coalescing as the other callbacks: only the latest message-waiting flag reaches
        // inMessageWaitingIndicatorChanged.
        synchronized(LOCK_onMessageWaitingIndicatorChanged)
        {
            if(m_onMessageWaitingIndicatorChangedRnbl != null)
            {
                m_onMessageWaitingIndicatorChangedRnbl.setMwi(mwi);
            }
            else
            {
                m_onMessageWaitingIndicatorChangedRnbl = 
                        new onMessageWaitingIndicatorChangedRnbl(mwi);
                m_onMessageWaitingIndicatorChangedRnbl.submitOnThreadPool();
            }
        }
	}


    @Override
    public void onServiceStateChanged(ServiceState serviceState)
    {
        super.onServiceStateChanged(serviceState);
        
        // Only the reference is kept, so the hook gets the last ServiceState object passed in,
        // whatever the platform does with it afterwards.
        synchronized(LOCK_onServiceStateChanged)
        {
            if(m_onServiceStateChangedRnbl != null)
            {
                m_onServiceStateChangedRnbl.setServiceState(serviceState);
            }
            else
            {
                m_onServiceStateChangedRnbl = 
                        new onServiceStateChangedRnbl(serviceState);
                m_onServiceStateChangedRnbl.submitOnThreadPool();
            }
        }
    }


    @Override
    public void onSignalStrengthChanged(int asu)
    {
        super.onSignalStrengthChanged(asu);
        
        // Coalesces the single asu value the same way; inSignalStrengthChanged sees the newest asu
        // delivered before its runnable started.
        synchronized(LOCK_onSignalStrengthChanged)
        {
            if(m_onSignalStrengthChangedRnbl != null)
            {
                m_onSignalStrengthChangedRnbl.setAsu(asu);
            }
            else
            {
                m_onSignalStrengthChangedRnbl = 
                        new onSignalStrengthChangedRnbl(asu);
                m_onSignalStrengthChangedRnbl.submitOnThreadPool();
            }
        }
    }


    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength)
    {
        super.onSignalStrengthsChanged(signalStrength);
        
        // The SignalStrength reference is replaced, not merged, so earlier objects in a burst are
        // dropped.
        synchronized(LOCK_onSignalStrengthsChanged)
        {
            if(m_onSignalStrengthsChangedRnbl != null)
            {
                m_onSignalStrengthsChangedRnbl.setSignalStrength(signalStrength);
            }
            else
            {
                m_onSignalStrengthsChangedRnbl = 
                        new onSignalStrengthsChangedRnbl(signalStrength);
                m_onSignalStrengthsChangedRnbl.submitOnThreadPool();
            }
        }
    }





    /**
     * The in* hooks are what subclasses implement; each runs from a runnable on m_executor with
     * the latest coalesced values, not on the thread that delivered the callback.
     */
    protected abstract void inCallForwardingIndicatorChanged(boolean cfi);
    
    protected abstract void inCallStateChanged(int state, String incomingNumber);
    
    protected abstract void inCellLocationChanged(CellLocation location);
    
    protected abstract void inDataActivity(int direction);
    
    /**
     * Called with states that passed the readiness check: DATA_CONNECTED only once mobile info
     * reports connected, other states as soon as they are reported.
     */
    protected abstract void inDataConnectionStateChanged(int state); 
    
    protected abstract void inMessageWaitingIndicatorChanged(boolean mwi);
    
    protected abstract void inServiceStateChanged(ServiceState serviceState);
    
    protected abstract void inSignalStrengthChanged(int asu);
    
    protected abstract void inSignalStrengthsChanged(SignalStrength signalStrength);







    /**
     * Carries the pending value between the callback, which writes it under the lock, and onRun,
     * which reads it after clearing the field.
     */
    private class onCallForwardingIndicatorChangedRnbl extends WeFiRunnable
    {
        private boolean m_cfi;

        onCallForwardingIndicatorChangedRnbl(boolean cfi)
        {
            // Reads the outer m_executor, so these runnables can only be built after the
            // constructor has set it.
            super(m_executor, onCallForwardingIndicatorChangedRnbl.class.getSimpleName());
            
            setCfi(cfi);
        }

        @Override
        public void onRun() throws Exception
        {
            // Clearing under the lock comes first: once the field is null, no callback can write
            // m_cfi any more. A callback arriving after this point creates a fresh runnable
            // instead of changing a value this run has already passed on.
            synchronized(LOCK_onCallForwardingIndicatorChanged)
            {
                m_onCallForwardingIndicatorChangedRnbl = null;
            }
            
            // Runs outside the lock, so a slow hook does not block new callbacks of this kind from
            // being recorded.
            inCallForwardingIndicatorChanged(m_cfi);
        }

        /**
         * Called only under LOCK_onCallForwardingIndicatorChanged, from the constructor or while
         * this instance is still the pending one.
         */
        void setCfi(boolean cfi)
        {
            m_cfi = cfi;
        }
    }


    private class onCallStateChangedRnbl extends WeFiRunnable
    {
        private int m_state;
        private String m_incomingNumber;

        onCallStateChangedRnbl(int state, String incomingNumber)
        {
            super(m_executor, onCallStateChangedRnbl.class.getSimpleName());
            
            setStateAndNumber(state, incomingNumber);
        }

        @Override
        public void onRun() throws Exception
        {
            // Same order as the other runnables: clear the pending field under the lock, then pass
            // the pair outside it.
            synchronized(LOCK_onCallStateChanged)
            {
                m_onCallStateChangedRnbl = null;
            }
            
            inCallStateChanged(m_state, m_incomingNumber);
        }

        void setStateAndNumber(int state, String incomingNumber)
        {
            m_state = state;
            m_incomingNumber = incomingNumber;
        }
    }


    private class onCellLocationChangedRnbl extends WeFiRunnable
    {
        private CellLocation m_location;

        onCellLocationChangedRnbl(CellLocation location)
        {
            super(m_executor, onCellLocationChangedRnbl.class.getSimpleName());
            
            setLocation(location);
        }

        @Override
        public void onRun() throws Exception
        {
            synchronized(LOCK_onCellLocationChanged)
            {
                m_onCellLocationChangedRnbl = null;
            }
            
            inCellLocationChanged(m_location);
        }

        void setLocation(CellLocation location)
        {
            m_location = location;
        }
    }


    private class onDataActivityRnbl extends WeFiRunnable
    {
        private int m_direction;

        onDataActivityRnbl(int direction)
        {
            super(m_executor, onDataActivityRnbl.class.getSimpleName());
            
            setDirection(direction);
        }

        @Override
        public void onRun() throws Exception
        {
            synchronized(LOCK_onDataActivity)
            {
                m_onDataActivityRnbl = null;
            }
            
            inDataActivity(m_direction);
        }

        void setDirection(int direction)
        {
            m_direction = direction;
        }
    }


    /**
     * Fed by dataConnectionStateChanged on both the direct and the postponed path, so it coalesces
     * states from both.
     */
    private class onDataConnectionStateChangedRnbl extends WeFiRunnable
    {
        private int m_state;

        onDataConnectionStateChangedRnbl(int state)
        {
            super(m_executor, onDataConnectionStateChangedRnbl.class.getSimpleName());
            
            setState(state);
        }

        @Override
        public void onRun() throws Exception
        {
            // Uses the same lock as dataConnectionStateChanged, so a state set by the timer path
            // before this point is the one delivered.
            synchronized(LOCK_onDataConnectionStateChanged)
            {
                m_onDataConnectionStateChangedRnbl = null;
            }
            
            // A DATA_CONNECTED posted here can still be overwritten by a later state before onRun
            // starts; the hook gets whichever state was written last.
            inDataConnectionStateChanged(m_state);
        }

        void setState(int state)
        {
            m_state = state;
        }
    }


    private class onMessageWaitingIndicatorChangedRnbl extends WeFiRunnable
    {
        private boolean m_mwi;

        onMessageWaitingIndicatorChangedRnbl(boolean mwi)
        {
            super(m_executor, onMessageWaitingIndicatorChangedRnbl.class.getSimpleName());
            
            setMwi(mwi);
        }

        @Override
        public void onRun() throws Exception
        {
            synchronized(LOCK_onMessageWaitingIndicatorChanged)
            {
                m_onMessageWaitingIndicatorChangedRnbl = null;
            }
            
            inMessageWaitingIndicatorChanged(m_mwi);
        }

        void setMwi(boolean mwi)
        {
            m_mwi = mwi;
        }
    }


    private class onServiceStateChangedRnbl extends WeFiRunnable
    {
        private ServiceState m_serviceState;

        onServiceStateChangedRnbl(ServiceState serviceState)
        {
            super(m_executor, onServiceStateChangedRnbl.class.getSimpleName());
            
            setServiceState(serviceState);
        }

        @Override
        public void onRun() throws Exception
        {
            synchronized(LOCK_onServiceStateChanged)
            {
                m_onServiceStateChangedRnbl = null;
            }
            
            inServiceStateChanged(m_serviceState);
        }

        void setServiceState(ServiceState serviceState)
        {
            m_serviceState = serviceState;
        }
    }


    private class onSignalStrengthChangedRnbl extends WeFiRunnable
    {
        private int m_asu;

        onSignalStrengthChangedRnbl(int asu)
        {
            super(m_executor, onSignalStrengthChangedRnbl.class.getSimpleName());
            
            setAsu(asu);
        }

        @Override
        public void onRun() throws Exception
        {
            synchronized(LOCK_onSignalStrengthChanged)
            {
                m_onSignalStrengthChangedRnbl = null;
            }
            
            inSignalStrengthChanged(m_asu);
        }

        void setAsu(int asu)
        {
            m_asu = asu;
        }
    }


    /**
     * Same pattern as the others: the last SignalStrength set before onRun clears the field is the
     * one delivered.
     */
    private class onSignalStrengthsChangedRnbl extends WeFiRunnable
    {
        private SignalStrength m_signalStrength;

        onSignalStrengthsChangedRnbl(SignalStrength signalStrength)
        {
            super(m_executor, onSignalStrengthsChangedRnbl.class.getSimpleName());
            
            setSignalStrength(signalStrength);
        }

        @Override
        public void onRun() throws Exception
        {
            synchronized(LOCK_onSignalStrengthsChanged)
            {
                m_onSignalStrengthsChangedRnbl = null;
            }
            
            // A null SignalStrength, if the platform passes one, is forwarded unchanged; no
            // callback here checks for null.
            inSignalStrengthsChanged(m_signalStrength);
        }

        void setSignalStrength(SignalStrength signalStrength)
        {
            m_signalStrength = signalStrength;
        }
    }



}
