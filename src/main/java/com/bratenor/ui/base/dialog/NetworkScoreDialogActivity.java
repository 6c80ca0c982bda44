/*
 * Shows a dialog whose title is the "network_ssid" intent extra and whose body is the
 * "network_score" extra. onCreate sets RESULT_OK early, and the close button and back key both go
 * through onBackPressed, which switches the result to RESULT_CANCELED before finishing. Any
 * throwable during setup goes to ErrorReportsMngr instead of crashing the activity.
 */
package com.bratenor.ui.base.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.ui.base.dialog.listener.OnSkipListener;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

public class NetworkScoreDialogActivity extends DisplayDialogActivity implements SkippableDialog {
	
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NETWORK_SCORE);
	
	private String m_networSSID = "";
	private String m_networkScore;
	private TextView tvTitle;
	private TextView tvNetworkScore;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) throws IllegalArgumentException {
		try {
			super.onCreate(savedInstanceState);
			m_networSSID = getIntent().getStringExtra("network_ssid");
			m_networkScore = getIntent().getStringExtra("network_score");
			setContentView(R.layout.network_score_dialog_layout);
			tvTitle = (TextView)findViewById(R.id.ugmDialogTitleTextView);
			tvNetworkScore = (TextView)findViewById(R.id.tvNetworkScore);
			tvTitle.setText(m_networSSID);
			tvNetworkScore.setText(m_networkScore);
			setCloseButton();
			
			// Set at creation so the caller gets OK unless onBackPressed later replaces it; if
			// setup throws before here, the Activity default result stays in place.
			setResult(Activity.RESULT_OK);
			
		} catch(Throwable tr){
			ErrorReportsMngr.errorReport(tr);
		}
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity, because it is
		// delivered on finish.
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}
	
	/**
	 * Not calling super skips the base Activity touch handling, including its
	 * close-on-outside-touch check.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consume the event by return true.
		return true;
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
	 * Must run after setContentView; if the layout lacks ugmCloseButton, the resulting exception
	 * is caught by onCreate's handler.
	 */
	private void setCloseButton(){
		View closeButton = findViewById(R.id.ugmCloseButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

}
