/*
 * Launches app screens and the system Wi-Fi settings by intent action. Callers choose an action
 * string and optional WeFiIntentExtra items. startActivityUsingAction builds a new-task intent,
 * has each extra write itself into it, and passes it to the app singleton to start. It logs any
 * failure and can show a toast when no activity handles the action. The account and spot-list
 * helpers are thin wrappers that supply the action, the extras and the foreground requirement.
 */
package com.bratenor.infra.intnt;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

public class WeFiIntentsMgr
{
	public static final String WEFI_EXTRA_STRING_WEFI_STATE = "wefiextendedstate";
	public static final String WEFI_EXTRA_STRING_UGM_DIALOG_TYPE = "ugmtype";

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

	public static final String INTENT_ACTION_HOME_ACTIVITY			= "wefi.action.HomeActivity";
	public static final String INTENT_ACTION_CAPTIVE_BROWSER_ACTIVITY		= "wefi.action.CaptiveBrowserActivity";
	public static final String INTENT_ACTION_SOFTWARE_UPDATE_NOTIF	= "wefi.action.SoftwareUpdateNotificationIntenExecuter";
	public static final String INTENT_ACTION_NOTIF_EXECUTER			= "wefi.action.NotificationIntentExecuter";
	public static final String INTENT_ACTION_NOTIF_DELETE			= "wefi.action.NotificationDeleteIntent";
	
	public static final String INTENT_ACTION_ACCOUNT_ACTIVITY		= "wefi.action.AccountsActivity";
	private static final String HAS_REALM_EXTRA_NAME = "hasRealm";
	private static final String OPN_REALM_ID_EXTRA_NAME = "opnRealmId";
	
	public static final String INTENT_ACTION_UGM_ACTIVITY			= "wefi.action.UgmActivity";
	
	private static final String INTENT_ACTION_WIFI_SETTINGS_ACTIVITY	= "android.settings.WIFI_SETTINGS";

	/**
	 * Every failure is caught and logged, so callers never see an exception. The context is used
	 * only for the toast. Passing -1 as errorToastResourceID suppresses the toast.
	 */
	public static void startActivityUsingAction(String intentAction, WeFiIntentExtra[] extras, 
			boolean requireForegroundMode, 
			int errorToastResourceID, Context context)
	{
		try
		{
			Intent intent = new Intent(intentAction);
			// FLAG_ACTIVITY_NEW_TASK lets Android start the activity from a context that is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			if (extras != null)
			{
				// set data that will send to activity
				for (WeFiIntentExtra extra : extras)
				{
					// Each extra adds its own name and value to the intent, so extras of different
					// types share one array.
					extra.setExtra(intent);
				}
			}
			
			SingleWeFiApp.getInstance().startActivity(intent, requireForegroundMode);
		}
		catch (ActivityNotFoundException e)
		{
			LOG.e("Failed to open activity: action=", intentAction, ", ActivityNotFoundException Error: ", e);
			
			if (errorToastResourceID != -1)
			{
				// The toast appears only for ActivityNotFoundException. Other errors reach the
				// Throwable branch below and are only logged.
				Toast.makeText(context, errorToastResourceID, Toast.LENGTH_SHORT).show();
			}
		}
		catch (Throwable e)
		{
			LOG.e("Failed to open activity: action=", intentAction, ", Error: ", e);				
		}
	}

	//
	// SHOW ACCOUNTS ACTIVITY
	//
	
	// open accounts activity
	public static void showSaveAccountCred(Context context, WeFiAPInfo closestApOpnInfo)
	{
		// closestApOpnInfo is dereferenced without a check, so it must be non-null. A null OPN
		// info is allowed and leaves the realm id null.
		WeFiOpnInfo opnInfo = closestApOpnInfo.getOpnInfo();
		
		String opnRealmId = null;
		
		if(opnInfo!=null) {
			
			opnRealmId = opnInfo.getRealmId();
		}
		
		// Both extras are always sent. When no realm id exists, hasRealm is false and the id extra
		// carries null.
		boolean hasRealm = opnRealmId != null;
		LOG.d("SaveCredentialsDialog: showing opn account to ", opnRealmId);

		WeFiIntentExtra extraRealm = new WeFiIntentExtra(HAS_REALM_EXTRA_NAME, hasRealm);
		WeFiIntentExtra extraRealmId = new WeFiIntentExtra(OPN_REALM_ID_EXTRA_NAME, opnRealmId);
		
		WeFiIntentExtra[] extras = new WeFiIntentExtra[] { extraRealm, extraRealmId };
		
		// This screen requires foreground mode, and a failure shows no toast.
		startActivityUsingAction(INTENT_ACTION_ACCOUNT_ACTIVITY, extras, true, -1, context);
	}
	
	//
	// showSpotsList   
	//
	
	// show list of spots 
	public static void showSpotsList(Context context)
	{
		// Opens the platform Wi-Fi settings screen. Foreground mode is not required, and no toast
		// is shown on failure.
		startActivityUsingAction(INTENT_ACTION_WIFI_SETTINGS_ACTIVITY, null, false, -1, context);
	}
}
