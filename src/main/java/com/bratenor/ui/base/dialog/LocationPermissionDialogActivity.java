/*
 * Shows a location-permission prompt from a layout with accept, not-now and close controls. Accept
 * returns RESULT_OK and finishes. Not now, close and the back key all go through onBackPressed,
 * which returns RESULT_CANCELED. Unhandled touches are consumed and no panel menu is created.
 */
package com.bratenor.ui.base.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.ui.base.dialog.listener.OnSkipListener;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

public class LocationPermissionDialogActivity extends DisplayDialogActivity implements SkippableDialog {

    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.LOCATION_DIALOG);

    private Button btnAccept;
    private Button btnNotNow;


    @Override
    protected void onCreate(Bundle savedInstanceState) throws IllegalArgumentException {

        try {
            super.onCreate(savedInstanceState);

            // The layout must provide btnAccept, btnNotNow and ugmCloseButton; a missing view
            // causes a NullPointerException, which the catch below reports.
            setContentView(R.layout.location_perm_dialog_layout);

            btnAccept = (Button) findViewById(R.id.btnAccept);
            btnNotNow = (Button) findViewById(R.id.btnNotNow);

            btnAccept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    setResult(Activity.RESULT_OK);

                    finish();

                }
            });

            btnNotNow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Routed through onBackPressed, so every dismiss path sets the same cancelled
                    // result.
                    onBackPressed();
                }
            });

            setCloseButton();

        } catch (Throwable t) {
            ErrorReportsMngr.errorReport(t);
        }
    }

    @Override
    public void onBackPressed() {

        // The result is set before super.onBackPressed finishes the activity, so it reaches the
        // caller.
        setResult(Activity.RESULT_CANCELED);

        super.onBackPressed();
    }

    private void setCloseButton() {

        View close = findViewById(R.id.ugmCloseButton);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public void setOnSkipListener(OnSkipListener onSkipListener) {

    }

    @Override
    public WeFiActivityType getActivityType() {
        return WeFiActivityType.UGM_DIALOG_ACTIVITY;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Returning false means no panel menu is shown.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks every touch the views leave unhandled as consumed.
        return true;
    }

}
