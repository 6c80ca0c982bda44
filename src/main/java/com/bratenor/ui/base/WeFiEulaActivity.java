/*
 * Shows the end-user licence agreement in a web view and returns the user's decision to the
 * calling activity through the result code. Two boolean intent extras, both false when absent,
 * choose the mode: one makes acceptance required and the other shows the agreement checkboxes.
 * When acceptance is required, Accept initialises the app and records acceptance, and Close
 * records rejection. Otherwise only Close is offered, and it returns CLOSE_EULA.
 */
package com.bratenor.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.wefiuilibs.R;

public class WeFiEulaActivity extends Activity {
	/**
	 * Intent extra; when true the screen offers Accept and Close with lasting effects, and when
	 * false it is read-only.
	 */
	public static final String ACCEPT_REQUIRED_EXTRA_KEY = "acceptRequiredExtraKey";
	private boolean m_acceptRequired;
	private boolean m_showExtendedEULA;
    public static final String SHOW_EXTENDED_EULA_KEY = "showExtendedEula";
    /**
     * Result code for the read-only close, distinct from RESULT_OK (-1) and RESULT_CANCELED (0) so
     * the caller can tell it apart from a decision.
     */
    private static final int CLOSE_EULA = 2;

    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
        setContentView(R.layout.wefi_eula_layout);
        String customTitle = getString(R.string.eulaTitleCustom);
        // An empty custom title string leaves the layout's own title in place.
        if(!"".equals(customTitle))
        	setEulaTitle(customTitle);
        m_acceptRequired = getIntent().getBooleanExtra(ACCEPT_REQUIRED_EXTRA_KEY, false);
        m_showExtendedEULA =  getIntent().getBooleanExtra(SHOW_EXTENDED_EULA_KEY, false);
        // The flags must be read first, because the checkbox visibility and button wiring below
        // depend on them.
        setEulaText();
        setAgreementCheckBoxs();
        setButtons();
        }
        catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }
    
    private void setEulaTitle(String title) {
    	TextView t = (TextView)findViewById(R.id.titleTextView);
    	t.setText(title);
    }
    
    private void setEulaText() {
    	// Skipped while finishing so that no dialog is attached to a closing window;
    	// onPageFinished calls dismiss either way.
    	if(!isFinishing())
    	LoaderDialog.showWaitingDialog(this);
    	
    	WebView eulaContent = (WebView) findViewById(R.id.contentWebView);
    	
    	String eulaCompanyName = getString(R.string.eula_company_name);
    	String eulaUrl = getString(R.string.eula_url);
    	
    	// The page is generated by WeFiEulaText from the package name plus the company-name and
    	// URL resources, and is loaded as UTF-8 HTML data.
    	eulaContent.loadData(WeFiEulaText.getHtmlString(getApplicationContext(), getApplicationContext().getPackageName(), eulaCompanyName, eulaUrl), "text/html; charset=UTF-8", null);
    	eulaContent.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
            	try {
                	// Closes the waiting dialog opened above once the page has loaded; a failure
                	// here is only printed.
                	LoaderDialog.dismissWaitingDialog();

            	} 
            	catch(Exception e) {
            		e.printStackTrace();
            	}
            }
        });

    }
    
    private void setAgreementCheckBoxs() {
    	View cbLayout = findViewById(R.id.checkBoxAgreeLayout);
    	setTitle(R.string.eulaTitle);
    	
    	// The checkbox row appears only in extended mode; the Accept handler later checks its
    	// visibility to decide whether to validate.
    	if(!m_showExtendedEULA) {
            cbLayout.setVisibility(View.GONE);
    	}

    }
    
    private void setButtons() {
    	Button btnAccept = (Button)findViewById(R.id.acceptButton);
    	Button btnClose = (Button)findViewById(R.id.closeButton);
    	
    	if(m_acceptRequired) {
    		 btnAccept.setOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick(View view) {
    	            	// Starts true so that, when the checkbox row is hidden, Accept succeeds
    	            	// without any check.
    	            	boolean cond = true;

    	            	View cbLayout = findViewById(R.id.checkBoxAgreeLayout);
    	            	if(cbLayout.getVisibility() != View.GONE) {
    	                    CheckBox licenseCb = (CheckBox)findViewById(R.id.agreeLicenseCheckBox);
    	                    CheckBox locationCb = (CheckBox)findViewById(R.id.agreeLocationCheckBox);


    	                    // Both boxes are needed: with the licence ticked but location not, an
    	                    // alert is shown, cond becomes false and the screen stays open.
    	                    if (!licenseCb.isChecked() || !locationCb.isChecked()) {
    	                        AlertDialog.Builder alert = new AlertDialog.Builder(WeFiEulaActivity.this);
    	                        alert.setTitle(R.string.eulaTitle)
    	                        .setMessage(R.string.confirmEULA)
    	                        .setPositiveButton(R.string.dialogOK, null)
    	                        .show();

    	                        cond = false;
    	                    }
    	            	}

                    if (cond) { 
                        // Acceptance initialises the app singleton with a GUI implementation, then
                        // writes the acceptance marker file before returning RESULT_OK.
                        SingleWeFiApp.init(view.getContext(), new GuiSingleWefiApp());
                        SingleWeFiApp.createEulaFile(view.getContext());
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
    		 
    		 btnClose.setOnClickListener(new View.OnClickListener()
    	        {
    	            @Override
    	            public void onClick(View view)
    	            {
    	                // Rejection writes its own marker file and returns RESULT_CANCELED.
    	                SingleWeFiApp.createEulaRejectedFile(view.getContext());
    	                setResult(RESULT_CANCELED);
    	                finish();

    	            }
    	        });

        }
    	else {
    		 // Read-only mode has no accept path and no checkboxes, whatever the extended flag
    		 // says.
    		 btnAccept.setVisibility(View.GONE);
    		 View cbLayout = findViewById(R.id.checkBoxAgreeLayout);
    		 cbLayout.setVisibility(View.GONE);
    		 btnClose.setOnClickListener(new View.OnClickListener()
     	        {
     	            @Override
     	            public void onClick(View view)
     	            {
     	                // Nothing is persisted here; the caller only receives CLOSE_EULA.
     	                setResult(CLOSE_EULA);
     	                finish();

     	            }
     	        });
    	}

   
    	

    }

   
}
