package com.bratenor.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

/**
 * A "please wait" spinner shown while a command goes to the engine. One waiting dialog is kept
 * for the whole GUI: showing it again replaces the previous one.
 */
public class LoaderDialog extends Dialog {

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

	private static LoaderDialog s_waitingDialog;

	public LoaderDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loader_dialog_layout);
	}

	public static synchronized void showWaitingDialog(Activity activity) {
		dismissWaitingDialog();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		try {
			s_waitingDialog = new LoaderDialog(activity);
			s_waitingDialog.setCancelable(false);
			s_waitingDialog.setCanceledOnTouchOutside(false);
			s_waitingDialog.show();
		} catch (Exception e) {
			LOG.e("LoaderDialog.showWaitingDialog failed: ", e);
			s_waitingDialog = null;
		}
	}

	public static synchronized void dismissWaitingDialog() {
		if (s_waitingDialog != null) {
			try {
				if (s_waitingDialog.isShowing()) {
					s_waitingDialog.dismiss();
				}
			} catch (Exception e) {
				// the activity that owned it is gone
				LOG.w("LoaderDialog.dismissWaitingDialog: ", e);
			}
			s_waitingDialog = null;
		}
	}
}
