/*
 * Builds and runs a settings screen as a ListView of SettingsListItem rows. Each row holds a
 * value, a type and an Action, and extended rows hold child items. A row tap goes through one
 * click listener: checkbox values are toggled first, then the row's Action writes the new value
 * through m_wefiSettingChanger and a waiting dialog is shown. onSettingsChange later copies the
 * confirmed value back into the cached row, refreshes the adapter and dismisses the dialog. Before
 * the engine reports init(), settings are read from TempSettingPrefs. Taps made then are
 * remembered and replayed once init() supplies the engine's setting changer.
 */
package com.bratenor.ui.main.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.WeFiCmds;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.intnt.WeFiIntentsMgr;
import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.ui.base.AccountsActivity;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiActionBarActivity;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.ui.common.GuiPrefs;
import com.bratenor.ui.common.IGuiPrefs;
import com.bratenor.ui.common.IGuiPrefs.DistanceUnits;
import com.bratenor.ui.common.IGuiPrefs.ShowManagedConnection;
import com.bratenor.ui.main.BlacklistedNetworksActivity;
import com.bratenor.ui.main.settings.SettingsListItem.Action;
import com.bratenor.ui.main.settings.SettingsListItem.Type;
import com.bratenor.util.base.BaseUtil;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.wefiuilibs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The activity owns the list, the cached row objects and a one-thread timer that refreshes the
 * battery-optimization summary while optimization is suspended.
 */
public class SettingsActivity extends WeFiActionBarActivity
{
	/**
	 * The view and type of the row tapped last, recorded on every click before its Action runs.
	 */
	private View m_changedItemView;
	/**
	 * preChangeSettings and postChangeSettings read this to decide whether to toggle a checkbox or
	 * expand an extended row.
	 */
	private Type m_changedItemViewType;
	/**
	 * An Action clears this to stop the click listener from showing the waiting dialog. The
	 * listener then sets it back to true, so the flag only affects one click.
	 */
	private boolean m_changedItemShowWaitingDialog = true;
	/**
	 * Where rows read and write their settings: TempSettingPrefs until init() swaps in the changer
	 * from the engine commands.
	 */
	private IWefiSettingChanger m_wefiSettingChanger;
	/**
	 * The last row tapped before the app finished initializing; init() replays its Action with the
	 * already toggled value and then clears it.
	 */
	private SettingsListItem m_lastSelectedItemWhileNotInitialized = null;
	private ListView m_settingsListView;
	private SettingsListAdapter m_settingsListViewAdapter;
	/**
	 * Created only while battery optimization is off, and shut down in onStop or when optimization
	 * turns back on.
	 */
	private ScheduledExecutorService m_batterySuspendTimeRefreshScheduler;
	/**
	 * Request code used by askStoragePermission; onRequestPermissionsResult acts only on
	 * WRITE_STORAGE_REQUEST.
	 */
	private final int PERMISSIONS_REQUEST = 13;
	// Settings list items
	private SettingsListItem m_sendLogItem;
	/**
	 * Rows kept in fields so onSettingsChange can update their values in place without rebuilding
	 * the list. Each is assigned when its builder method runs and stays null if that row was never
	 * built.
	 */
	private SettingsListItem m_automaticConnectivityItem;
	private SettingsListItem m_aproveAnyNetworkItem;
	// Notifications
	private SettingsListItem m_openNetworkNotificationItem;
	SettingsListItem m_captivePortalsNotificationItem;
	SettingsListItem m_provisionedNetworksNotificationItem;
	private SettingsListItem m_frequentlySeenNetworksNotificationItem;
	private SettingsListItem m_connectedWiFiNotificationItem;
	// Battery optimization
	private SettingsListItem m_optimizeBatteryItem;
	private SettingsListItem m_suspendOptimizationItem;
	// Diagnostic item
	private SettingsListItem m_enableDiagnosticModeItem;
	private SettingsListItem m_diagnosticDurationItem;
	/**
	 * Request code used by isStoragePermissionGranted and matched in onRequestPermissionsResult.
	 */
	private final int WRITE_STORAGE_REQUEST = 0x1000;
	private final String[] WRITE_EXTERNAL_STORAGE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Counts taps on the About row; the fifth tap while debug mode is off turns debug mode on.
	 */
	private int m_aboutCounter = 0;
	// Set when a feedback or send-log item asked for the storage permission, so a grant sends the logs.
	private boolean m_sendLogsAfterStoragePermission = false;

