/*
 * Shows at most one progress dialog with a resource message that key presses cannot close; the
 * caller changes its text with changePopup and closes it with dismissPopup. When showPopup gets a
 * positive timeout, a timer closes the dialog by posting to the given Handler, then calls the
 * timeout callback and logs a warning.
 */
package com.bratenor.ui.base.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.Timer;
import java.util.TimerTask;

public class WaitProgressDlg
{
	public static abstract class OnWaitDialogTimoutReached {
		public abstract void onTimoutReached();
	}
	
	private class KillProgressTask extends TimerTask {
		@Override
		public void run() {
			// The timer runs on its own thread, so the dismissal is posted to the handler rather
			// than run here.
			m_handler.post(m_dismissPopup); // close popup
		}
	}

	/**
	 * Any timeout not above 0 means no timer is started.
	 */
	private static final int NO_TIMEOUT = -1;
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
	
	private final Context    m_ctx;
	private final Handler    m_handler;
	private ProgressDialog   m_popupDlg;
	private Timer            m_timerKillProg;
	private OnWaitDialogTimoutReached m_onTimoutReached;

	public WaitProgressDlg(Context context, Handler handler) {
		m_ctx = context;
		m_handler = handler;
	}
	
	private final Runnable m_dismissPopup = new Runnable()
	{
		@Override
		public void run()
		{
			dismissPopup();
			if ( null != m_onTimoutReached ){
				m_onTimoutReached.onTimoutReached();
			}
			LOG.w( "WaitProgressDlg was closed due to timer hitting it's limit. Why didn't we get a dismiss signal on time?" );
		}
	};
	
	public boolean dismissPopup( )
	{
		// Cancels any timer first so it cannot fire on a later dialog; returns true only if a
		// dialog was open and is now closed.
		if (m_timerKillProg != null) {
			m_timerKillProg.cancel();
			m_timerKillProg = null;
		}
		if (m_popupDlg != null) {
			m_popupDlg.dismiss();
			m_popupDlg = null;
			return true;
		}
		return false;
	}
	
	public void changePopup( int activ )
	{
		// If a dialog is open, only its message changes and any timer is dropped; otherwise a new
		// non-cancelable dialog with no timeout is shown.
		if (m_timerKillProg != null) {
			m_timerKillProg.cancel();
			m_timerKillProg = null;
		}
		if ( null != m_popupDlg ){
			// just change the message
			m_popupDlg.setMessage(m_ctx.getText(activ));
			return;
		}
		showPopup( activ, NO_TIMEOUT, false );
	}
	
	public void showPopup( int msgId )
	{
		showPopup( msgId, NO_TIMEOUT, false );
	}
	
	private void showPopup( int msgRsc, int timeoutMs, boolean cancelable )
	{
		try{
			// Closes any earlier dialog and timer, keeping one dialog at a time.
			dismissPopup( );
			if ( timeoutMs > 0 ){
				m_timerKillProg = new Timer("WaitProgressDlg");
				m_timerKillProg.schedule( new KillProgressTask(), timeoutMs ); // close popup after a little while
			}
			if(cancelable) {
				m_popupDlg = ProgressDialog.show(m_ctx, "", m_ctx.getText(msgRsc), true, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
			}
			else {
				m_popupDlg = ProgressDialog.show(m_ctx, "", m_ctx.getText(msgRsc));
			}
			// swallow all key events so the user cannot close the popup
			m_popupDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					String msg = event != null ? event.toString() : "null";
					LOG.d( "returning true for event: ", msg );
					return true;
				}
			});
		}
		catch( Exception e )
		{
			// If showing fails, the earlier dialog is already closed and m_popupDlg stays null.
			ErrorReportsMngr.errorReport(e);
		}
	}
}
