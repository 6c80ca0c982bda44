/*
 * A screen where the user enters an identifier key and sends a trial sign-up as an HTTP GET. On a
 * button press, startTrialRequest builds a query string from the key, device state, version
 * strings, last known location, active network details and stored referrer values. A background
 * thread then times a TCP connect, appends that latency and calls sendRequest. The response comes
 * back through the HttpDataReceiver callbacks, which hand their work to pool tasks that grow
 * mResponseBody and append bytes. OnComplete decodes the body and, if it is non-empty, clears the
 * field and shows a success toast; mErrorCode, set by a rejected status code, stops body
 * collection.
 */
package com.bratenor.ui.main.settings;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.firebase.iid.FirebaseInstanceId;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.WfConfDefaults;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.util.WfNetUtils;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TConnType;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.common.GuiPrefs;
import com.bratenor.ui.base.WeFiActionBarActivity;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;
import com.wefiuilibs.R;

import conf.WfConfig;
import conf.WfConfigItf;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;

public class TrialActivity extends WeFiActionBarActivity implements WfHttpDataReceiverItf, WfHttpDataSupplierItf {
    /**
     * Overwritten from prefs.getOptInUrl() on every press, so it holds the base of the most recent
     * request, without the "/add" path or any query.
     */
    private static String TRIAL_REQ_URL = "";
    /**
     * Default host for the latency probe when the settings give no address; latencyTestAddress
     * joins it with ":443".
     */
    private static final String TRIAL_LATENCY_TEST = "216.58.210.20";

    private Button btnStartTrial;
    private EditText etIdentifierKey;
    private IWefiSettingChanger m_wefiSettingChanger;

    /**
     * Built on the UI thread in startTrialRequest, then extended with the latency parameter on the
     * worker thread before sendRequest reads it.
     */
    private String mRequestUrl;
    /**
     * Read by the data-supplier callbacks; sendRequest resets it to null before each request.
     */
    private WfByteArray mRequestBody = null;
    /**
     * Read position in mRequestBody for HttpDataSupplier_GetNextDataPart; reset to 0 by
     * sendRequest.
     */
    private int mRequestIndex;
    /**
     * Also what getUUID returns when reading the config fails, so a failed read reuses the
     * previous id.
     */
    private String mUid;
    /**
     * Capacity buffer that may be larger than the data it holds; mResponseLength counts the valid
     * bytes at its start.
     */
    private WfByteArray mResponseBody;
    private int mResponseLength;
    private String mResponseBodyStr;
    /**
     * Set to true in HttpDataReceiver_OnReturnCode when the status is neither ok nor an
     * auto-redirection; ReturnedCodeOk reads it to gate body collection and completion.
     */
    private boolean mErrorCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setActionBar();

            setContentView(R.layout.activity_trial);

            // The waiting dialog is shown only if the activity is not already finishing.
            if (!isFinishing()) {
                LoaderDialog.showWaitingDialog(this);
            }

            // When the app is not yet initialized, the dialog is dismissed at once and
            // TempSettingPrefs becomes the setting changer. Otherwise the dialog stays up until
            // init, initFailed or onSettingsChange dismisses it, and init supplies the changer
            // that startTrialRequest needs for the SDK version.
            if (!GuiSingleWefiApp.getInstance().isInitialized()) {
                LoaderDialog.dismissWaitingDialog();
                m_wefiSettingChanger = TempSettingPrefs.getInstance();
            }

            btnStartTrial = (Button) findViewById(R.id.btnStartTrial);
            etIdentifierKey = (EditText) findViewById(R.id.etIdentifierKey);