	// ----------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The list is first built right away so the screen is not empty. When the app is already
		// initialized, the waiting dialog stays up until init() rebuilds the list with the
		// engine's changer.
		try
		{
			super.onCreate(savedInstanceState);
			// Sets action bar title and back button
			setActionBar();
			m_aboutCounter = 0;
			m_settingsListView = new ListView(this);
			setOnClickSettingsItem();
			addContentView(m_settingsListView, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
			if (!isFinishing())
				LoaderDialog.showWaitingDialog(this);
			// When the app is not initialized, no init() is expected soon, so the dialog is
			// dropped and the temporary preferences serve both reads and writes.
			if (!GuiSingleWefiApp.getInstance().isInitialized())
			{
				LoaderDialog.dismissWaitingDialog();
				m_wefiSettingChanger = TempSettingPrefs.getInstance();
			}
			m_settingsListViewAdapter = new SettingsListAdapter(this, 0, prepareAndGetSettings());
			m_settingsListView.setAdapter(m_settingsListViewAdapter);
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	// ----------------------------------------------------------------------
	@Override
	public void onResume()
	{
		try
		{
			// Resume and destroy both undo the registration that onStop makes with
			// addWeFiStoppedActivity, so the activity is listed only while it is stopped.
			super.onResume();
			removeWeFiStoppedActivity(this);
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	// ----------------------------------------------------------------------
	@Override
	protected void onStop()
	{
		try
		{
			// Stops the two-minute summary timer so it does not post refreshes to a hidden screen.
			stopRefreshBatterySuspendScheduler();
			addWeFiStoppedActivity(this);
			super.onStop();
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	// ----------------------------------------------------------------------
	@Override
	protected void onDestroy()
	{
		try
		{
			removeWeFiStoppedActivity(this);
			super.onDestroy();
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	// ----------------------------------------------------------------------
	@Override
	public void init(WeFiExtendedState state)
	{
		try
		{
			// init() is the point where the engine's real setting changer becomes available;
			// everything after this line depends on it.
			super.init(state);
			m_wefiSettingChanger = GuiSingleWefiApp.getInstance().cmds().getSettingChanger();
			LOG.d("SettingsActivity.init, m_lastSelectedItemWhileNotInitialized:", m_lastSelectedItemWhileNotInitialized);
			// A tap made before init is replayed instead of rebuilding the list. Its Action then
			// sends the change, and the resulting onSettingsChange refreshes the row and dismisses
			// the waiting dialog.
			if (m_lastSelectedItemWhileNotInitialized != null)
				m_lastSelectedItemWhileNotInitialized.action.onClick(m_lastSelectedItemWhileNotInitialized.value);
			else
			{
				LoaderDialog.dismissWaitingDialog();
				m_settingsListViewAdapter = new SettingsListAdapter(this, 0, prepareAndGetSettings());
				m_settingsListView.setAdapter(m_settingsListViewAdapter);
			}
			m_lastSelectedItemWhileNotInitialized = null;
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	// ----------------------------------------------------------------------
	@Override
	public void initFailed(WeFiEventsInitFailedReason reason, String description)
	{
		// Dismissed first so a failed init never leaves the waiting dialog over the screen.
		LoaderDialog.dismissWaitingDialog();
		super.initFailed(reason, description);
	}

	// ----------------------------------------------------------------------
	@Override
	public void onSettingsChange(WeFiExtendedState state, SettingsProperties property, WeFiSettingsData extraData)
	{
		super.onSettingsChange(state, property, extraData);
		LOG.d("SettingsActivity.onSettingsChange, property: ", property);
		// Known properties update only their cached row. Each check for null covers rows that
		// prepareAndGetSettings left out because of GuiPrefs. Any property not listed rebuilds the
		// whole list from the changer.
		switch (property)
		{
			case LAST_CLIENT_MODE_REQUESTED_BY_API:
				if (m_automaticConnectivityItem != null)
					m_automaticConnectivityItem.value = isActiveMode();
				break;
			case CROSS_WfApproveOpenNetworksEnabled:
				if (m_aproveAnyNetworkItem != null)
					m_aproveAnyNetworkItem.value = m_wefiSettingChanger.getWfApproveOpenNetworksEnabled();
				break;
			case SHOW_OPEN_NETWORK_NOTIF:
				// A notification row shows as checked only when its own flag is on and
				// notifications as a whole are enabled, the same rule used when the row is built.
				if (m_openNetworkNotificationItem != null)
					m_openNetworkNotificationItem.value = getSettingEnabled(m_wefiSettingChanger.getWfShowOpenNetworkNotif()) && isNotificationEnabled();
				break;
			case SHOW_CAPTIVE_NETWORK_NOTIF:
				if (m_captivePortalsNotificationItem != null)
					m_captivePortalsNotificationItem.value = getSettingEnabled(m_wefiSettingChanger.getWfShowCaptiveNetworkNotif()) && isNotificationEnabled();
				break;
			case SHOW_OPN_NETWORK_NOTIF:
				if (m_provisionedNetworksNotificationItem != null)
					m_provisionedNetworksNotificationItem.value = getSettingEnabled(m_wefiSettingChanger.getWfShowOpnNetworkNotif()) && isNotificationEnabled();
				break;
			case CROSS_WfSPOCSettingEnabled:
				if (m_frequentlySeenNetworksNotificationItem != null)
					m_frequentlySeenNetworksNotificationItem.value = m_wefiSettingChanger.getWfSPOCSettingEnabled() && isNotificationEnabled();
				break;
			case SHOW_CONNECTED_WIFI_NOTIF:
				if (m_connectedWiFiNotificationItem != null)
					m_connectedWiFiNotificationItem.value = getSettingEnabled(m_wefiSettingChanger.getWfShowConnectedWiFiNotif()) && isNotificationEnabled();
				break;
			case CROSS_WfAutomaticWiFiOnEnabled:
			case LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API:
				// Both properties change the battery-optimization state. When it is on, the timer
				// stops and the summary is refreshed once so the suspended time left is removed.
				// When it is off, the timer starts, and because its first run has no delay the
				// time left shows at once.
				if (m_optimizeBatteryItem != null)
				{
					m_optimizeBatteryItem.value = isBatteryOptimizationEnabled();
					if ((Boolean)m_optimizeBatteryItem.value)
					{
						stopRefreshBatterySuspendScheduler();
						refreshBatteryOptimizationItem();
					}
					else
						startRefreshBatterySuspendScheduler();
				}
				break;
			case CROSS_WfSwitchWiFiSuspendMinutes:
				// The row value is the position of the minute count in the values array. For
				// example, 30 minutes matches the entry "30" at index 2 if the array reads 10, 15,
				// 30. A count not in the array gives -1.
				int suspendPeriodInMinutes = m_wefiSettingChanger.getWfSwitchWiFiSuspendMinutes();
				String[] suspendValues = getResources().getStringArray(R.array.suspend_period_minutes_val);
				if (m_suspendOptimizationItem != null)
					m_suspendOptimizationItem.value = Arrays.asList(suspendValues).indexOf(String.valueOf(suspendPeriodInMinutes));
				break;
			case DIAGNOSTIC_MODE_ENABLE:
				if (m_enableDiagnosticModeItem != null)
					m_enableDiagnosticModeItem.value = this.m_wefiSettingChanger.getDiagnosticMode();
				break;
			case DIAGNOSTIC_DURATION_IN_MINUTES:
				// This case has no break, so it falls into LOG_LEVEL's break and skips the rebuild
				// in default.
				String diagnosticDurationInMinutes = m_wefiSettingChanger.getDiagnosticDurationInMinutes();
				String[] diagnosticDurationValues = getResources().getStringArray(R.array.settingDiagnosticDurationVal);
				if (m_diagnosticDurationItem != null)
					m_diagnosticDurationItem.value = Arrays.asList(diagnosticDurationValues).indexOf(diagnosticDurationInMinutes);
			case LOG_LEVEL:
				break;
			default:
				m_settingsListViewAdapter = new SettingsListAdapter(this, 0, prepareAndGetSettings());
				m_settingsListView.setAdapter(m_settingsListViewAdapter);
				break;
		}
		// Runs for every property so the list redraws, the dialog shown by the last tap closes,
		// and the temporary preferences mirror the engine's value.
		m_settingsListViewAdapter.notifyDataSetChanged();
		LoaderDialog.dismissWaitingDialog();
		TempSettingPrefs.getInstance().setProperty(property, extraData);
	}

	// ----------------------------------------------------------------------
	@Override
	public WeFiActivityType getActivityType()
	{
		return WeFiActivityType.SETTINGS_ACTIVITY;
	}

	// ----------------------------------------------------------------------
	private List<SettingsListItem> prepareAndGetSettings()
	{
		// The rows are built in display order. Each builder may also store its row in a field and
		// read the changer, so the changer must be set before any builder runs.
		List<SettingsListItem> settings = new ArrayList<SettingsListItem>();
		if (m_wefiSettingChanger == null)
			m_wefiSettingChanger = TempSettingPrefs.getInstance();
		// Checked before the accounts and automatic-connectivity rows, which both depend on
		// server-side state.
		boolean isServerModeDontCare = m_wefiSettingChanger.getServerProvisionClientMode().equals(ProvisionClientMode.DONT_CARE);
		ShowManagedConnection showManagedConnection = GuiPrefs.getInstance().getShowManagedConnections();
		// Automatic connectivity is shown for SHOW_ALWAYS, or for SHOW_DEPEND_SERVER only when the
		// server's provision mode is DONT_CARE. For any other value it is hidden.
		boolean showAutomaticConnectivity = (showManagedConnection.equals(ShowManagedConnection.SHOW_ALWAYS) ||
				(showManagedConnection.equals(ShowManagedConnection.SHOW_DEPEND_SERVER) && isServerModeDontCare));
		LOG.d("SettingsActivity.prepareAndGetSettings - showManagedConnection=", showManagedConnection, ",isServerModeDontCare=", isServerModeDontCare, ",showAutomaticConnectivity=", showAutomaticConnectivity);
		settings.add(NetworksMenuItem());
		if (showAutomaticConnectivity)
			settings.add(automaticConnectivityItem());
		if (GuiPrefs.getInstance().getShowOpenNetworksPref())
			settings.add(approveAnyNetworkItem());
		// The accounts row is shown when no state is known yet, or when the state lists at least
		// one realm. It is hidden when the realm list is empty.
		if (GuiPrefs.getInstance().getShowSettingsAccountsItem() && (getCurrentState() == null || (getCurrentState() != null && getCurrentState().getRealmListSize() != 0)))
			settings.add(accountsItem());
		if (GuiPrefs.getInstance().getEnableBlacklist() && GuiPrefs.getInstance().getShowBlacklistedNetworks())
			settings.add(blacklistedNetworksItem());
		if (GuiPrefs.getInstance().getShowWefiOnStartup())
			settings.add(wefiOnStartupItem());
		if (GuiPrefs.getInstance().getShowSoundCheckbox())
			settings.add(soundItem());
		if (GuiPrefs.getInstance().getShowNotificationsSettings())
			settings.add(notificationsItem());
		if (GuiPrefs.getInstance().getShowDistanceUnits())
			settings.add(distanceUnitsItem());
		if (m_wefiSettingChanger.getWfCarrierAutomaticWiFiOnEnabled() && GuiPrefs.getInstance().getShowAutomaticWiFi())
			settings.add(automaticWiFiItem());
		// Only one battery row is added. The grouped version, which contains the optimize
		// checkbox, wins over the plain checkbox when both prefs are on.
		if (GuiPrefs.getInstance().getShowSuspendBatteryOptimization())
			settings.add(batteryLifeOptimizationItem());
		else if (GuiPrefs.getInstance().getShowBatteryOptimization())
			settings.add(optimizeBatteryItem());
		if (GuiPrefs.getInstance().getShowDiagnosticSettings())
			settings.add(diagnosticModeItem());
		if (GuiPrefs.getInstance().getShowWiFiSleepPolicySettings())
			settings.add(wifiOnStandbyItem());
		if (GuiPrefs.getInstance().getShowWiFiOnStartupSettings())
			settings.add(wifiOnStartupItem());
		// Networks, feedback and about rows are always present; the development row appears only
		// in debug mode.
		settings.add(feedbackItem());
		if (GuiPrefs.getInstance().getShowForceSendData())
			settings.add(forceSendData());
		if(isShowTrailInMenu())
			settings.add(trialItem());
		settings.add(aboutItem());
		if (EnginePrefs.getInstance().getDebugMode())
			settings.add(developmentItem());
		return settings;
	}

	// ----------------------------------------------------------------------
	private boolean isShowTrailInMenu()
	{
		try
		{
			// Reads a per-activity manifest flag, so the trial row can be switched on from the
			// manifest without code changes.
			PackageManager packageManager = this.getPackageManager();
			ComponentName componentName = getComponentName();
			// Reads the boolean meta-data "show_trail_in_menu" from this activity's manifest
			// entry. It is false when the entry has no meta-data, the key is absent or the activity
			// cannot be found.
			ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
			return activityInfo.metaData != null && activityInfo.metaData.getBoolean("show_trail_in_menu", false);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	// ----------------------------------------------------------------------
	private void setActionBar()
	{
		// Assumes the theme provides a support action bar; getSupportActionBar() returns null
		// otherwise.
		ActionBar actionBar = getSupportActionBar();
		setActionBarTitle(R.string.settingsMenuStr);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	// ----------------------------------------------------------------------
	private void setOnClickSettingsItem()
	{
		m_settingsListView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					// Every click takes this path. The row is read from the list view, not from a
					// cached field, so it is the instance the adapter currently holds.
					SettingsListItem item = (SettingsListItem)m_settingsListView.getItemAtPosition(position);
					m_changedItemViewType = item.type;
					m_changedItemView = view;
					// Toggles checkbox rows before the Action runs, so each Action receives the
					// new value. For example, a checked row tapped passes false.
					preChangeSettings(item);
					boolean isInitialized = GuiSingleWefiApp.getInstance().isInitialized();
					// Before init only extended rows run their Action, since those just expand
					// locally. Other rows keep their toggled value and wait in
					// m_lastSelectedItemWhileNotInitialized for init() to replay them.
					if (!isInitialized)
					{
						m_lastSelectedItemWhileNotInitialized = item;
						LOG.d("SettingsActivity.onItemClick, m_lastSelectedItemWhileNotInitialized:", m_lastSelectedItemWhileNotInitialized, ",m_changedItemView:", m_changedItemView);
					}
					if (item.action != null && (isInitialized || (!isInitialized && item.type.equals(Type.EXTENDED))))
						item.action.onClick(item.value);
					// The waiting dialog stays up until onSettingsChange, init or initFailed
					// dismisses it. Actions that open their own dialog or another screen clear the
					// flag to skip it for this click only.
					if (m_changedItemShowWaitingDialog)
					{
						if (!isFinishing())
							LoaderDialog.showWaitingDialog(SettingsActivity.this);
					}
					else
						m_changedItemShowWaitingDialog = true;
					// Runs after the Action so an extended row's children are expanded or
					// collapsed by the adapter.
					postChangeSettings(item);
				}
				catch (Exception e)
				{
					ErrorReportsMngr.errorReport(e);
				}
			}
		});
	}

	// ----------------------------------------------------------------------
	private void preChangeSettings(SettingsListItem item)
	{
		if (m_changedItemViewType.equals(Type.CHECK_BOX))
		{
			// The value of every CHECK_BOX row must be a Boolean, or this cast throws; the click
			// listener's catch then reports the error.
			item.value = !(Boolean)item.value; // toggle checkbox value
		}
	}

	// ----------------------------------------------------------------------
	private void postChangeSettings(SettingsListItem item)
	{
		if (m_changedItemViewType.equals(Type.EXTENDED))
			m_settingsListViewAdapter.extendedItemClicked(item);
	}

	// ----------------------------------------------------------------------
	private SettingsListItem NetworksMenuItem()
	{
		return new SettingsListItem()
		{{
				title = getString(R.string.networksMenuStr);
				summary = getString(R.string.settingsNetworksMenuSummary);
				type = Type.SIMPLE;
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						// Opens the networks list screen; no setting changes, so the waiting
						// dialog shown after the tap closes only on the next settings event.
						WeFiIntentsMgr.showSpotsList(SettingsActivity.this);
					}
				};
			}};
	}

	// ----------------------------------------------------------------------
	private SettingsListItem automaticConnectivityItem()
	{
		m_automaticConnectivityItem = new SettingsListItem()
		{{
				title = getString(R.string.automaticConnectivityTitle);
				summary = getString(R.string.automaticConnectivitySummary);
				type = Type.CHECK_BOX;
				// Filled from isActiveMode so the checkbox reflects the effective mode rather than
				// only the last API request.
				value = isActiveMode();
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						// Checked maps to ACTIVE_MODE and unchecked to MONITOR_MODE; DONT_CARE is
						// never written from this row.
						if ((Boolean)o)
							m_wefiSettingChanger.setLastClientModeRequestedByApi(ProvisionClientMode.ACTIVE_MODE);
						else
							m_wefiSettingChanger.setLastClientModeRequestedByApi(ProvisionClientMode.MONITOR_MODE);
					}
				};
			}};

		return m_automaticConnectivityItem;
	}

	// ----------------------------------------------------------------------
	private boolean isActiveMode()
	{
		// ACTIVE requested gives true. DONT_CARE falls back to monitorMode() and is true only when
		// that is ACTIVE. Any other request gives false.
		return m_wefiSettingChanger.getLastClientModeRequestedByApi().equals(ProvisionClientMode.ACTIVE_MODE) || (m_wefiSettingChanger.getLastClientModeRequestedByApi().equals(ProvisionClientMode.DONT_CARE)
				&& m_wefiSettingChanger.monitorMode().equals(ProvisionClientMode.ACTIVE_MODE));
	}

	// ----------------------------------------------------------------------
	private SettingsListItem approveAnyNetworkItem()
	{
		m_aproveAnyNetworkItem = new SettingsListItem()
		{{
				title = getString(R.string.approveOpenNetworksTitle);
				summary = getString(R.string.approveOpenNetworksSummary);
				type = Type.CHECK_BOX;
				value = m_wefiSettingChanger.getWfApproveOpenNetworksEnabled();
			}
		};
		// The Action is set outside the initializer because it refers to m_aproveAnyNetworkItem,
		// which is assigned only after construction.
		m_aproveAnyNetworkItem.action = new Action()
		{
			@Override
			public void onClick(Object o)
			{
				m_changedItemShowWaitingDialog = false;
				// The changer's current value decides the branch, not the toggled row value. When
				// the setting is off, the row is put back to unchecked until the user confirms.
				if (!m_wefiSettingChanger.getWfApproveOpenNetworksEnabled())
				{
					m_aproveAnyNetworkItem.value = false;
					new AlertDialog.Builder(SettingsActivity.this)
							.setMessage(R.string.aprroveOpenNetworksDialogMessage)
							.setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// Only the OK button enables the setting and marks the row
									// checked. Cancel leaves both off, and setCancelable(false)
									// means these two buttons are the only way out.
									m_wefiSettingChanger.setWfApproveOpenNetworksEnabled(true);
									dialog.dismiss();
									m_aproveAnyNetworkItem.value = true;
									if (!isFinishing())
										LoaderDialog.showWaitingDialog(SettingsActivity.this);
									LOG.d("SettingsActivity.approveAnyNetworkItem, aprrove dialog click OK ");
								}
							})
							.setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							})
							.setCancelable(false)
							.show();
				}
				else
				{
					// Turning the setting off needs no confirmation and shows the waiting dialog
					// at once, since the click listener's own dialog was suppressed.
					m_wefiSettingChanger.setWfApproveOpenNetworksEnabled(false);
					if (!isFinishing())
						LoaderDialog.showWaitingDialog(SettingsActivity.this);
				}
			}

		};
		return m_aproveAnyNetworkItem;
	}

