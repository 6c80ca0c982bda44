/*
 * A find-Wi-Fi screen that shows a map fragment and a list fragment in the activity's content
 * area, switched with action-bar navigation tabs. onCreate runs the base availability checks, then
 * sets tab navigation mode, horizontal padding and a background on the content view. It then adds
 * the map tab followed by the list tab, each with a TabListener that swaps its fragment into
 * android.R.id.content and changes the tab icon. getNetworkFragment picks the fragment by the
 * selected tab's tag. Each resume also asks the app singleton for an internet test, and an init
 * failure is reported and closes the activity.
 */
package com.bratenor.ui.main.findwifi;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.findwifi.WeFiFindWiFiBaseFragment;
import com.bratenor.ui.findwifi.WeFiFindWifiListFragment;
import com.bratenor.ui.findwifi.WeFiFindWifiMapFragment;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.wefiuilibs.R;

public class WeFiWiFiMapActivity extends WeFiNetworksInfoActivity {

	public static final String WIFI_MAP_SHOW_LIST_KEY = "wifiMapShowListKey";	
	/**
	 * Set on the tabs and matched in getNetworkFragment to tell which tab is selected.
	 */
	private static final String MAP_TAB_TAG = "mapTabTag";
	private static final String LIST_TAB_TAG = "listTabTag";
	
	/**
	 * Both fragments are created once in setActionBarTabs and the same instances are shown again
	 * on every tab switch.
	 */
	private WeFiFindWifiListFragment m_listFragment;
	private WeFiFindWifiMapFragment m_mapFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOG.d("WeFiWiFiMapActivity.onCreate started");
		// If any step fails, the error is reported and the steps after it, including adding the
		// tabs, are skipped.
		try{
			setActionBar();
			View content = findViewById(android.R.id.content);
			int padding = getResources().getDimensionPixelOffset(R.dimen.activityLargeHorizontalMargin);
			// Only left and right get padding from the dimension resource; top and bottom stay 0.
			content.setPadding(padding, 0, padding, 0);			
			content.setBackgroundResource(R.color.screenBackground);
			setActionBarTabs();
		}catch(Exception e){
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		LOG.d("WeFiWiFiMapActivity.onStart started");
	}
	

	@Override
	public void onResume() {
		super.onResume();
		LOG.d("WeFiWiFiMapActivity.onResume started");
		// Runs on every resume, in addition to the base class's restart of its own check.
		GuiSingleWefiApp.getInstance().doInternetTest();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.wifi_map_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason,
			String failedDescription) {
		super.initFailed(failedReason, failedDescription);
		ErrorReportsMngr.errorReport(new Throwable(
				"WeFiwifiMapActivity.initFailed, failedReason - "
						+ failedReason + " ,failedDescription - "
						+ failedDescription));
		// The failure is reported before the activity closes, so its reason and description are
		// kept.
		finish();
	}

	@Override
	public WeFiActivityType getActivityType() {
		return WeFiActivityType.FIND_WIFI_ACTIVITY;
	}

	/**
	 * Tab navigation mode is deprecated in the action bar API, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	private void setActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setIcon(R.drawable.actionbar_logo);
	}
	
	private void setActionBarTabs(){
		final ActionBar actionBar = getSupportActionBar();  
		m_listFragment = (WeFiFindWifiListFragment)Fragment.instantiate(this, WeFiFindWifiListFragment.class.getName());
		m_mapFragment = (WeFiFindWifiMapFragment)Fragment.instantiate(this, WeFiFindWifiMapFragment.class.getName());
				
		ActionBar.Tab mapTab = actionBar.newTab()
				.setTag(MAP_TAB_TAG)
				.setText(R.string.wifiMapMap).setIcon(R.drawable.ic_menu_mapmode)
				.setTabListener(new TabListener<WeFiFindWifiMapFragment>(m_mapFragment, R.drawable.ic_menu_mapmode_selected, R.drawable.ic_menu_mapmode));
		// Added first, and the first tab added to an action bar becomes the selected one, so the
		// map shows initially.
		actionBar.addTab(mapTab);
		
		ActionBar.Tab listTab = actionBar.newTab()
				.setTag(LIST_TAB_TAG)
				.setText(R.string.wifiMapList).setIcon(R.drawable.ic_menu_sort_by_size)
				.setTabListener(new TabListener<WeFiFindWifiListFragment>(m_listFragment, R.drawable.ic_menu_sort_by_size_selected, R.drawable.ic_menu_sort_by_size));
		actionBar.addTab(listTab);

	}
	
	/**
	 * Holds the single fragment instance for one tab and the icon ids for its selected and
	 * unselected states.
	 */
	private class TabListener<T extends Fragment> implements ActionBar.TabListener {
        private Fragment m_fragment;
        private int m_selectedIconId;
        private int m_unselectedIconId;

        public TabListener(Fragment fragment, int selectedIconId, int unselectedIconId) {
            m_fragment = fragment;
            m_selectedIconId = selectedIconId;
            m_unselectedIconId = unselectedIconId;
        }

        /* The following are each of the ActionBar.TabListener callbacks */

        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // android.R.id.content refers to the content
            // view of the activity
            ft.replace(android.R.id.content, m_fragment);
            // replace removes whatever fragment is in the content area, so only the selected tab's
            // fragment is shown.
            tab.setIcon(m_selectedIconId);
        }


		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			tab.setIcon(m_unselectedIconId);
		}

		/**
		 * Reselecting does nothing, since the fragment is already in place.
		 */
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

	}

	@Override
	public WeFiFindWiFiBaseFragment getNetworkFragment() {
		ActionBar actionBar = getSupportActionBar();
		ActionBar.Tab tab = actionBar.getSelectedTab();
		Object tabTag = tab.getTag();
		// The tag is compared with the same constants used in setActionBarTabs; a tag matching
		// neither gives null.
		if (LIST_TAB_TAG.equals(tabTag)) {
			return m_listFragment;
		} else if (MAP_TAB_TAG.equals(tabTag)) {
			return m_mapFragment;
		} else return null;
	}

	@Override
	protected int getNoInternetMessageViewId() {
		return 0;
	}
}
