/*
 * Wraps AlertDialog so that a failure in show() is reported instead of thrown; subclasses such as
 * WeFiAboutDialog inherit this.
 */
package com.bratenor.ui.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bratenor.infra.ers.ErrorReportsMngr;

public class WeFiAlertDialog extends AlertDialog {

	private Context m_context;
	
	public WeFiAlertDialog(Context context) {
		super(context);
		m_context = context;
	}

	public WeFiAlertDialog(Context context,
			int theme) {
		super(context, theme);
		m_context = context;
	}

	public WeFiAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		
		super(context, cancelable, cancelListener);
		m_context = context;
	}

	@Override
	public void show() {
		try {
			// Callers get no sign from this call of whether the dialog actually appeared.
			super.show();
		} catch (Throwable t) {
			ErrorReportsMngr.errorReport(t);
		}
	}	
}
