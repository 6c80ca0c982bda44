/*
 * Receives engine events as a WeFiEventsLstnr and relays them to every registered GuiListener
 * through a Handler. Each callback first stores its payload in a field, then posts a GuiTask,
 * which later reads that field and calls the matching listener method. The callbacks and tasks
 * share these fields, so a task uses whatever value is current when it runs, not the value from
 * the moment it was posted. Apart from relaying events, the class applies log-level and crash-URL
 * settings, opens a dialog for some init failures, and posts a notification when a foreign Wi-Fi
 * connection has no internet.
 */
package com.bratenor.ui.base.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.notifications.WeFiChannelNotificationData;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.dialog.InitFailedDialogActivity;
import com.bratenor.ui.common.GuiPrefs;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.Logger;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GuiEventsHandler implements WeFiEventsLstnr {
    protected final static com.bratenor.util.infra.log.LoggerWrapper LOG = com.bratenor.util.infra.log.LoggerWrapper.getLogger(LogSection.Gui);
    /**
     * Used as the quit task's action name and compared in GuiTask.onRun, where it makes the whole
     * listener list be cleared instead of only the dead entries.
     */
    private static final String QUIT_ACTION = "GuiEventsHandler.onQuit()";
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * object, so every posted GuiTask runs on that thread.
     */
    private Handler m_handler = new Handler();
    /**
     * Read by each GuiTask on the handler thread. Duplicates are allowed, so a listener registered
     * twice gets each callback twice.
     */
    private ArrayList<GuiListener> m_guiListeners = new ArrayList<>();

    /**
     * The fields from here down hold the payload of the latest event of each kind. If two events
     * of the same kind arrive before the handler runs, both posted tasks deliver the second
     * payload.
     */
    private String m_wefiVersion;
    private String m_fcnToken;
    private WeFiExtendedState m_state;
    private WeFiEventsInitFailedReason m_failedReason;
    private String m_failedDescription;
    private SettingsProperties m_property;
    private WeFiSettingsData m_data;
    private List<WeFiOpnRealmInfo> m_realmList;
    private List<WeFiSpotPreference> m_prefList;
    private List<WeANDSFSearchResponse> m_searchResponseList;
    private String m_weFiTechStateObject;
    private String m_sessionsObject;
    private List<String> m_fileList;
    private List<WeFiDetailedWiFiConf> m_profiles;
    private WeFiRequests m_reqType;
    private WeANDSFResults m_error;
    /**
     * Like most state-based tasks, this one does nothing while m_state is null, which is the case
     * before the first state arrives and after onQuit.
     */
    final Runnable m_scanUpdated = new GuiTask("GuiEventsHandler.m_scanUpdated") {
        protected void performTask(GuiListener guiListener) {
            if (m_state == null) {
                return;
            }
            guiListener.scanUpdated(m_state);
        }
    };
    /**
     * Unlike the other state tasks there is no null check, so listeners can receive init(null) if
     * onQuit cleared the state before this ran.
     */
    final Runnable m_init = new GuiTask("GuiEventsHandler.m_init") {
        protected void performTask(GuiListener guiListener) {
            guiListener.init(m_state);

        }
    };

    final Runnable m_initFailed = new GuiTask("GuiEventsHandler.m_initFailed") {
        protected void performTask(GuiListener guiListener) {
            guiListener.initFailed(m_failedReason, m_failedDescription);
        }
    };
    final Runnable m_updateServerState = new GuiTask("m_updateServerState") {
        protected void performTask(GuiListener guiListener) {
            if (m_state == null) {
                return;
            }
            guiListener.serverStateChanged(m_state);
        }
    };

    /**
     * The guard is on m_state even though the state is not passed on. Request errors are therefore
     * dropped until some state has arrived, and again after quit.
     */
    final Runnable m_onRequestError = new GuiTask("m_onRequestError") {
        protected void performTask(GuiListener guiListener) {
            if (m_state == null) {
                return;
            }
            guiListener.onRequestError(m_reqType, m_error);
        }
    };


    final Runnable m_onSettingsChange = new GuiTask("m_onSettingsChange") {
        protected void performTask(GuiListener guiListener) {
            if (m_state == null) {
                return;
            }
            guiListener.onSettingsChange(m_state, m_property, m_data);
        }
    };
    final Runnable m_ugmUpdateFinished = new GuiTask("GuiEventsHandler.m_ugmUpdateFinished") {
        protected void performTask(GuiListener guiListener) {
            if (m_state == null) {
                return;
            }
            guiListener.onUGMUpdateFinished(m_state);
        }
    };
    final Runnable m_connectionModeChanged = new GuiTask("GuiEventsHandler.m_connectionModeChanged") {
        protected void performTask(GuiListener guiListener) {
            if (m_state == null) {
                return;
            }
            guiListener.connectionModeChanged(m_state);
        }
    };

    final Runnable m_wifiStateChanged = new GuiTask("GuiEventsHandler.m_UpdateGUIState") {
        protected void performTask(GuiListener guiListener) {
            if (m_state == null) {
                return;
            }
            guiListener.wifiStateChanged(m_state);
        }
    };

    /**
     * The list and string tasks from here on have no state guard, so they are delivered even
     * before init and may pass null payloads unchanged.
     */
    final Runnable m_realmListUpdate = new GuiTask("GuiEventsHandler.m_realmListUpdate") {
        protected void performTask(GuiListener guiListener) {
            guiListener.onRealmListUpdate(m_realmList);
        }
    };

    final Runnable m_prefListUpdate = new GuiTask("GuiEventsHandler.m_prefListUpdate") {
        protected void performTask(GuiListener guiListener) {
            guiListener.onPreferncesListUpdate(m_prefList);
        }
    };

    final Runnable m_getSearchResponseList = new GuiTask("GuiEventsHandler.m_getSearchResponseList") {
        protected void performTask(GuiListener guiListener) {
            guiListener.onSearchResponse(m_searchResponseList);
        }
    };


    final Runnable m_getWeFiTechState = new GuiTask("GuiEventsHandler.m_getWeFiTechState") {
        protected void performTask(GuiListener guiListener) {
            guiListener.onGetWeFiTechState(m_weFiTechStateObject);
        }
    };

    final Runnable m_getSessionsList = new GuiTask("GuiEventsHandler.m_getSessionsList") {
        protected void performTask(GuiListener guiListener) {
            guiListener.onGetSessionsList(m_sessionsObject);
        }
    };

    final Runnable m_getFileList = new GuiTask("GuiEventsHandler.m_getFileList") {
        protected void performTask(GuiListener guiListener) {
            guiListener.onGetFileList(m_fileList);
        }
    };

    final Runnable m_getProfileList = new GuiTask("GuiEventsHandler.m_getProfileList") {
        protected void performTask(GuiListener guiListener) {
            guiListener.onGetProfilesList(m_profiles);
        }
    };

    /**
     * Set only by setAppParams. It is used by registerActivity, initFailed and afterConnLogic, so
     * setAppParams must be called before any of them.
     */
    private Context m_context;

    /**
     * The token is only held here. It is forwarded by sendFcnToken the next time
     * updateInitialSettings runs with a settings changer available.
     */
    public void setFcnToken(String fcnToken) {
        m_fcnToken = fcnToken;
    }

    public void setAppParams(Context context, String wefiVersion) {
        m_context = context;
        m_wefiVersion = wefiVersion;
    }

    public String getWefiVersion() {
        return m_wefiVersion;
    }

    public WeFiExtendedState getWefiState() {
        return m_state;
    }

    /**
     * When a state is already known, init is called directly on the caller's thread before the
     * listener joins the list. Otherwise the listener gets init later through the posted m_init
     * task.
     */
    public boolean registerActivity(GuiListener guiListener) {
        if (m_state != null) {
            guiListener.init(m_state);
        } else {
            // With no state yet, the engine service is started only if the EULA was approved. The
            // listener is still added in either case and simply waits for events.
            if (SingleWeFiApp.isEulaAlreadyApproved(m_context)) {
                SingleWeFiApp.startEngineService(true, m_context, null);
                GuiSingleWefiApp.getInstance();
            }
        }
        // ArrayList.add always returns true, so this result is always true.
        return m_guiListeners.add(guiListener);
    }

    public boolean unregisterActivity(GuiListener guiListener) {
        return m_guiListeners.remove(guiListener);
    }

    /**
     * Two tasks are posted in order. Listeners therefore see connectionModeChanged before
     * wifiStateChanged, and both read the same m_state.
     */
    @Override
    public void onConnectionModeChanged(WeFiExtendedState state) {
        m_state = state;
        m_handler.post(m_connectionModeChanged);
        m_handler.post(m_wifiStateChanged);
    }

    @Override
    public void onQuit(WeFiExtendedState state) {
        LOG.v("GuiEventsHandler:onQuit");
        // Clearing the state before posting makes any state-guarded tasks still queued skip their
        // listeners. The quit task then calls quit on each listener, and onRun empties the list.
        m_state = null;
        m_handler.post(new GuiTask(QUIT_ACTION) {
            protected void performTask(GuiListener guiListener) {
                guiListener.quit();
            }
        });
    }

    @Override
    public void onScanReceived(WeFiExtendedState state) {
        // The copied list is built only for verbose logging at level 2. refreshUI runs in every
        // case, even with a null state, which then suppresses the scan task.
        if (state != null &&
                state.getVisibleAPList() != null) {
            WeFiAPInfo[] spotsList = state.getVisibleAPList();
            ArrayList<WeFiAPInfo> visibleList = new ArrayList<WeFiAPInfo>(Arrays.asList(spotsList));
            if (Logger.isLevelAllowed(LogSection.Gui, 2)) {
                LOG.v("Updated visible spots given to adapter:");
                for (WeFiAPInfo spot : visibleList) {
                    LOG.v(spot.toString());

                }
            }
        }
        refreshUI(state);
    }

    @Override
    public void onServerStateChanged(WeFiExtendedState state) {
        m_state = state;
        m_handler.post(m_updateServerState);
    }

    @Override
    public void onWiFiStateChanged(WeFiExtendedState state) {
        m_state = state;
        m_handler.post(m_wifiStateChanged);
        // Runs synchronously on the calling thread, not on the handler, so the notification check
        // sees this exact state.
        afterConnLogic(state);
    }


    @Override
    public void init(WeFiExtendedState state) {
        m_state = state;
        m_handler.post(m_init);
        // Runs on the caller's thread right after posting, so the log level and crash URL may
        // already be applied before listeners see init.
        updateInitialSettings();

    }

    /**
     * Skipped when no settings changer exists yet. In that case a pending FCN token also stays
     * stored until a later call to init or initFailed.
     */
    private void updateInitialSettings() {
        if (GuiSingleWefiApp.settingChanger() != null) {
            int minLogLevel = GuiSingleWefiApp.settingChanger().getMinLogLevel();
            LoggerWrapper.setMinLogLevel(minLogLevel);
            FlowLogger.i("GUI MinLogLevel is ", minLogLevel);
            String crashServerUrl = GuiSingleWefiApp.settingChanger().getCrashServerUrl();
            GuiPrefs.getInstance().setCrashServerUrl(crashServerUrl);
            FlowLogger.i("GUI crash server url is ", crashServerUrl);
            sendFcnToken();
        }

    }

    private void sendFcnToken() {
        if (!TextUtils.isEmpty(m_fcnToken)) {
            GuiSingleWefiApp.settingChanger().setFcnToken(m_fcnToken);
            // The token is cleared after sending, so each setFcnToken value is forwarded only
            // once.
            m_fcnToken = null;
            FlowLogger.i("sendFcnToken ");
        }

    }

    public void wiFiStateTimeout() {
    }

    public void engineWaiting() {
    }

    public void engineWaitingComplete() {
    }


    @Override
    public void initFailed(WeFiEventsInitFailedReason failedReason, String description) {
        m_failedReason = failedReason;
        m_failedDescription = description;
        switch (failedReason) {
            case WEFI_ALREADY_INSTALLED:
            case NOT_ALLOWED_BY_CARRIER:
            // For these three reasons, listeners are not notified. A dialog activity is opened
            // instead, and FLAG_ACTIVITY_NEW_TASK is needed because m_context need not be an
            // Activity.
            case STAY_IN_DORMANT_MODE: {
                Intent intent = new Intent(m_context, InitFailedDialogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("failedReasonKey", failedReason.value());
                intent.putExtra("failedDescriptionKey", description);
                m_context.startActivity(intent);
            }
            break;
            default:
                // Every other reason notifies listeners, and except for BINDING_FAILED it also
                // applies initial settings and sends a pending FCN token.
                m_handler.post(m_initFailed);
                if (!failedReason.equals(WeFiEventsInitFailedReason.BINDING_FAILED)) {
                    updateInitialSettings();
                }
                break;
        }
    }

    @Override
    public void onUGMUpdateFinished(WeFiExtendedState state) {
        m_state = state;
        m_handler.post(m_ugmUpdateFinished);
    }


    /**
     * Posts the no-internet notification only for a FOREIGN connection in NO_INTERNET state,
     * unless all of these hold: the internet result is captive, the active AP is a captive portal,
     * and the Sprint CM flag is off. For example, WF_CAPTIVE on a captive-portal AP without the
     * flag posts nothing, while WF_CAPTIVE on a non-captive AP does post the notification.
     */
    private void afterConnLogic(WeFiExtendedState state) {
        // A null state and MONITOR mode both return before any state field is read.
        if (state == null) {
            return;
        } else if (state.getConnectionMode() == WeFiConnectionModeType.MONITOR) {
            return;
        }
        if (state.getWiFiState() == WeFiWiFiState.NO_INTERNET &&
                state.getConnectionMode() == WeFiConnectionModeType.FOREIGN &&
                (!isCaptiveInetResult(state) || !state.getActiveAP().getIsCaptivePortal() || state.getSprintCmInstalled())) {

            Intent intent = new Intent("wefi.action.HomeActivity");
            intent.putExtra("notification_name", "NO_INTERNET_AVAILABLE");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras. FLAG_IMMUTABLE is required from Android 12 onward.
            PendingIntent pendingIntent = PendingIntent.getActivity(m_context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notificationManager = (NotificationManager) m_context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            String title = m_context.getString(m_context.getApplicationInfo().labelRes);
            String txt = m_context.getResources().getString(R.string.foreign_no_internet_notification_title);
            String CHANNEL_ID = "wefi_notification_channel";
            Notification.Builder notification = new Notification.Builder(
                    m_context)
                    .setContentTitle(title)
                    .setContentText(txt)
                    .setSmallIcon(android.R.drawable.stat_notify_error)
                    .setContentIntent(pendingIntent).setAutoCancel(true);
            // Notification channels exist only from API 26. Below that, the builder is used
            // without a channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                WeFiChannelNotificationData weFiChannelNotificationData = new WeFiChannelNotificationData();
                weFiChannelNotificationData.setChannelId(CHANNEL_ID);
                weFiChannelNotificationData.setChannelName(m_context.getString(R.string.channel_name));
                weFiChannelNotificationData.setChannelDescription(m_context.getString(R.string.channel_description));
                weFiChannelNotificationData.setChannelImportance(NotificationManager.IMPORTANCE_HIGH);
                weFiChannelNotificationData.setIsChannelEnableVibrate(false);
                weFiChannelNotificationData.setChannelLockScreenVisibility(Notification.VISIBILITY_PRIVATE);
                weFiChannelNotificationData.setEnableLights(true);

                WeFiChannelNotificationData.createNotificationChannel(m_context, weFiChannelNotificationData);

                notification.setChannelId(CHANNEL_ID);
            }
            // Nothing is posted when the user has disabled notifications for the app. The fixed id
            // 1 makes a repeated post replace the earlier notification rather than stack.
            if(NotificationManagerCompat.from(m_context.getApplicationContext()).areNotificationsEnabled())
            {
                notificationManager.notify(1, notification.build());
                LOG.d("GuiEventsHandler.onWiFiStateChanged: Foreign connection and no internet.");
            }

        }
    }

    /**
     * Five internet results count as captive: the plain captive result and the four WISPr login
     * problems. Every other result, including success, returns false.
     */
    private boolean isCaptiveInetResult(WeFiExtendedState state) {
        switch (state.getInetRes()) {
            case WF_CAPTIVE:
            case WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
            case WF_WISPR_NO_CREDENTIALS:
            case WF_WISPR_WRONG_CREDENTIALS:
            case WF_WISPR_FAILED_LOGIN:
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public WeFiEventsLstnrType getType() {
        return WeFiEventsLstnrType.GUI;
    }

    /**
     * Equality depends only on getType. Since this class always returns GUI, any two
     * GuiEventsHandler instances are equal unless a subclass overrides getType.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GuiEventsHandler)) {
            return false;
        }

        GuiEventsHandler handler = (GuiEventsHandler) obj;
        return getType().equals(handler.getType());
    }

    /**
     * Hashes the same value equals compares, which keeps equals and hashCode consistent. For GUI
     * the result is 31*17 + GUI.ordinal().
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + getType().ordinal();
        return result;
    }

    /**
     * Shared by scan and cell events, which all lead to the same scanUpdated callback with the
     * latest state.
     */
    private void refreshUI(WeFiExtendedState wrapperState) {
        m_state = wrapperState;
        m_handler.post(m_scanUpdated);
    }

    @Override
    public void onCellDataStateChanged(WeFiExtendedState wrapperState) {
        refreshUI(wrapperState);
    }

    @Override
    public void onCellPhoneTypeChanged(WeFiExtendedState wrapperState) {
        refreshUI(wrapperState);
    }

    @Override
    public void onCellTypeChanged(WeFiExtendedState wrapperState) {
        refreshUI(wrapperState);
    }

    @Override
    public void onCellServiceStateChanged(WeFiExtendedState wrapperState) {
        refreshUI(wrapperState);
    }

    @Override
    public void onWiMaxtateChanged(WeFiExtendedState wrapperState) {
        refreshUI(wrapperState);
    }

    @Override
    public void onAirplaneModeChanged(WeFiExtendedState wrapperState) {
        refreshUI(wrapperState);
    }

    @Override
    public void onFirstRunAfterCrash(WeFiExtendedState state) {

    }

    @Override
    public void onServerConnectResult(WeFiExtendedState state, boolean success) {
        // Stores the state without posting a task, so listeners see it only with the next event
        // that does post one.
        m_state = state;
    }

    @Override
    public void onProfilesChanged(WeFiExtendedState state, WeFiApProfile[] newProfiles) {
    }


    @Override
    public void onMeasurement(WeFiExtendedState state, WeFiDataConnectionType dataType) {

    }

    @Override
    public void onCellSignalStrengthChanged(WeFiExtendedState wrapperState) {
        refreshUI(wrapperState);
    }

    @Override
    public void onRequestError(WeFiRequests reqType, WeANDSFResults errorDescription) {
        m_reqType = reqType;
        m_error = errorDescription;
        m_handler.post(m_onRequestError);
    }

    /**
     * All three values are stored before posting, because the task reads them later. A null
     * property would fail in the equals checks below.
     */
    @Override
    public void onSettingsChange(WeFiExtendedState state, SettingsProperties property, WeFiSettingsData data) {
        m_state = state;
        m_property = property;
        m_data = data;
        m_handler.post(m_onSettingsChange);
        // ALL_SETTINGS applies both the log level and the crash URL. Other properties only reach
        // the listeners.
        if (property.equals(SettingsProperties.LOG_LEVEL) || property.equals(SettingsProperties.ALL_SETTINGS)) {
            int minLogLevel = m_data.getLogLevel();
            LoggerWrapper.setMinLogLevel(minLogLevel);
            LOG.i("GUI logLevel was changed to ", minLogLevel);
        }


        if (property.equals(SettingsProperties.CRASH_SERVER_URL) || property.equals(SettingsProperties.ALL_SETTINGS)) {
            String crashServerUrl = m_data.getCrashServerUrl();
            GuiPrefs.getInstance().setCrashServerUrl(crashServerUrl);
            LOG.i("GUI crash server url was changed to ", crashServerUrl);
        }

    }

    @Override
    public void onDataAvailableChanged(WeFiExtendedState wrapperState) {
        refreshUI(wrapperState);
    }

    @Override
    public void onRealmListUpdate(List<WeFiOpnRealmInfo> realmList) {
        m_realmList = realmList;
        m_handler.post(m_realmListUpdate);
    }

    @Override
    public void onPreferncesListUpdate(List<WeFiSpotPreference> prefList) {
        m_prefList = prefList;
        m_handler.post(m_prefListUpdate);
    }

    /**
     * isFinalResponse is not passed on, so each partial response is delivered to listeners the
     * same way as the final one.
     */
    @Override
    public void onSearchResponse(List<WeANDSFSearchResponse> searchResponseList, boolean isFinalResponse) {
        m_searchResponseList = searchResponseList;
        m_handler.post(m_getSearchResponseList);
    }

    @Override
    public void onBehaviourRequestSent(String jsonRequest, boolean sendFtpEnabled) {
    }

    @Override
    public void onGetWeFiTechState(String techObject) {
        m_weFiTechStateObject = techObject;
        m_handler.post(m_getWeFiTechState);

    }

    @Override
    public void onGetSessions(String sessionsObject) {
        m_sessionsObject = sessionsObject;
        m_handler.post(m_getSessionsList);
    }

    @Override
    public void onUxtFileUploaded(String path) {
    }

    @Override
    public void onGetFileList(List<String> fileList) {
        m_fileList = fileList;
        m_handler.post(m_getFileList);
    }

    @Override
    public void CommCache_OnDowloadComplete(String fileName, String fullPath, String httpResult) {

    }

    @Override
    public void onCommCacheDowloadStart() {
    }

    @Override
    public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult result) {
    }

    @Override
    public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles) {
        m_profiles = profiles;
        m_handler.post(m_getProfileList);
    }

    public void onlyCaptivesDialog() {

    }


    @Override
    public void onOpaNotificationChanged(WeFiExtendedState wrapperState) {
    }

    @Override
    public void onNewConnectionSelected(WeFiExtendedState state, WefiReconnectReason reconnectReason) {
    }

    @Override
    public void onDegradedService(WeFiExtendedState state) {

    }

    @Override
    public void onNewLocationFoundEvent(WeFiExtendedState state) {
    }

    @Override
    public void onSoftwareUpdateReady(String fullFilePath, WeFiUpdateImportance importance,
                                      long version, String title, String details,
                                      int fullSize) {
    }


    @Override
    public void onStatisticEventSent(WeFiStatEventsITF statEventITF, WeFiExtendedState weFiExtendedState) {

    }

    @Override
    public void onAppTrafficMeasurement(WeFiExtendedState state) {

    }

    @Override
    public void onForeignConnectionAttemptDetected(WeFiExtendedState weFiExtendedState, String newBssid,
                                                   String newSsid) {

    }


    @Override
    public void onAppChangeAction(WeFiAppChange appChange, String packageName, String packageVersion) {

    }

    @Override
    public void onScreenStateChanged(WeFiExtendedState state) {
    }

    @Override
    public void onInternetResult(WeFiExtendedState weFiExtendedState) {
    }

    @Override
    public void onCellDataActivityChanged(WeFiExtendedState weFiExtendedState) {

    }

    @Override
    public void onCellLacChangedEvent(WeFiExtendedState weFiExtendedState) {

    }

    @Override
    public void onCellIdChangedEvent(WeFiExtendedState weFiExtendedState) {

    }

    @Override
    public void onCellSidChangedEvent(WeFiExtendedState weFiExtendedState) {

    }

    @Override
    public void onBatteryStateChanged(WeFiExtendedState weFiExtendedState) {
    }

    /**
     * Base for every posted task. Subclasses supply only the per-listener call, and onRun handles
     * the iteration, error isolation and listener cleanup.
     */
    private abstract class GuiTask extends WeFiRunnable {
        public GuiTask(String actionName) {
            super(null, actionName);
        }

        protected abstract void performTask(GuiListener guiListener);

        @Override
        public void onRun() {

            ArrayList<GuiListener> deadCandidates = new ArrayList<>();

            // A failure in one listener does not stop the others. IllegalStateException marks the
            // listener for removal, while any other Throwable is only logged and the listener
            // stays registered.
            for (GuiListener guiListener : m_guiListeners) {
                try {
                    LOG.d("GuiTask:guiListener=", guiListener.getClass().getName());
                    performTask(guiListener);
                } catch (IllegalStateException exc) {
                    LOG.i("Removing dead listener: ", guiListener);
                    deadCandidates.add(guiListener);
                } catch (Throwable e) {
                    LOG.e(Log.getStackTraceString(e));
                }
            }
            // After the quit task, every listener is dropped whatever happened. Other tasks remove
            // only the listeners that threw IllegalStateException.
            if (QUIT_ACTION.equals(getActionName())) {
                m_guiListeners.clear();
            } else if (deadCandidates.size() > 0) {
                for (GuiListener deadCandidate : deadCandidates)// to prevent concurrent modification exception
                    m_guiListeners.remove(deadCandidate);

            }
        }

    }
}
