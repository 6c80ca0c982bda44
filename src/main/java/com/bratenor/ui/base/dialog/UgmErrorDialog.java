/*
 * Shows a fixed error dialog about a failed server connection, with Retry and Skip buttons that
 * forward to optional callbacks set through the two setters; a button with no callback set only
 * closes the dialog.
 */
package com.bratenor.ui.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.bratenor.ui.base.dialog.listener.OnSkipListener;
import com.wefiuilibs.R;

public class UgmErrorDialog extends AlertDialog {
	private OnRefreshClickedListener m_onRefreshClickedListener;
	private OnSkipListener m_onSkipListener;

	/**
	 * Protected, so only this package or subclasses build it; title and message come from
	 * resources here rather than from the caller.
	 */
	protected UgmErrorDialog(Context context) {
		super(context);
		setTitle(R.string.error);
		setMessage(context.getString(R.string.errorConnectServer));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Context ctx = getContext();

		setButton(BUTTON_NEUTRAL, ctx.getString(R.string.dialogRetry), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener field is read at click time, so a listener set after the dialog is
				// shown still takes effect.
				if (m_onRefreshClickedListener != null) {
					m_onRefreshClickedListener.onRefreshClicked();
				}
			}
		});

		setButton(BUTTON_NEGATIVE, ctx.getString(R.string.ugmDialogSkip), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (m_onSkipListener != null) {
					m_onSkipListener.onSkip();
				}
			}
		});

		// Buttons are registered before super.onCreate because AlertDialog builds its layout,
		// buttons included, during onCreate from what was registered by then.
		super.onCreate(savedInstanceState);
	}

	public void setOnRefreshClickedListener(OnRefreshClickedListener onRefreshClickedListener) {
		m_onRefreshClickedListener = onRefreshClickedListener;
	}

	public void setOnSkipListener(OnSkipListener skipper) {
		m_onSkipListener = skipper;
	}

	/* package */interface OnRefreshClickedListener {
		public void onRefreshClicked();
	}

}
