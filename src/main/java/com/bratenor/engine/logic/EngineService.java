/*
 * Android service that hosts the engine. onCreate prepares preferences, keep-alive, a scheduled
 * job and broadcast receivers. The first start command that is allowed to run creates the Engine
 * and submits a background task, which initializes it with bundled asset files and an init mode.
 * When running is not allowed, the process is killed after a delay instead. Binding returns an
 * SdkService only for the configured remote action. onDestroy runs once: it stops the engine,
 * unregisters receivers and may kill the process. The shared app sync object orders engine
 * creation, initialization and shutdown.
 */
package com.bratenor.engine.logic;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.bratenor.Util;
import com.bratenor.WeFiKeepAlive;
import com.bratenor.base.WeFiRSAKeyLoader;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.type.TInitMode;
import com.bratenor.engine.AssetsFileHolder;
import com.bratenor.engine.Engine;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.WeFiStayConnectedEvent;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import com.wefiuilibs.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EngineService extends Service {
    /**
     * Keeps shutdown from running twice, and is read and set under the app sync object.
     */
    private boolean m_isOnDestroyCalled=false;
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.EngineSrv);
    private SdkService mSdkBinder;
    private Engine m_engine;
    /**
     * Asset folder whose files are each opened and passed to Engine.init.
     */
    private static final String ASSESTS_FILES_PATH = "WeANDSF";


    /**
     * Pairs an asset file name with its already opened stream for Engine.init.
     */
    class AssetsFiles implements AssetsFileHolder{
        String  m_fileName;
        InputStream m_fileInputStream;
        AssetsFiles(String fileName,InputStream fileInputStream){
            m_fileName=fileName;
            m_fileInputStream=fileInputStream;
        }
        @Override
        public String getFileName() {
            return m_fileName;
        }

        @Override
        public InputStream getFileInputStream() {
            return m_fileInputStream;
        }
    }
	
	private class MonNetBinder extends Binder
	{
		
		public EngineService getService ()
		{
			return EngineService.this;
		}
	}


    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy.
     */
    private TimeChangedReceiver timeChangedReceiver = new TimeChangedReceiver();
	private DataSaverChangedBroadcastReceiver dataSaverChangedBroadcastReceiver = new DataSaverChangedBroadcastReceiver();



    private static final String LOG_TAG = "WeFiSrv";
	
	/* non blocking init in background */
	private WeFiRunnable m_startTask = new WeFiRunnable (PoolExecutor.ENGINE_CORE, "EngineService.m_startTask") {
		
		@Override
		public void onRun() throws Exception
		{
			try
			{
				// The task is submitted inside the same lock in onStartCommand, so taking it here
				// makes the task wait until m_engine has been assigned.
				synchronized (SingleWeFiApp.getInstance().syncObj())
				{
					TInitMode mode = TInitMode.INM_REGULAR;
					List<AssetsFileHolder> assetsFileHolders = new ArrayList<>();
						String[] files = getAssets().list(ASSESTS_FILES_PATH);
					// A null or empty listing only logs and leaves the holder list empty, and init
					// still runs.
					if (files != null && files.length != 0) {
						for (String file : files) {
							InputStream inputStream = getAssets().open(ASSESTS_FILES_PATH+"/" + file);
							assetsFileHolders.add(new AssetsFiles(file,inputStream));
						}
					} else {
						LOG.i("Assets: folder doesn't exist or no files under: ", ASSESTS_FILES_PATH);
					}
					
					// First run after install or upgrade wins over the crash flag, e.g. an upgrade
					// that follows a crash still uses first-run mode. With neither, the mode stays
					// regular.
					if ( UpgradeManager.getInstance().isFirstRunAfterInstallOrUpgrade() ) {
						mode = TInitMode.INM_FIRST_RUN_AFTER_INSTALL;
					} else if (EnginePrefs.getInstance().getCrashIndicator() == true){
						mode = TInitMode.INM_AUTO_RESTART;
					}
					
					m_engine.init(mode,assetsFileHolders);
				}
				// Runs after the lock is released, so key loading does not hold the sync object.
				new WeFiRSAKeyLoader().loadRSAKey(getPackageName());
			    LOG.i("EngineService.onCreate finished successfully");
		    	
			} catch (Throwable th) {
				// Any failure is reported as fatal, and the stay-connected state below is still
				// sent.
				ErrorReportsMngr.fatalCrashReport(true, th, "Failed to start wefi service");
			}			
			updateStayConnectedStatus();
		}
	}; //m_startTask
	
    @Override
    public void onCreate() 
    {
    	try	
        {
			super.onCreate();
            m_isOnDestroyCalled=false;
            // make sure prefs are initialized
            SingleWeFiApp.init (getApplicationContext (), new SingleServiceContext ());
            EnginePrefs.getInstance().setQuitInProgress(false);
            EnginePrefs.getInstance().setQuitButtonWasPressed(false);
            // Records this service start as time since boot, clock sleep included.
            EnginePrefs.getInstance().setSrvElapsedRealTime(SystemClock.elapsedRealtime());
            // The keep-alive and the boot job run in the engine process, beside the screen receivers.
            WeFiKeepAlive.KeepAliveData keepAlive = new WeFiKeepAlive.KeepAliveData();
            keepAlive.mEnableForever = EnginePrefs.getInstance().getKeepAliveEnableForever();
            keepAlive.mEnableWhenScreenStateOff = EnginePrefs.getInstance().getKeepAliveEnableIfScreenOff();
            keepAlive.mEnableIfBatteryOptimized = EnginePrefs.getInstance().getKeepAliveEnableIfBatteryNotOptimized();
            keepAlive.mPackageToLaunch = getPackageName();
            keepAlive.mAppName = getString(R.string.app_name);
            WeFiKeepAlive.sINSTANCE.init(this, keepAlive);
            Util.scheduleJob(this);
            
            FlowLogger.i("EngineService.onCreate, versions: WeFi", WeFiVersionManager
                    .weFiVer(), ", Cross:", CoreFactory.GetVersionObject().toString());
            Engine.createUpTimes();
            registerReceiver(timeChangedReceiver, new IntentFilter(Intent.ACTION_TIME_CHANGED));
            // The restrict-background broadcast exists only from API 24, so this receiver is
            // registered only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                registerReceiver(dataSaverChangedBroadcastReceiver, new IntentFilter(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED));
            }
		} catch (Throwable th) {
			// Setup failures are reported as fatal instead of escaping onCreate.
			ErrorReportsMngr.fatalCrashReport(true, th, "Failed to start wefi service");
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent!=null) {
            // The eulaAccepted extra is read on every start command, even after the engine exists,
            // so a later intent can still record acceptance.
            boolean eulaExtra = intent.getBooleanExtra("eulaAccepted", false);
			FlowLogger.i("EngineService.onStartCommand - eulaExtra:", eulaExtra);
            if (eulaExtra){
                UpgradeManager.getInstance().acceptEula();
                SingleWeFiApp.createEulaFile(getApplicationContext());
            }
        }
        // Only the first start that gets past the checks below creates the engine, and later
        // commands return the default start mode.
        if (m_engine != null)
            return super.onStartCommand(intent,flags, startId);

		try
		{
			AnalyticsManager.getInstance().trackEventServiceStart();
			// When running is not allowed, no engine is created and a timer thread kills the
			// process 3000 ms later.
			if (!SingleServiceContext.getInstance().checkWeFiRunAllowed())
			{
	            LOG.d("EngineService.onStartCommand - kill process");
	    		// kill the process after a delay
	    		Timer killTimer = new Timer();
	    		killTimer.schedule( new TimerTask() {
	    		     @Override
	    		     public void run() {
	                 FlowLogger.i("==== timer kill EngineService process from onStartCommand =====" );
	                 Process.killProcess(Process.myPid());
	    		     }
	    		}, 3000);
			} else {
				SingleServiceContext.getInstance().setInfoAvailable(false);
				MultipleInstancesHelper.sendInitServiceIntent(getApplicationContext(), "EngineService startCommands");
				synchronized (SingleWeFiApp.getInstance().syncObj())
				{
                    // Submitting before assigning m_engine is safe only because the task blocks on
                    // this lock until the block exits.
                    m_startTask.submitOnThreadPool();
                    m_engine = new Engine (SingleWeFiApp.getInstance ().App (), this);
				}

            }
		} catch (Throwable th) {
			ErrorReportsMngr.fatalCrashReport(true, th, "Failed to start wefi service");
		}
		return super.onStartCommand(intent,flags, startId);	
	}
    
	private void updateStayConnectedStatus() {
		LOG.d("updateStayConnectedStatus()");
		try{
			// Reads stay_connected from the private "wefi" preferences with a default of false,
			// then sends SCE_START when it is true and SCE_END otherwise.
			boolean m_stayConnected =  SingleWeFiApp.getInstance().App().getSharedPreferences("wefi", Context.MODE_PRIVATE).getBoolean("stay_connected", false);
			WeFiStayConnectedEvent e = m_stayConnected ? WeFiStayConnectedEvent.SCE_START : WeFiStayConnectedEvent.SCE_END;
			try {
				 // A failed notification is logged here so the final debug line still runs.
				 SingleWeFiApp.getInstance().cmds().notifyStayConnectedEvent(e);
			} catch (Exception ex) {
			    LOG.e("updateStayConnectedStatus(), Exception: ",ex);
			}
			LOG.d("updateStayConnectedStatus(), m_stayConnected: ", m_stayConnected);
		} catch (Exception ex) {
            LOG.e("updateStayConnectedStatus(), Exception: ",ex);
        }

	}
	
    
    private void createSdkBinderIfNull() {
        try {
            // Creates the binder at most once, so every matching bind gets the same instance.
            if (mSdkBinder== null) {
                mSdkBinder = new SdkService();
            }
			LOG.i("EngineService.createSdkBinderIfNull finished successfully");
		} catch (Throwable th) {
			ErrorReportsMngr.fatalCrashReport(true, th, "Failed to create sdk binder");
		}
    }
    
    @Override
    public IBinder onBind(Intent intent) {
    	try {

    		LOG.i("onBind called for action: " ,intent.getAction());
    		// Only an action equal to the configured remote action gets the SDK binder. A null or
    		// other action, or an exception, returns null, so the client is not bound.
    		if (WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName().equals(intent.getAction())) {
    			createSdkBinderIfNull();
                return mSdkBinder;
            }

    	} catch(Exception e){
    		ErrorReportsMngr.errorReport(e);
    	}
    	return null;
    }


    @Override
    public boolean onUnbind(Intent intent) {
    	LOG.i( "onUnbind called for action: " ,intent.getAction());
        super.onUnbind(intent);
        // Returning true asks the system to call onRebind when clients bind again.
        return true;  // to allow further binding as well
    }
    

    @Override
    public void onDestroy() {
    	synchronized (SingleWeFiApp.getInstance().syncObj())
    	{
	    	// Checked and set under the sync object, so repeated or concurrent calls run shutdown
	    	// only once.
	    	if (m_isOnDestroyCalled) {
	    		FlowLogger.i("On Destroy was called - return" );
	    		return;
	    	}
	    	m_isOnDestroyCalled = true;
    	}
        FlowLogger.i("=========== Starting service shutdown ===========" );

        try {
            // When service is destroyed, update the status and stop all activities        
        	EnginePrefs.getInstance().setCrashIndicator (false);
        	if (m_engine != null)
        	{
        		m_engine.stopMeasurements();
	            // The engine's quit runs only when no quit is already under way.
	            if (!EnginePrefs.getInstance().getQuitInProgress()) {
	                Log.i(LOG_TAG, "EngineService onDestroy - call to engine onWeFiQuit");
	                m_engine.quitWeFi();
	            }
        	}
            if(timeChangedReceiver != null){
                unregisterReceiver(timeChangedReceiver);
            }
            if(dataSaverChangedBroadcastReceiver != null){
                unregisterReceiver(dataSaverChangedBroadcastReceiver);
            }
        } catch (Exception e) {
        	Log.e(LOG_TAG, "failed to run onWeFiQuit: "+e.getMessage());
        } finally {
            // The finally block runs even if shutdown failed. It leaves the foreground, clears the
            // quit flag and, once the EULA is approved, erases the cache and kills the process.
            stopForeground (true);
            EnginePrefs.getInstance ().setQuitInProgress(false);
            super.onDestroy();
            try {
                if (SingleWeFiApp.isEulaAlreadyApproved(getApplicationContext())) {
                    SingleServiceContext.getInstance().eraseCache();
                    FlowLogger.i("EngineService onDestroy finished - killing process");
                    Process.killProcess(Process.myPid());
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "failed to kill process: "+e.getMessage());
            }
    	}	
    }
    
	public void startForegroundService (Notification notif)
	{
        LOG.d("EngineService - called to startForegroundService");
    	// Uses notification id 1, and stopForeground(true) here and in onDestroy removes that
    	// notification.
    	startForeground(1, notif);
	}
	
	public void stopForegroundService()
	{
        LOG.d("EngineService - called to stopForegroundService");
		stopForeground(true);
	}
	
	@Override
	public void onTrimMemory(int level) {
		
		// Only the running-state trim levels request a garbage collection, and every other level
		// does nothing.
		switch(level){
		case TRIM_MEMORY_RUNNING_CRITICAL:
		case TRIM_MEMORY_RUNNING_LOW:
		case TRIM_MEMORY_RUNNING_MODERATE:
			Runtime.getRuntime().gc();
			break;
		
		}
	}
}
