/*
 * Home-screen fragment that hosts three tabs (map, list and scan) in a FragmentTabHost built in
 * code, and passes scan results to whichever of them exist. onCreateView adds the tabs and starts
 * on the map tab when the host reports that location permission is needed, otherwise on the scan
 * tab. Each tab change recolours the titles and updates the host's no-connection message, and
 * shows a toast when the find-Wi-Fi manager has no location. updateWifiMapByScan records the
 * connected BSSID in a static field read through getCurrentBssid, then finds each sub-fragment by
 * its tab tag and hands it the scan table. The host must be both a HomeScreenActivity and a
 * WeFiNetworksInfoActivity, since the code casts it to each.
 */
package com.bratenor.ui.main.homescreen;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.types.Bssid;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.findwifi.WeFiFindWiFiBaseFragment;
import com.bratenor.ui.findwifi.WeFiFindWifiListFragment;
import com.bratenor.ui.findwifi.WeFiFindWifiMapFragment;
import com.bratenor.ui.findwifi.WeFiFindWifiMgr;
import com.bratenor.ui.findwifi.WeFiScanListFragment;
import com.bratenor.ui.main.findwifi.WeFiNetworksInfoActivity;
import com.bratenor.ui.main.findwifi.WeFiWiFiMapActivity;
import com.wefiuilibs.R;

import java.util.ArrayList;
import java.util.List;

public class HomeScreenTabsFragment extends HomeScreenFragment implements WeFiFindWiFiBaseFragment {
	private static final String MAP_TAB_TAG = "mapTabTag";
	private static final String LIST_TAB_TAG = "listTabTag";
	private static final String SCAN_TAB_TAG = "scanTabTag";
	private List<WeFiFindWiFiBaseFragment> m_subFragments = new ArrayList<WeFiFindWiFiBaseFragment>();
	private FragmentTabHost m_tabHost;
	// the connected BSSID - just updated from scanning
	static String s_connectedBssid = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final FragmentActivity activity = getActivity();
		m_tabHost = new FragmentTabHost(activity); 
		// Sub-fragments go into the R.id.tabcontent container; the host itself is created in code
		// and returned as this fragment's view.
		m_tabHost.setup(activity, getFragmentManager(), R.id.tabcontent);
		final FragmentManager fm = activity.getSupportFragmentManager();
		final Resources res = getResources();
		
