package com.bratenor.notifications;

import android.app.Activity;
import android.os.Bundle;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * Started as a notification's delete intent when the user dismisses it. It shows no UI and
 * finishes at once.
 */
public class NotificationDeleteIntent extends Activity {
	
	private final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NotifMan);
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		//boolean flag indicates if the delete intent is of an OPN notification or normal color notification
		boolean isOpnNotif = false;
		// check if intent holds 'opn notif' flag, use default value if not
		isOpnNotif = getIntent().getBooleanExtra(NotificationExecuter.IS_OPN_NOTIF_EXTRA_KEY, false);
		LOG.d("NotificationDeleteIntent: notification Cleared, isOpaNotif=", isOpnNotif);

		if (isOpnNotif) {
			// Failures are only logged, so finish() is always reached.
			try {
				SingleWeFiApp.getInstance().cmds().onOpaNotifRemoved();
			} catch (UnsupportedOperationException e) {
				LOG.e(e);
			} catch (Exception e) {
				LOG.e(e);
			}
			
		} else {
			try {
				SingleWeFiApp.getInstance().cmds().notifyNotificationCleared();
			} catch (UnsupportedOperationException e) {
				LOG.e(e);
			} catch (Exception e) {
				LOG.e(e);
			}
		}
		
		// no need to stay at this activity since we open no gui
		finish();
		
	}    
}
