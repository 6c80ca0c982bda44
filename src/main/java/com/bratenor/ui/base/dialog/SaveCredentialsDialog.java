/*
 * Offers to save credentials for the access point passed in the "activeAP" extra, but only while
 * the app setting for showing this dialog is true; otherwise it finishes immediately. Save hands
 * the access point to WeFiIntentsMgr.showSaveAccountCred, and cancel finishes. The checkbox is the
 * inverse of that setting, so checking it stops later launches at the check in onCreate.
 * super.onCreate runs outside the try, so only failures after it are reported.
 */
package com.bratenor.ui.base.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.infra.intnt.WeFiIntentsMgr;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

import java.util.List;

public class SaveCredentialsDialog extends DisplayDialogActivity {

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.POPUP_GUI);
	
	boolean m_isCheckBoxChecked = false;
	WeFiAPInfo m_ap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Kept outside the try, so a failure in the base setup propagates instead of being
		// reported.
		super.onCreate(savedInstanceState);
		
		try { 
			// The settings object is null-checked first; if it is missing, the dialog takes the
			// finish branch.
			if(SingleWeFiApp.settingChanger() != null && 
			   SingleWeFiApp.settingChanger().getShowCredentialsDialog()){
				
				// Captured by the save listener; it may be null when the extra is absent, and it
				// is then passed along unchanged.
				m_ap = getIntent().getParcelableExtra("activeAP");
				setContentView(R.layout.credentials_layout);
				((TextView) findViewById(R.id.SaveCredentialsTitleText)).setText(SingleWeFiApp.getInstance().App().getString(R.string.unknownSsid));
				
				LOG.d("Opening SaveCredentialsDialog");
				
				// The title first shows the unknownSsid text and is replaced only when an access
				// point arrived.
				if(m_ap!=null) {
					((TextView) findViewById(R.id.SaveCredentialsTitleText)).setText(m_ap.getSSID());
				}
	
	
				Button save = (Button)findViewById(R.id.save_credentials_dialog_save);
				save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WeFiIntentsMgr.showSaveAccountCred(SingleWeFiApp.getInstance().App(), m_ap);
					}
				});
				setButtonClickIndentation(save);
				Button cancel = (Button)findViewById(R.id.save_credentials_dialog_cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				setButtonClickIndentation(cancel);			
		
				
				CheckBox warningShow = (CheckBox) findViewById(R.id.save_credentials_dialog_checkbox);
				// This branch runs only when the flag is true, so the box always starts unchecked
				// here.
				warningShow.setChecked(SingleWeFiApp.settingChanger().getShowCredentialsDialog() ? false:true);
				warningShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
						LOG.d("SaveCredentialsDialog, neverShow checkbox set to ", Boolean.toString(isChecked));
						// Checking the box stores false, so the next onCreate takes the else
						// branch and finishes at once; unchecking stores true again.
						SingleWeFiApp.settingChanger().setShowCredentialsDialog(isChecked?false:true);
					}
				});
			} else {
				// Finishing here keeps the activity from ever showing when the user has opted out.
				LOG.d("SaveCredentialsDialog.onCreate: dialog skipped, client pref = false");
				finish();
			}
		
		}  catch (Throwable tr) {
			ErrorReportsMngr.errorReport(tr);
		}		
		
	}


	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> networks) {}

	@Override
	public WeFiActivityType getActivityType() {
		return null;
	}

}
