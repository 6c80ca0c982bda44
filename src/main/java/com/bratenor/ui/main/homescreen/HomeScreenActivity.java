/*
 * Builds and runs the app's home screen: an EULA check can hold back construction, and
 * createScreen then inflates a layout holding a connection-status fragment and a tabs fragment.
 * After that it starts a chain of prompts: a location explanation dialog, the runtime location
 * request, a GPS-disabled alert, and a battery-optimization whitelist dialog. Each one is started
 * from the result of the one before, through onActivityResult and onRequestPermissionsResult.
 * State callbacks from the base activity (wifi, scan, server, settings, connection mode) feed
 * updateHomeScreen, which hands the current state to both fragments. The m_fragments array is
 * shared state: onTrimMemory drops it, and most readers rebuild it on demand through setFragments,
 * several of them under synchronized(this). The options menu switches the tabs fragment between
 * map, hotspots list and scan list, and keeps the title text and icon alpha in step.
 */
package com.bratenor.ui.main.homescreen;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.intnt.WeFiIntentsMgr;
import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.dialog.BlacklistDialogActivity;
import com.bratenor.ui.base.dialog.LocationPermissionDialogActivity;
import com.bratenor.ui.base.dialog.WhitelistDialogActivity;
import com.bratenor.ui.common.GuiPrefs;
import com.bratenor.ui.findwifi.WeFiFindWiFiBaseFragment;
import com.bratenor.ui.main.WeFiTutorialActivity;
import com.bratenor.ui.main.findwifi.WeFiNetworksInfoActivity;
import com.bratenor.ui.main.settings.SettingsActivity;
import com.bratenor.ui.main.settings.TempSettingPrefs;
import com.bratenor.util.infra.WeFiThreadPool;
import com.bratenor.util.infra.WeFiTimerTask;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

import java.util.List;

/**
 * Overrides the base activity's state callbacks and hooks (getNetworkFragment,
 * getNoInternetMessageViewId, getActivityType) so that they act on the two home-screen fragments.
 */
public class HomeScreenActivity extends WeFiNetworksInfoActivity {
  /**
   * Slots in m_fragments; FRAGMENTS_NUM sizes the array that setFragments creates.
   */
  private static final short CONNECTION_STATUS_FRAGMENT_INDEX = 0;
  private static final short TABS_FRAGMENT_INDEX = 1;
  private static final short FRAGMENTS_NUM = 2;
  protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
  /**
   * Bundle key saved in onSaveInstanceState and read in createScreen, so the quit dialog reopens
   * after the activity is recreated.
   */
  private static final String QUIT_DIALOG_OPEN_KEY = "quitDialogOpen";
  /**
   * Request codes for startActivityForResult; onActivityResult acts only on these two, and only
   * with RESULT_OK.
   */
  private static final int LOCATION_DIALOG = 20;
  private static final int WHITELIST_DIALOG = 22;


  /**
   * Slot 0 holds the connection-status fragment and slot 1 the tabs fragment. The array is null
   * before setFragments and again after onTrimMemory, and an entry is null when findFragmentById
   * finds nothing.
   */
  private HomeScreenFragment[] m_fragments;

  /**
   * A new dialog is built on each openQuitWefiDialog; its isShowing state is what gets saved
   * across recreation.
   */
  private Dialog m_quitDialog;
  /**
   * The last menu seen in onCreateOptionsMenu or onPrepareOptionsMenu; setActionBarIcons does
   * nothing while this is null.
   */
  private Menu m_menu;

  /**
   * Set in init: the app's live setting changer once the app is initialized, otherwise
   * TempSettingPrefs. A WRITE_STORAGE_REQUEST denial turns diagnostic mode off through it.
   */
  private IWefiSettingChanger m_wefiSettingChanger;
  private TextView tvTabTitle; // Tab title "Map", "Lists"

  /**
   * Read from this activity's manifest meta-data by setIsLocationPermissionNeeded; false when the
   * key is absent.
   */
  private boolean mIsLocationPermissionNeeded;
  /**
   * Kept because createScreen may run later from openMainActivity, after onCreate has returned.
   */
  private Bundle m_savedInstanceState;
  /**
   * Makes createScreen run at most once, whether onCreate or openMainActivity reaches it first.
   */
  private boolean m_screenCreated;