            btnStartTrial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an empty field is rejected here; a key made only of spaces still starts
                    // a request.
                    if (0 != etIdentifierKey.getText().length()) {
                        startTrialRequest();
                    } else {
                        Toast.makeText(TrialActivity.this, "Please enter your identifier key", Toast.LENGTH_LONG).show();
                    }
                }
            });

        } catch (Throwable e) {
            // Any throwable during setup is reported rather than allowed to crash the screen.
            ErrorReportsMngr.errorReport(e);
        }
    }

    private void startTrialRequest() {
        EnginePrefsItf prefs = EnginePrefs.getInstance();
        TRIAL_REQ_URL = prefs.getOptInUrl();

        //create http request
        String key = etIdentifierKey.getText().toString();
        try {
            // Encoding keeps characters such as space or & from breaking the query: "a b&c"
            // becomes "a+b%26c". If encoding fails, the raw key is sent.
            key = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
        }
        String pkgName = getPackageName();
        WeFiExtendedState state = GuiSingleWefiApp.getInstance().getGuiEventsHandler().getWefiState();
        String token = null;
        try {
            // If this throws, token stays null and string concatenation then sends the literal
            // text "null" as pTkn.
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (IllegalStateException e) {
            // No Firebase app in this process: the request goes without a push token.
            LOG.e(e);
        }
        long cnc = state.getWeFiDeviceId();
        String connectionMode = state.getConnectionMode().name();
        // Stored in the field so that a later getUUID failure can return this value.
        mUid = getUUID();
        String appVer = WeFiVersionManager.getAppVersionName();
        String sdkVer = m_wefiSettingChanger.getWefiVersion();

        WeFiLocation location = WeFiLocationDetector.getLastLocation();
        String provider = location.getProviderName();
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        float acc = location.getAccuracy();

        String locTimeUtc = WeFiTimeType.FULL_LOCAL_TIME_FORMAT.localTimeStr();


        // Only the key here, and later the SSID and cell info, are URL-encoded. Every other value
        // is appended in its plain string form.
        mRequestUrl = TRIAL_REQ_URL + "/add" +
                "?pkg=" + pkgName +
                "&cnc=" + cnc +
                "&uid=" + mUid +
                "&inputText=" + key +
                "&cmMode=" + connectionMode +
                "&appVer=" + appVer +
                "&sdkVer=" + sdkVer +
                "&provider=" + provider +
                "&lat=" + lat +
                "&lng=" + lng +
                "&acc=" + acc +
                "&locTimeUtc=" + locTimeUtc +
                "&pTkn=" + token;


        // Stays -1 when there is no active network or the lookup throws, which leads to the
        // connNetType=NONE branch.
        int networkType = -1;
        try {
            networkType = SingleWeFiApp.getInstance().ConnMgr().getActiveNetworkInfo().getType();
        } catch (Exception e) {
            LOG.e(e);
        }

        // The values 1 and 0 are Android's ConnectivityManager TYPE_WIFI and TYPE_MOBILE; every
        // other type is reported as NONE.
        if ((networkType == 1) || (networkType == 0)) {
            if (networkType == 1) { //WIFI
                // If reading or encoding the SSID throws, connNetName is sent empty; the BSSID is
                // appended without encoding.
                String ssid = "";
                try {
                    ssid = URLEncoder.encode(SingleWeFiApp.getInstance().WiFiCmds().getConnectedSSID().toString(), "UTF-8");

                } catch (Exception e) {

                }
                String bssid = SingleWeFiApp.getInstance().WiFiCmds().getConnectedBSSID().toString();
                mRequestUrl = mRequestUrl + "&connNetType=WiFi&connNetName=" + ssid + "&bssid=" + bssid;
            } else { //Cellular
                mRequestUrl = mRequestUrl + "&connNetType=Cell";

                TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                try {
                    // The whole cell-info list is sent as one encoded string. If any step throws,
                    // for example when the list cannot be read, the cellId parameter is left out
                    // and the rest of the URL is kept.
                    String info = tel.getAllCellInfo().toString();
                    info = URLEncoder.encode(info, "UTF-8");
                    mRequestUrl = mRequestUrl + "&cellId=" + info;

                } catch (Exception e) {
                    LOG.e(e);
                }

            }

        }else{
            mRequestUrl = mRequestUrl + "&connNetType=NONE";
        }

        // Each referrer value sits in its own try block, so one failing getter does not drop the
        // others. A null value leaves its parameter out entirely.
        try {
            if (null != prefs.getReferrerCampaignId()) {
                mRequestUrl = mRequestUrl + "&utm_content=" + prefs.getReferrerCampaignId();
            }
        } catch (Exception e) {
            LOG.e("failed to get ReferrerCampaignId");
        }

        try {
            if (null != prefs.getReferrerChannelId()) {
                mRequestUrl = mRequestUrl + "&utm_term=" + prefs.getReferrerChannelId();
            }
        } catch (Exception e) {
            LOG.e("failed to get ReferrerChannelId");
        }

        try {
            if (null != prefs.getReferrerSource()) {
                mRequestUrl = mRequestUrl + "&utm_source=" + prefs.getReferrerSource();
            }
        } catch (Exception e) {
            LOG.e("failed to get ReferrerSource");
        }

        try {
            if (null != prefs.getReferrerCampaign()) {
                mRequestUrl = mRequestUrl + "&utm_campaign=" + prefs.getReferrerCampaign();
            }
        } catch (Exception e) {
            LOG.e("failed to get ReferrerCampaign");
        }

        try {
            if (null != prefs.getReferrerMedium()) {
                mRequestUrl = mRequestUrl + "&utm_medium=" + prefs.getReferrerMedium();
            }
        } catch (Exception e) {
            LOG.e("failed to get ReferrerMedium");
        }

        try {
            if (null != prefs.getReferrerAdNetwork()) {
                mRequestUrl = mRequestUrl + "&utm_network=" + prefs.getReferrerAdNetwork();
            }
        } catch (Exception e) {
            LOG.e("failed to get ReferrerAdNetwork");
        }

        try {
            if (null != prefs.getReferrerGCLID()) {
                mRequestUrl = mRequestUrl + "&utm_gclid=" + prefs.getReferrerGCLID();
            }
        } catch (Exception e) {
            LOG.e("failed to get ReferrerGCLID");
        }

        // Android does not allow network I/O on the main thread, so the probe and the request both
        // run on this new thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // measure the connect latency before sending the request
                    InetSocketAddress sockaddr = latencyTestAddress();
                    Socket sock = new Socket();

                    // Both samples come from the same TimeGlobals clock, so the difference is in
                    // whatever unit LocalTime returns.
                    long fBeforeConncet = LocalTime();

                    try {
                        // The connect waits at most 3000 ms; the finally block closes the socket
                        // whether or not the connect succeeds.
                        sock.connect(sockaddr, 3000);
                    } finally {
                        sock.close();
                    }

                    long fAfterConncet = LocalTime();

                    long latency = fAfterConncet - fBeforeConncet;
                    mRequestUrl = mRequestUrl + "&latency=" + latency;

                    sendRequest();

                } catch (IOException e) {
                    LOG.e(e);
                    sendRequest();
                }

                // Only the base URL is logged here, not the full query with the device and
                // location values.
                LOG.i("mRequestUrl: " + TRIAL_REQ_URL);
            }
        }.start();


    }

    /**
     * host:port from the settings, by default TRIAL_LATENCY_TEST on the https port.
     */
    private static InetSocketAddress latencyTestAddress() throws IOException {
        // The address is read as host:port, with the default built from TRIAL_LATENCY_TEST and
        // port 443.
        String address = GuiPrefs.getInstance().getTrialLatencyTestAddress(TRIAL_LATENCY_TEST + ":443");
        try {
            // Splitting at the last colon turns "host.test:8443" into host "host.test" and port
            // 8443.
            int colon = address.lastIndexOf(':');
            return new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        } catch (RuntimeException e) {
            // A missing colon (substring(0, -1) throws), a non-numeric port or an out-of-range
            // port all become an IOException, so the caller sends the request without a latency
            // value.
            throw new IOException("bad latency test address " + address, e);
        }
    }

    private void sendRequest() {

        try {

            // The request and response counters are reset before each send so that a new response
            // is written from offset 0. mResponseBody keeps its old capacity, which ReallocBody
            // reuses.
            mRequestBody = null;
            mRequestIndex = 0;
            mResponseLength = 0;

            int timeout = 120000;

            // This activity is passed as the receiver for all the HttpDataReceiver callbacks
            // below. A WfException is only printed, so the screen shows no result message when the
            // request cannot be issued.
            WfNetGlobals.AllocateHttpClient(
                    TConnType.CNT_WIFI,
                    TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT,
                    true).IssueHttpGet(
                    mRequestUrl,
                    this,
                    timeout,
                    null,
                    null);

        } catch (WfException e) {
            e.printStackTrace();
        }
    }

    static private long LocalTime()
    {
        // Reads the shared TimeGlobals factory clock, so both latency samples use the same time
        // source.
        return TimeGlobals.GetFactory().LocalTime ();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Removes this activity from the stopped set that onStop adds it to.
            removeWeFiStoppedActivity(this);
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    protected void onStop() {

        try {
            // The activity is marked as stopped before the base class runs its own stop handling.
            addWeFiStoppedActivity(this);
            super.onStop();
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    protected void onDestroy() {

        try {
            // Removing it here as well keeps a destroyed activity out of the stopped set after a
            // stop followed by a destroy.
            removeWeFiStoppedActivity(this);
            super.onDestroy();
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    public void init(WeFiExtendedState state) {

        try {
            super.init(state);

            // The engine's setting changer is preferred; TempSettingPrefs is used only when the
            // engine returns null.
            m_wefiSettingChanger = GuiSingleWefiApp.getInstance().cmds().getSettingChanger();

            if (m_wefiSettingChanger == null)
                m_wefiSettingChanger = TempSettingPrefs.getInstance();
            // Initialization has finished, so the waiting dialog from onCreate is closed.
            LoaderDialog.dismissWaitingDialog();

        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }

    }

    @Override
    public void initFailed(WeFiEventsInitFailedReason reason, String msg) {

        // The dialog is closed first so that it does not stay on screen whatever the base class
        // does on failure.
        LoaderDialog.dismissWaitingDialog();
        super.initFailed(reason, msg);
    }

    @Override
    public void onSettingsChange(WeFiExtendedState state, SettingsProperties property, WeFiSettingsData data) {
        super.onSettingsChange(state, property, data);

        LOG.d("SettingsActivity.onSettingsChange, property: ", property);

        LoaderDialog.dismissWaitingDialog();
        // Each changed property is also copied into TempSettingPrefs.
        TempSettingPrefs.getInstance().setProperty(property, data);
    }

    @Override
    public WeFiActivityType getActivityType() {
        // Reports the screen as the settings activity type rather than a type of its own.
        return WeFiActivityType.SETTINGS_ACTIVITY;
    }

    private void setActionBar() {

        ActionBar actionBar = getSupportActionBar();
        setActionBarTitle(R.string.trialMenuStr);
        // Shows the up arrow in the action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public void HttpDataReceiver_OnFollowingRedirection(String newLocation, WfUnknownItf context) {
        LOG.d("HttpDataReceiver_OnFollowingRedirection: ",
                newLocation, " ", context);
    }

    @Override
    public THttpProgressDecision HttpDataReceiver_OnReturnCode(int returnCode, String actualLocation, WfUnknownItf context) {

        final int retCode = returnCode;
        final String actualLoc = actualLocation;
        final WfUnknownItf param = context;
        // The status is judged on the callback thread; only the logging is moved to the pool,
        // reading values captured in final locals.
        final boolean okCode = WfNetUtils.isHttpOk(returnCode);
        final boolean autoRedirection = WfNetUtils.IsHttpAutoRedirection(returnCode);
        WeFiRunnable log = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "trial") {
            @Override
            public void onRun() throws Exception {
                LoggerWrapper log = LoggerWrapper.getLogger(LogSection.TRIAL);
                log.d("HttpDataReceiver_OnReturnCode: ",
                        retCode, " ", actualLoc, " ", param);
                log.d("Return code received: " + retCode);
            }
        };
        log.submitOnThreadPool();

        // A code that WfNetUtils treats as ok or as an auto-redirection continues the transfer.
        // Any other code sets mErrorCode and cancels the transfer.
        boolean bOk = okCode || autoRedirection;
        if (! bOk)// ! bOk =  ! okCode && !autoRedirection;
            mErrorCode = true;
        return bOk  ? THttpProgressDecision.HPD_CONTINUE : THttpProgressDecision.HPD_CANCEL;
    }

    @Override
    public THttpProgressDecision HttpDataReceiver_OnHeader(String name, String value, WfUnknownItf context) {

        final String param1 = name;
        final String param2 = value;
        final WfUnknownItf param3 = context;

        WeFiRunnable log = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "trial") {
            @Override
            public void onRun() throws Exception {
                LoggerWrapper log = LoggerWrapper.getLogger(LogSection.TRIAL);
                log.d("HttpDataReceiver_OnHeader: ", param1, " ", param2, " ", param3);
                // A Content-Length header (matched exactly, case included) pre-sizes the response
                // buffer to that length, so the body parts then need no further growth.
                if (param1.equals("Content-Length")) {
                    log.d("Received Content-Lengthe: " + param2);
                    int cl = Integer.parseInt(param2);
                    ReallocBody(cl);
                }
            }
        };
        log.submitOnThreadPool();

        // Headers never stop the transfer; only the status code and the error flag do.
        return  THttpProgressDecision.HPD_CONTINUE;
    }

    @Override
    public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data, int dataLength, boolean isLast, WfUnknownItf context) {

        final int len  = dataLength;
        final byte[] param1 = data;
        final boolean last = isLast;
        final WfUnknownItf param3 = context;

        WeFiRunnable log = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "trial") {
            @Override
            public void onRun() throws Exception {
                LoggerWrapper log = LoggerWrapper.getLogger(LogSection.TRIAL);
                log.d("HttpDataReceiver_OnBodyPart: ", len, " ", last, " ", param3);

                // The buffer is grown to mResponseLength + len, then len bytes are copied after
                // the existing data. For example, with 100 bytes held and 50 arriving, the buffer
                // holds at least 150 bytes, indexes 100 to 149 are filled, and mResponseLength
                // ends at 150.
                if (ReturnedCodeOk()) {
                    //append to body
                    int reqLen = mResponseLength + len;
                    ReallocBody(reqLen);
                    byte[] body = mResponseBody.GetArray();
                    for (int i=0; i < len; ++i, ++mResponseLength) {
                        body[mResponseLength] = param1[i];
                    }
                }
            }
        };
        log.submitOnThreadPool();

        // Checked on the callback thread, so the transfer is cancelled once the error flag is set.
        return ReturnedCodeOk()  ? THttpProgressDecision.HPD_CONTINUE : THttpProgressDecision.HPD_CANCEL;
    }

    @Override
    public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context) {

        final TWfHttpResult res = result;
        final WfUnknownItf param = context;

        WeFiRunnable log = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "trial") {
            @Override
            public void onRun() throws Exception {
                LoggerWrapper log = LoggerWrapper.getLogger(LogSection.TRIAL);
                log.d("HttpDataReceiver_OnComplete: ",
                        res, " ", param);

                log.d("HTTP request done: result = " + res);

                // Success needs both a transport result of WF_HTTP_OK and no rejected status code.
                if (res == TWfHttpResult.WF_HTTP_OK  && ReturnedCodeOk()) {
                    // This checks the buffer's capacity, which a Content-Length header can set
                    // before any data arrives, not mResponseLength.
                    if (ResponseNotEmpty()) {
                        ResponseBodyToString();
                        try {

                            log.d("mResponseBodyStr: ", mResponseBodyStr);
                            // Stuff that updates the UI
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etIdentifierKey.setText("");
                                    Toast.makeText(TrialActivity.this, getString(R.string.trialSuccessMsg), Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception x) {
                            log.ex(x);
                        }
                    } else {
                        log.e( "Response is empty");
                    }
                } else {
                    log.e("HTTP error - " + res);
                    log.e("Network error: " + String.valueOf(res));
                    // The buffer is dropped on failure, so the next ReallocBody allocates a fresh
                    // one.
                    mResponseBody = null;
                }
            }
        };
        log.submitOnThreadPool();
    }

    @Override
    public int HttpDataSupplier_GetTotalDataLength() throws WfException {

        // Total size of the request body, taken from mRequestBody.
        return mRequestBody.GetLength();
    }

    @Override
    public int HttpDataSupplier_GetNextDataPart(byte[] buffer, int length) throws WfException {
        int bufIndex;// index inside buffer
        // Copies whatever is left, up to the caller's buffer size, and never a negative count. For
        // example, with a body of 10 bytes, index 8 and length 4, min(2, 4) = 2 bytes are copied
        // and the index moves to 10; the next call gets min(0, 4) = 0 and returns 0.
        int requestedLen = min (mRequestBody.GetLength() - mRequestIndex, length);
        requestedLen = max (requestedLen, 0);
        byte[] array = mRequestBody.GetArray();
        for (bufIndex=0; bufIndex < requestedLen; ++bufIndex, ++mRequestIndex) {
            buffer[bufIndex] = array[mRequestIndex]; // copying from private data into external buffer
        }
        return requestedLen;
    }

    /**
     * Returns a when the values are equal; min below does the same.
     */
    private static int max(int a, int b){
        return a >= b ? a : b;
    }

    private static  int min(int a, int b){
        return a <= b ? a : b;
    }

    /**
     * Non-empty here means the buffer has any capacity, not that bytes were received.
     */
    private boolean ResponseNotEmpty() {
        if (mResponseBody == null)
            return false;
        return mResponseBody.GetLength() > 0;
    }

    private boolean ReturnedCodeOk() {
        return ! mErrorCode;
    }

    /**
     * The buffer only grows and never shrinks. For example, a 64-byte buffer holding 40 bytes that
     * needs 100 is replaced by a 100-byte array with those 40 bytes copied in; a need of 64 or
     * less leaves it as it is.
     */
    private void ReallocBody(int bytesNeed) {
        if (mResponseBody != null && mResponseBody.GetLength () >= bytesNeed)
            return;
        LOG.d("Realloc response body: " + bytesNeed);
        WfByteArray newBuf = WfByteArray.Create(bytesNeed);
        if (mResponseBody != null) {
            byte[] source = mResponseBody.GetArray();
            byte[] dst = newBuf.GetArray();
            for (int i=0; i < mResponseLength; ++i) {
                // must copy old data
                dst[i] = source[i];
            }
        }
        mResponseBody = newBuf;
    }

    private void ResponseBodyToString() {

        // If decoding fails, the field keeps this null-string value.
        mResponseBodyStr = WfStringUtils.NullString();  //Assume error - will check later..

        try {
            // Only the first mResponseLength bytes are decoded, so spare capacity from pre-sizing
            // is not included.
            mResponseBodyStr= WfStringUtils.BytesToString(mResponseBody.GetArray(),
                    0,
                    mResponseLength,
                    "UTF-8");
            trimResponseString();
            LOG.d("response: " + mResponseBodyStr);
        } catch (UnsupportedEncodingException e) {
            LOG.e("Failed to encode HTTP response bytes into String", e, "UTF-8");
        }
    }

    private void trimResponseString() {
        // Strips leading and trailing whitespace, such as a trailing newline from the server.
        mResponseBodyStr = mResponseBodyStr.trim();
    }

    public String getUUID(){
        try {
            // The config is created at the internal cross-platform storage location before
            // GetInstance reads from it.
            WfConfig.Create(null,
                    WeFiUtil.getInternalCrossPlatformStorageLocation(GuiSingleWefiApp.getInstance().App()),
                    new WfConfDefaults());
            WfConfigItf wfConf = WfConfig.GetInstance();
            String oldUuid1 = wfConf.GetString("/wefi/confidential", "persistent_device_id", "");
            String oldUuid2 = wfConf.GetString("/wefi/confidential", "uuid", "");
            String newUuid = wfConf.GetString("/wefi/confidential", "advertising_id", "");
            // prefix marks the id source: 0 advertising id, 1 persistent device id, 2 uuid
            String updateUid = newUuid.equals("") ? (oldUuid1.equals("") ? "2" + oldUuid2 : "1" + oldUuid1) : "0" + newUuid;
            return updateUid;
        } catch (Exception e) {
            LOG.e(e);
            // On the first call mUid is still null, so a failure here makes the URL carry
            // uid=null.
            return mUid;
        }
    }


}