		m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
            	setCurrentTabInfo(tabId, fm, res);
	    				// Checked on every tab change, so the toast repeats for as long as the
	    				// manager has no location.
	    				if (WeFiFindWifiMgr.getInstance().getLocation() == null) {
	    					Toast.makeText(activity, R.string.findwifTurnOnLocationService,Toast.LENGTH_LONG).show();
            	}
            }
           });
		
		addTab(MAP_TAB_TAG, R.string.wifiMapMap, getResources().getDrawable(R.drawable.ic_menu_mapmode), WeFiFindWifiMapFragment.class);
		addTab(LIST_TAB_TAG, R.string.wifiMapList, getResources().getDrawable(R.drawable.ic_menu_mapmode), WeFiFindWifiListFragment.class);
		addTab(SCAN_TAB_TAG, R.string.scanList, getResources().getDrawable(R.drawable.ic_menu_mapmode), WeFiScanListFragment.class);
		if (((HomeScreenActivity)getActivity()).getIsLocationPermissionNeeded()) {
			// Tab indexes follow the addTab order (0 map, 2 scan). setCurrentTabInfo is called
			// directly because tab 0 is already current after the first addTab, and setting it
			// again fires no change.
			m_tabHost.setCurrentTab(0);
			setCurrentTabInfo(MAP_TAB_TAG, fm, res);
		} else {
			m_tabHost.setCurrentTab(2);
			setCurrentTabInfo(SCAN_TAB_TAG, fm, res);
		}
		
		
		return m_tabHost;
	}

	private void setCurrentTabInfo(String tabId, FragmentManager fm, Resources res) {
		// Every tab is given the unselected colour and a zero height, which collapses the tab
		// strip; the current tab is then coloured as selected.
		for (int i =0; i < m_tabHost.getTabWidget().getChildCount(); i++) { 
			View tabView = m_tabHost.getTabWidget().getChildAt(i);
			m_tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 0;
			TextView tv = (TextView) tabView.findViewById(android.R.id.title); //Unselected Tabs
    	tv.setTextColor(res.getColor(R.color.weFiMinorColor));
		}
		// Selected tab
		TextView tv = (TextView) m_tabHost.getTabWidget().getChildAt(m_tabHost.getCurrentTab()).findViewById(android.R.id.title);
		tv.setTextColor(res.getColor(R.color.wefiPrimaryColor));
		tv.getText();
		String noConnTxt = getString(R.string.findwifiMapNoConnection);
		WeFiNetworksInfoActivity activity = (WeFiNetworksInfoActivity)getActivity();
		// Only on tab 0 can the label be suppressed. The flag is true when the manager holds a
		// non-empty list: with 5 cached networks the label stays hidden, while a null or empty
		// list lets the next availability check show it.
		if (getCurrentTab() == 0) {
			noConnTxt = getString(R.string.findwifiListNoConnection);
			List<WeANDSFSearchResponse> networksList = WeFiFindWifiMgr.getInstance().getWifiMapNetworksList();
			activity.setNoConnectionMessage(noConnTxt, networksList != null && !networksList.isEmpty());
		} else {
			activity.setNoConnectionMessage(noConnTxt, false);
		}
	}
	
	/**
	 * Each tab shows only its text label. The tab host creates a fragment of the given class under
	 * tabTag, which is how updateWifiMapByScan finds it.
	 */
	private void addTab(String tabTag, int textResId, Drawable icon, Class<?> fragmentType) {
		String label = getString(textResId);
		TabHost.TabSpec spec = m_tabHost.newTabSpec(tabTag);
		spec.setIndicator(label);
		m_tabHost.addTab(spec, fragmentType, null);
	}
	
	public void openAvailableNetworksActivity() {
		startActivity(new Intent(getActivity(), WeFiWiFiMapActivity.class));
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared with the view, so setCurrentTab and getCurrentTab need onCreateView to have run
		// again before they are called.
		m_tabHost = null;
	}
	
	public void onSearchResponse(List<WeANDSFSearchResponse> networksList) {

	}

	@Override
	public void updateWifiMap(List<WeANDSFSearchResponse> networksList) {
		for (WeFiFindWiFiBaseFragment fragment : m_subFragments) {
			if (fragment != null) {
				fragment.updateWifiMap(networksList);				
			} else {
				LOG.w("updateWifiMap: Fragment is null");
			}
		}
	}

	@Override
	public void updateWifiMapByScan(WeFiExtendedState scanTable) {
		// Runs before the null check, so the BSSID is refreshed even when no scan table is given.
		setCurrentBssid();
		if (scanTable != null) {
			FragmentManager fm = getFragmentManager();
			// A tab's fragment exists only once the tab host has created it; tabs never opened
			// give null and are skipped.
			WeFiFindWifiMapFragment mapFragment = (WeFiFindWifiMapFragment)fm.findFragmentByTag(MAP_TAB_TAG);
			if (mapFragment != null) {
				mapFragment.updateWifiMapByScan(scanTable);
			}

			WeFiFindWifiListFragment listFragment = (WeFiFindWifiListFragment)fm.findFragmentByTag(LIST_TAB_TAG);
			if (listFragment != null) {
				listFragment.updateWifiMapByScan(scanTable);
			}
			
			WeFiScanListFragment scanListFragment = (WeFiScanListFragment)fm.findFragmentByTag(SCAN_TAB_TAG);
			if (scanListFragment != null) {
				scanListFragment.updateWifiMapByScan(scanTable);
			}
			
		}
	}

	@Override
	public void onLocationDetected(WeFiLocation location) {
		for (WeFiFindWiFiBaseFragment fragment : m_subFragments) {
			if (fragment != null) {
				fragment.onLocationDetected(location);
			} else {
				LOG.w("onLocationDetected: Fragment is null");
			}
		}
	}

	public boolean existLocation() {
		return false;
	}

	@Override
	void initFragment(WeFiExtendedState scanTable) {
		updateWifiMapByScan(scanTable);
	}

	@Override
	void updateFragment(WeFiExtendedState scanTable) {
		updateWifiMapByScan(scanTable);
	}



	public void setCurrentTab(int iTab) {
		m_tabHost.setCurrentTab(iTab);
	}

	public int getCurrentTab() {
		return m_tabHost.getCurrentTab();
	}
	
	private void setCurrentBssid() {
		Bssid connectedBSSID = GuiSingleWefiApp.getInstance().WiFiCmds()
				.getConnectedBSSID();
		if (connectedBSSID != null) {
			// Any connection gives its BSSID string; no connection gives the empty string, the
			// same as before any scan.
			s_connectedBssid = connectedBSSID.toString();
		} else {
			s_connectedBssid = "";
		}
	}
	
	static public String getCurrentBssid() {
		return s_connectedBssid;
	}
	
}
