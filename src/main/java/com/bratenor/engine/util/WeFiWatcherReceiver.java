/*
 * Acts as a watchdog receiver: each broadcast re-enqueues periodic work, then runs a
 * class-synchronized check that initializes the app context, reads settings, preferences and a
 * pause flag kept in a private file, and decides whether to start the engine service. When
 * conditions allow, it arms a 30-second wakeup alarm aimed back at this receiver, so alarm-driven
 * runs repeat while those conditions hold. The same check may broadcast an EULA reminder and,
 * after a quit request, kill its own process. Every outcome is summed up in one flow-log line.
 */
package com.bratenor.engine.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.util.jobs.WeFiPeriodicWatcher;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.FlowLogger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class WeFiWatcherReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intentParam)
    {
        Log.i("WeFiWD", BaseUtilExt.buildStr("WeFiWatcherReceiver - onReceive:", intentParam));
        // Enqueued before the check runs, so periodic work is rescheduled even if the check later
        // kills the process.
        WeFiPeriodicWatcher.enqueuePeriodicWork(context);
        WeFiWatcherReceiverImpl.onReceive(context, intentParam.getAction());
    }

    public static class WeFiWatcherReceiverImpl 
    {
        /**
         * Static synchronized on the nested class, so overlapping broadcasts and SetAlarm calls
         * run one at a time; any Throwable is reported rather than thrown out of the receiver.
         */
        public static synchronized void onReceive(Context context, String action)
        {
            try
            {
                // Initialization must come before the settings and preferences below are read.
                SingleWeFiApp.init(context.getApplicationContext(), new SingleServiceContext(true));
                EnginePrefs.getInstance().loadPrefs(context.getApplicationContext());
                boolean isWatchDogEnabled       = SingleServiceContext.settingChanger().getWatchDogEnabled();
                final boolean quitButtonWasPressed     = EnginePrefs.getInstance().isQuitButtonWasPressed();
                final boolean isQuitInProgress         = EnginePrefs.getInstance().getQuitInProgress();
                final boolean isWeFiRunningAllowed     = SingleServiceContext.getInstance().checkWeFiRunAllowed();
                final boolean quitForeverWasPressed    = EnginePrefs.getInstance().isStayInDormant();
                final boolean showEulaReminder  = WeFiPrefsDefaults.getInstance().ui_ShowEulaReminder();
                final boolean isEulaRequired    = WeFiPrefsDefaults.getInstance().ui_getIsEulaRequired();
                final boolean isEulaApproved    = SingleWeFiApp.isEulaAlreadyApproved(context);
                final boolean isEulaCancelled   = SingleWeFiApp.isEulaRejected(context);
                // With default false, a missing file is created holding "false" and the call
                // returns false.
                final boolean pauseState            = getPauseState(context,false);

                final StringBuilder sb = new StringBuilder();
                sb.append("WWR ");
                sb.append(action);
                sb.append(", isWatchDogEnabled= ");
                sb.append(isWatchDogEnabled);
                sb.append(", !isQuitButtonPressed= ");
                sb.append(!quitButtonWasPressed);
                sb.append(", isQuitInProgress= ");
                sb.append(isQuitInProgress);
                sb.append(", isStayInDormant= ");
                sb.append(quitForeverWasPressed);
                sb.append(", isWeFiRunningAllowed= ");
                sb.append(isWeFiRunningAllowed);
                sb.append(", showEulaReminder= ");
                sb.append(showEulaReminder);
                sb.append(", isEulaApproved= ");
                sb.append(isEulaApproved);
                sb.append(", isEulaRequired= ");
                sb.append(isEulaRequired);
                sb.append(", isEulaCancelled= ");
                sb.append(isEulaCancelled);
                sb.append(", !pauseState= ");
                sb.append(!pauseState);
                sb.append(" ==> ");

                // The EULA term reduces to "not required, or approved"; every other condition must
                // also hold for the service to be started.
                if  (
                    (isWatchDogEnabled)
                    &&
                    (!quitButtonWasPressed)
                    &&
                    (isWeFiRunningAllowed)
                    &&
                    (!quitForeverWasPressed)
                    &&
                    (
                        (!isEulaRequired)
                        ||
                        (isEulaRequired && isEulaApproved)
                    )
                    &&
                    (!pauseState)
                    )
                {
                    // While a quit is in progress the service is not started, but the alarm is
                    // still set so a later run can launch it.
                    if (!(isQuitInProgress))
                    {
                        Log.i("WeFiWD", "SingleWeFiApp.startEngineService with false");
                        SingleWeFiApp.startEngineService(false, context, null);
                        sb.append("launching");
                    }
                    SetAlarm(context);
                } else
                {
                    sb.append("not launching");
                }

                // Decided apart from the launch decision, so the reminder can go out even when the
                // service is not started.
                if (showEulaReminder && !quitButtonWasPressed && !isEulaApproved && isEulaRequired && !isEulaCancelled)
                {
                    Intent broadcastIntent = new Intent("eulaReminderAction").setPackage(context.getPackageName());
                    Context appContext = SingleServiceContext.getInstance().App().getApplicationContext();
                    appContext.sendBroadcast(broadcastIntent);
                    sb.append(", eula reminder");
                }

                // The log line is written before the kill, because killing its own process ends
                // the method.
                if (quitButtonWasPressed && !isQuitInProgress)
                {
                    sb.append(", pk");
                    FlowLogger.i(sb);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                else
                {
                    FlowLogger.i(sb);
                }
            } catch (Throwable e) 
            {
                ErrorReportsMngr.errorReport(e);
            }
        }

        /**
         * Joins all lines without separators and parses the result; Boolean.parseBoolean is true
         * only for "true" in any letter case, so any other content reads as not paused. A missing
         * file is written with the default and the default is returned; other read errors return
         * the default without writing.
         */
        private static boolean getPauseState(Context context, boolean isPaused) 
        {
            String fileName = "config.txt";
            try 
            {
                InputStream inputStream = context.openFileInput(fileName);

                if ( inputStream != null ) 
                {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    while ( (receiveString = bufferedReader.readLine()) != null ) 
                    {
                        stringBuilder.append(receiveString);
                    }

                    inputStream.close();
                    String ret = stringBuilder.toString();

                    return Boolean.parseBoolean(ret);
                }
            }
            catch (FileNotFoundException e) 
            {
                Log.e("getPauseState() ", "File not found: " + e.toString());
                setPauseState(isPaused, context);
            }
            catch (IOException e) 
            {
                Log.e("getPauseState() ", "Can not read file: " + e.toString());
            }
            catch (Exception e) 
            {
                Log.e("getPauseState() ","Exception: " + e.toString());
            }
            return isPaused;
        }
        /**
         * Writes "true" or "false" to the app-private config.txt, replacing any earlier contents.
         */
        private static void setPauseState(boolean isPaused, Context context)
        {
            Log.e("setPauseState() ", "<<< " + isPaused);
            String fileName = "config.txt";
            try
            {
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE));
                outputStreamWriter.write(Boolean.toString(isPaused));
                outputStreamWriter.close();
                Log.e("setPauseState() ", "<<< ok");
            }
            catch (Exception e) 
            {
                Log.e("setPauseState() ", "Exception: " + e.toString());
            }
        }

        /**
         * Does nothing unless the alarm setting is on; otherwise sets a one-shot RTC_WAKEUP alarm
         * 30 seconds ahead. The same explicit intent and request code 0 yield a matching
         * PendingIntent, so each call replaces any alarm still pending rather than adding another.
         */
        public static synchronized void SetAlarm(Context context)
        {
            if (SingleServiceContext.settingChanger().getWatchDogAlarmEnabled())
            {
                AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                Intent i = new Intent(context, WeFiWatcherReceiver.class);
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
                am.set(AlarmManager.RTC_WAKEUP, WeFiTimeType.currentTimeMillis() + 30*1000, pi); // 30 seconds
            }
        }
    }
}
