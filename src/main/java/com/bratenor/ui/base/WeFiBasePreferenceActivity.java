/*
 * Abstract base for preference screens that connects each screen to the app's GUI event flow and
 * to display tracking. Every lifecycle override calls the superclass step inside a try block, logs
 * the step, and passes any Throwable to ErrorReportsMngr instead of letting it escape. Between
 * onResume and onPause, the activity is registered with the GUI events handler and its tracker is
 * displaying the subclass's activity type. The GuiListener callbacks are defaults: initFailed does
 * nothing, quit finishes the activity, and the rest only write a debug log line, so subclasses
 * override the ones they need.
 */
package com.bratenor.ui.base;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.ui.base.event.GuiListener;
import com.bratenor.ui.base.tracker.ActivityTracker;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.List;

public abstract class WeFiBasePreferenceActivity extends PreferenceActivity implements GuiListener {

    /**
     * Shared by every subclass and bound to the Gui log section.
     */
    protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
    /**
     * Taken from the runtime class, so log lines name the concrete subclass rather than this base.
     */
    protected final String DynamicClassName = getClass().getName();

    /**
     * Built with this activity during field initialisation; onResume starts its display tracking
     * and onPause stops it, so each visible period is bracketed by a start call and a stop call.
     */
    private ActivityTracker m_tracker = new ActivityTracker(this);
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate( Bundle savedInstanceState) {
    	// Because the super call sits inside the try, a failure there is reported and swallowed
    	// rather than crashing the activity.
    	try {
            super.onCreate(savedInstanceState);
            LOG.i(DynamicClassName, " in TrackedActivity.onCreate");
    	}
        catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }
    
    @Override
    protected void onStart() {
        try {
            super.onStart();
            LOG.i(DynamicClassName, " in TrackedActivity.onStart");
        }
        catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }
    
    
    @Override
    protected void onRestart() {
        try {
            super.onRestart();
            LOG.i(DynamicClassName, " in TrackedActivity.onRestart");
        }
        catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }
    
    @Override
    protected void onResume(){
        try {
            super.onResume();
            LOG.i(DynamicClassName, " in TrackedActivity.onResume");
            // The type is asked of the subclass on every resume and handed to the tracker as the
            // screen now being shown.
            m_tracker.trackStartDisplaying(getActivityType());
            
            // Registered only while in the foreground, so GUI events reach this activity's
            // callbacks only between resume and pause.
            GuiSingleWefiApp.getInstance().getGuiEventsHandler().registerActivity(this);
        }
        catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }
    
    @Override
    protected void onPause() {
        try {
            // Unlike the other lifecycle methods, the work here happens before the super call:
            // tracking stops and the activity unregisters while it is still resumed, undoing
            // onResume in reverse order.
            LOG.i(DynamicClassName, " in TrackedActivity.onPause");
            m_tracker.trackStopDisplaying();

            GuiSingleWefiApp.getInstance().getGuiEventsHandler().unregisterActivity(this);
            
            super.onPause();
        }
        catch (Throwable e) {
            // Only this handler also writes the full stack trace to the log before reporting the
            // error.
            LOG.e("Exception!!! " + Log.getStackTraceString(e));
            ErrorReportsMngr.errorReport(e);
        }
    }
    
    /**
     * Each subclass names its screen type; the value is passed to the tracker in onResume.
     */
    public abstract WeFiActivityType getActivityType();
    
    @Override
    protected void onStop(){
        try {
            LOG.i(DynamicClassName, " in TrackedActivity.onStop");
            super.onStop();
        }
        catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            LOG.i(DynamicClassName, " in TrackedActivity.onDestroy");
            super.onDestroy();
        }
        catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
   }

    //------------------------------------------------------------------------
    //------------------------------------------------------------------------
    //----------- GuiListener Implemetation ----------------
    //------------------------------------------------------------------------
    //------------------------------------------------------------------------
    
    @Override
    public void initFailed(WeFiEventsInitFailedReason reason, String extraInfo){
    }                  
    /**
     * Finishing a resumed activity runs the normal pause path, where it unregisters from the
     * events handler and stops tracking.
     */
    @Override
    public void quit(){
        finish();                		
    }
    
    /**
     * This callback and the ones that follow only log the event name with the subclass's class
     * name; their arguments are ignored unless a subclass overrides them.
     */
    @Override
    public void onPreferncesListUpdate(List<WeFiSpotPreference> preferences){
        LOG.d(DynamicClassName, ".onPreferncesListUpdate");
        
    }
    
    @Override
    public void onRequestError(WeFiRequests request, WeANDSFResults result){
        LOG.d(DynamicClassName, ".onRequestError");
    }

    @Override
    public void onRealmListUpdate(List<WeFiOpnRealmInfo> realms){
        LOG.d(DynamicClassName, ".onRealmListUpdate");
        
    }
    
    @Override
    public void onSearchResponse(List<WeANDSFSearchResponse> responses){
        LOG.d(DynamicClassName, ".onSearchResponse");
    }
    
    @Override
    public void init(WeFiExtendedState state){
        LOG.d(DynamicClassName, ".init");              
    }
    
    @Override
    public void connectionModeChanged(WeFiExtendedState state){
        LOG.d(DynamicClassName, ".connectionModeChanged");              
        
    }
    
    @Override
    public void serverStateChanged(WeFiExtendedState state){
        LOG.d(DynamicClassName, ".serverStateChanged");              
        
    }
    
    @Override
    public void scanUpdated(WeFiExtendedState state){
        LOG.d(DynamicClassName, ".scanUpdated");              
        
    }
    
    @Override
    public void wifiStateChanged(WeFiExtendedState state){
        LOG.d(DynamicClassName, ".wifiStateChanged");              
    }
    
    @Override
    public void onSettingsChange(WeFiExtendedState state, SettingsProperties  settingsProperties, WeFiSettingsData settingsData){
        LOG.d(DynamicClassName, ".onSettingsChange");              
    }
    
    @Override
    public void onUGMUpdateFinished(WeFiExtendedState state){
        LOG.d(DynamicClassName, ".onUGMUpdateFinished");              
    }
	@Override
	public void onGetWeFiTechState(String techState) {
		LOG.d(DynamicClassName, ".onGetWeFiTechState");              
	}

    @Override
    public void onGetSessionsList(String sessions) {
        LOG.d(DynamicClassName, ".onGetSessionsList");
    }

	@Override
	public void onGetFileList(List<String> listFiles) {
        LOG.d(DynamicClassName, ".onGetFileList");              
	}

    /**
     * Last default callback; like the others, it leaves the profile list unused.
     */
    @Override
    public void onGetProfilesList(List<WeFiDetailedWiFiConf> profilesList) {
        LOG.d(DynamicClassName, ".onGetProfilesList");              
    }
}
