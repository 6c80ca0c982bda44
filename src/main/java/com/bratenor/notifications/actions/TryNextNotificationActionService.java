/*
 * Runs a notification action on the IntentService worker thread. It turns the app's auto mode on,
 * asks the shared command object to disconnect, and then closes the notification shade. An
 * exception from any of these steps goes to the error report manager. Failures inside the shade
 * collapse are logged and swallowed there, because that step reaches a hidden framework class by
 * reflection.
 */
package com.bratenor.notifications.actions;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Service that turns auto mode on, disconnects and collapses the status bar
 */
public class TryNextNotificationActionService extends IntentService
{
	/**
	 * Logger for the notification-manager section, used here only for debug traces from the
	 * collapse step.
	 */
	private final LoggerWrapper	LOG = LoggerWrapper.getLogger(LogSection.NotifMan);

	public TryNextNotificationActionService() {
		super("TryNextNotificationActionService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		try{
			LOG.d("in TryNextNotificationActionService.onHandleIntent");
			FlowLogger.i("TryNextNotificationActionService.onHandleIntent - call to disconnect and setAutoMode(true)");
			// Auto mode is switched on before the disconnect is requested. If either call throws,
			// the shade collapse is skipped and the exception is reported.
			SingleWeFiApp.getInstance().cmds().setAutoMode(true);
			SingleWeFiApp.getInstance().cmds().disconnect();
			collapseStatusBar();
		}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}	
	}
	
	private void collapseStatusBar() {
		try {
		    // StatusBarManager is not public API, so the service is fetched by its string name and
		    // the collapse method is found through reflection.
		    Object statusBarService = getApplicationContext().getSystemService("statusbar");
		    @SuppressWarnings("rawtypes")
			final Class statusbarManager = Class.forName("android.app.StatusBarManager");
		    final Method collapseStatusBar;
		    // API 16 (JELLY_BEAN) and below name the method collapse(); later releases use
		    // collapsePanels(). The name is picked by SDK level.
		    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN)
		    	 collapseStatusBar = statusbarManager.getMethod("collapse");
		    else
		     collapseStatusBar = statusbarManager.getMethod("collapsePanels");
		    collapseStatusBar.invoke(statusBarService);
		    } catch (ClassNotFoundException e) {
		        LOG.d("BlacklistActiveApService.collapseStatusBar - ClassNotFoundException");
		    } catch(SecurityException e) {
		    	LOG.d("BlacklistActiveApService.collapseStatusBar - SecurityException");
		    } catch (NoSuchMethodException e) {
		    	LOG.d("BlacklistActiveApService.collapseStatusBar - NoSuchMethodException");
		    } catch (IllegalArgumentException e) {
		    	LOG.d("BlacklistActiveApService.collapseStatusBar - IllegalArgumentException");
			} catch (IllegalAccessException e) {
				LOG.d("BlacklistActiveApService.collapseStatusBar - IllegalAccessException");
			} catch (InvocationTargetException e) {
				LOG.d("BlacklistActiveApService.collapseStatusBar - InvocationTargetException");
			}catch (Throwable e) {
				LOG.d("BlacklistActiveApService.collapseStatusBar - ", e.toString());
		    }
	}
}
