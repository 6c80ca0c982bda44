/*
 * Shows app and engine versions, device id, active AP id, subscriber id, policy id and package
 * name, one per line with CRLF between, ending with a fixed "Prod." line. Missing state leaves the
 * device and subscriber ids blank after their labels and shows 0 for the AP and policy ids.
 */
package com.bratenor.ui.base.dialog;

import android.content.Context;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.wefiuilibs.R;

public class WeFiAboutDialog extends WeFiAlertDialog  {

	private WeFiExtendedState m_state;
	private Context m_context;
	private String m_pkg;
	
	public WeFiAboutDialog(Context context, WeFiExtendedState state, String pkg) {
		super(context);
		try{
		m_context = context;
		m_state = state;
		m_pkg = pkg;
		setTitle(R.string.aboutMenuStr);
		setCanceledOnTouchOutside(false);
		// The message is built once here as a string, so later changes in the state object do not
		// show.
		setAboutDialogMessage();
		}catch (Throwable t){
			// Any failure is reported, and the dialog keeps whatever was set before it.
			ErrorReportsMngr.errorReport(t);
		}
	}

	private void setAboutDialogMessage() {
		StringBuilder message = new StringBuilder();
		message.append(m_context.getString(R.string.aboutSoftwareVersion))
			   .append(WeFiVersionManager.getAppVersionName())
			   .append("\r\n")
			   .append(m_context.getString(R.string.aboutEngineVersion));
		// With no setting changer, the engine version label is followed by nothing.
		if(SingleWeFiApp.settingChanger() != null)
			message.append(SingleWeFiApp.settingChanger().getWefiVersion());
		message.append("\r\n")
		       .append(m_context.getString(R.string.aboutCNC));
		if(m_state != null)
			message.append(m_state.getWeFiDeviceId());
		message.append("\r\n")
			   .append(m_context.getString(R.string.aboutCNR));
		// Also 0 when there is state but no active AP.
		if(m_state != null && m_state.getActiveAP() != null)
			message.append(m_state.getActiveAP().getWeFiApId());
		else
			message.append("0");
		message.append("\r\n")
		       .append(m_context.getString(R.string.aboutSubscriberId));
		if(m_state != null)
			message.append(m_state.getSubscriberId());
		message.append("\r\n")
			   .append(m_context.getString(R.string.aboutPID));
		if(m_state != null)
			message.append(m_state.getPolicyId());
		else
			message.append(0);
		message.append("\r\n")
		       .append("pkg: " + m_pkg)
		       .append("\r\n")
		       .append("Prod.");
		setMessage(message.toString());
		
	}
}
