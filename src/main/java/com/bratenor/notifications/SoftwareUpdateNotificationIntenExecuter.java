package com.bratenor.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.NotificationClickedEvent;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.File;

/**
 * Executes software update notification event.
 */
public class SoftwareUpdateNotificationIntenExecuter extends
		Activity {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = this.getIntent();
		int notifTypeint = i.getIntExtra("notifTypeKey", -1);
		String computedPatch = i.getStringExtra("softwareUpdatePath");
		WeFiNotifClickType notifType;
		try {
			notifType = WeFiNotifClickType.fromIntToEnum(notifTypeint);
		} catch (Exception e) {
			notifType = null;
			LOG.e("error in converting to WeFiNotifClickType from ", notifTypeint);
		}

		if (notifType != null && notifType.equals(WeFiNotifClickType.NCT_AUTO_UPDATE)) {
			if (computedPatch != null){
			  updateReady(computedPatch);
			  // send Statistics event for NCT_AUTO_UPDATE notification type
              NotificationClickedEvent evt = new NotificationClickedEvent(notifType, null);
			  SingleWeFiApp.getInstance().cmds().sendStatisticsEvent(evt);
			}
			else {
				LOG.e("softwareUpdatePath is null - ignore update notification");
			}
		} 
		
		finish(); // finish the activity
    }
    
    private void updateReady(String sPath) {
    	final Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file:// Uri can't leave the app on API 24+, so the APK is shared through the app's
        // FileProvider (authority <package>.fileprovider, see res/xml/update_file_paths.xml).
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(sPath)),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        SingleWeFiApp.getInstance().startActivity(intent);
     }

 }
