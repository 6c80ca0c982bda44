package com.bratenor.popups.permissions;

import android.content.Intent;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.permissions.WfPrmsnPopupsItf;

/**
 * This class implements WfPrmsnPopupsItf.
 * It uses Singleton pattern.
 * This implementation shows a dialog to ask the user for permission if needed.
 */
public class WfPrmsnPopupsMgr implements WfPrmsnPopupsItf {

    // It uses Singleton pattern.
    private static final WfPrmsnPopupsMgr INSTANCE = new WfPrmsnPopupsMgr();

    public static WfPrmsnPopupsMgr getInstance() { return INSTANCE; }

    private WfPrmsnPopupsMgr() {
    }

    /**
     * Opens a permissions dialog if any of the permissions is missing.
     * @param isLocationGranted Is Location permission granted
     * @param isPhoneStateGranted Is Phone State permission granted
     */
    @Override
    public void requestPermissionsIfNeeded(boolean isLocationGranted, boolean isPhoneStateGranted) {
        // Opens when either permission is missing. The activity rechecks and asks only for the
        // missing ones.
        boolean shouldShowPrmsnDialog = (!isLocationGranted || !isPhoneStateGranted);
        if (shouldShowPrmsnDialog) {
            Intent prmsnDialogIntent = new Intent(SingleWeFiApp.getInstance().App(), WfPrmsnDialogActivity.class);
            // Started from the application context, so a new task is required.
            prmsnDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SingleWeFiApp.getInstance().startActivity(prmsnDialogIntent, true);
        }
    }
}
