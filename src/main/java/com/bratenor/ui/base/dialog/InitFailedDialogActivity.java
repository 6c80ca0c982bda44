/*
 * Shows the dialog matching an initialization failure, passed as a reason code and a description
 * in the intent extras. What the description means depends on the reason: a package name to
 * uninstall, or a URI to open. Every button ends in quit, which stops the app, turns off the
 * watchdog and kills the process.
 */
package com.bratenor.ui.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

public class InitFailedDialogActivity extends Activity {

    public static final String FAILED_REASON_KEY = "failedReasonKey";
    public static final String FAILED_DESCRIPTION_KEY = "failedDescriptionKey";
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // A missing reason extra defaults to NO_FAIL_REASON, which shows no dialog.
            WeFiEventsInitFailedReason failedReason = WeFiEventsInitFailedReason.fromInt(getIntent().getIntExtra(FAILED_REASON_KEY, WeFiEventsInitFailedReason.NO_FAIL_REASON.value()));
            String failedDescription = getIntent().getStringExtra(FAILED_DESCRIPTION_KEY);

            showDialog(failedReason, failedDescription);
        } catch (Throwable t) {
            // Any Throwable during creation is reported instead of crashing the activity.
            ErrorReportsMngr.errorReport(t);
        }
    }

    public void showDialog(WeFiEventsInitFailedReason failedReason, final String failedDescription) {
        LOG.d("InitFailedDialogActivity.showDialog failedReason: ",failedReason, " failedDescription: ", failedDescription);
        switch (failedReason) {
            case WEFI_ALREADY_INSTALLED: {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.anotherWefiAppRunning)
                        .setPositiveButton(R.string.dialogUninstallApp, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (failedDescription != null) {
                                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
                                    // ACTION_DELETE with a package URI opens the system uninstall
                                    // prompt for that package; a null description skips it and
                                    // just quits.
                                    uninstallIntent.setData(Uri.parse("package:" + failedDescription));
                                    InitFailedDialogActivity.this.startActivity(uninstallIntent);
                                }
                                InitFailedDialogActivity.this.quit();
                            }
                        })
                        .setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                InitFailedDialogActivity.this.quit();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
            break;

            case STAY_IN_DORMANT_MODE: {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.initFailedDormantMode)
                        .setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                InitFailedDialogActivity.this.quit();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
            break;

            case NOT_ALLOWED_BY_CARRIER: {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.carrierDialogTitle)
                        .setMessage(R.string.carrierDialogMessage)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(R.string.carrierDialogButton, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent goToMarket;
                                // The description is used as the URI opened with ACTION_VIEW.
                                goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(failedDescription));
                                InitFailedDialogActivity.this.startActivity(goToMarket);
                                InitFailedDialogActivity.this.quit();
                            }
                        })
                        .setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                InitFailedDialogActivity.this.quit();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
            break;

            // NO_FAIL_REASON and any other reason show nothing.
            case NO_FAIL_REASON:
            default: {
                // Nothing to show
            }
            break;
        }
    }

    private void quit() {
        try {
            // If quitWeFi throws UnsupportedOperationException, the singleton is initialized with
            // a new GuiSingleWefiApp and the call is retried once; a second failure propagates.
            GuiSingleWefiApp.getInstance().cmds().quitWeFi();
        } catch (UnsupportedOperationException e) {
            SingleWeFiApp.init(getApplicationContext(), new GuiSingleWefiApp());
            GuiSingleWefiApp.getInstance().cmds().quitWeFi();
        }
        try {
            if (GuiSingleWefiApp.settingChanger().getWatchDogEnabled()) {
                GuiSingleWefiApp.settingChanger().setWatchDogEnable(false);
            }
        } finally {
            // Sits in finally, so the process is killed even when reading or changing the watchdog
            // setting throws.
            android.os.Process.killProcess(android.os.Process.myPid());
            this.finish();
        }
    }
}
