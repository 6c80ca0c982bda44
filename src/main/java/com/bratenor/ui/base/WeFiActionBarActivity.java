/*
 * Adds app-level flow on top of the base activity: the EULA gate and its result, an about dialog
 * that survives recreation, user-facing handling of engine init failures, and quitting. A static
 * list shared by every instance holds activities that are stopped and not yet resumed. onStop adds
 * to it, while onResume and onDestroy remove from it, so that quitting can finish screens sitting
 * in the background. openEulaIfRequired starts WeFiEulaActivity for a result. onActivityResult
 * then either starts the engine and calls the openMainActivity hook, finishes this activity, or
 * shows the about dialog again.
 */
package com.bratenor.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.ui.base.dialog.WeFiAboutDialog;
import com.bratenor.ui.common.GuiPrefs;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.FlowLogger;
import com.wefiuilibs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class WeFiActionBarActivity extends WeFiBaseActionBarActivity implements AppController
{
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the EULA screen's result.
     */
    private static final int EULA_ACTIVITY = 1;

    private static final String ABOUT_DIALOG_BUNDLE_KEY = "aboutDialog";

    protected AlertDialog.Builder m_alertBuilder;
    private AlertDialog m_aboutDialog;
    /**
     * Set to true right after the about dialog is shown and cleared by its OK button. While it is
     * true, a cancelled EULA opened from the dialog brings the dialog back instead of finishing
     * the activity.
     */
    private boolean m_aboutDialogEula = false;
    /**
     * Static, so every instance shares it and it holds references to the activities until they
     * resume or are destroyed.
     */
    private static List<Activity> s_stoppedWefiActivities = new ArrayList<Activity>();

    /**
     * Finish all activities which were stopped and not resumed since
     */
    static void finishStoppedActivities()
    {
        LOG.i("WeFiActivity.finishStoppedActivities");

        // finish() only requests the close; each activity then removes itself from the list in its
        // own onDestroy.
        for (Activity activity : s_stoppedWefiActivities)
               activity.finish();
    }

    public static void addWeFiStoppedActivity(Activity activity)
    {
        s_stoppedWefiActivities.add(activity);
    }

    public static void removeWeFiStoppedActivity(Activity activity)
    {
        s_stoppedWefiActivities.remove(activity);
    }

    @Override
    protected void onPostCreate(Bundle inState)
    {
        try
        {
            super.onPostCreate(inState);

            // Brings the about dialog back after recreation when onSaveInstanceState recorded it
            // as visible.
            if (inState != null && inState.getBoolean(ABOUT_DIALOG_BUNDLE_KEY))
                showAboutDialog();
        }
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    public void onResume()
    {
        try
        {
            super.onResume();
            // A resumed activity is in the foreground again, so it must no longer be finished as a
            // stopped one.
            removeWeFiStoppedActivity(this);
        }
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved as false when the dialog was never created or is hidden, so only a visible dialog
        // is recreated.
        outState.putBoolean(ABOUT_DIALOG_BUNDLE_KEY, (m_aboutDialog != null) && m_aboutDialog.isShowing());
    }

    @Override
    protected void onStop()
    {
        // Registers this activity as a background screen for finishStoppedActivities until it
        // resumes or is destroyed.
        addWeFiStoppedActivity(this);
        super.onStop();
    }
    
    @Override
    protected void onDestroy()
    {
        // Without this removal the static list would keep a reference to the destroyed activity
        // and later call finish on it.
        removeWeFiStoppedActivity(this);
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The GUI singleton is only required once the EULA is approved. In that state an
        // uninitialised singleton makes the item go unhandled with false. Before approval, the
        // base handling runs.
        if (SingleWeFiApp.isEulaAlreadyApproved(this))
        {
            if (! GuiSingleWefiApp.getInstance().isInitialized())
            {
                LOG.e(DynamicClassName, " - GuiSingleWefiApp.getInstance() not initialized");
                return false;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription)
    {
        LOG.i("initFailed: failedReason=", failedReason, ", failedDescription=", failedDescription);

        // Each of the four listed reasons shows a dialog with its own message and a single OK
        // button that quits the app. setCancelable(false) stops the back key from dismissing it,
        // so OK is the only way out. Any other reason shows nothing.
        switch (failedReason)
        {
            case INVALID_KEY:
            {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.initFailedInvalidKey)
                        .setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                quitApp();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
            break;

            case KEY_EXPIRED:
            {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.initFailedKeyExpired)
                        .setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                quitApp();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
            break;

            case KEY_LEVEL_TOO_LOW:
            {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.initFailedKeyLevelTooLow)
                        .setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                quitApp();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
            break;

            case BINDING_FAILED:
            {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.initFailedBindingFailed)
                        .setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                quitApp();
                            }
                        }).setCancelable(false)
                        .show();
            }
            break;

            default:
                break;
        }
    }

    protected void onCreateLogic()
    {
        FlowLogger.i(DynamicClassName, ".onCreateLogic started");

        // Dismisses the waiting dialog at the point where subclass creation logic starts.
        LoaderDialog.dismissWaitingDialog();
    }

    /**
     * Returns true only when the EULA screen was launched. It returns false when the EULA is
     * already approved, when no EULA is required (the app then records acceptance and starts
     * directly), and when any exception occurs, which is swallowed silently.
     */
    protected boolean openEulaIfRequired(boolean finishActivityAfterEula)
    {
        try
        {
            if (! SingleWeFiApp.isEulaAlreadyApproved(this))
            {
                // The base onCreate initialises the GUI singleton only after approval, so
                // initialisation happens here before the preferences are read.
                SingleWeFiApp.init(getApplicationContext(), new GuiSingleWefiApp());

                if (GuiPrefs.getInstance().getIsEulaRequired())
                {
                    LOG.ds("open Eula");
                    openEula(finishActivityAfterEula, showExtendedEula());
                    return true;
                }
                else
                {
                    // No EULA is required, so acceptance is recorded by creating the EULA file and
                    // the app starts at once.
                    SingleWeFiApp.createEulaFile(getApplicationContext());
                    startApp();
                }
            }
            return false;
        }
        catch (Exception e)
        {
        }
        return false;
    }

    private boolean showExtendedEula()
    {
        boolean showExtendedEula = false;
        try
        {
            // An extended EULA is shown only when the Eula asset folder lists ExtendedEula.txt.
            // Any failure while listing the folder yields false.
            showExtendedEula = Arrays.asList(getAssets()
                    .list("Eula")).contains("ExtendedEula.txt");
        }
        catch (Throwable e)
        {
            LOG.w("Failed to check showExtendedEula, return false");
        }
        return showExtendedEula;
    }

    private void openEula(boolean finishActivityAfterEula, boolean showExtendedEula)
    {
        try
        {
            Intent intent = new Intent(this, WeFiEulaActivity.class);
            // These keys must match the ones read by WeFiEulaActivity. The finish flag travels
            // under "acceptRequiredExtraKey".
            intent.putExtra("acceptRequiredExtraKey", finishActivityAfterEula);
            intent.putExtra("showExtendedEula", showExtendedEula);
            startActivityForResult(intent, EULA_ACTIVITY);
        }
        catch (Throwable e)
        {
            LOG.i("ERROR! Could not open EULA, finishing. Stack: ",Log.getStackTraceString(e));
            // If the EULA screen cannot be opened, this activity finishes rather than continuing
            // without it.
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EULA_ACTIVITY)
        {
            // OK starts the app. A cancel that did not come from the about dialog finishes this
            // activity. Otherwise, when the EULA was opened from the about dialog, the dialog is
            // shown again, because clicking its button dismissed it.
            if (resultCode == RESULT_OK)
            {
                startApp();
            }
            else if (resultCode == RESULT_CANCELED && !m_aboutDialogEula)
            {
                finish();
            }
            else if (m_aboutDialogEula && m_aboutDialog != null)
                m_aboutDialog.show();
        }
    }

    @Override
    public void startApp()
    {
        LOG.i("WeFiActivity.startApp started, forcing onResume");

        // Starts the engine service with the application context before handing over to the
        // openMainActivity hook.
        SingleWeFiApp.startEngineService(true, getApplicationContext(), null);

        openMainActivity();
    }

    /**
     * Empty hook: subclasses override it to open their main screen after startApp.
     */
    protected void openMainActivity()
    {

    }

    @Override
    public void quitApp()
    {
        LOG.d("Calling quitWefi");
        // The engine is told to quit only when the GUI singleton is initialised. Stopped
        // activities and this one are finished either way.
        if (GuiSingleWefiApp.getInstance().isInitialized())
        {
            GuiSingleWefiApp.settingChanger().setQuitButtonWasPressed(true);
            GuiSingleWefiApp.getInstance().cmds().quitWeFi();
        }

        GuiSingleWefiApp.getInstance().finishStoppedActivities();
        LOG.i("WeFiActivity quitApp finished - finishing self");

        finish();
    }

    protected void showAboutDialog()
    {
        String packageName = getApplicationContext().getPackageName();
        // Built from the current state held by the GUI events handler, which requires the GUI
        // singleton to be initialised.
        m_aboutDialog = new WeFiAboutDialog(this, getCurrentState(), packageName);
        // The EULA button appears only when the preferences require a EULA. It opens the EULA
        // without the finish flag and without the extended text.
        if (GuiPrefs.getInstance().getIsEulaRequired())
        {
            m_aboutDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getText(R.string.eulaShow),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            openEula(false, false);
                        }
                    });
        }
        m_aboutDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.dialogOK),
                new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                LOG.ds(" in WeFiAboutDialog.setAboutDialogButtons - onClick OK button");
                m_aboutDialogEula = false;
                dialog.dismiss();
            }
        });
        LOG.ds(" in showAboutDialog before show ");
        m_aboutDialog.show();
        // The flag is raised after show() and is cleared only by the OK button below.
        m_aboutDialogEula = true;
    }

    protected void finishAllWeFiActivities()
    {
        // Finishes every background activity recorded as stopped, then this one.
        GuiSingleWefiApp.getInstance().finishStoppedActivities();
        finish();
    }
}