  /**
   * Request codes passed to requestPermissions and matched in onRequestPermissionsResult.
   * GPS_ENABLE_REQUEST is used only when the location settings screen is started.
   */
  private final int PERMISSIONS_REQUEST = 10;//LOCATION Permissions
  private final int PERMISSIONS_CON_STATUS_BAR_REQUEST = 11;//PHONE Permission
  private final int GPS_ENABLE_REQUEST = 11;//Enable GPS
  private final int WRITE_STORAGE_REQUEST = 4096;
  private final String[] WRITE_EXTERNAL_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};  // Permission string value

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    try {
      super.onCreate(savedInstanceState);

      // The launcher is the EULA gate: on a first run the EULA opens and the screen is built only
      // once it is accepted (openMainActivity); closing it finishes this activity.
      m_savedInstanceState = savedInstanceState;
      if (!openEulaIfRequired(true)) {
        createScreen();
      }
    } catch (Exception e) {
      ErrorReportsMngr.errorReport(e);
    }
  }

  @Override
  protected void openMainActivity() {
    try {
      createScreen();
    } catch (Exception e) {
      ErrorReportsMngr.errorReport(e);
    }
  }

  /**
   * The order matters here. setContentView must come before findViewById and setFragments, since
   * both fragments are looked up by id in the inflated layout. The meta-data flag must be read
   * before the title is chosen, and permissions are checked only once the screen exists.
   */
  private void createScreen() {
    if (m_screenCreated) {
      return;
    }
    m_screenCreated = true;
    // Null on a fresh launch, so the quit-dialog restore below is skipped.
    Bundle savedInstanceState = m_savedInstanceState;
    try {
      setIsLocationPermissionNeeded();

      setContentView(R.layout.home_screen_layout);

      tvTabTitle = findViewById(R.id.tvTabTitle);
      // The title is hotspotsMap when location is not required or already granted, and nearbyList
      // only when it is required and missing.
      if (getIsLocationPermissionNeeded()) {
        tvTabTitle.setText(getResources().getString(R.string.hotspotsMap));
      } else {
        tvTabTitle.setText(getResources().getString(R.string.nearbyList));
      }

      setFragments();
      setActionBar();

      if (savedInstanceState != null) {
        if (savedInstanceState.getBoolean(QUIT_DIALOG_OPEN_KEY)) {
          openQuitWefiDialog();
        }
      }

      checkPermissions();
    } catch (Exception e) {
      ErrorReportsMngr.errorReport(e);
    }

  }

  /**
   * Leaves the flag false if the component cannot be found, since the exception is caught after
   * the default has been set.
   */
  private void setIsLocationPermissionNeeded() {
    mIsLocationPermissionNeeded = false;
    try {
      ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
      // Reads the boolean meta-data key "must_get_location_permission" from this activity's
      // manifest entry, with a default of false.
      mIsLocationPermissionNeeded = activityInfo.metaData.getBoolean("must_get_location_permission", false);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true when the manifest does not require location, or when it does and
   * WeFiPermissionMgr reports location permitted. For example, required=true with no permission
   * gives false, and required=false gives true whatever the permission state.
   */
  public boolean getIsLocationPermissionNeeded() {
    return !mIsLocationPermissionNeeded || (mIsLocationPermissionNeeded && WeFiPermissionMgr.isLocationPermitted());
  }

  /**
   * Returns nothing. On API 26 and up, if the package is not exempt from battery optimizations, it
   * opens WhitelistDialogActivity; an OK result there leads to askWhitelistPermission through
   * onActivityResult.
   */
  private void isIgnoringBatteryOptimizations() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String packageName = getPackageName();
      PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
      if (pm != null && !pm.isIgnoringBatteryOptimizations(packageName)) {
        Intent intent = new Intent(HomeScreenActivity.this, WhitelistDialogActivity.class);
        startActivityForResult(intent, WHITELIST_DIALOG);
      }
    }
  }

  /**
   * Both location permissions must be granted to go straight to the GPS check; otherwise an
   * explanatory dialog comes first, and its OK result triggers the runtime request.
   */
  private void checkPermissions() {
    // Check if both location permissions are granted.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      showGPSDiabledDialogIfNeeded();
    } else {
      Intent intent = new Intent(HomeScreenActivity.this, LocationPermissionDialogActivity.class);

      startActivityForResult(intent, LOCATION_DIALOG);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    LOG.d("onActivityResult requestCode= ", requestCode, " resultCode= ", resultCode );
    if (requestCode == LOCATION_DIALOG && resultCode == RESULT_OK) {
      // Requests coarse then fine location; the answer comes back in onRequestPermissionsResult
      // under PERMISSIONS_REQUEST, in that order.
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);
    }
    if (requestCode == WHITELIST_DIALOG && resultCode == RESULT_OK) {
      askWhitelistPermission();
    }
  }

  /**
   * Checks the exemption again before sending the system request, so it is sent only while the
   * package is still optimized; API levels below 26 skip it entirely.
   */
  private void askWhitelistPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String packageName = getPackageName();
      PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
      if (pm != null && !pm.isIgnoringBatteryOptimizations(packageName)) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The package: URI tells the system settings screen which app the exemption is for.
        intent.setData(Uri.parse("package:" + packageName));
        startActivity(intent);
      }
    }
  }

  @Override
  public void onResume() {
    try {
      super.onResume();
      GuiSingleWefiApp guiApp = GuiSingleWefiApp.getInstance();
      guiApp.doInternetTest();
      if (null == m_fragments)
        setFragments();


    } catch (Throwable th) {
      ErrorReportsMngr.errorReport(th);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    try {
      super.onSaveInstanceState(outState);

      // Stores true only when a quit dialog exists and is on screen at save time.
      outState.putBoolean(QUIT_DIALOG_OPEN_KEY, (m_quitDialog != null && m_quitDialog.isShowing()));
    } catch (Throwable th) {
      ErrorReportsMngr.errorReport(th);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    try {
      LOG.d("In onCreateOptionsMenu");
      // The menu field is set only after inflation succeeds; if inflation throws, the error is
      // reported and m_menu keeps its previous value.
      this.initialOptionsMenuCreation(menu);

      m_menu = menu;
    } catch (Throwable th) {
      ErrorReportsMngr.errorReport(th);
    }
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Inflates the full menu and removes the networks and feedback items. It dims the three tab
   * icons to alpha 100 of 255 so that setActionBarIcons can later raise the selected one to 255.
   */
  private void initialOptionsMenuCreation(Menu menu) {
    try {
      LOG.d("In initialOptionsMenuCreation");
      menu.clear();
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.wefi_main_menu, menu);
      menu.removeItem(R.id.wefiNetworksMenuItem);
      menu.removeItem(R.id.wefiFeedbackMenuItem);
      menu.findItem(R.id.map).getIcon().setAlpha(100);
      menu.findItem(R.id.hotspotsList).getIcon().setAlpha(100);
      menu.findItem(R.id.scanList).getIcon().setAlpha(100);

      // The blacklist entry stays in the menu only when GuiPrefs enables it.
      if (!GuiPrefs.getInstance().getEnableBlacklist()) {
        menu.removeItem(R.id.wefiBlacklistMenuItem);
      }
    } catch (Throwable th) {
      ErrorReportsMngr.errorReport(th);
    }
  }

  @Override
  public void invalidateOptionsMenu() {
    try {
      super.invalidateOptionsMenu();
    } catch (Throwable th) {
      ErrorReportsMngr.errorReport(th);
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {

    try {
      LOG.d("In onPrepareOptionsMenu");
      // Find Wi-Fi opens the map screen. The blacklist item is there only when enabled
      // (initialOptionsMenuCreation removes it otherwise), so it may be missing here.
      menu.findItem(R.id.wefiFindWiFiMenuItem).setVisible(true);
      MenuItem blacklistItem = menu.findItem(R.id.wefiBlacklistMenuItem);
      if (blacklistItem != null)
        blacklistItem.setVisible(true);
      IWefiSettingChanger settingChanger = GuiSingleWefiApp.getInstance().cmds().getSettingChanger();
      // initialOptionsMenuCreation removes this item, so findItem returns null unless the menu
      // still holds it; the null check covers that.
      MenuItem item = menu.findItem(R.id.wefiFeedbackMenuItem);
      if (item != null) {
        if (!GuiPrefs.getInstance().getEnableFeedbackMenu())
          item.setVisible(false);
        else {
          // In diagnostic mode the feedback item is titled for sending logs; otherwise it keeps
          // the feedback title.
          if (settingChanger.getDiagnosticMode())
            item.setTitle(R.string.sendLogsMenuStr);
          else
            item.setTitle(R.string.feedbackMenuStr);
        }
      }

      boolean enableQuit = settingChanger.getEnableQuitMenu();
      menu.findItem(R.id.wefiQuitMenuItem).setVisible(enableQuit);
      // Defaults to 0 when the tabs fragment is unavailable, which highlights the map icon. Tab 0
      // maps to map, 1 to hotspotsList and 2 to scanList; any other value leaves the icons
      // unchanged.
      int currentTab = 0;
      synchronized (this) {
        // Checks the length before indexing slot 1, under the same lock that setFragments uses to
        // replace the array.
        if ((m_fragments != null) && (m_fragments.length > 0) && (m_fragments[TABS_FRAGMENT_INDEX] != null))
          currentTab = ((HomeScreenTabsFragment) m_fragments[TABS_FRAGMENT_INDEX]).getCurrentTab();
      }
      if (currentTab == 0) {
        setActionBarIcons(R.id.map);
      } else if (currentTab == 1) {
        setActionBarIcons(R.id.hotspotsList);
      } else if (currentTab == 2) {
        setActionBarIcons(R.id.scanList);
      }

      m_menu = menu;
    } catch (Throwable th) {
      ErrorReportsMngr.errorReport(th);
    }
    return super.onPrepareOptionsMenu(menu);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Defaults to true, so a throwable raised before super returns leaves the item reported as
    // handled.
    boolean ret = true;
    try {
      // This activity goes on to handle the item only when the base class returns true; a false
      // from super is returned at once.
      ret = super.onOptionsItemSelected(item);
      if (!ret)
        return ret;

      int id = item.getItemId();
      FlowLogger.i(DynamicClassName, " onOptionsItemSelected ", id);

      if (id == R.id.wefiSettingsMenuItem) {
        Intent intent = new Intent(this, SettingsActivity.class);
        this.startActivity(intent);
      } else if (id == R.id.wefiNetworksMenuItem) {
        WeFiIntentsMgr.showSpotsList(this);
      } else if (id == R.id.wefiFindWiFiMenuItem) {
        // While m_fragments is null, Find Wi-Fi does nothing.
        synchronized (this) {
          if (m_fragments != null)
            ((HomeScreenTabsFragment) m_fragments[TABS_FRAGMENT_INDEX]).openAvailableNetworksActivity();
        }
      } else if (id == R.id.wefiBlacklistMenuItem) {
        Intent intent = new Intent(this, BlacklistDialogActivity.class);
        this.startActivity(intent);
      } else if (id == R.id.wefiFeedbackMenuItem) {
        GuiSingleWefiApp.getInstance().cmds().sendLogMail();
      } else if (id == R.id.wefiTutorialMenuItem) {
        Intent intent = new Intent(this, WeFiTutorialActivity.class);
        intent.putExtra("showToast", false);
        // NEW_TASK is required because the tutorial is started from the application context rather
        // than from this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
      } else if (id == R.id.wefiQuitMenuItem) {
        FlowLogger.i("Quit pressed");
        openQuitWefiDialog();
      } else if (id == R.id.map) {
        // Each tab item sets the title, sends an analytics event and switches the tab; all three
        // do nothing while m_fragments is null.
        synchronized (this) {
          if (m_fragments != null) {
            tvTabTitle.setText(getResources().getString(R.string.hotspotsMap));
            AnalyticsManager.getInstance().trackEvent("WeFi_Map", 1, "");
            ((HomeScreenTabsFragment) m_fragments[TABS_FRAGMENT_INDEX]).setCurrentTab(0);
          }
        }
      } else if (id == R.id.hotspotsList) {
        synchronized (this) {
          if (m_fragments != null) {
            tvTabTitle.setText(getResources().getString(R.string.hotspotsList));
            AnalyticsManager.getInstance().trackEvent("WeFi_SpotsList", 1, "");
            ((HomeScreenTabsFragment) m_fragments[TABS_FRAGMENT_INDEX]).setCurrentTab(1);
          }
        }
      } else if (id == R.id.scanList) {
        synchronized (this) {
          if (m_fragments != null) {
            tvTabTitle.setText(getResources().getString(R.string.nearbyList));
            AnalyticsManager.getInstance().trackEvent("WeFi_ScanList", 1, "");
            ((HomeScreenTabsFragment) m_fragments[TABS_FRAGMENT_INDEX]).setCurrentTab(2);
          }
        }
      } else {
        // Unknown ids are reported as not handled.
        ret = false;
      }
      // Runs for every id; setActionBarIcons ignores any id other than the three tab items.
      setActionBarIcons(id);


    } catch (Throwable th) {
      ErrorReportsMngr.errorReport(th);
    }

    return ret;
  }

  /**
   * Gives exactly one tab icon full alpha. For example, hotspotsList sets map=100,
   * hotspotsList=255 and scanList=100.
   */
  private void setActionBarIcons(int id) {
    if (m_menu != null) {
      if (id == R.id.map) {
        m_menu.findItem(R.id.map).getIcon().setAlpha(255);
        m_menu.findItem(R.id.hotspotsList).getIcon().setAlpha(100);
        m_menu.findItem(R.id.scanList).getIcon().setAlpha(100);
      } else if (id == R.id.hotspotsList) {
        m_menu.findItem(R.id.map).getIcon().setAlpha(100);
        m_menu.findItem(R.id.hotspotsList).getIcon().setAlpha(255);
        m_menu.findItem(R.id.scanList).getIcon().setAlpha(100);
      } else if (id == R.id.scanList) {
        m_menu.findItem(R.id.map).getIcon().setAlpha(100);
        m_menu.findItem(R.id.hotspotsList).getIcon().setAlpha(100);
        m_menu.findItem(R.id.scanList).getIcon().setAlpha(255);
      }
    }
  }

  @Override
  public void init(WeFiExtendedState curState) {
    try {
      super.init(curState);

      onCreateLogic();

      // Default notification settings are applied only through the live app commands, never to
      // TempSettingPrefs.
      if (GuiSingleWefiApp.getInstance().isInitialized()) {
        GuiSingleWefiApp.getInstance().cmds().setDefaultNotifSettings();
        m_wefiSettingChanger = GuiSingleWefiApp.getInstance().cmds().getSettingChanger();

      } else
        m_wefiSettingChanger = TempSettingPrefs.getInstance();
      if (m_fragments == null)
        setFragments();
      for (HomeScreenFragment fragment : m_fragments) {
        fragment.initFragment(curState);
      }
      updateHomeScreen(curState);
    } catch (Throwable th) {
      ErrorReportsMngr.errorReport(th);
    }
  }

  /**
   * Returns false while a request is pending; the answer arrives under WRITE_STORAGE_REQUEST. Both
   * branches update WeFiPermissionMgr's write flag before returning.
   */
  public boolean isStoragePermissionGranted() {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
      if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        WeFiPermissionMgr.setWriteToSdCardFlag(true);
        LOG.d("SettingsActivity.isStoragePermissionGranted = ", "Permission is granted");
        return true;
      } else {
        WeFiPermissionMgr.setWriteToSdCardFlag(false);
        LOG.d("SettingsActivity.isStoragePermissionGranted = ", "Permission is revoked");
        ActivityCompat.requestPermissions(this, WRITE_EXTERNAL_STORAGE, WRITE_STORAGE_REQUEST);
        return false;
      }
    } else { //permission is automatically granted on sdk<23 upon installation
      WeFiPermissionMgr.setWriteToSdCardFlag(true);
      LOG.d("SettingsActivity.isStoragePermissionGranted = ", "Permission is granted");
      return true;
    }
  }

  @Override
  public void wifiStateChanged(WeFiExtendedState curState) {
    try {
      super.wifiStateChanged(curState);
      updateHomeScreen(curState);

    } catch (Throwable th) {
      ErrorReportsMngr.errorReport(th);
    }
  }

  @Override
  public void scanUpdated(WeFiExtendedState curState) {
    try {
      super.scanUpdated(curState);
      updateHomeScreen(curState);

    } catch (Throwable th) {
      ErrorReportsMngr.errorReport(th);
    }
  }

  @Override
  public void serverStateChanged(WeFiExtendedState curState) {
    try {
      super.serverStateChanged(curState);
      updateHomeScreen(curState);

    } catch (Throwable th) {
      ErrorReportsMngr.errorReport(th);
    }
  }

  @Override
  public void onSettingsChange(WeFiExtendedState curState, SettingsProperties prop, WeFiSettingsData data) {
    try {
      super.onSettingsChange(curState, prop, data);
      updateHomeScreen(curState);

    } catch (Throwable th) {
      ErrorReportsMngr.errorReport(th);
    }
  }

  @Override
  public void connectionModeChanged(WeFiExtendedState curState) {
    try {
      super.connectionModeChanged(curState);
      updateHomeScreen(curState);
      // Ensures the array exists before indexing. A cast failure or null slot in the inner try is
      // caught and ignored, so the update above still stands.
      if (null == m_fragments)
        setFragments();
      try {
        HomeScreenConnectionStatusFragment fragment =
            (HomeScreenConnectionStatusFragment) m_fragments[CONNECTION_STATUS_FRAGMENT_INDEX];
        fragment.refreshStayConnectedStatus();
      } catch (Exception e) {
      }

    } catch (Throwable th) {
      ErrorReportsMngr.errorReport(th);
    }
  }


  @Override
  public void onUGMUpdateFinished(WeFiExtendedState curState) {
    try {
      super.onUGMUpdateFinished(curState);

      if (null == m_fragments)
        setFragments();

      HomeScreenConnectionStatusFragment fragment =
          (HomeScreenConnectionStatusFragment) m_fragments[CONNECTION_STATUS_FRAGMENT_INDEX];

      fragment.onUGMUpdateFinished(curState);
      updateHomeScreen(curState);

    } catch (ClassCastException cce) {
      ErrorReportsMngr.errorReport(cce);
    }
  }

  @Override
  public void onSearchResponse(List<WeANDSFSearchResponse> response) {
    try {
      super.onSearchResponse(response);
      if (null == m_fragments)
        setFragments();
      HomeScreenTabsFragment fragment =
          (HomeScreenTabsFragment) m_fragments[TABS_FRAGMENT_INDEX];
      fragment.onSearchResponse(response);
    } catch (ClassCastException cce) {
      ErrorReportsMngr.errorReport(cce);
    }
  }

  @Override
  public void onRequestError(final WeFiRequests request, final WeANDSFResults code) {
    try {
      super.onRequestError(request, code);
      switch (request) {
        case SEARCH_NETWORKS_IN_VICINITY:
          if (null == m_fragments)
            setFragments();
          HomeScreenTabsFragment fragment =
              (HomeScreenTabsFragment) m_fragments[TABS_FRAGMENT_INDEX];
          // A failed vicinity search is passed on as a null response; other request types get only
          // the base class handling.
          fragment.onSearchResponse(null);
          break;
        default:
          break;
      }
    } catch (ClassCastException cce) {
      ErrorReportsMngr.errorReport(cce);
    }
  }

  @Override
  public WeFiActivityType getActivityType() {
    return WeFiActivityType.HOME_SCREEN_ACTIVITY;
  }

  /**
   * Exposes the base activity's current state to the fragments in this package.
   */
  WeFiExtendedState getState() {
    return getCurrentState();
  }

  @Override
  protected void onCreateLogic() {
    try {
      LOG.d("HomeScreenActivity.onCreateLogic - tutorial has been shown = ", GuiPrefs.getInstance().getTutorialHasBeenShown());
      if (WeFiTutorialActivity.shouldShowTutorial()) {
        super.onCreateLogic();
        GuiPrefs.getInstance().setTutorialHasBeenShown(true);
        WeFiTutorialActivity.showTutorial(this, false);
      }
    } catch (ClassCastException cce) {
      ErrorReportsMngr.errorReport(cce);
    }
  }


  /**
   * Creates a new array on every call and looks up each fragment by its layout id; before
   * setContentView, both entries come back null.
   */
  private void setFragments() {
    synchronized (this) {
      m_fragments = new HomeScreenFragment[FRAGMENTS_NUM];
      m_fragments[CONNECTION_STATUS_FRAGMENT_INDEX] = (HomeScreenFragment) getSupportFragmentManager().findFragmentById(R.id.connectionStatusFragment);
      m_fragments[TABS_FRAGMENT_INDEX] = (HomeScreenFragment) getSupportFragmentManager().findFragmentById(R.id.findWifiFragment);
    }
  }


  /**
   * Hides the title text, since tvTabTitle in the layout shows it, and displays the logo with an
   * up affordance.
   */
  private void setActionBar() {
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setLogo(R.drawable.actionbar_logo);
    actionBar.setDisplayHomeAsUpEnabled(true);
  }

  /**
   * A new dialog is built on each call; Cancel only dismisses it, with no setting changed.
   */
  private void openQuitWefiDialog() {
    m_quitDialog = new Dialog(this, R.style.WeFiCustomDialogThemeNoTitleTransparent);
    m_quitDialog.setContentView(R.layout.quit_dialog_layout);

    View cancelButton = m_quitDialog.findViewById(R.id.quitDialogCancelButton);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LOG.d("WeFiActivity.openQuitWefiDialog - cancel quit");
        m_quitDialog.dismiss();
      }
    });

    View okButton = m_quitDialog.findViewById(R.id.quitDialogOkButton);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        RadioGroup radioGroup = (RadioGroup) m_quitDialog.findViewById(R.id.quitRadioGroup);
        // getCheckedRadioButtonId returns -1 when nothing is checked; then none of the three
        // branches runs, but analytics and finishing still happen.
        int quitOption = radioGroup.getCheckedRadioButtonId();

        LOG.d("WeFiActivity.openQuitWefiDialog - quit option = ", String.valueOf(quitOption));
        if (quitOption == R.id.keepRunningAndNotifyRadio) {
          // The two keep-running options store different notification setting values through the
          // setting changer.
          GuiSingleWefiApp.getInstance().cmds().getSettingChanger().setCurInetNotif("1");
        } else if (quitOption == R.id.keepRunningRadio) {
          GuiSingleWefiApp.getInstance().cmds().getSettingChanger().setCurInetNotif("2");
        } else if (quitOption == R.id.notKeepRunningRadio) {
          quitApp();
          // Kill the process a few seconds after quitting
          WeFiTimerTask killTask = new WeFiTimerTask("QuitWeFiStopService") {
            @Override
            public void onTimerRun() {
              Process.killProcess(Process.myPid());
            }
          };
          // The process is killed 5000 ms after quitApp.
          WeFiThreadPool.scheduleOneTimeTask(killTask, 5000);
        }
        AnalyticsManager.getInstance().trackEventQuitApp();
        // Every OK press closes all app activities, whichever option was chosen.
        finishAllWeFiActivities();
      }
    });

    m_quitDialog.show();
  }

  /**
   * Rebuilds the array if needed, then hands the same state to each fragment; a throwable is
   * reported instead of propagating to the state callbacks.
   */
  private void updateHomeScreen(WeFiExtendedState curState) {
    try {
      if (null == m_fragments)
        setFragments();
      for (HomeScreenFragment fragment : m_fragments) {
        fragment.updateFragment(curState);
      }
    } catch (Throwable th) {
      ErrorReportsMngr.errorReport(th);
    }
  }


  @Override
  public WeFiFindWiFiBaseFragment getNetworkFragment() {
    if (m_fragments == null)
      setFragments();
    return (WeFiFindWiFiBaseFragment) m_fragments[TABS_FRAGMENT_INDEX];
  }


  @Override
  protected int getNoInternetMessageViewId() {
    return R.id.noInternetMessage;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case PERMISSIONS_REQUEST: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0) {
          // grantResults[0] answers the first permission requested in onActivityResult, which is
          // ACCESS_COARSE_LOCATION.
          if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LOG.d("location permission was granted");
            WeFiPermissionMgr.setGetLocationFlag(true);  //Fine Location Permission granted
          } else {
            LOG.d("location permission was denied");
            WeFiPermissionMgr.setGetLocationFlag(false);//Fine Location Permission is denied
          }
          // This request asked for the two location permissions only, so the phone state flag
          // comes from the permission itself, not from the second answer.
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            LOG.d("read phone state permission was granted");
            WeFiPermissionMgr.setGetPhoneStateFlag(true);  //phone state Permission granted
          } else {
            LOG.d("read phone state permission was denied");
            WeFiPermissionMgr.setGetPhoneStateFlag(false);//phone state Permission is denied
          }
          // The GPS alert is shown only when an answer arrived; the battery-optimization check
          // below runs even when the request was cancelled.
          showGPSDiabledDialogIfNeeded();
        }

        isIgnoringBatteryOptimizations();
      }
      break;
      case PERMISSIONS_CON_STATUS_BAR_REQUEST: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0) {
          // This request code reads two answers: index 0 sets the phone state flag and index 1
          // sets the location flag.
          if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LOG.d("read phone state permission was granted");
            WeFiPermissionMgr.setGetPhoneStateFlag(true);  //phone state Permission granted
            try {
              HomeScreenConnectionStatusFragment fragment =
                  (HomeScreenConnectionStatusFragment) m_fragments[CONNECTION_STATUS_FRAGMENT_INDEX];
              // Hides a view in the connection-status fragment once phone state is granted; if the
              // fragment is missing or of another type, the call is skipped.
              fragment.hideTvHide();
            } catch (Exception e) {
            }
          } else {
            LOG.d("read phone state permission was denied");
            WeFiPermissionMgr.setGetPhoneStateFlag(false);//phone state Permission is denied
          }
          if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            LOG.d("location permission was granted");
            WeFiPermissionMgr.setGetLocationFlag(true);
          } else {
            LOG.d("location permission was denied");
            WeFiPermissionMgr.setGetLocationFlag(false);
          }
        }
      }
      break;
      case WRITE_STORAGE_REQUEST: {
        if (grantResults.length > 0) {
          if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            WeFiPermissionMgr.setWriteToSdCardFlag(true);
            LOG.d("SettingsActivity.onRequestPermissionsResult = ", "Permission: " + permissions[0] + "was " + grantResults[0]);
          } else {
            // Denying storage also turns diagnostic mode off, along with clearing the write flag.
            m_wefiSettingChanger.setDiagnosticMode(false);
            WeFiPermissionMgr.setWriteToSdCardFlag(false);
            LOG.d("SettingsActivity.onRequestPermissionsResult = ", "Permission is revoked");
          }
        }
      }
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Shows an alert only when the GPS provider is off. Enable GPS opens the system location
   * settings, and Not Now just closes the alert.
   */
  public void showGPSDiabledDialogIfNeeded() {
    LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    boolean gpsStatus = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    if (!gpsStatus) {
      AlertDialog.Builder dialog = new AlertDialog.Builder(this);
      dialog.setTitle("GPS Disabled");
      dialog.setMessage("Gps is disabled, in order to use the application properly you need to enable GPS of your device");
      dialog.setPositiveButton("Enable GPS", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
          Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
          startActivityForResult(myIntent, GPS_ENABLE_REQUEST);
        }

      }).setNegativeButton("Not Now", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        }
      });
      dialog.create().show();
    }
  }

  @Override
  public void onBackPressed() {
    try {
      if ((m_fragments != null) && (m_fragments.length > 0)) {
        if (((HomeScreenTabsFragment) m_fragments[TABS_FRAGMENT_INDEX]).getCurrentTab() != 0) {
          setActionBarIcons(R.id.map);
          tvTabTitle.setText(getResources().getString(R.string.hotspotsMap));
          ((HomeScreenTabsFragment) m_fragments[TABS_FRAGMENT_INDEX]).setCurrentTab(0);
        } else {
          askWhitelistPermission();
          super.onBackPressed();
        }
      }
    } catch (ClassCastException cce) {
      ErrorReportsMngr.errorReport(cce);
    }
  }

  @Override
  public void onTrimMemory(int level) {
    // Determine which lifecycle or system event was raised.
    switch (level) {

      case TRIM_MEMORY_UI_HIDDEN:
        // Release any UI objects that currently hold memory.
        // The user interface has moved to the background.
        try {
          m_fragments = null;
          Runtime.getRuntime().gc();
        } catch (ClassCastException cce) {
          ErrorReportsMngr.errorReport(cce);
        }
        break;
      case TRIM_MEMORY_RUNNING_LOW:
      case TRIM_MEMORY_RUNNING_CRITICAL:
        try {
          m_fragments = null;
          Runtime.getRuntime().gc();
        } catch (ClassCastException cce) {
          ErrorReportsMngr.errorReport(cce);
        }
        break;
      case TRIM_MEMORY_BACKGROUND:
      case TRIM_MEMORY_MODERATE:
      case TRIM_MEMORY_COMPLETE:
        // Release as much memory as the process can.

        try {
          m_fragments = null;
          Runtime.getRuntime().gc();
        } catch (ClassCastException cce) {
          ErrorReportsMngr.errorReport(cce);
        }
        break;

    }
  }
}
