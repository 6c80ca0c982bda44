/*
 * Shows a developer-only settings screen as a ListView of SettingsListItem rows, each built by one
 * factory method with a title, a summary, a row type and a click action. Reads and writes go
 * through m_wefiSettingChanger, which is TempSettingPrefs while the app is not initialized and the
 * app's own setting changer once init() runs. init() rebuilds the list so summaries pick up the
 * real values. A row click first toggles check boxes, then runs the row's action if allowed, then
 * shows a waiting dialog unless the action turned it off. onSettingsChange dismisses that dialog,
 * refreshes the rows and mirrors the change into TempSettingPrefs.
 */
package com.bratenor.ui.main.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiToastLevel;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiActionBarActivity;
import com.bratenor.ui.base.cptv.WeFiCaptiveBrowserActivity;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.wefiuilibs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from prepareAndGetSettings; the waiting dialog started by onCreate or by a click is
 * closed by init, initFailed or onSettingsChange.
 */
public class DevelopmentActivity extends WeFiActionBarActivity {

    private ListView m_settingsListView;
    private SettingsListAdapter m_settingsListViewAdapter;
    /**
     * Null until onCreate finds the app not initialized or init() runs; summary builders check for
     * null, but dialog handlers call it directly.
     */
    private IWefiSettingChanger m_wefiSettingChanger;

