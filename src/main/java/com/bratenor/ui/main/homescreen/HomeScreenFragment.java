/*
 * Common base for the home-screen fragments. It keeps a typed reference to the host
 * HomeScreenActivity, offers view lookup and bulk visibility helpers, and shows a loading dialog
 * that touches outside it do not close. Subclasses implement initFragment and updateFragment,
 * which take a WeFiExtendedState.
 */
package com.bratenor.ui.main.homescreen;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

public abstract class HomeScreenFragment extends Fragment {
	protected static final LoggerWrapper LOG = LoggerWrapper
			.getLogger(LogSection.Gui);

	protected View m_fragmentView;
	protected HomeScreenActivity m_homeScreenActivity;
    private Dialog m_waitingDialog;
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host is not a HomeScreenActivity the cast fails, the trace is printed and the
			// reference stays null.
			m_homeScreenActivity = (HomeScreenActivity) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Searches m_fragmentView, which the subclass must set first; a missing view finishes the host
	 * activity, and null is still returned to the caller.
	 */
	protected View findViewCheckNoNull(int id) {
		View view = m_fragmentView.findViewById(id);
		if(view == null) {
			getActivity().finish();
		}
		
		return view;
	}
	
	protected void setVisible(int isVisible, View... v) {
		for(View view : v) {
			view.setVisibility(isVisible);
		}
	}
	
	protected void checkFragment() {
		if(!isAdded()) {
		}
	}
	
	abstract void initFragment(WeFiExtendedState state);
	abstract void updateFragment(WeFiExtendedState state);
	
	protected void showWaitingDialog() {
		m_waitingDialog = new LoaderDialog(m_homeScreenActivity);
		m_waitingDialog.setCanceledOnTouchOutside(false);
		m_waitingDialog.show();
	}
	
	protected void dismissWaitingDialog() {
		// The reference is cleared, so a second call does nothing.
		if (m_waitingDialog != null) {
			m_waitingDialog.dismiss();
			m_waitingDialog = null;
		}
	}
}
