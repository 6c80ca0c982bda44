/*
 * Base AppCompat activity that ties each screen's lifecycle to the GUI singleton and the activity
 * tracker, and gives logging-only defaults for the GuiListener callbacks so subclasses override
 * only what they use. Once the EULA is approved, onCreate and onStart initialise GuiSingleWefiApp.
 * onResume then starts display tracking for getActivityType and registers the activity with the
 * GUI events handler, and onPause undoes both. Lifecycle bodies catch every Throwable and report
 * or log it instead of letting it propagate.
 */
package com.bratenor.ui.base;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.bratenor.infra.SingleWeFiApp;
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
import com.wefiuilibs.R;

import java.util.List;

public abstract class WeFiBaseActionBarActivity extends AppCompatActivity implements GuiListener
{
    protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

    /**
     * Taken from the runtime class, so log lines name the concrete subclass rather than this base
     * class.
     */
    protected final String DynamicClassName = getClass().getName();

    private ActivityTracker m_tracker;

    public WeFiBaseActionBarActivity()
    {
        // Created in the constructor, one tracker per instance, so it already exists when the
        // first lifecycle callback runs.
        m_tracker = new ActivityTracker(this);
    }

    @Override
    protected void onCreate(Bundle inState)
    {
        try
        {
            super.onCreate(inState);
            // Skipped before EULA approval, when the EULA flow initialises instead. It is repeated
            // in onStart, which also runs when a stopped activity restarts without a new onCreate.
            if (SingleWeFiApp.isEulaAlreadyApproved(getApplicationContext()))
            {
                GuiSingleWefiApp.init(getApplicationContext(),new GuiSingleWefiApp());
            }
            LOG.i(DynamicClassName, ".onCreate started");
        }
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    protected void onStart()
    {
        try
        {
            super.onStart();
            if (SingleWeFiApp.isEulaAlreadyApproved(getApplicationContext()))
            {
                GuiSingleWefiApp.init(getApplicationContext(), new GuiSingleWefiApp());
            }
            LOG.i(DynamicClassName, ".onStart started");
        }
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    protected void onRestart()
    {
        try
        {
            super.onRestart();
            LOG.i(DynamicClassName, ".onRestart started");
        }
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    protected void onResume()
    {
        try
        {
            super.onResume();
            LOG.i(DynamicClassName, ".onResume started");

            // Display tracking and event registration happen together here under the same approval
            // check and are undone together in onPause.
            if (SingleWeFiApp.isEulaAlreadyApproved(this))
            {
                m_tracker.trackStartDisplaying(getActivityType());
                GuiSingleWefiApp.getInstance().getGuiEventsHandler().registerActivity(this);
            }
        }
        catch (Throwable e)
        {
            // Unlike the other lifecycle methods, a failure here is only logged and not sent as an
            // error report.
            LOG.e(e);
        }
    }

    @Override
    protected void onPause()
    {
        try
        {
            LOG.i(DynamicClassName, ".onPause started");

            // The activity stops tracking and stops receiving GUI events before the framework
            // pauses it.
            if (SingleWeFiApp.isEulaAlreadyApproved(this))
            {
                m_tracker.trackStopDisplaying();
                GuiSingleWefiApp.getInstance().getGuiEventsHandler().unregisterActivity(this);
            }

            super.onPause();
        }
        catch (Throwable e)
        {
            LOG.e("Exception!!! " + Log.getStackTraceString(e));
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    protected void onStop()
    {
        try
        {
            LOG.i(DynamicClassName, ".onStop started");
            super.onStop();
        }
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            LOG.i(DynamicClassName, ".onDestroy started");
            super.onDestroy();
        }
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The superclass is called once up front and its result ignored. For Home, the method
        // navigates up when a parent activity is declared, and otherwise returns the superclass
        // result from a second call. Every other item, and any exception, returns true and so
        // marks the item as handled.
        super.onOptionsItemSelected(item);

        try
        {
            switch (item.getItemId())
            {
                case android.R.id.home:
                {
                    String parentActivityName = NavUtils.getParentActivityName(this);
                    if (parentActivityName != null)
                    {
                        NavUtils.navigateUpFromSameTask(this);
                        return true;
                    }
                    return super.onOptionsItemSelected(item);
                }
            }
        }
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }

        return true;
    }

    public void init(WeFiExtendedState weFiState)
    {
        // Default listener callbacks only log the event name; they are delivered while the
        // activity is registered with the GUI events handler between onResume and onPause.
        LOG.d(DynamicClassName, ".init");
    }

    public void connectionModeChanged(WeFiExtendedState weFiState)
    {
        LOG.d(DynamicClassName, ".connectionModeChanged");
    }

    public void wifiStateChanged(WeFiExtendedState weFiState)
    {
        LOG.d(DynamicClassName, ".wifiStateChanged");
    }

    public void serverStateChanged(WeFiExtendedState weFiState)
    {
        LOG.d(DynamicClassName, ".serverStateChanged");
    }

    public void scanUpdated(WeFiExtendedState weFiState)
    {
        LOG.d(DynamicClassName, ".scanUpdated");
    }

    public void quit()
    {
        // Engine quit events close this screen.
        finish();
    }

    public void onRequestError(WeFiRequests request, WeANDSFResults result)
    {
        LOG.d(DynamicClassName, ".onRequestError");
    }

    public void onSettingsChange(WeFiExtendedState weFiState, SettingsProperties prop, WeFiSettingsData value)
    {
        LOG.d(DynamicClassName, ".onSettingsChange");
    }

    public void onUGMUpdateFinished(WeFiExtendedState weFiState)
    {
        LOG.d(DynamicClassName, ".onUGMUpdateFinished");
    }

    public void onRealmListUpdate(List<WeFiOpnRealmInfo> opnRealmList)
    {
        LOG.d(DynamicClassName, ".onRealmListUpdate");
    }

    public void onPreferncesListUpdate(List<WeFiSpotPreference> preferredSpotList)
    {
        LOG.d(DynamicClassName, ".onPreferncesListUpdate");
    }

    public void onSearchResponse(List<WeANDSFSearchResponse> searchResultList)
    {
        LOG.d(DynamicClassName, ".onSearchResponse");
    }

    @Override
    public void onGetWeFiTechState(String techState)
    {
        LOG.d(DynamicClassName, ".onGetWeFiTechState");
    }

    @Override
    public void onGetSessionsList(String sessionList)
    {
        LOG.d(DynamicClassName, ".onGetSessionsList");
    }

    @Override
    public void onGetFileList(List<String> fileList)
    {
        LOG.d(DynamicClassName, ".onGetFileList");
    }

    @Override
    public void onGetProfilesList(List<WeFiDetailedWiFiConf> profilesList)
    {
        LOG.d(DynamicClassName, ".onGetProfilesList");
    }

    /**
     * Empty default; WeFiActionBarActivity overrides it to show a quitting dialog.
     */
    public void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription)
    {

    }

    protected void setActionBarTitle(int titleResId)
    {
        //Sets the subtitle and finds the title view of the android actionbar.

        ActionBar actionBar = getSupportActionBar();
        actionBar.setSubtitle(titleResId);

        // Looks up the framework's action bar title view by resource name. getIdentifier returns 0
        // when no such id exists, findViewById then gives null, and the padding step is skipped.
        int actionBarTitleId = getResources().getIdentifier("android:id/action_bar_title", null, null);
        TextView textView = (TextView) findViewById(actionBarTitleId);
        if (textView != null)
        {
            //Offsets the title by setting its left and top padding.
            textView.setPadding(
                    getResources().getDimensionPixelOffset(R.dimen.actionBarTitlLeftPadding),
                    getResources().getDimensionPixelOffset(R.dimen.actionBarTitlTopPadding), 0, 0);
        }
    }

    /**
     * Each screen reports its type, which the tracker records on every resume.
     */
    public abstract WeFiActivityType getActivityType();

    protected WeFiExtendedState getCurrentState()
    {
        // Reads the state from the GUI events handler, so the GUI singleton must already be
        // initialised.
        return GuiSingleWefiApp.getInstance().getGuiEventsHandler().getWefiState();
    }
}