    /**
     * Type of the most recently clicked row, read by preChangeSettings and postChangeSettings
     * during the same click.
     */
    private SettingsListItem.Type m_changedItemViewType;
    private View m_changedItemView;
    /**
     * One-click override: an action sets this to false to skip the waiting dialog, and the click
     * handler resets it to true so the next click shows it again by default.
     */
    private boolean m_changedItemShowWaitingDialog = true;
    /**
     * Set when a row is clicked before initialization; init() logs it and then clears it.
     */
    private SettingsListItem m_lastSelectedItemWhileNotInitialized = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any Throwable, including one from super.onCreate, is reported and swallowed, so the
        // activity may stay open half-built.
        try {
            super.onCreate(savedInstanceState);

            setActionBar();

            m_settingsListView = new ListView(this);
            setOnClickSettingsItem();

            addContentView(m_settingsListView, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
            // The dialog is only shown on a live activity; showing it on one that is finishing
            // would target a window being torn down.
            if (!isFinishing())
                LoaderDialog.showWaitingDialog(this);

            // Without initialization no init() callback has set the changer yet, so the dialog is
            // dropped and the temporary prefs stand in for reads and writes.
            if (!GuiSingleWefiApp.getInstance().isInitialized()) {
                LoaderDialog.dismissWaitingDialog();
                m_wefiSettingChanger = TempSettingPrefs.getInstance();
            }

            // If the app is already initialized, m_wefiSettingChanger is still null here, so value
            // summaries build as empty strings until init() rebuilds the list.
            m_settingsListViewAdapter = new SettingsListAdapter(this, 0, prepareAndGetSettings());
            m_settingsListView.setAdapter(m_settingsListViewAdapter);
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Paired with onStop and onDestroy: the activity is in the shared stopped set only
            // between stop and the next resume or destroy.
            WeFiActionBarActivity.removeWeFiStoppedActivity(this);

        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    protected void onStop() {
        try {
            // Registered before super.onStop so the activity is in the stopped set before the base
            // class finishes stopping.
            WeFiActionBarActivity.addWeFiStoppedActivity(this);
            super.onStop();
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            WeFiActionBarActivity.removeWeFiStoppedActivity(this);
            super.onDestroy();
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    public void init(WeFiExtendedState state) {
        try {
            super.init(state);
            m_wefiSettingChanger = GuiSingleWefiApp.getInstance().cmds().getSettingChanger();
            LOG.d("SettingsActivity.init, m_lastSelectedItemWhileNotInitialized:", m_lastSelectedItemWhileNotInitialized);
            LoaderDialog.dismissWaitingDialog();
            // A new adapter is needed, not just a refresh, because summaries are fixed when each
            // item is built.
            m_settingsListViewAdapter = new SettingsListAdapter(this, 0, prepareAndGetSettings());
            m_settingsListView.setAdapter(m_settingsListViewAdapter);

            m_lastSelectedItemWhileNotInitialized = null;
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    public void initFailed(WeFiEventsInitFailedReason reason, String description) {
        // Closes the dialog first so it does not stay on screen whatever the base class then does.
        LoaderDialog.dismissWaitingDialog();
        super.initFailed(reason,description);
    }

    @Override
    public void onSettingsChange(WeFiExtendedState state, SettingsProperties property, WeFiSettingsData data) {
        super.onSettingsChange(state,property,data);
        LOG.d("SettingsActivity.onSettingsChange, property: ", property);

        // Redraws rows so any item values changed by the action are shown, then ends the waiting
        // dialog the click opened.
        m_settingsListViewAdapter.notifyDataSetChanged();
        LoaderDialog.dismissWaitingDialog();

        // Keeps the temporary prefs in step with the live settings.
        TempSettingPrefs.getInstance().setProperty(property, data);

    }

    @Override
    public WeFiActivityType getActivityType() {
        return WeFiActivityType.SETTINGS_ACTIVITY;
    }

    /**
     * Row order on screen is the order added here; SwitchMonitorActiveMode is not added.
     */
    private List<SettingsListItem> prepareAndGetSettings() {
        List<SettingsListItem> settingsListItem = new ArrayList<SettingsListItem>();
        settingsListItem.add(CaptiveBrowserMenuItem());
        settingsListItem.add(ForceServerTalkMenuItem());
        settingsListItem.add(SetServerTalkMinTimeSecsMenuItem());
        settingsListItem.add(SetUxtCreationIntervalMenuItem());
        settingsListItem.add(SetCpUseExternalStorageMenuItem());
        settingsListItem.add(DoInternetTestMenuItem());
        settingsListItem.add(DeleteProfilesMenuItem());
        settingsListItem.add(DisableAllProfilesMenuItem());
        settingsListItem.add(SetToastLevel());
        settingsListItem.add(DevConfigMenuItem());
        return settingsListItem;
    }

    /**
     * The title comes from resources; the up arrow is enabled for navigation.
     */
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        setActionBarTitle(R.string.developmentMenuStr);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void setOnClickSettingsItem() {
        // Click sequence: record the row, toggle check boxes, run the action, decide on the
        // waiting dialog, then give EXTENDED rows to the adapter.
        m_settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    SettingsListItem selectedItem = (SettingsListItem) m_settingsListView.getItemAtPosition(position);

                    m_changedItemViewType = selectedItem.type;
                    // Kept so later code can reach the clicked row's view after this handler
                    // returns.
                    m_changedItemView = view;


                    // Runs before the action so a check box action gets the new value, e.g. a row
                    // holding true passes false to its action.
                    preChangeSettings(selectedItem);

                    boolean bIsInitialized = GuiSingleWefiApp.getInstance().isInitialized();

                    if (!bIsInitialized) {
                        m_lastSelectedItemWhileNotInitialized = selectedItem;
                        LOG.d("SettingsActivity.onItemClick, m_lastSelectedItemWhileNotInitialized:", m_lastSelectedItemWhileNotInitialized, ",m_changedItemView:", m_changedItemView);
                    }

                    // By operator precedence the condition equals bIsInitialized || type is
                    // EXTENDED, so before initialization only EXTENDED rows run their action.
                    if (selectedItem.action != null)
                        if (bIsInitialized || !bIsInitialized && selectedItem.type.equals(SettingsListItem.Type.EXTENDED))
                            selectedItem.action.onClick(selectedItem.value);
                    // Every row built here is SIMPLE and clears the flag in its action, but before
                    // initialization that action does not run, so the flag stays true and the
                    // waiting dialog appears.
                    if (m_changedItemShowWaitingDialog) {
                        if (!isFinishing())
                            LoaderDialog.showWaitingDialog(DevelopmentActivity.this);
                    } else {
                        // Restores the default for the next click after an action that skipped the
                        // dialog.
                        m_changedItemShowWaitingDialog = true;
                    }

                    postChangeSettings(selectedItem);

                } catch (Exception e) {
                    ErrorReportsMngr.errorReport(e);
                }
            }
        });
    }

    /**
     * A CHECK_BOX row must hold a Boolean value; anything else fails the cast and is reported by
     * the click handler's catch.
     */
    private void preChangeSettings(SettingsListItem selectedItem) {
        if (m_changedItemViewType.equals(SettingsListItem.Type.CHECK_BOX)) {
            boolean isChecked = (Boolean) selectedItem.value;
            selectedItem.value = !isChecked;
        }
    }

    /**
     * Runs after the action and the dialog decision, so the adapter sees the item as the action
     * left it.
     */
    private void postChangeSettings(SettingsListItem selectedItem) {
        if (m_changedItemViewType.equals(SettingsListItem.Type.EXTENDED)) {
            m_settingsListViewAdapter.extendedItemClicked(selectedItem);
        }
    }

    /**
     * Each factory returns an anonymous SettingsListItem whose fields are set in an instance
     * initializer, so values are read once when the list is built.
     */
    private SettingsListItem CaptiveBrowserMenuItem() {
        return new SettingsListItem() {
            {
                title = getString(R.string.developmentCaptiveBrowserTitle);
                summary = getString(R.string.developmentCaptiveBrowserMenuSummary);
                type = SettingsListItem.Type.SIMPLE;
                action = new SettingsListItem.Action() {
                    @Override
                    public void onClick(Object value) {
                        // Opens a new screen instead of changing a setting, so there is no result
                        // to wait for.
                        m_changedItemShowWaitingDialog = false;
                        Intent in = new Intent(DevelopmentActivity.this, WeFiCaptiveBrowserActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK launches the browser in its own task rather than
                        // on top of this one.
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The Boolean extra "Debug" is passed as true to the captive browser.
                        in.putExtra("Debug", true);
                        startActivity(in);
                    }
                };
            }
        };
    }

    private SettingsListItem DevConfigMenuItem() {
        return new SettingsListItem() {
            {
                title = getString(R.string.developmentConfiguration);
                summary = getString(R.string.developmentConfigurationMenuSummary);
                type = SettingsListItem.Type.SIMPLE;
                action = new SettingsListItem.Action() {
                    @Override
                    public void onClick(Object value) {
                        m_changedItemShowWaitingDialog = false;
                        Intent in = new Intent(DevelopmentActivity.this, DevConfigActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(in);
                    }
                };
            }
        };
    }

    private SettingsListItem ForceServerTalkMenuItem() {
        return new SettingsListItem() {
            {
                title = getString(R.string.developmentForceServerTalkTitle);
                summary = getString(R.string.developmentForceServerTalkMenuSummary);
                type = SettingsListItem.Type.SIMPLE;
                action = new SettingsListItem.Action() {
                    @Override
                    public void onClick(Object value) {
                        // Fire-and-forget: the toast confirms that the request started, not that
                        // it finished.
                        m_changedItemShowWaitingDialog = false;
                        GuiSingleWefiApp.getInstance().ForceServerTalk();
                        Toast.makeText(DevelopmentActivity.this, "Force Server Talk started", Toast.LENGTH_LONG).show();
                    }
                };
            }
        };
    }

    private SettingsListItem SetServerTalkMinTimeSecsMenuItem() {
        return new SettingsListItem() {
            {
                title = getString(R.string.developmentServerTalkMinTimeSetTitle);
                // Fixed at build time; shows an empty summary while the changer is null and is
                // refreshed when init() rebuilds the list.
                summary = m_wefiSettingChanger != null ? m_wefiSettingChanger.getWfForceTalkMinTimeSecs() + " seconds." : "";
                type = SettingsListItem.Type.SIMPLE;
                action = new SettingsListItem.Action() {
                    @Override
                    public void onClick(Object value) {
                        // The value is set from the dialog, so no waiting dialog is needed for
                        // this click.
                        m_changedItemShowWaitingDialog = false;
                        AlertDialog.Builder alert = new AlertDialog.Builder(DevelopmentActivity.this);
                        alert.setTitle(title);
                        final EditText input = new EditText(DevelopmentActivity.this);
                        input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        input.setRawInputType(Configuration.KEYBOARD_12KEY);
                        alert.setView(input);

                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Empty input closes the dialog and leaves the setting unchanged.
                                if (input.getText().length() > 0) {
                                    int seconds;
                                    try {
                                        // Text that is not a valid int, such as one too large to
                                        // fit, throws here; the user gets a toast and nothing is
                                        // saved.
                                        seconds = Integer.parseInt(input.getText().toString());
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(DevelopmentActivity.this, "Invalid number.", Toast.LENGTH_LONG).show();
                                        dialog.dismiss();
                                        return;
                                    }
                                    // Assumes m_wefiSettingChanger is set, as is the case once
                                    // init() has run.
                                    m_wefiSettingChanger.setWfForceTalkMinTimeSecs(seconds);

                                    Toast.makeText(DevelopmentActivity.this, "Set to " + seconds + " seconds.", Toast.LENGTH_LONG).show();
                                    // Writes the outer item's summary field, as the dialog title
                                    // does with title.
                                    summary = seconds + " seconds.";
                                }
                                dialog.dismiss();
                            }
                        });

                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });

                        alert.show();
                    }
                };
            }
        };
    }

    private SettingsListItem SetUxtCreationIntervalMenuItem() {
        return new SettingsListItem() {
            {
                title = getString(R.string.developmentSetUxtCreationIntervalTitle);
                // Same build-time rule as the talk time summary, shown in minutes.
                summary = m_wefiSettingChanger != null ? m_wefiSettingChanger.getWfUxtCreationInterval() + " minutes." : "";
                type = SettingsListItem.Type.SIMPLE;
                action = new SettingsListItem.Action() {
                    @Override
                    public void onClick(Object value) {
                        m_changedItemShowWaitingDialog = false;
                        AlertDialog.Builder alert = new AlertDialog.Builder(DevelopmentActivity.this);
                        alert.setTitle(title);
                        final EditText input = new EditText(DevelopmentActivity.this);
                        input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        input.setRawInputType(Configuration.KEYBOARD_12KEY);
                        alert.setView(input);

                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Same parsing rules as the talk time dialog: empty input changes
                                // nothing, bad or overflowing numbers only show a toast.
                                if (input.getText().length() > 0) {
                                    int minutes;
                                    try {
                                        minutes = Integer.parseInt(input.getText().toString());
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(DevelopmentActivity.this, "Invalid number.", Toast.LENGTH_LONG).show();
                                        dialog.dismiss();
                                        return;
                                    }
                                    m_wefiSettingChanger.setWfUxtCreationInterval(minutes);

                                    Toast.makeText(DevelopmentActivity.this, "Set to " + minutes + " minutes.", Toast.LENGTH_LONG).show();
                                    // Updates only this item's summary; the list is not rebuilt.
                                    summary = minutes + " minutes.";
                                }
                                dialog.dismiss();
                            }
                        });

                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });

                        alert.show();
                    }
                };
            }
        };
    }

    private SettingsListItem SetCpUseExternalStorageMenuItem() {
        return new SettingsListItem() {
            {
                title = getString(R.string.developmentSetCpUseExternalStorageTitle);
                // Appends the value to an empty string, so a boolean shows as "true" or "false".
                summary = m_wefiSettingChanger != null ? m_wefiSettingChanger.getCpUseExternalStorage() + "" : "";
                type = SettingsListItem.Type.SIMPLE;
                action = new SettingsListItem.Action() {
                    @Override
                    public void onClick(Object value) {
                        m_changedItemShowWaitingDialog = false;
                        AlertDialog.Builder alert = new AlertDialog.Builder(DevelopmentActivity.this);
                        alert.setTitle(title);
                        // Both buttons write a value: Ok stores true, Cancel stores false.
                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                m_wefiSettingChanger.setCpUseExternalStorage(true);
                                Toast.makeText(DevelopmentActivity.this, "Use external storage.", Toast.LENGTH_LONG).show();
                                summary = "true";
                                dialog.dismiss();
                            }
                        });

                        // The negative button stores false as well as closing; dismissing with
                        // back calls neither listener, so the value is left as it was.
                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                m_wefiSettingChanger.setCpUseExternalStorage(false);
                                Toast.makeText(DevelopmentActivity.this, "Don't use external storage.", Toast.LENGTH_LONG).show();
                                summary = "false";
                                dialog.cancel();
                            }
                        });

                        alert.show();
                    }
                };
            }
        };
    }

    private SettingsListItem DeleteProfilesMenuItem() {
        return new SettingsListItem() {
            {
                title = getString(R.string.developmentDeleteProfilesTitle);
                summary = getString(R.string.developmentDeleteProfilesMenuSummary);
                type = SettingsListItem.Type.SIMPLE;
                action = new SettingsListItem.Action() {
                    @Override
                    public void onClick(Object value) {
                        m_changedItemShowWaitingDialog = false;
                        AlertDialog.Builder alert = new AlertDialog.Builder(DevelopmentActivity.this);
                        // Yes maps to REMOVE_ALL and No to REMOVE_OPEN; both delete something, and
                        // only dismissing with back skips deletion.
                        alert.setTitle("Do you want to delete encrypted profiles as well?");
                        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                removeAllProfiles(RemoveProfilesType.REMOVE_ALL);
                                // Shown right after the removal is queued, before the background
                                // task has run.
                                Toast.makeText(DevelopmentActivity.this, "All profiles was deleted.", Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        });

                        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Only networks allowing key management NONE are removed on this
                                // path.
                                removeAllProfiles(RemoveProfilesType.REMOVE_OPEN);
                                Toast.makeText(DevelopmentActivity.this, "All non-encrypted profiles was deleted.", Toast.LENGTH_LONG).show();
                                dialog.cancel();
                            }
                        });
                        alert.show();
                    }
                };
            }
        };
    }

    private SettingsListItem DisableAllProfilesMenuItem() {
        return new SettingsListItem() {
            {
                title = getString(R.string.developmentDisableAllProfilesTitle);
                summary = getString(R.string.developmentDisableAllProfilesMenuSummary);
                type = SettingsListItem.Type.SIMPLE;
                action = new SettingsListItem.Action() {
                    @Override
                    public void onClick(Object value) {
                        m_changedItemShowWaitingDialog = false;
                        // Taken when the row is clicked and used by the Yes handler.
                        final WiFiCommands wifiCmds = GuiSingleWefiApp.getInstance().WiFiCmds();

                        AlertDialog.Builder alert = new AlertDialog.Builder(DevelopmentActivity.this);
                        alert.setTitle("Are you sure you want to disable all profiles?");
                        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Disables configured networks through the app's WiFi commands;
                                // profiles stay saved.
                                wifiCmds.disableAllNetworks();
                                Toast.makeText(DevelopmentActivity.this, "All profiles was disabled.", Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        });

                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                        alert.show();
                    }
                };
            }
        };
    }

    private SettingsListItem DoInternetTestMenuItem() {
        return new SettingsListItem() {
            {
                title = getString(R.string.developmentDoInternetTestTitle);
                summary = getString(R.string.developmentDoInternetTestMenuSummary);
                type = SettingsListItem.Type.SIMPLE;
                action = new SettingsListItem.Action() {
                    @Override
                    public void onClick(Object value) {
                        m_changedItemShowWaitingDialog = false;
                        // Starts the test in the app; the toast only confirms the start.
                        GuiSingleWefiApp.getInstance().doInternetTest();
                        Toast.makeText(DevelopmentActivity.this, "Internet test started", Toast.LENGTH_LONG).show();
                    }
                };
            }
        };
    }

    /**
     * Unlike the other value rows, builds its summary with no null check, so it needs
     * m_wefiSettingChanger to be set when it is built.
     */
    private SettingsListItem SwitchMonitorActiveMode() {
        return new SettingsListItem() {
            {
                title = getString(R.string.developmentMonitorMode);
                summary = getClientMode(m_wefiSettingChanger.monitorMode());
                type = SettingsListItem.Type.SIMPLE;
                action = new SettingsListItem.Action() {
                    @Override
                    public void onClick(Object value) {
                        m_changedItemShowWaitingDialog = false;
                        // The list position is converted with ProvisionClientMode.fromInt, so the
                        // array order must match that mapping.
                        final String[] values = getResources().getStringArray(R.array.settings_sdk_mode);
                        AlertDialog.Builder alert = new AlertDialog.Builder(DevelopmentActivity.this);
                        alert.setTitle(title);
                        alert.setItems(values, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The summary is updated for any choice, but only ACTIVE_MODE and
                                // MONITOR_MODE below change settings.
                                summary = getClientMode(ProvisionClientMode.fromInt(which));
                                switch (ProvisionClientMode.fromInt(which)) {
                                    case ACTIVE_MODE:
                                        // Writes through SingleServiceContext's setting changer
                                        // rather than m_wefiSettingChanger, and sets the
                                        // connection manager pref to match: true for active, false
                                        // for monitor.
                                        SingleServiceContext.settingChanger().setMonitorMode(ProvisionClientMode.ACTIVE_MODE);
                                        EnginePrefs.getInstance().setConnectionManager(true);
                                        break;
                                    case MONITOR_MODE:
                                        SingleServiceContext.settingChanger().setMonitorMode(ProvisionClientMode.MONITOR_MODE);
                                        EnginePrefs.getInstance().setConnectionManager(false);
                                        break;
                                }
                                // This handler refreshes the rows so the new summary appears at
                                // once.
                                m_settingsListViewAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                    }
                };
            }
        };
    }

    private SettingsListItem SetToastLevel() {
        return new SettingsListItem() {
            {
                title = getString(R.string.developmentSetToastLevel);
                // Uses the level's stringValue; empty while the changer is null.
                summary = m_wefiSettingChanger != null ? m_wefiSettingChanger.getToastsLevel().stringValue() : "";
                type = SettingsListItem.Type.SIMPLE;
                action = new SettingsListItem.Action() {
                    @Override
                    public void onClick(Object value) {
                        m_changedItemShowWaitingDialog = false;
                        final String[] values = getResources().getStringArray(R.array.settings_toast_level);
                        AlertDialog.Builder alert = new AlertDialog.Builder(DevelopmentActivity.this);
                        alert.setTitle(title);
                        alert.setItems(values, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Positions 0, 1 and 2 of settings_toast_level map to NONE,
                                // CUSTOMER_INFO and DEBUG; any other position changes nothing but
                                // still redraws and closes.
                                switch (which) {
                                    case 0:
                                        m_wefiSettingChanger.setToastsLevel(WeFiToastLevel.NONE);
                                        summary= "NONE";
                                        break;
                                    case 1:
                                        m_wefiSettingChanger.setToastsLevel(WeFiToastLevel.CUSTOMER_INFO);
                                        summary="CUSTOMER_INFO";
                                        break;
                                    case 2:
                                        m_wefiSettingChanger.setToastsLevel(WeFiToastLevel.DEBUG);
                                        summary = "DEBUG";
                                        break;
                                }
                                m_settingsListViewAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                    }
                };
            }
        };
    }

    /**
     * Turns a mode into summary text; modes without a case keep "NOT SUPPORTED", and a null mode
     * throws from the enum switch.
     */
    private String getClientMode(ProvisionClientMode mode) {
        String returnValue = "NOT SUPPORTED";

        switch (mode) {
            case ACTIVE_MODE:
                returnValue = "ACTIVE MODE";
                break;
            case MONITOR_MODE:
                returnValue = "MONITOR MODE";
                break;
            case DONT_CARE:
                returnValue = "DON'T CARE";
                break;
        }

        return returnValue;
    }

    /**
     * Permission results are ignored on this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Removes saved WiFi networks on the ENGINE_CORE pool, so the caller returns at once and the
     * outcome only shows in the log.
     */
    private void removeAllProfiles(final RemoveProfilesType removeType) {
        new WeFiRunnable(PoolExecutor.ENGINE_CORE, "removeAllProfiles()") {
            @Override
            public void onRun() throws Exception {
                // The WifiManager does the removal while the network list comes from the app's
                // WiFi commands; both use the same networkId.
                WifiManager wfMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                List<WifiConfiguration> configuredNets = SingleWeFiApp.getInstance().WiFiCmds().getConfiguredNets();

                switch (removeType) {
                    case REMOVE_ALL: {
                        for (WifiConfiguration cfg : configuredNets) {
                            // Logs the result returned by removeNetwork for each network; the
                            // configuration is saved after every removal rather than once at the
                            // end.
                            LOG.i("remove profile - ", wfMgr.removeNetwork(cfg.networkId));
                            wfMgr.saveConfiguration();
                        }
                        break;
                    }
                    case REMOVE_OPEN: {
                        // key management index 0 is NONE, i.e. an open network
                        for (WifiConfiguration cfg : configuredNets) {
                            // allowedKeyManagement is a BitSet indexed by KeyMgmt constants; a
                            // network with several bits set is still removed if the NONE bit is
                            // among them.
                            if (cfg.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
                                LOG.i("remove profile - ", wfMgr.removeNetwork(cfg.networkId));
                                wfMgr.saveConfiguration();
                            }
                        }
                        break;
                    }
                }
            }
        }.submitOnThreadPool();
    }
}
