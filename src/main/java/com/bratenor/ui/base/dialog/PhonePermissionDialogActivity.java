/*
 * Shows a two-button dialog whose outcome the launching activity reads from its result. Accept
 * sets RESULT_OK and finishes directly. Not-now, the close button and the back key all go through
 * onBackPressed, so they share one cancel path. The menu panel is suppressed and touches are
 * consumed, so only these buttons or back end the dialog. Setup errors are reported rather than
 * thrown.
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

public class PhonePermissionDialogActivity extends DisplayDialogActivity implements SkippableDialog {
	
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.PHONE_DIALOG);
	
	private Button btnAccept;
	private Button btnNotNow;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) throws IllegalArgumentException {
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.phone_perm_dialog_layout);
			
			btnAccept = (Button)findViewById(R.id.btnAccept);
			btnNotNow = (Button)findViewById(R.id.btnNotNow);
			
			btnAccept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Accept finishes without going through onBackPressed, so RESULT_OK is not
					// overwritten by the cancel result.
					setResult(Activity.RESULT_OK);
					PhonePermissionDialogActivity.this.finish();
				}
			});
			
			btnNotNow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					// Reusing onBackPressed gives not-now the same RESULT_CANCELED outcome as the
					// back key and close button.
					onBackPressed();
				}
			});
			
			setCloseButton();
		} catch(Throwable tr){
			ErrorReportsMngr.errorReport(tr);
		}
	}

	@Override
	public void onBackPressed() {
		// Set before super finishes the activity, so this is the result the caller receives.
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

    @Override
    public void setOnSkipListener(OnSkipListener listener) {
    }

    @Override
    public WeFiActivityType getActivityType() {
        return WeFiActivityType.UGM_DIALOG_ACTIVITY;
    }
    
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // do nothing in order to prevent pressing the menu button while displaying the dialog
        return false;
    }
    
    /**
     * Skipping super keeps the base Activity close-on-outside-touch handling from running.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consume the event by return true.
		return true;
	}
    
	private void setCloseButton(){
		View closeButton = findViewById(R.id.ugmCloseButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
