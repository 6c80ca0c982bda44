/*
 * Renders the home screen's connection panel from a WeFiExtendedState snapshot: the active network
 * kind, its name, its internet or login status, the Wi-Fi tag, the network score and two action
 * buttons. Each updateFragment call first resets a visibility baseline, derives a Network value
 * through getNetwork, then runs the view setters in a fixed order, each reading the same snapshot
 * and writing views cached once by findComponents. The stay-connected flag lives in
 * m_stayConnected, is mirrored to the "wefi" private preferences and is sent to the command layer
 * through notifyStayConnected whenever it changes or the view is created. Tagging starts from a
 * tap area that opens a dialog activity for result; onActivityResult then shows a waiting dialog
 * that onUGMUpdateFinished dismisses before redrawing the tag views. Permission and Wi-Fi control
 * prompts are wired in onCreateView.
 */
package com.bratenor.ui.main.homescreen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiCellServiceState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiStayConnectedEvent;
import com.bratenor.sdk.common.WeFiUgmStatus;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.sdk.common.WeFiWiFiAvailability;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.cptv.WeFiCaptiveBrowserActivity;
import com.bratenor.ui.base.dialog.NetworkScoreDialogActivity;
import com.bratenor.ui.base.dialog.PhonePermissionDialogActivity;
import com.bratenor.ui.base.dialog.UgmDialogActivity;
import com.bratenor.ui.common.GuiPrefs;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.wefiuilibs.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Overrides the initFragment and updateFragment hooks, which receive the extended state; every
 * view field starts null and is filled by findComponents in onCreateView, so every other method
 * here assumes onCreateView has already run.
 */
public class HomeScreenConnectionStatusFragment extends HomeScreenFragment
{
    /**
     * Request code of the tagging dialog; onActivityResult matches it to show the waiting dialog
     * on OK and to make the tap area clickable again for any result.
     */
    private static final int UGM_DIALOG_ACTIVITY = 1;
    /**
     * Passed to ActivityCompat.requestPermissions with the host activity, so the grant result goes
     * to that activity rather than to this fragment's onActivityResult.
     */
    private final int PERMISSIONS_CON_STATUS_BAR_REQUEST = 11;

    /**
     * Kind of the active network as chosen by getNetwork; its name is kept in m_connectedNetwork
     * so a change between updates can be spotted.
     */
    private enum Network
    {
        NONE,
        WIFI,
        WIMAX,
        CELL
    }

    /**
     * Preferences key for the stay-connected flag, read in onCreateView and written each time the
     * flag is flipped or reset.
     */
    private final String STAY_CONNECTED_STATUS = "stay_connected";
    /**
     * Name of the private preferences file that holds both the stay-connected flag and the
     * wifi_control_warning flag.
     */
    private final String PREF_NAME = "wefi";

    private View m_connectionDetailsLayout;
    private TextView m_statusTextView;
    private TextView m_networkNameTextView;
    private TextView m_networkStatusTextView;
    private TextView m_cellWifiAvailableTextView;
    private View m_networkLayout;
    private TextView m_networkScore;

    /**
     * Tap-to-grant hint, visible only while phone state permission is missing when the view is
     * created; hideTvHide lets other code hide it later.
     */
    private TextView tvHide;
    /**
     * Wi-Fi control warning, shown only on one device maker while the stored warning flag is still
     * true.
     */
    private TextView tvWarning;

    private View m_tapToTagAreaLayout;
    private ImageView m_tagImage;
    private Button m_connectionButton;
    private Button m_stayConnectedButton;
    /**
     * Written by setWiFiTaggingViews: true when the AP already carries a tag, false when both
     * affinity and category are NONE; picks the tap-to-tag or tap-to-retag text and the dialog
     * type sent on tap.
     */
    private boolean m_isRetag = false;