	// ----------------------------------------------------------------------
	private SettingsListItem accountsItem()
	{
		return new SettingsListItem()
		{{
				title = getString(R.string.settingsAcountsTitle);
				summary = getString(R.string.settingsAcountsSummary);
				type = Type.SIMPLE;
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						// Another screen opens, so no waiting dialog is shown for this tap.
						m_changedItemShowWaitingDialog = false;
						startActivity(new Intent(SettingsActivity.this, AccountsActivity.class));
					}
				};
			}};
	}

	// ----------------------------------------------------------------------
	private SettingsListItem blacklistedNetworksItem()
	{
		return new SettingsListItem()
		{{
				title = getString(R.string.settingsBlacklistedNetworksTitle);
				summary = getString(R.string.settingsBlacklistedNetworksSummary);
				type = Type.SIMPLE;
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						m_changedItemShowWaitingDialog = false;
						startActivity(new Intent(SettingsActivity.this, BlacklistedNetworksActivity.class));
					}
				};
			}};
	}

	// ----------------------------------------------------------------------
	private SettingsListItem wefiOnStartupItem()
	{
		return new SettingsListItem()
		{{
				title = getString(R.string.wefiOnStartTitle);
				summary = getString(R.string.wefiOnStartSummary);
				type = Type.CHECK_BOX;
				value = m_wefiSettingChanger.getWeFiOnStartup();
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						// Toggles from the changer's stored value and ignores the row's toggled
						// value, so the row and the setting stay in step only while the list
						// mirrors the changer.
						m_wefiSettingChanger.setWeFiOnStartup(!m_wefiSettingChanger.getWeFiOnStartup());
					}
				};
			}};
	}

	// ----------------------------------------------------------------------
	private SettingsListItem soundItem()
	{
		return new SettingsListItem()
		{{
				title = getString(R.string.soundTitle);
				summary = getString(R.string.soundSummary);
				type = Type.CHECK_BOX;
				value = m_wefiSettingChanger.playSound();
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						// Like the startup row, flips the stored value rather than using the
						// argument passed in.
						m_wefiSettingChanger.setPlaySound(!m_wefiSettingChanger.playSound());
					}
				};
			}};
	}

	// ----------------------------------------------------------------------
	private SettingsListItem notificationsItem()
	{
		// The children are built here, so their fields are set even before the group row is
		// expanded. The optional row for the global notification choice comes first.
		final List<SettingsListItem> extendedList = new ArrayList<SettingsListItem>();
		if (GuiPrefs.getInstance().getShowNotificationPref())
			extendedList.add(showNotificationsItem());
		extendedList.add(openNetworkNotificationItem());
		extendedList.add(captivePortalsNotificationItem());
		extendedList.add(provisionedNetworksNotificationItem());
		extendedList.add(frequentlySeenNetworksNotificationItem());
		extendedList.add(connectedWiFiNotificationItem());
		return new SettingsListItem()
		{{
				title = getString(R.string.notificationsSettingsTitle);
				summary = getString(R.string.notificationsSettingsSummary);
				type = Type.EXTENDED;
				value = false;
				extendedItems = extendedList;
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						// The group only expands locally through postChangeSettings, so no waiting
						// dialog is needed.
						m_changedItemShowWaitingDialog = false;
					}
				};
			}};
	}

	// ----------------------------------------------------------------------
	private SettingsListItem showNotificationsItem()
	{
		return new SettingsListItem()
		{{
				title = getString(R.string.notifPrefTitle);
				summary = getString(R.string.notifPrefSummary);
				type = Type.SIMPLE;
				// The value is a numeric string. It is parsed to select the checked choice, and
				// the chosen position is stored back as a string.
				value = m_wefiSettingChanger.getCurInetNotif();
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						m_changedItemShowWaitingDialog = false;
						// Each choice's position in settingNotifStr is the value saved, so the
						// array order must match the values the changer expects.
						showChoiceDialog(R.string.notifPrefTitle, R.array.settingNotifStr, Integer.parseInt(m_wefiSettingChanger.getCurInetNotif()), new OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								m_wefiSettingChanger.setCurInetNotif(String.valueOf(which));
								if (!isFinishing())
									LoaderDialog.showWaitingDialog(SettingsActivity.this);
								dialog.dismiss();
							}
						});
					}
				};
			}};
	}

	// ----------------------------------------------------------------------
	private SettingsListItem openNetworkNotificationItem()
	{
		m_openNetworkNotificationItem = new SettingsListItem()
		{{
				title = getString(R.string.open_networks_notification_title);
				summary = getString(R.string.open_networks_notification_summary);
				type = Type.CHECK_BOX;
				value = (getSettingEnabled(m_wefiSettingChanger.getWfShowOpenNetworkNotif()) && isNotificationEnabled());
				// When notifications are off globally, the row is greyed out and shown unchecked
				// whatever its own flag holds.
				enabled = isNotificationEnabled();
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						// The toggled Boolean is encoded by getUserSettingValue: true saves 0x0B
						// and false saves 0x0A.
						m_wefiSettingChanger.setWfShowOpenNetworkNotif(getUserSettingValue((Boolean)o));
					}
				};
			}};
			return m_openNetworkNotificationItem;
	}

	// ----------------------------------------------------------------------
	private SettingsListItem captivePortalsNotificationItem()
	{
		m_captivePortalsNotificationItem = new SettingsListItem()
		{{
				title = getString(R.string.captive_portals_notification_title);
				summary = getString(R.string.captive_portals_notification_summary);
				type = Type.CHECK_BOX;
				value = (getSettingEnabled(m_wefiSettingChanger.getWfShowCaptiveNetworkNotif()) && isNotificationEnabled());
				enabled = isNotificationEnabled();
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						m_wefiSettingChanger.setWfShowCaptiveNetworkNotif(getUserSettingValue((Boolean)o));
					}
				};
			}};
		return m_captivePortalsNotificationItem;
	}

	// ----------------------------------------------------------------------
	private SettingsListItem provisionedNetworksNotificationItem()
	{
		m_provisionedNetworksNotificationItem = new SettingsListItem()
		{{
				title = getString(R.string.provisioned_networks_notification_title);
				summary = getString(R.string.provisioned_networks_notification_summary);
				type = Type.CHECK_BOX;
				value = (getSettingEnabled(m_wefiSettingChanger.getWfShowOpnNetworkNotif()) && isNotificationEnabled());
				enabled = isNotificationEnabled();
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						m_wefiSettingChanger.setWfShowOpnNetworkNotif(getUserSettingValue((Boolean)o));
					}
				};
			}};
		return m_provisionedNetworksNotificationItem;
	}

	// ----------------------------------------------------------------------
	private SettingsListItem frequentlySeenNetworksNotificationItem()
	{
		m_frequentlySeenNetworksNotificationItem = new SettingsListItem()
		{{
				title = getString(R.string.suggest_spots_settings_title);
				summary = getString(R.string.suggest_spots_settings_summary);
				type = Type.CHECK_BOX;
				value = (m_wefiSettingChanger.getWfSPOCSettingEnabled() && isNotificationEnabled());
				enabled = isNotificationEnabled();
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						// Unlike its siblings, this flag is stored as a plain Boolean rather than
						// through getUserSettingValue.
						m_wefiSettingChanger.setWfSPOCSettingEnabled((Boolean)o);
					}
				};
			}};
		return m_frequentlySeenNetworksNotificationItem;
	}

	// ----------------------------------------------------------------------
	private SettingsListItem connectedWiFiNotificationItem()
	{
		m_connectedWiFiNotificationItem = new SettingsListItem()
		{{
				title = getString(R.string.connected_wifi_notification_title);
				summary = getString(R.string.connected_wifi_notification_summary);
				type = Type.CHECK_BOX;
				value = (getSettingEnabled(m_wefiSettingChanger.getWfShowConnectedWiFiNotif()) && isNotificationEnabled());
				enabled = isNotificationEnabled();
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						m_wefiSettingChanger.setWfShowConnectedWiFiNotif(getUserSettingValue((Boolean)o));
					}
				};
			}};
		return m_connectedWiFiNotificationItem;
	}

	// ----------------------------------------------------------------------
	private SettingsListItem distanceUnitsItem()
	{
		// Distance units live in GuiPrefs rather than in the setting changer, so no settings event
		// follows a change. That is why the dialog listener updates the row and redraws the list
		// itself.
		final DistanceUnits units = GuiPrefs.getInstance().getDistanceUnits();
		final SettingsListItem distanceUnitsItem = new SettingsListItem()
		{{
				title = getString(R.string.distnaceUnitsTitle);
				summary = getString(units == IGuiPrefs.DistanceUnits.US ? R.string.settingDistaceUnitsUS : R.string.settingDistaceUnitsMetric);
				type = Type.SIMPLE;
				value = units;
			}
		};
		distanceUnitsItem.action = new Action()
		{
			@Override
			public void onClick(Object o)
			{
				m_changedItemShowWaitingDialog = false;
				DistanceUnits lastDistanceUnits = (DistanceUnits)o;
				// The unit's getValue() is used as the checked position in distanceUnitsStr, and
				// getDistanceUnits(which) maps the chosen position back. Both depend on the array
				// order matching those values.
				showChoiceDialog(R.string.distnaceUnitsTitle, R.array.distanceUnitsStr, lastDistanceUnits.getValue(), new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						IGuiPrefs.DistanceUnits distanceUnits = IGuiPrefs.DistanceUnits.getDistanceUnits(which);
						GuiPrefs.getInstance().setDistanceUnits(distanceUnits);
						distanceUnitsItem.summary = getString(distanceUnits == IGuiPrefs.DistanceUnits.US ? R.string.settingDistaceUnitsUS : R.string.settingDistaceUnitsMetric);
						distanceUnitsItem.value = distanceUnits;
						m_settingsListViewAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
			}
		};
		return distanceUnitsItem;
	}

	// ----------------------------------------------------------------------
	private SettingsListItem automaticWiFiItem()
	{
		return new SettingsListItem()
		{{
				title = getString(R.string.automaticWifiOnTitle);
				summary = getString(R.string.automaticWifiOnSummary);
				type = Type.CHECK_BOX;
				BatteryOptimizationStatus suspendOptimization = m_wefiSettingChanger.getLastBatteryOptRequestedByApi();
				// DISABLE gives false, DONT_CARE falls back to getWfAutomaticWiFiOnEnabled(), and
				// any other status gives true. This is the same rule as
				// isBatteryOptimizationEnabled.
				value = (suspendOptimization != BatteryOptimizationStatus.DISABLE &&
						(suspendOptimization != BatteryOptimizationStatus.DONT_CARE ||
								(suspendOptimization == BatteryOptimizationStatus.DONT_CARE && m_wefiSettingChanger.getWfAutomaticWiFiOnEnabled())));
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						boolean newValue = (Boolean)o;
						// Writes an explicit ENABLE or DISABLE, so after one tap the DONT_CARE
						// fallback no longer applies.
						BatteryOptimizationStatus suspendOptimizationValue = newValue ? BatteryOptimizationStatus.ENABLE : BatteryOptimizationStatus.DISABLE;
						m_wefiSettingChanger.setLastBatteryOptRequestedByApi(suspendOptimizationValue);
					}
				};
			}};
	}

	// ----------------------------------------------------------------------
	private SettingsListItem batteryLifeOptimizationItem()
	{
		// The three children are built eagerly. optimizeBatteryItem may therefore start the
		// refresh timer as soon as the list is built.
		final List<SettingsListItem> extendedList = new ArrayList<SettingsListItem>();
		extendedList.add(optimizeBatteryItem()); // item1
		extendedList.add(suspendBatteryOptimizationItem()); // item2
		extendedList.add(aboutBatteryOptimizationItem()); // item3
		return new SettingsListItem()
		{{
				title = getString(R.string.batteryLifeOptimizationTitle);
				summary = getString(R.string.batteryLifeOptimizationSummary);
				type = Type.EXTENDED;
				value = false;
				extendedItems = extendedList;
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						m_changedItemShowWaitingDialog = false;
					}
				};
			}};
	}

	// ----------------------------------------------------------------------
	private SettingsListItem optimizeBatteryItem()
	{
		// When optimization is off, the timer starts here so the summary soon shows the suspended
		// time left. This means building the list has that side effect.
		boolean automaticWifiOn = isBatteryOptimizationEnabled();
		// Start timer to refresh summary with time left for automatic wifi
		if (!automaticWifiOn)
			startRefreshBatterySuspendScheduler();
		m_optimizeBatteryItem = new SettingsListItem()
		{{
				title = getString(R.string.optimizeBatteryTitle);
				summary = getString(R.string.optimizeBatterySummary);
				type = Type.CHECK_BOX;
				value = automaticWifiOn;
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						boolean newValue = (Boolean)o;
						BatteryOptimizationStatus newBatteryOpt = newValue ? BatteryOptimizationStatus.ENABLE : BatteryOptimizationStatus.DISABLE;
						m_wefiSettingChanger.setLastBatteryOptRequestedByApi(newBatteryOpt);
					}
				};
			}};
		return m_optimizeBatteryItem;
	}

	// ----------------------------------------------------------------------
	private boolean isBatteryOptimizationEnabled()
	{
		BatteryOptimizationStatus suspendOptimization = m_wefiSettingChanger.getLastBatteryOptRequestedByApi();
		// Example: status DONT_CARE with automatic Wi-Fi on gives true; DISABLE gives false
		// regardless of the other flag.
		boolean automaticWifiOn = (suspendOptimization != BatteryOptimizationStatus.DISABLE &&
				(suspendOptimization != BatteryOptimizationStatus.DONT_CARE ||
						(suspendOptimization == BatteryOptimizationStatus.DONT_CARE && m_wefiSettingChanger.getWfAutomaticWiFiOnEnabled())));
		return automaticWifiOn;
	}

	// ----------------------------------------------------------------------
	private SettingsListItem suspendBatteryOptimizationItem()
	{
		int suspendPeriodInMinutes = m_wefiSettingChanger.getWfSwitchWiFiSuspendMinutes();
		String[] suspendValues = getResources().getStringArray(R.array.suspend_period_minutes_val);
		// Stored as an index because the choice dialog works by position.
		// suspend_period_minutes_val and suspend_period_str must list the same periods in the same
		// order.
		final int suspendIndex = Arrays.asList(suspendValues).indexOf(String.valueOf(suspendPeriodInMinutes));
		m_suspendOptimizationItem = new SettingsListItem()
		{{
				title = getString(R.string.suspendBatteryOptimizationTitle);
				summary = getString(R.string.suspendBatteryOptimizationSummary);
				type = Type.SIMPLE;
				value = suspendIndex;
			}};

		m_suspendOptimizationItem.action = new Action()
		{
			@Override
			public void onClick(Object o)
			{
				m_changedItemShowWaitingDialog = false;
				showChoiceDialog(R.string.suspendBatteryOptimizationTitle, R.array.suspend_period_str, (Integer)o, new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Maps the chosen position back to minutes through the values array. For
						// example, which = 1 saves the number at entry 1, not the label shown.
						int suspendPeriodInMinutes = Integer.valueOf(getResources().getStringArray(R.array.suspend_period_minutes_val)[which]);
						m_wefiSettingChanger.setWfSwitchWiFiSuspendMinutes(suspendPeriodInMinutes);
						m_suspendOptimizationItem.value = which;
						if (!isFinishing())
							LoaderDialog.showWaitingDialog(SettingsActivity.this);
						dialog.dismiss();
						LOG.i("SettingActivity.suspendBatteryOptimizationItem - onClick - set suspend period of Automatic WiFi to ", getResources().getStringArray(R.array.suspend_period_minutes_val)[which], " minutes.");
					}
				});
			}
		};
		return m_suspendOptimizationItem;
	}

	// ----------------------------------------------------------------------
	private SettingsListItem aboutBatteryOptimizationItem()
	{
		final SettingsListItem aboutOptimizationItem = new SettingsListItem()
		{{
				// Title formed by joining two strings with a space; the row has no summary or
				// value.
				title = BaseUtil.buildStr(getString(R.string.aboutMenuStr), " ", getString(R.string.suspendBatteryOptimizationTitle));
				type = Type.SIMPLE;
			}};

		aboutOptimizationItem.action = new Action()
		{
			@Override
			public void onClick(Object o)
			{
				m_changedItemShowWaitingDialog = false;
				new AlertDialog.Builder(SettingsActivity.this)
						.setTitle(aboutOptimizationItem.title)
						.setMessage(R.string.aboutSuspendBatteryOptimizationTitle)
						.setPositiveButton(R.string.dialogOK, null)
						.show();
			}

		};
		return aboutOptimizationItem;
	}

	// ----------------------------------------------------------------------
	private SettingsListItem diagnosticModeItem()
	{
		final List<SettingsListItem> extendedList = new ArrayList<SettingsListItem>();
		extendedList.add(enableDiagnosticModeItem());
		extendedList.add(diagnosticModeDurationItem());
		// The send-logs child is added only when the primary activity setting equals 3.
		if (GuiPrefs.getInstance().getPrimaryActivity() == 3)
			extendedList.add(sendLogItem());
		return new SettingsListItem()
		{{
				title = getString(R.string.diagnosticModeTitle);
				summary = getString(R.string.diagnosticModeSummary);
				type = Type.EXTENDED;
				value = false;
				extendedItems = extendedList;
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						m_changedItemShowWaitingDialog = false;
					}
				};
			}};
	}

	// ----------------------------------------------------------------------
	private SettingsListItem enableDiagnosticModeItem()
	{
		m_enableDiagnosticModeItem = new SettingsListItem()
		{{
				title = getString(R.string.diagnosticModeEnableTitle);
				summary = getString(R.string.diagnosticModeEnableSummary);
				type = Type.CHECK_BOX;
				value = m_wefiSettingChanger.getDiagnosticMode();
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						m_changedItemShowWaitingDialog = false;
						// Turning diagnostic mode on needs storage permission first. When it is
						// missing, isStoragePermissionGranted requests it, and
						// onRequestPermissionsResult later shows the confirmation or resets the
						// checkbox.
						if ((Boolean)o)
						{
							if (isStoragePermissionGranted())
								showDiagnosticModeDialog();
						}
						else
						{
							// Turning it off is applied at once, and the send-logs row is greyed
							// out to match.
							m_wefiSettingChanger.setDiagnosticMode(false);
							if (m_sendLogItem != null)
								m_sendLogItem.enabled = false;
							if (!isFinishing())
								LoaderDialog.showWaitingDialog(SettingsActivity.this);
						}
					}
				};
			}};
		return m_enableDiagnosticModeItem;
	}

	// ----------------------------------------------------------------------
	private void showDiagnosticModeDialog()
	{
		// The only button is OK and the dialog cannot be cancelled, so reaching this dialog means
		// diagnostic mode will be enabled.
		if (!isFinishing())
			new AlertDialog.Builder(SettingsActivity.this)
				.setMessage(R.string.diagnostic_mode_change_message)
				.setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						m_wefiSettingChanger.setDiagnosticMode(true);
						if (m_sendLogItem != null)
							m_sendLogItem.enabled = true;
						dialog.dismiss();
						if (!isFinishing())
							LoaderDialog.showWaitingDialog(SettingsActivity.this);
					}
				})
				.setCancelable(false)
				.show();
	}

	// ----------------------------------------------------------------------
	private SettingsListItem diagnosticModeDurationItem()
	{
		String diagnosticDurationInMinutes = m_wefiSettingChanger.getDiagnosticDurationInMinutes();
		String[] diagnosticDurationValues = getResources().getStringArray(R.array.settingDiagnosticDurationVal);
		// As with the suspend period, the row value is a position, so settingDiagnosticDurationVal
		// and settingDiagnosticDurationStr must be parallel arrays.
		final int diagnosticDurationIndex = Arrays.asList(diagnosticDurationValues).indexOf(diagnosticDurationInMinutes);
		m_diagnosticDurationItem = new SettingsListItem()
		{{
				title = getString(R.string.diagnosticDurationTitle);
				summary = getString(R.string.diagnosticDurationSummary);
				type = Type.SIMPLE;
				value = diagnosticDurationIndex;
			}};

		m_diagnosticDurationItem.action = new Action()
		{
			@Override
			public void onClick(Object o)
			{
				m_changedItemShowWaitingDialog = false;
				String foreverText = getResources().getString(R.string.settingDiagnosticDurationForever);
				String[] diagnosticDurationStr = getResources().getStringArray(R.array.settingDiagnosticDurationStr);
				String diagnosticDurationForever = diagnosticDurationStr[diagnosticDurationStr.length-1];
				boolean showForeverDuration = GuiPrefs.getInstance().getShowDiagnosticForeverDuration();
				// Leave out the trailing forever duration unless it may be shown
				if (foreverText.equals(diagnosticDurationForever) && !showForeverDuration)
				{
					// Copies every label except the last. The remaining positions still match the
					// values array, so the shared listener maps which the same way in both
					// dialogs.
					CharSequence[] charSequence = new CharSequence[diagnosticDurationStr.length-1];
					for (int i = 0; i < charSequence.length; i++)
						charSequence[i] = diagnosticDurationStr[i];
					showChoiceDialog(R.string.diagnosticDurationTitle, charSequence, (Integer)o, m_diagnosticDurationChangedListener);
				}
				else
					showChoiceDialog(R.string.diagnosticDurationTitle, R.array.settingDiagnosticDurationStr, (Integer)o, m_diagnosticDurationChangedListener);
			}
			// One listener shared by both dialog variants, kept as a field of the Action so it is
			// created once per row.
			private DialogInterface.OnClickListener m_diagnosticDurationChangedListener = new OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Saves the value string, not the label, at the chosen position.
					m_wefiSettingChanger.setDiagnosticDurationInMinutes(getResources().getStringArray(R.array.settingDiagnosticDurationVal)[which]);
					m_diagnosticDurationItem.value = which;
					if (!isFinishing())
						LoaderDialog.showWaitingDialog(SettingsActivity.this);
					dialog.dismiss();
					LOG.i("SettingActivity.diagnosticModeDurationItem - onClick - set diagnostic mode duration to", getResources().getStringArray(R.array.settingDiagnosticDurationStr)[which]);
				}
			};
		};
		return m_diagnosticDurationItem;
	}

	// ----------------------------------------------------------------------
	private SettingsListItem sendLogItem()
	{
		m_sendLogItem = new SettingsListItem()
		{{
				title = getString(R.string.sendLogsTitle);
				summary = getString(R.string.sendLogsSummary);
				type = Type.SIMPLE;
				enabled = m_wefiSettingChanger.getDiagnosticMode();
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						if (isStoragePermissionGranted())
							sendLogs();
						else
						{
							m_sendLogsAfterStoragePermission = true;
							askStoragePermission();
						}
					}
				};
			}};
		return  m_sendLogItem;
	}

	// ----------------------------------------------------------------------
	private void askStoragePermission()
	{
		final List<String> permissionsList = new ArrayList<String>();
		permissionsList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), PERMISSIONS_REQUEST);
	}

	// ----------------------------------------------------------------------
	private SettingsListItem wifiOnStandbyItem()
	{
		return new SettingsListItem()
		{{
				title = getString(R.string.standbyTitle);
				summary = getString(R.string.standbySummary);
				type = Type.SIMPLE;
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						// Tries three settings screens in order, from the most specific to the
						// most general. openSettings returns false when starting the intent
						// throws, for example when no activity handles that action, and the next
						// screen is tried.
						if (!openSettings(Settings.ACTION_WIFI_IP_SETTINGS, R.string.wifiOnStandby_IP_SETTINGS_ToastText))
						{
							if (!openSettings(Settings.ACTION_WIFI_SETTINGS, R.string.wifiOnStandby_WIFI_SETTINGS_ToastText))
								openSettings(Settings.ACTION_WIRELESS_SETTINGS, R.string.wifiOnStandby_WIRELESS_SETTINGS_ToastText);
						}
					}

					private boolean openSettings(String action, int textId)
					{
						try
						{
							startActivity(new Intent(action));
							// The toast is shown only after the screen started, with a hint chosen
							// for that screen.
							Toast.makeText(SettingsActivity.this, textId, Toast.LENGTH_LONG).show();
							return true;
						}
						catch (Exception e)
						{
							ErrorReportsMngr.errorReport(e);
							return false;
						}
					}
				};
			}};
	}

	// ----------------------------------------------------------------------
	private SettingsListItem wifiOnStartupItem()
	{
		final SettingsListItem wifiOnStatupItem = new SettingsListItem()
		{{
				title = getString(R.string.startupTitle);
				summary = getString(R.string.startupSummary);
				type = Type.SIMPLE;
				value = m_wefiSettingChanger.getTurnWiFiOnStartup();
			}};

		wifiOnStatupItem.action = new Action()
		{
			@Override
			public void onClick(Object o)
			{
				m_changedItemShowWaitingDialog = false;
				// value() gives the checked position and fromInt(which) maps the choice back, so
				// settingWifiOnStartupStr must follow the enum's numbering.
				showChoiceDialog(R.string.startupTitle, R.array.settingWifiOnStartupStr, ((TurnWiFiOnPref)o).value(), new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						TurnWiFiOnPref newStartupPref = TurnWiFiOnPref.fromInt(which);
						m_wefiSettingChanger.setWfTurnWiFiOnStartup(newStartupPref);
						wifiOnStatupItem.value = newStartupPref;
						if (!isFinishing())
							LoaderDialog.showWaitingDialog(SettingsActivity.this);
						dialog.dismiss();
						LOG.i("SettingActivity.wifiOnStartupItem - onClick - set WiFi on startup to ", getResources().getStringArray(R.array.settingWifiOnStartupStr)[which]);
					}
				});
			}

		};
		return wifiOnStatupItem;
	}

	// ----------------------------------------------------------------------
	private SettingsListItem feedbackItem()
	{
		return new SettingsListItem()
		{{
				// The title is chosen when the list is built. A later change of diagnostic mode
				// shows the new title only after a rebuild.
				if (m_wefiSettingChanger.getDiagnosticMode())
				{
					title = getString(R.string.sendLogsMenuStr);
					summary = getString(R.string.settingsFeedbackSummary);
					type = Type.SIMPLE;
				}
				else
				{
					title = getString(R.string.feedbackMenuStr);
					summary = getString(R.string.settingsFeedbackSummary);
					type = Type.SIMPLE;
				}
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						// Same flow as the send-logs row: send now if storage may be written,
						// otherwise mark the request so a grant sends the logs.
						if (isStoragePermissionGranted())
							sendLogs();
						else
						{
							m_sendLogsAfterStoragePermission = true;
							askStoragePermission();
						}
					}
				};
			}};
	}

	// ----------------------------------------------------------------------
	private SettingsListItem forceSendData()
	{
		return new SettingsListItem()
		{{
				title = getString(R.string.forceSendDataMenuStr);
				summary = getString(R.string.forceSendDataSummary);
				type = Type.SIMPLE;
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						m_changedItemShowWaitingDialog = false;
						// Three engine commands issued in this order, with no waiting dialog,
						// since no settings event is expected.
						WeFiCmds cmds = GuiSingleWefiApp.getInstance().cmds();
						cmds.ForceServerTalk();
						cmds.launchUxtFileCreation();
						cmds.uploadAllUxtFiles();
					}
				};
			}};
	}

	// ----------------------------------------------------------------------
	private SettingsListItem aboutItem()
	{
		final String appName = getString((getApplicationInfo()).labelRes);
		return new SettingsListItem()
		{{
				title = getString(R.string.settingsAboutTitle);
				summary = String.format(getString(R.string.settingsAboutSummary), appName);
				type = Type.SIMPLE;
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						m_changedItemShowWaitingDialog = false;
						showAboutDialog();
						m_aboutCounter++;
						LOG.d("m_aboutCounter: ", Integer.valueOf(m_aboutCounter));
						EnginePrefsItf engPrefs = EnginePrefs.getInstance();
						// The fifth or later tap turns debug mode on only while it is off. It then
						// sets both log levels to 2, appends the development row and reattaches
						// the adapter so the new row shows without a full rebuild.
						if (m_aboutCounter >= 5 && !engPrefs.getDebugMode())
						{
							engPrefs.setDebugMode(true);

							int levelBusiness = 2;
							engPrefs.setMinLogLevel(levelBusiness);
							engPrefs.setCrossLogLevel(levelBusiness);
							m_settingsListViewAdapter.add(developmentItem());
							m_settingsListView.setAdapter(m_settingsListViewAdapter);
						}
					}
				};
			}};
	}

	// ----------------------------------------------------------------------
	private SettingsListItem developmentItem()
	{
		return new SettingsListItem()
		{{
				title = getString(R.string.settingsDevelopmentTitle);
				// The summary is formatted with "Off", the display name and then the package name
				// from getProductFlavors.
				summary = String.format(getString(R.string.settingsDevelopmentSummary), "Off", getProductFlavors()[1], getProductFlavors()[0]);
				type = Type.SIMPLE;
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						m_changedItemShowWaitingDialog = false;
						Intent intent = new Intent(SettingsActivity.this, DevelopmentActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				};
			}};
	}

	/**
	 * Opens TrialActivity in a new task; it is added to the list only when isShowTrailInMenu reads
	 * the manifest flag as true.
	 */
	private SettingsListItem trialItem()
	{
		final String appName = getString((getApplicationInfo()).labelRes);
		return new SettingsListItem()
		{
			{
				title = getString(R.string.settingsTrialTitle);
				summary = getString(R.string.settingsTrialSummary);
				type = Type.SIMPLE;
				action = new Action()
				{
					@Override
					public void onClick(Object o)
					{
						m_changedItemShowWaitingDialog = false;
						Intent intent = new Intent(SettingsActivity.this, TrialActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				};
			}
		};
	}

	// ----------------------------------------------------------------------
	private String[] getProductFlavors()
	{
		// Index 0 is always the package name. Index 1 is a display name for three known package
		// names and stays null for any other.
		String[] result = new String[2];
		String productFlavor = getApplicationContext().getPackageName();
		result[0] = productFlavor;
		switch (productFlavor)
		{
			case "com.bratenor.wefi":
				result[1] = "WeFi Pro / Consumer";
				break;
			case "com.bratenor.wefi.beta":
				result[1] = "WeFi Beta";
				break;
			case "com.bratenor.tc.go":
				result[1] = "WeFi Connect Go";
				break;
		}
		return result;
	}

	// ----------------------------------------------------------------------
	private void refreshBatteryOptimizationItem()
	{
		try
		{
			BatteryOptimizationStatus suspendOptimization = m_wefiSettingChanger.getLastBatteryOptRequestedByApi();
			// Repeats the isBatteryOptimizationEnabled rule so the timer decides whether to add
			// the time left.
			boolean automaticWifiOn = (suspendOptimization != BatteryOptimizationStatus.DISABLE &&
					(suspendOptimization != BatteryOptimizationStatus.DONT_CARE ||
							(suspendOptimization == BatteryOptimizationStatus.DONT_CARE && m_wefiSettingChanger.getWfAutomaticWiFiOnEnabled())));
			if (!automaticWifiOn) // optimization suspended, show the time left
			{
				String s = getOptimizeBatterySuspendTime(getCurrentState());
				LOG.d("SettingsActivity.refreshBatteryOptimizationItem - suspend=", s);
				// Appends the prefix and the time left only when a time is known. With no state,
				// or once the period has passed, the plain summary is kept.
				m_optimizeBatteryItem.summary = getString(R.string.optimizeBatterySummary) + (s == null ? "" : (getString(R.string.suspendBatteryOptimizationTimerPrefix) + s));
			}
			else
				m_optimizeBatteryItem.summary = getString(R.string.optimizeBatterySummary);
			m_settingsListViewAdapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	// ----------------------------------------------------------------------
	private AlertDialog showChoiceDialog(int titleId, int itemsId, int checkedItem, DialogInterface.OnClickListener listener)
	{
		// Tapping a choice calls the listener directly, with no OK step, so each listener must
		// save the choice and dismiss the dialog itself. Cancel only closes it.
		return new AlertDialog.Builder(this).setTitle(titleId).setSingleChoiceItems(itemsId, checkedItem, listener).setNegativeButton(R.string.dialogCancel, new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).show();
	}

	// ----------------------------------------------------------------------
	private AlertDialog showChoiceDialog(int titleId, CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener)
	{
		// Same as the resource overload, but takes the labels as an array, which lets a caller
		// pass a shortened list.
		return new AlertDialog.Builder(this).setTitle(titleId).setSingleChoiceItems(items, checkedItem, listener).setNegativeButton(R.string.dialogCancel, new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).show();
	}

	// ----------------------------------------------------------------------
	private String getOptimizeBatterySuspendTime(WeFiExtendedState currentState)
	{
		String s = null;
		if (currentState == null)
			return s;
		// Time left is the suspend period in milliseconds plus the time of the last suspend, minus
		// the current time. Example: a 30 minute period suspended 10 minutes ago leaves 1,200,000
		// ms.
		long timeLeftMillis = m_wefiSettingChanger.getWfSwitchWiFiSuspendMinutes() * 60 * 1000 + currentState.getLastSuspendTime() - WeFiTimeType.localTimeInMillis();
		LOG.d("SettingsActivity.getOptimizeBatterySuspendTime - timeLeftMillis = ", Long.valueOf(timeLeftMillis));
		if (timeLeftMillis > 0)
		{
			StringBuilder sb = new StringBuilder();
			// Whole minutes plus one. Example: 1,200,000 ms gives 20 + 1 = 21, shown as "21m".
			// 5,395,000 ms gives 89 + 1 = 90, which is 1 hour and 30 minutes, shown as "1h30m".
			// Exactly 3,600,000 ms gives 61, shown as "1h1m".
			long diffInMinutes = timeLeftMillis / (60 * 1000) + 1; // rounding up minutes
			long hours = diffInMinutes / 60;
			long minutes = (hours > 0) ? (diffInMinutes - hours * 60) : diffInMinutes;
			if (hours > 0)
			{
				sb.append(hours);
				sb.append("h");
			}
			// Zero minutes is left out. For example, 119 full minutes round to 120 and show as
			// "2h".
			if (minutes > 0)
			{
				sb.append(minutes);
				sb.append("m");
			}
			s = sb.toString();
		}
		return s;
	}

	// ----------------------------------------------------------------------
	private void startRefreshBatterySuspendScheduler()
	{
		// Creates a new executor only when none is running, so repeated calls from list rebuilds
		// or settings events do not stack timers.
		if (m_batterySuspendTimeRefreshScheduler == null || m_batterySuspendTimeRefreshScheduler.isShutdown())
		{
			// Start timer to refresh summary with time left for automatic wifi
			m_batterySuspendTimeRefreshScheduler = Executors.newScheduledThreadPool(1);
			// Runs at once and then every two minutes. The work is posted to the UI thread because
			// it changes row text and the adapter.
			m_batterySuspendTimeRefreshScheduler.scheduleAtFixedRate(new Runnable()
			{
				@Override
				public void run()
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							refreshBatteryOptimizationItem();
							LOG.d("SettingsActivity.startRefreshBatterySuspendScheduler - run refreshBatteryOptimizationItem()");
						}
					});
				}
			}, 0, 2, TimeUnit.MINUTES);
		}
	}

	// ----------------------------------------------------------------------
	private void stopRefreshBatterySuspendScheduler()
	{
		// Stop the scheduler
		if (m_batterySuspendTimeRefreshScheduler != null && !m_batterySuspendTimeRefreshScheduler.isShutdown())
			m_batterySuspendTimeRefreshScheduler.shutdown();
	}

	// ----------------------------------------------------------------------
	private boolean isNotificationEnabled()
	{
		// Notifications count as enabled for any value except the string "2"; this gates every
		// notification row's value and enabled state.
		return (!m_wefiSettingChanger.getCurInetNotif().equals("2"));
	}

	// ----------------------------------------------------------------------
	private boolean getSettingEnabled(final int value)
	{
		// Reads the units digit. For example, 0x0B is 11 and 11 % 10 = 1, which is on; 0x0A is 10
		// and gives 0, which is off.
		return (value % 10 == 1);
	}

	// ----------------------------------------------------------------------
	public boolean isStoragePermissionGranted()
	{
		// Below API 23 the permission is granted at install time, so no runtime check or request
		// is made.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permissionCheck == PackageManager.PERMISSION_GRANTED)
			{
				// Each check records the result in WeFiPermissionMgr, so the shared write flag
				// follows the latest answer.
				WeFiPermissionMgr.setWriteToSdCardFlag(true);
				LOG.d("SettingsActivity.isStoragePermissionGranted = ", "Permission is granted");
				return true;
			}
			else
			{
				WeFiPermissionMgr.setWriteToSdCardFlag(false);
				LOG.d("SettingsActivity.isStoragePermissionGranted = ", "Permission is revoked");
				// Starts the runtime request here. Callers that get false do nothing further and
				// rely on onRequestPermissionsResult to continue.
				ActivityCompat.requestPermissions(this, WRITE_EXTERNAL_STORAGE, WRITE_STORAGE_REQUEST);
				return false;
			}
		}
		else //permission is automatically granted on sdk<23
		{
			WeFiPermissionMgr.setWriteToSdCardFlag(true);
			LOG.d("SettingsActivity.isStoragePermissionGranted = ", "Permission is granted");
			return true;
		}
	}

	// ----------------------------------------------------------------------
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		// A grant under WRITE_STORAGE_REQUEST sends the logs when a feedback or send-log item
		// started the request, and otherwise opens the diagnostic mode confirmation. An empty
		// result array, as when the request is interrupted, changes nothing.
		if (requestCode == WRITE_STORAGE_REQUEST)
		{
			// The flag is read and cleared before the result is checked, so a denial or an empty
			// result also resets it for the next request.
			boolean sendLogsOnGrant = m_sendLogsAfterStoragePermission;
			m_sendLogsAfterStoragePermission = false;
			int grantResultsSize = grantResults.length;
			if (grantResultsSize > 0)
			{
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					WeFiPermissionMgr.setWriteToSdCardFlag(true);
					if (sendLogsOnGrant)
						sendLogs();
					else
						showDiagnosticModeDialog();
					LOG.d("SettingsActivity.onRequestPermissionsResult = ", "Permission: " + permissions[0] + "was " + grantResults[0]);
				}
				else
				{
					WeFiPermissionMgr.setWriteToSdCardFlag(false);
					// After a denial that came from the diagnostic checkbox, the row is set back
					// to the changer's actual value. Without this the row would stay checked after
					// the toggle from the click.
					if (!sendLogsOnGrant && m_enableDiagnosticModeItem != null)
					{
						m_enableDiagnosticModeItem.value = m_wefiSettingChanger.getDiagnosticMode();
						m_settingsListViewAdapter.notifyDataSetChanged();
					}
					LOG.d("SettingsActivity.onRequestPermissionsResult = ", "Permission is revoked");
				}

			}
		}
		// Every request code is still passed to the base class.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	// ----------------------------------------------------------------------
	private static File getLogsDir(String sourceNameFolder)
	{
		// Returns null when no external memory is present. Otherwise it builds, and creates if
		// needed, the folder named by sourceNameFolder under "wefi/WeFiZippedLogs" on external
		// storage.
		File fLogLogsDir = null;
		if (WeFiUtil.isExternalMemPresent())
		{
			File sdCard = Environment.getExternalStorageDirectory();
			File wefiLogsDir = new File(sdCard, "/wefi/WeFiZippedLogs/");
			fLogLogsDir = new File(wefiLogsDir, sourceNameFolder);
			fLogLogsDir.mkdirs();
		}
		return fLogLogsDir;
	}

	// ----------------------------------------------------------------------
	private static boolean isListEmpty(File[] files)
	{
		// Treats a null array, as File.listFiles returns for a folder that cannot be read, the
		// same as an empty one.
		boolean isEmpty = (files == null || files.length == 0);
		return isEmpty;
	}

	// ----------------------------------------------------------------------
	private void sendLogs()
	{
		// Replaces the VM policy with one built without any detections, so StrictMode's VM checks
		// no longer apply to the mail step that follows.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		// The folder is only checked and created here; the logs themselves are gathered and mailed
		// by the engine command.
		if (getLogsDir("WeFiLog") != null)
		{
			GuiSingleWefiApp.getInstance().cmds().sendLogMail();
		}
		else
			LOG.d("logDirectory is null.");
	}

	// ----------------------------------------------------------------------
	private int getUserSettingValue(final boolean enabled)
	{
		// The units digit holds the on/off state read by getSettingEnabled
		int userSettingValue;
		// Encodes a checkbox state for the notification setters. getSettingEnabled later reads
		// 0x0B, which is 11, as on and 0x0A, which is 10, as off.
		if (enabled)
			userSettingValue = 0x0B;
		else
			userSettingValue = 0x0A;
		return userSettingValue;
	}

}