    /**
     * Cached stay-connected flag; drives both the button label and which event, SCE_START or
     * SCE_END, is sent on the next toggle.
     */
    private boolean m_stayConnected = false;
    /**
     * Name of the Network constant recorded on the previous update; while it is empty no network
     * has been recorded, so the first update never resets stay-connected.
     */
    private String m_connectedNetwork = "";
    /**
     * Request code of the phone permission explanation activity started by checkPermissions; an OK
     * result leads to the real permission request.
     */
    private static final int PHONE_DIALOG = 21;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try
        {
            // The stored flag is read before the event is sent, so on every view creation the
            // command layer receives the persisted state: SCE_START when it was true, SCE_END
            // otherwise.
            m_fragmentView = inflater.inflate(R.layout.home_screen_connection_status_fragment_layout, container, false);
            getStayConnectedStatus();
            notifyStayConnected((m_stayConnected) ? WeFiStayConnectedEvent.SCE_START : WeFiStayConnectedEvent.SCE_END);
            // Must precede the tvHide and tvWarning handling below, because those fields are null
            // until the lookups run.
            findComponents();


            // Decided once per view creation; granting the permission later does not hide the hint
            // unless hideTvHide is called.
            if (!WeFiPermissionMgr.isPhoneStatePermitted())
            {
                tvHide.setVisibility(View.VISIBLE);
                tvHide.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        checkPermissions();
                    }
                });
            }
            else
            {
                tvHide.setVisibility(View.GONE);
            }

            // Both conditions are needed: the manufacturer string, lowered, must contain the maker
            // name, and the preference must not have been cleared by goToMiuiPermissionsScreen, so
            // accepting the prompt once hides the warning on later creations.
            if (Build.MANUFACTURER.toLowerCase().contains("xiaomi") && getShowWifiControlWarning())
            {
                tvWarning.setVisibility(View.VISIBLE);
                tvWarning.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showMiuiPermissionDialog();
                    }
                });
            }
        }
        catch (Throwable throwable)
        {
            // Any failure during inflation or wiring is reported and swallowed, and whatever
            // m_fragmentView holds, possibly null or only partly wired, is still returned.
            ErrorReportsMngr.errorReport(throwable);
        }

        return m_fragmentView;
    }

    /**
     * OK runs goToMiuiPermissionsScreen and dismisses; Not Now only cancels, leaving the warning
     * visible so the user can tap it and reopen this dialog.
     */
    private void showMiuiPermissionDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("In Xiaomi device, we need Wi-Fi control privilege in order to enable/disable your Wi-Fi in case there is a free network in your area. Please go to \"Change Wi-Fi connectivity\" and choose \"Accept\".");
        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        goToMiuiPermissionsScreen();
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.setNegativeButton("Not Now", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();
    }


    /**
     * Steps run in this order: ask the setting changer to enable Wi-Fi control, persist the
     * warning flag as false, hide the warning, then try to open the vendor permission editor; each
     * preference step is wrapped so its failure does not stop the later steps.
     */
    private void goToMiuiPermissionsScreen()
    {
        try
        {
            GuiSingleWefiApp.getInstance().cmds().getSettingChanger().setWifiControl(true);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        LOG.d("getWifiControl(): ", GuiSingleWefiApp.getInstance().cmds().getSettingChanger().getWifiControl());
        try
        {
            // Writing false here makes getShowWifiControlWarning return false on later
            // onCreateView runs, so the warning is not shown again.
            SingleWeFiApp.getInstance().App().
                    getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("wifi_control_warning", false).apply();
        } catch (Exception e)
        {
            LOG.e("getShowWifiControlWarning(), Exception: ", e);
        }
        tvWarning.setVisibility(View.GONE);

        String packageName = getActivity().getPackageName();
        // An explicit component in the vendor security app is targeted, and the app's own package
        // name is passed as an extra so the editor can open on this app's entry.
        Intent intent = new Intent("android.settings.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", packageName);
        // FLAG_ACTIVITY_NEW_TASK lets the external settings activity start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolved first because startActivity throws ActivityNotFoundException when nothing
        // handles the intent; in that case only an error is logged.
        if (isIntentAvailable(intent, getActivity()))
        {
            getActivity().startActivity(intent);
        } else
            LOG.e("goToMiuiPermissionsScreen() Intent is not available!");
    }

    /**
     * True when at least one activity resolves for the intent under MATCH_DEFAULT_ONLY; a null
     * intent gives false without touching the package manager.
     */
    private static boolean isIntentAvailable(Intent intent, Context context)
    {
        if (intent == null)
        {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Requires findComponents to have run, since tvHide is null until then.
     */
    public void hideTvHide()
    {
        tvHide.setVisibility(View.GONE);
    }
    /**
     * If any one of coarse location, fine location or phone state is missing, opens the
     * explanation activity; when it returns OK, onActivityResult requests all three together. With
     * all three granted nothing happens.
     */
    private void checkPermissions()
    {
        if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED))

        {
            startActivityForResult(new Intent(getActivity(), PhonePermissionDialogActivity.class), PHONE_DIALOG);
            return;
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    void initFragment(WeFiExtendedState state)
    {
        // Only reveals the details layout; its contents are filled by updateFragment.
        m_connectionDetailsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void updateFragment(WeFiExtendedState state)
    {
        try
        {
            checkFragment();
            // Sets a baseline on each update: layout, status text and score visible, tag image,
            // connection button and cell Wi-Fi message gone, so the setters below only need to
            // turn on what applies.
            setVisible( View.VISIBLE, m_networkLayout, m_statusTextView, m_networkScore);
            setVisible( View.GONE, m_tagImage, m_connectionButton, m_cellWifiAvailableTextView );

            Network network = getNetwork(state);

            // the active network type changed - force refresh of the stay connected status
            if (network != null)
            {
                // Example: previous update recorded WIFI and this one yields CELL, so
                // stay-connected is ended and saved as false. The same kind again, or the first
                // update when the name is still empty, leaves the flag untouched.
                if (!m_connectedNetwork.equals("") && !network.name().equals(m_connectedNetwork))
                {
                    refreshStayConnectedStatus();
                }

                m_connectedNetwork = network.name();
            }

            // Order matters: setNetworkStatusViews may hide the name and status views that
            // setNetworkNameTextView just made visible, and setConnectionButton then decides the
            // button's visibility on its own.
            setStatusTextView(network, state);
            setNetworkNameTextView(network, state);
            setNetworkStatusViews(network, state);
            setConnectionButton(network, state);
            setStayConnectedButton(network, state);
            setNetworkScore(network, state);

        }
        catch (Throwable throwable)
        {
            // A throwable from any setter is logged, so views updated before it keep their new
            // values while later ones keep their old ones.
            LOG.e(throwable);
        }
    }

    /**
     * dismiss the waiting dialog and refresh the tagging views when the ugm update succeeded
     * @param state
     */
    void onUGMUpdateFinished(WeFiExtendedState state)
    {
        // The waiting dialog opened in onActivityResult is dismissed whatever the outcome; the tag
        // views are redrawn only on success, from the state's active AP and server state.
        dismissWaitingDialog();
        if (state.isUgmSuccess())
        {
            setWiFiTaggingViewsAccordingToUgmStatus(state.getActiveAP(), state.getServerState());
        }
    }

    /**
     * Forces stay-connected off: sends SCE_END, clears the field, saves false and redraws the
     * button. updateFragment calls it when the active network kind changes.
     */
    void refreshStayConnectedStatus()
    {
        LOG.d("refreshStayConnectedStatus()");

        notifyStayConnected(WeFiStayConnectedEvent.SCE_END);
        m_stayConnected = false;
        setStayConnectedStatus(m_stayConnected);
        setStayConnectedButtonView();
    }

    /**
     * Exceptions from the command layer are logged only, so callers always go on to update the
     * field, preferences and button.
     */
    private void notifyStayConnected(WeFiStayConnectedEvent event)
    {
        try
        {
            SingleWeFiApp.getInstance().cmds().notifyStayConnectedEvent(event);
        }
        catch (Exception e)
        {
            LOG.e("notifyStayConnected(), Exception: ", e);
        }
    }

    /**
     * Caches every view the other methods use; must run after inflation and before any setter or
     * click handler, because all these fields start null.
     */
    private void findComponents()
    {
        m_connectionDetailsLayout = findViewCheckNoNull(R.id.homeScreenConnectionDetailsLayout);
        m_networkLayout = findViewCheckNoNull(R.id.networkLayout);
        m_tapToTagAreaLayout = findViewCheckNoNull(R.id.tapToTagAreaLayout);
        m_statusTextView = (TextView) findViewCheckNoNull(R.id.statusTextView);
        m_networkNameTextView = (TextView) findViewCheckNoNull(R.id.networkNameTextView);
        m_networkStatusTextView = (TextView) findViewCheckNoNull(R.id.networkStatusTextView);
        m_cellWifiAvailableTextView = (TextView) findViewCheckNoNull(R.id.cellWifiAvailableTextView);
        m_networkScore = (TextView) findViewCheckNoNull(R.id.tvNetworkScore);
        tvHide = (TextView) findViewCheckNoNull(R.id.tvHide);
        tvWarning = (TextView) findViewCheckNoNull(R.id.tvWarning);
        m_tagImage = (ImageView) findViewCheckNoNull(R.id.tagImage);
        m_connectionButton = (Button) findViewCheckNoNull(R.id.connectionButton);
        m_stayConnectedButton = ((Button) findViewCheckNoNull(R.id.btnStayConnected));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // An OK from the tagging dialog shows the waiting dialog that onUGMUpdateFinished later
        // dismisses; the tap area is made clickable again for every result, undoing the disable
        // done in its click handler.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == UGM_DIALOG_ACTIVITY)
            {
                showWaitingDialog();
            }
        }
        if (requestCode == UGM_DIALOG_ACTIVITY)
        {
            m_tapToTagAreaLayout.setClickable(true);
        }
        // Reached only after the explanation activity from checkPermissions returns OK; cancelling
        // it means no system prompt appears.
        if(requestCode == PHONE_DIALOG && resultCode == Activity.RESULT_OK)
        {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_CON_STATUS_BAR_REQUEST);
        }
    }

    /**
     * Checks run in priority order: foreign connection mode wins even over NONE, then not
     * connected, then Wi-Fi checking internet, then Wi-Fi associating or in DHCP; otherwise the
     * default connected text stays. Example: Wi-Fi in DHCP_PHASE outside foreign mode shows the
     * connecting text.
     */
    private void setStatusTextView(Network network, WeFiExtendedState state)
    {
        String status = getString(R.string.connectedTo);
        if (state.getConnectionMode().equals(WeFiConnectionModeType.FOREIGN))
        {
            status = getString(R.string.manuallyConnectedTo);
        }
        else if (network.equals(Network.NONE))
        {
            status = getString(R.string.notConnected);
        }
        else if (network.equals(Network.WIFI) && isCheckingInternetWifi(state))
        {
            status = getString(R.string.checkingInternetOnWifi);
        }
        else if (network.equals(Network.WIFI) && isConnectingWifi(state.getActiveAP(), state))
        {
            status = getString(R.string.connectingTo);
        }
        m_statusTextView.setText(status);
        LOG.d("HomeScreenConnectionStatusFragment.setStatusTextView: connection status - ", status);
    }

    /**
     * Only Wi-Fi shows a score. The value 10 is shown as "10", 0 as "N", and any other value goes
     * through formatScore, so 6.5 shows as "6.5" and 7 as "7".
     */
    private void setNetworkScore(Network network, WeFiExtendedState state)
    {
        if (m_networkScore != null)
        {
            if (network == Network.WIFI )
            {
                String networkScoreStr = "";

                if (state.getActiveAP().getNetworkScore() == 10)
                {
                    networkScoreStr = "10";
                }
                else if(state.getActiveAP().getNetworkScore() == 0)
                {
                    networkScoreStr = "N";
                }
                else
                {
                    networkScoreStr = formatScore(state.getActiveAP().getNetworkScore());
                }
                m_networkScore.setText(networkScoreStr);
                // The shown text is captured at setup so the dialog reports what was displayed;
                // the SSID is read at tap time from the same snapshot passed to this call, not
                // from a newer state.
                final String data = networkScoreStr;
                m_networkScore.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent networkScoreIntent = new Intent(SingleWeFiApp.getInstance().App(), NetworkScoreDialogActivity.class);
                        networkScoreIntent.putExtra("network_ssid", state.getActiveAP().getSSID());
                        networkScoreIntent.putExtra("network_score", data);
                        networkScoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The activity is started through the application context with
                        // FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs.
                        SingleWeFiApp.getInstance().startActivity(networkScoreIntent, true);
                    }
                });

                m_networkScore.setVisibility(View.VISIBLE);
            }
            else
            {
                m_networkScore.setVisibility(View.GONE);
            }
        }
    }

    private String formatScore(double score)
    {
        // Locale.US keeps '.' as the decimal separator whatever the device locale is.
        DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
        // At most one fraction digit and no trailing zero: 6.0 gives "6" and 6.5 gives "6.5".
        df.applyPattern("##.#");
        return df.format(score);
    }

    private void setNetworkNameTextView(Network network, WeFiExtendedState state)
    {
        // Both views are made visible first so only the WiMAX and NONE cases need to hide
        // anything; INVISIBLE there keeps their layout space.
        setVisible(View.VISIBLE, m_networkNameTextView, m_networkStatusTextView);
        switch (network)
        {
            case WIMAX:
                m_networkNameTextView.setVisibility(View.INVISIBLE);
                break;
            case WIFI:
                String ssidName = state.getActiveAP().getSSID();
                // Trimming makes an SSID of only spaces count as empty, so it is replaced by the
                // unknown SSID text.
                ssidName = (TextUtils.isEmpty(ssidName.trim())) ? getString(R.string.unknownSsid) : ssidName;
                m_networkNameTextView.setText(ssidName);
                break;
            case CELL:
                m_networkNameTextView.setText(state.getActiveCell().getCurrentNetworkOperatorName());
                break;
            case NONE:
                setVisible(View.INVISIBLE, m_networkNameTextView, m_networkStatusTextView);
                break;
        }
        LOG.d("HomeScreenConnectionStatusFragment.setNetworkNameTextView: network name - ", m_networkNameTextView.getText(), ", visible - ", m_networkNameTextView.getVisibility());
    }

    private void setNetworkStatusViews(Network network, WeFiExtendedState state)
    {
        m_networkStatusTextView.setVisibility(View.VISIBLE);
        // Color is reset to the secondary color on every update because the Wi-Fi problem path
        // switches it to the warning color.
        m_networkStatusTextView.setTextColor(getResources().getColor(R.color.weFiSecondaryColor));

        // The tap area loses its listener on every update; only the UGMS_ALLOWED path in
        // setWiFiTaggingViewsAccordingToUgmStatus installs one again.
        m_tapToTagAreaLayout.setOnClickListener(null);
        switch (network)
        {
            case WIMAX:
                m_networkStatusTextView.setText(String.format(getString(R.string.cellularNetworkType), getString(R.string.network4G)));
                break;
            case WIFI:
                // With internet, the status line shows tagging info and is made unclickable;
                // otherwise it shows the internet or login problem from
                // setNetworkStatusTextViewInternetStatus.
                if (state.getWiFiState().equals(WeFiWiFiState.INTERNET))
                {
                    m_networkStatusTextView.setOnClickListener(null);
                    m_networkStatusTextView.setClickable(false);
                    setWiFiTaggingViewsAccordingToUgmStatus(state.getActiveAP(), state.getServerState());
                }
                else
                {
                    setNetworkStatusTextViewInternetStatus(network, state);
                }
                break;
            case CELL:

                // The cell branch does nothing when Wi-Fi is connected; the status text and views
                // keep what the earlier steps set.
                if (!state.isWiFiConnected())
                {
                    String networkOperatorName = state.getActiveCell().getCurrentNetworkOperatorName();
                    int currentNetworkOperatorId = state.getActiveCell().getCurrentNetworkOperatorId();
                    int homeNetworkOperatorId = state.getActiveCell().getHomeNetworkOperatorId();
                    // Operator ids equal to -1 are excluded; only when both ids are set and equal
                    // is the home operator name used instead of the current one.
                    if (!(currentNetworkOperatorId == -1) && !(homeNetworkOperatorId == -1) && (currentNetworkOperatorId == homeNetworkOperatorId))
                    {
                        networkOperatorName = state.getActiveCell().getHomeNetworkOperatorName();
                    }

                    String mobileMsg = "";
                    // The cellular type text is formatted with an empty argument.
                    m_networkStatusTextView.setText(String.format(getString(R.string.cellularNetworkType), mobileMsg));

                    String availableSsid = null;
                    ArrayList<String> betterCellMsgSsidList = GuiPrefs.getInstance().getBetterCellMessageSsidsList();

                    // Without a stored SSID list, the candidate is the availability's recommended
                    // AP; with a list, it is the first visible AP whose SSID is in the list and is
                    // not blacklisted.
                    if (betterCellMsgSsidList == null)
                    {
						WeFiWiFiAvailability availability = state.getWiFiAvailability();

						if (availability != null)
						{
							WeFiAPInfo mostAvailableSsid = availability.RecommendedAccessPoint();
							if (mostAvailableSsid != null)
							{
								availableSsid = mostAvailableSsid.getSSID();
                                LOG.d("cellWifiAvailable - show message for mostAvailableSsid: ", availableSsid);
                            }
						}
                    }
                    else
                    {
						WeFiAPInfo[] visibleApList = state.getVisibleAPList();
						if (visibleApList != null)
						{
							for (WeFiAPInfo visibleApInfo : visibleApList)
							{
								String visibleWiFiSsid = visibleApInfo.getSSID();
								WeFiUserPreference ssidUserPreference = visibleApInfo.getUserPreference();
								// The SSID is lowered with Locale.US before the lookup, so only
								// lower-case list entries can match.
								if (betterCellMsgSsidList.contains(visibleWiFiSsid.toLowerCase(Locale.US)) && (ssidUserPreference != WeFiUserPreference.UPRF_BLACKLIST))
								{
                                    availableSsid = visibleWiFiSsid;
                                    LOG.d("cellWifiAvailable - show message for availableSsid in scan: ", availableSsid, ", userPreference = ", ssidUserPreference);
                                    break;
								}
							}
						}
                    }

                    // When a candidate was found, the name, status and tag views are replaced by
                    // the cell Wi-Fi message; otherwise they are shown again.
                    if (availableSsid != null)
                    {
                        m_cellWifiAvailableTextView.setVisibility(View.VISIBLE);
                        m_tagImage.setVisibility(View.GONE);
                        m_networkNameTextView.setVisibility(View.GONE);
                        m_networkStatusTextView.setVisibility(View.GONE);

                        // The " Mobile" suffix is added unless the operator name already contains
                        // "mobile" in any case; a null name also gets it. Example: "Carrier" gives
                        // "Carrier" plus " Mobile", "Carrier Mobile" gives an empty suffix.
                        String operator = ((networkOperatorName == null) || !networkOperatorName.toLowerCase(Locale.US).contains("mobile")) ? " Mobile" : "";
                        m_cellWifiAvailableTextView.setText(String.format(Locale.getDefault(), getString(R.string.cellularWiFiAvialable), networkOperatorName, operator));
                    }
                    else
                    {
                        m_tagImage.setVisibility(View.VISIBLE);
                        m_networkNameTextView.setVisibility(View.VISIBLE);
                        m_networkStatusTextView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case NONE:
                // Without a network only the status line is hidden; setNetworkNameTextView already
                // hid the name.
                m_networkStatusTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Chooses tag text and icon from the AP's UGM status; a null AP leaves the views as they are.
     */
    private void setWiFiTaggingViewsAccordingToUgmStatus(WeFiAPInfo activeWifi, WeFiServerState serverState)
    {
        if (activeWifi == null)
        {
            return;
        }

        WeFiUgmStatus ugmStatus = activeWifi.getUgmStatus();
        LOG.d("HomeScreenConnectionStatusFragment.setWiFiTaggingViewsAccordingToUgmStatus - ugm status = ", ugmStatus, ",serverState=", serverState);
        switch (ugmStatus)
        {
            case UGMS_UNKNOWN_YET:

                // While the server conversation is still going, meaning it has neither failed nor
                // succeeded and is not NONE, a retrieving text with no icon is shown.
                if (!serverState.equals(WeFiServerState.LAST_PACKET_FAILED) && !serverState.equals(WeFiServerState.CONVERSATION_SUCCEEDED) && !serverState.equals(WeFiServerState.NONE))
                {
                    //  Still retrieving tagging info
                    String tagString = getResources().getString(R.string.tagStringRetrievingInfo);
                    setTagValues(tagString, 0);

                }
                else
                {
                    //  Retrieving the tagging info is no longer in progress
                    if (serverState.equals(WeFiServerState.CONVERSATION_SUCCEEDED))
                    {
                        // A succeeded conversation that still left the status unknown is reported
                        // as a forced error and the status line is hidden.
                        ErrorReportsMngr.developerForcedError(new Exception("HomeScreenConnectionStatusFragment.setWiFiTaggingViewsAccordingToUgmStatus - ServerState=CONVERSATION_SUCCEEDED and UGMS_UNKNOWN_YET for ap=" + activeWifi));
                        m_networkStatusTextView.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        // On a failed conversation or NONE, the affinity-based tag views are shown
                        // without a tap listener.
                        setWiFiTaggingViews(activeWifi);
                    }
                }
                break;

            case UGMS_NOT_ALLOWED:
                //  Public network
                String statusString = getResources().getString(R.string.tagStringValidatedPublic);
                // Public networks get the public icon and label, and no tap listener is installed,
                // so they cannot be tagged from here.
                setTagValues(statusString, R.drawable.ugm_public_small);
                break;

            case UGMS_ALLOWED:
                setWiFiTaggingViews(activeWifi);
                // Only this status makes the tap area open the tagging dialog.
                setOnStatusTextViewTapping(activeWifi);
                break;
        }
    }

    private void setWiFiTaggingViews(WeFiAPInfo activeWifi)
    {
        String statusString;
        // An affinity outside the listed cases leaves the drawable at 0, so setTagValues leaves
        // the image hidden.
        int tagDrawableId = 0;

        // Defaults to true; only the untagged case below sets it back to false.
        m_isRetag = true;

        switch (activeWifi.getAffinity())
        {
            case APA_HOME_OR_FRIEND:
                //  Home
                tagDrawableId = R.drawable.ugm_home_small;
                break;
            case APA_WORKPLACE:
                //  Work
                tagDrawableId = R.drawable.ugm_work_small;
                break;
            case APA_MOBILE_HOTSPOT:
                //  Mobile hotspot
                tagDrawableId = R.drawable.ugm_mobile_hotspot_small;
                break;
            case APA_OTHER_LOCAL:
                //  Other local
                tagDrawableId = R.drawable.ugm_other_small;
                break;
            case APA_NONE:
                // With no affinity the category decides: NONE means untagged with a question icon,
                // ONBOARD a transport icon, any other category the public icon.
                if (activeWifi.getCategory().equals(WeANDSFApCategories.NONE))
                {
                    //  Not tagged
                    tagDrawableId = R.drawable.ugm_question_small;
                    m_isRetag = false;
                }
                else
                {
                    if (activeWifi.getCategory().equals(WeANDSFApCategories.ONBOARD))
                    {
                        tagDrawableId = R.drawable.ugm_transport_wifi_small;
                    }
                    else
                    {
                        tagDrawableId = R.drawable.ugm_public_small;
                    }
                }
                break;
        }

        // Example: APA_WORKPLACE keeps m_isRetag true, so the work icon is shown with the
        // tap-to-retag text.
        statusString = (m_isRetag) ? getResources().getString(R.string.tapToRetag) : getResources().getString(R.string.tapToTag);

        setTagValues(statusString, tagDrawableId);
    }

    private void setTagValues(String statusString, int tagDrawableId)
    {
        m_networkStatusTextView.setText(statusString);
        // The resource is set even when it is 0, which clears the image; visibility is only raised
        // for a real icon, relying on updateFragment having hidden the image earlier.
        m_tagImage.setImageResource(tagDrawableId);

        if (tagDrawableId != 0)
        {
            m_tagImage.setVisibility(View.VISIBLE);
        }

        LOG.d("HomeScreenConnectionStatusFragment.setTagValues - statusString = ", statusString);
    }

    /**
     * Only WIFI reaches this from setNetworkStatusViews; the other branch just clears the
     * listener.
     */
    private void setNetworkStatusTextViewInternetStatus(Network network, WeFiExtendedState state)
    {
        if (network.equals(Network.WIFI))
        {
            // Checks run in order: wrong credentials, open network without credentials, captive
            // portal, no internet; the first three make the status line open the captive browser
            // when tapped.
            m_networkStatusTextView.setTextColor(getResources().getColor(R.color.weFiWarningColor));

            if (isWrongCredentials(state))
            {
                m_networkStatusTextView.setText(getString(R.string.wrongUsernamePassword));

                m_networkStatusTextView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        openCaptiveBrowserActivity();
                    }
                });
            }
            else if (isOpnNoCredentials(state.getActiveAP(), state))
            {
                m_networkStatusTextView.setText(getString(R.string.usernamePasswordRequired));

                m_networkStatusTextView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        openCaptiveBrowserActivity();
                    }
                });
            }
            else if (isCaptiveNoCredentials(state.getActiveAP(), state))
            {
                m_networkStatusTextView.setText(getString(R.string.webLoginRequired));

                m_networkStatusTextView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        openCaptiveBrowserActivity();
                    }
                });
            }
            else if (isNoInternet(state))
            {
                m_networkStatusTextView.setText(getString(R.string.noInternet));
                m_networkStatusTextView.setOnClickListener(null);
            }
            else
            {
                // No matching problem hides the status line and removes its tap action.
                m_networkStatusTextView.setVisibility(View.INVISIBLE);
                m_networkStatusTextView.setOnClickListener(null);
            }
        }
        else
        {
            m_networkStatusTextView.setOnClickListener(null);
        }
        LOG.d("HomeScreenConnectionStatusFragment.setNetworkStatusTextViewInternetStatus: Internet status - ",
                m_networkStatusTextView.getText(), ", visible - ", m_networkStatusTextView.getVisibility());
    }

    private void openCaptiveBrowserActivity()
    {
        Intent intent = new Intent(getActivity(), WeFiCaptiveBrowserActivity.class);
        // FLAG_ACTIVITY_NEW_TASK makes the browser start in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Redraws the button, then installs a listener that flips the flag on each tap, sends
     * SCE_START or SCE_END to match, saves the new value and redraws.
     */
    private void setStayConnectedButton(Network network, WeFiExtendedState state)
    {
        //  Initialize stay connect button
        setStayConnectedButtonView();

        m_stayConnectedButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!m_stayConnected)
                {
                    notifyStayConnected(WeFiStayConnectedEvent.SCE_START);
                    m_stayConnected = true;
                }
                else
                {
                    notifyStayConnected(WeFiStayConnectedEvent.SCE_END);
                    m_stayConnected = false;
                }

                setStayConnectedStatus(m_stayConnected);
                setStayConnectedButtonView();
            }
        });
    }

    /**
     * False shows the blue stay-connected label; true shows the orange allow-reselection label.
     */
    private void setStayConnectedButtonView()
    {
        //  Set button view according to m_stayConnected value

        String connected;

        if (!m_stayConnected)
        {
            connected = getResources().getString(R.string.stayConnected);
            m_stayConnectedButton.setBackgroundResource(R.drawable.wefi_blue_rectangular_button);
            m_stayConnectedButton.setText(connected);
        }
        else
        {
            connected = getResources().getString(R.string.allowReselection);
            m_stayConnectedButton.setBackgroundResource(R.drawable.wefi_orange_rectangular_button);
            m_stayConnectedButton.setText(connected);
        }
    }

    /**
     * The button is shown in two cases: foreign mode on a settled Wi-Fi with no internet, missing
     * or wrong credentials, or a captive portal, giving the orange auto button; or Wi-Fi turned
     * off, giving the turn-on button.
     */
    private void setConnectionButton(Network network, WeFiExtendedState state)
    {
        boolean isVisible = false;
        String connectionButtonText;
        int buttonBackGround;

        try
        {
            connectionButtonText = getResources().getString(R.string.connectionButtonRetag);
            buttonBackGround = R.drawable.wefi_blue_rectangular_button;

            if (network.equals(Network.WIFI))
            {
                WeFiAPInfo activeWifi = state.getActiveAP();
                if (activeWifi == null)
                {
                    // Returning here skips the visibility step, so the button stays gone as the
                    // baseline in updateFragment left it.
                    return;
                }

                boolean isCheckingInternetInProgress = isCheckingInternetWifi(state);
                boolean isAssociating = isConnectingWifi(activeWifi, state);

                // While associating or checking internet the auto button is never offered.
                if (!isAssociating && !isCheckingInternetInProgress)
                {
                    //  Next state determines - if true, show auto button
                    boolean isForeign = state.getConnectionMode().equals(WeFiConnectionModeType.FOREIGN);
                    boolean shouldShowAutoButton = isNoInternet(state);
                    boolean isOpnNoCreds = isOpnNoCredentials(activeWifi, state);
                    boolean isCaptiveNoCreds = isCaptiveNoCredentials(activeWifi, state);
                    boolean isWrongCreds = isWrongCredentials(state);

                    // Example: foreign mode with Wi-Fi state NO_INTERNET passes isNoInternet,
                    // since that check only rejects the two auto modes, so the auto button
                    // appears.
                    shouldShowAutoButton = (shouldShowAutoButton | isOpnNoCreds | isCaptiveNoCreds | isWrongCreds);

                    if (isForeign && shouldShowAutoButton)
                    {
                        isVisible = true;
                    }

                    if (isVisible)
                    {
                        //  Use auto button view
                        LOG.d("HomeScreenConnectionStatusFragment.setConnectionButton - connectionMode = ", state.getConnectionMode());
                        connectionButtonText = getResources().getString(R.string.connectionButtonAuto);
                        buttonBackGround = R.drawable.wefi_orange_rectangular_button;
                        setOnAutoButtonClick();
                    }
                }
            }
            // Checked last so it overrides text and listener; the background keeps whatever was
            // chosen above, blue unless the auto case applied.
            if (!state.isWiFiOn())
            {
                //  Need to turn on Wi-Fi
                connectionButtonText = getResources().getString(R.string.connectionButtonTurnWiFiOn);
                setOnTurnWiFiOnButtonClick();
                isVisible = true;
            }

            //  According to isVisible, set m_connectionButton visibility
            if (isVisible)
            {
                m_connectionButton.setVisibility( View.VISIBLE);
            }
            else
            {
                // INVISIBLE keeps the button's layout space, unlike the GONE set in the baseline.
                m_connectionButton.setVisibility( View.INVISIBLE);
            }

            if (isVisible)
            {
                m_connectionButton.setText(connectionButtonText);
                m_connectionButton.setBackgroundResource(buttonBackGround);
                LOG.d("HomeScreenConnectionStatusFragment.setConnectionButton - button = ", connectionButtonText);
            }
            else
            {
                LOG.d("HomeScreenConnectionStatusFragment.setConnectionButton - button invisible");
            }
        }
        catch (Throwable throwable)
        {
            LOG.e(throwable);
        }
    }

    private Network getNetwork(WeFiExtendedState state)
    {
        // Priority order: an active AP means WIFI even if WiMAX or cell is also up, then a
        // connected WiMAX, then a cell with data connected, else NONE; the result is never null.
        return (state.getActiveAP() != null) ? Network.WIFI :
                (isConnectedWiMax(state)) ? Network.WIMAX :
                        (isConnectedCell(state.getActiveCell())) ? Network.CELL : Network.NONE;
    }

    /**
     * Installs the tap handler only for UGMS_ALLOWED with a non-zero AP id. On tap the dialog
     * receives the host activity's current state, not the snapshot that installed the handler, and
     * the tag type comes from m_isRetag at tap time.
     */
    private void setOnStatusTextViewTapping(WeFiAPInfo activeWifi)
    {
        if (activeWifi == null)
        {
            return;
        }

        WeFiUgmStatus ugmStatus = activeWifi.getUgmStatus();

        if (ugmStatus.equals(WeFiUgmStatus.UGMS_ALLOWED))
        {
            long cnr = activeWifi.getWeFiApId();
            if (cnr != 0)
            {
                m_tapToTagAreaLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Disabled at once to stop repeated taps from opening several dialogs;
                        // onActivityResult enables it again.
                        m_tapToTagAreaLayout.setClickable(false);
                        GuiSingleWefiApp.getInstance().requestLocation();

                        if (m_homeScreenActivity.getState() != null && m_homeScreenActivity.getState().getActiveAP() != null)
                        {
                            Intent intent = new Intent(m_homeScreenActivity, UgmDialogActivity.class);
                            WeFiExtendedState state = m_homeScreenActivity.getState();

                            intent.putExtra("wefiextendedstate", state);

                            UgmDialogType ugmDialogType = (m_isRetag) ? UgmDialogType.UGM_DIALOG_RETAG : UgmDialogType.UGM_DIALOG_TAG;

                            intent.putExtra("ugmtype", ugmDialogType.getValue());

                            startActivityForResult(intent, UGM_DIALOG_ACTIVITY);
                        }
                        else
                        {
                            LOG.e("HomeScreenConnectionStatusFragment.setOnStatusTextViewTapping - onClick - state is null or active AP is null");
                        }
                    }
                });
            }

            LOG.d("HomeScreenConnectionStatusFragment.setOnStatusTextViewTapping - cnr = ", activeWifi.getWeFiApId());
        }
    }

    private void setOnAutoButtonClick()
    {

        // On tap, switches to auto mode and then disconnects from the current AP; any failure is
        // reported rather than thrown.
        m_connectionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    SingleWeFiApp.getInstance().cmds().setAutoMode(true);
                    SingleWeFiApp.getInstance().cmds().disconnect();
                    LOG.d("HomeScreenConnectionStatusFragment.setOnDisconnectButtonClick - on disconnect button, change to automatic mode and disconnect from current spot");
                }
                catch (Throwable throwable)
                {
                    ErrorReportsMngr.errorReport(throwable);
                }
            }
        });
    }

    private void setOnTurnWiFiOnButtonClick()
    {
        m_connectionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    LOG.d("HomeScreenConnectionStatusFragment.setOnTurnWiFiOnButtonClick - onClick");
                    // Turns Wi-Fi on first, then shows a short toast when the last battery
                    // optimization request recorded was ENABLE.
                    GuiSingleWefiApp.getInstance().cmds().setWiFi(true);
                    //  Warn that the battery optimizer may turn Wi-Fi off
                    if(GuiSingleWefiApp.getInstance().cmds().getSettingChanger().getLastBatteryOptRequestedByApi() == BatteryOptimizationStatus.ENABLE)
                    {
                        Toast.makeText(m_homeScreenActivity, R.string.batteryOptimizerMayTurnOffWifi, Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Throwable throwable)
                {
                    ErrorReportsMngr.errorReport(throwable);
                }
            }
        });
    }

    /**
     * True only when WiMAX info and its NetworkInfo both exist and the state is CONNECTED; every
     * missing part gives false.
     */
    private boolean isConnectedWiMax(WeFiExtendedState state)
    {
        WeFiWimaxInfo wiMaxInfo = state.getWiMaxInfo();

        if (wiMaxInfo != null)
        {
            final NetworkInfo wiMaxNetworkInfo = wiMaxInfo.getWimaxNetworkInfo();

            if (wiMaxNetworkInfo != null)
            {
                return wiMaxNetworkInfo.getState().equals(NetworkInfo.State.CONNECTED);
            }
        }
        return false;
    }

    /**
     * Needs data state CONNECTED and a service state that is present and not POWER_OFF; a null
     * cell gives false.
     */
    private boolean isConnectedCell(WeFiCellInfo activeCell)
    {
        if (activeCell == null)
        {
            return false;
        }

        WeFiCellServiceState cellServiceState = activeCell.getCellServiceState();

        boolean isCellConnected = ((cellServiceState != null) && !cellServiceState.equals(WeFiCellServiceState.POWER_OFF));

        WeFiCellDataState cellDataState = activeCell.getCellDataState();

        LOG.d("HomeScreenConnectionStatusFragment.isConnectedCell: cellServiceState = ", cellServiceState, " , cellDataState = ", cellDataState);

        return WeFiCellDataState.CONNECTED.equals(cellDataState) && isCellConnected;
    }

    private boolean isCheckingInternetWifi(WeFiExtendedState state)
    {
        // Either the internet result reports a check in progress or the Wi-Fi state is
        // CHECKING_INTERNET.
        return WeANDSFInternetStatus.WF_CHECK_IN_PROGRESS.equals(state.getInetRes()) || state.getWiFiState().equals(WeFiWiFiState.CHECKING_INTERNET);
    }

    private boolean isConnectingWifi(WeFiAPInfo wifi, WeFiExtendedState state)
    {
        // Only the Wi-Fi state is read: ASSOCIATING or DHCP_PHASE count as connecting.
        return state.getWiFiState().equals(WeFiWiFiState.ASSOCIATING) || state.getWiFiState().equals(WeFiWiFiState.DHCP_PHASE);
    }

    private boolean isWrongCredentials(WeFiExtendedState state)
    {
        return WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS.equals(state.getInetRes());
    }

    //	isOpn & no credentials
    private boolean isOpnNoCredentials(WeFiAPInfo activeWifi, WeFiExtendedState state)
    {
        // An open network needing login counts when the internet result is either no credentials
        // or waiting for user approval to log in.
        return activeWifi.getIsOpn() && (WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS.equals(state.getInetRes()) || WeANDSFInternetStatus.WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN.equals(state.getInetRes()));
    }

    //	isCaptive portal && no credentials
    private boolean isCaptiveNoCredentials(WeFiAPInfo activeWifi, WeFiExtendedState state)
    {
        // Requires both the AP's captive portal flag and a WF_CAPTIVE internet result.
        return activeWifi.getIsCaptivePortal() && WeANDSFInternetStatus.WF_CAPTIVE.equals(state.getInetRes());
    }

    //	Wi-Fi state or internet state are no internet
    private boolean isNoInternet(WeFiExtendedState state)
    {
        // Either source reporting no internet counts, but never in the two auto connection modes,
        // so those modes show neither the no-internet text nor the auto button.
        return (state.getWiFiState().equals(WeFiWiFiState.NO_INTERNET) || WeANDSFInternetStatus.WF_NO_INTERNET.equals(state.getInetRes())) &&
                !state.getConnectionMode().equals(WeFiConnectionModeType.AUTO_ON_SCRN_ON) && !state.getConnectionMode().equals(WeFiConnectionModeType.AUTO_ON_SCRN_OFF);
    }

    /**
     *  Get m_stayConnected value from preferences
     */
    private void getStayConnectedStatus()
    {
        LOG.d("getStayConnectedStatus()");

        try
        {
            SharedPreferences prefs = SingleWeFiApp.getInstance().App().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            // A missing key gives false; on an exception the field keeps its current value, which
            // is false on a new fragment.
            m_stayConnected = prefs.getBoolean(STAY_CONNECTED_STATUS, false); //  Default value
            LOG.d("getStayConnectedStatus(), m_stayConnected: ", m_stayConnected);
        }
        catch (Exception e)
        {
            LOG.e("getStayConnectedStatus(), Exception: ", e);
        }
    }

    /**
     *  Set m_stayConnected value in preferences
     */
    private void setStayConnectedStatus(boolean stayConnected)
    {
        LOG.d("setStayConnectedStatus(), stayConnected: ", stayConnected);

        try
        {
            SharedPreferences prefs = SingleWeFiApp.getInstance().App().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(STAY_CONNECTED_STATUS, stayConnected);
            // apply saves in the background; the field is already updated, so the UI does not wait
            // for the write.
            editor.apply();
        }
        catch (Exception e)
        {
            LOG.e("setStayConnectedStatus(), Exception: ", e);
        }
    }


    private boolean getShowWifiControlWarning()
    {
        LOG.d("getShowWifiControlWarning()");

        boolean show = true;

        try
        {
            SharedPreferences prefs = SingleWeFiApp.getInstance().App().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            // Defaults to true so the warning keeps appearing until goToMiuiPermissionsScreen
            // saves false; an exception also keeps true.
            show = prefs.getBoolean("wifi_control_warning", true); //  Default value
            LOG.d("getShowWifiControlWarning(), ", show);
        }
        catch (Exception e)
        {
            LOG.e("getShowWifiControlWarning(), Exception: ", e);
        }
        return show;
    }

}
