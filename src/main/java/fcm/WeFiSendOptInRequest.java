/*
 * Sends an opt-in request as an Android AsyncTask. doInBackground builds a GET URL from package
 * and version data, the last known location, local time, the push token, the hashed serial, the
 * uid and any stored referrer values. It then issues the request through a Wi-Fi HTTP client, with
 * this object as the receiver. The HTTP callbacks decide on the calling thread whether to
 * continue, while their logging and response handling are submitted to the ENGINE_CORE pool.
 * mErrorCode, set by the return-code callback, gates body copying and completion handling;
 * mResponseBody and mResponseLength accumulate the response, which becomes a trimmed UTF-8 string
 * for the log.
 */
package fcm;

import android.net.Network;
import android.os.AsyncTask;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.util.WfNetUtils;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WeFiSendOptInRequest extends AsyncTask<Object, Network, Boolean>
        implements WfHttpDataReceiverItf, WfHttpDataSupplierItf {

    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.FCM);
    /**
     * Static base URL, reloaded from EnginePrefs at the start of every doInBackground run, so all
     * instances see the value of the latest run.
     */
    private static String REQ_URL = "";
    private WfByteArray mRequestBody = null;
    /**
     * Read position into mRequestBody for the supplier methods, reset to 0 before each request.
     */
    private int mRequestIndex ;
    /**
     * Becomes true once a return code is neither OK nor an automatic redirect; ReturnedCodeOk
     * reports its inverse. The shown code only ever sets it to true.
     */
    private boolean mErrorCode = false;
    private String mRequestUrl;
    private WfByteArray mResponseBody;
    /**
     * Count of response bytes actually stored. The length of mResponseBody is its capacity, which
     * can be larger after a Content-Length pre-allocation.
     */
    private int mResponseLength;
    private String mResponseBodyStr;

    protected void onPreExecute() {
    }

    /**
     * Expects params[0] as the hashed serial, params[1] as the push token and params[2] as the
     * uid, each cast to String. It returns true once the request is issued or its WfException is
     * logged, so the result says nothing about the server's reply.
     */
    @Override
    protected Boolean doInBackground(Object... params) {

        LOG.d("Send opt-in request");
        EnginePrefsItf enginePrefs =  EnginePrefs.getInstance();
        REQ_URL = enginePrefs.getOptInUrl() ;
        boolean result = false;
        String hashedSerial = (String)params[0];
        String pushToken = (String)params[1];
        String uid = (String)params[2];
        String packageName="";
        String appVer = "";
        String sdkVer = "";
        String provider="";
        double longitude = 0;
        double latitude = 0;
        float  accuracy = 0;
        String localTimeStr = "";
        String referrerCampaignId = "";
        String referrerChannelId = "";
        String referrerSource = "";
        String referrerCampaign = "";
        String referrerMedium = "";
        String referrerAdNetwork = "";
        String referrerGclid = "";

        //Creating Get request URL
        {
            appVer = WeFiVersionManager.getAppVersionName();
            sdkVer = WeFiVersionManager.weFiVer();
            packageName = WeFiVersionManager.getPackageName();

            WeFiLocation location = WeFiLocationDetector.getLastLocation();
            provider = location.getProviderName();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            accuracy = location.getAccuracy();

            localTimeStr = WeFiTimeType.FULL_LOCAL_TIME_FORMAT.localTimeStr();

            // String values are URL-encoded. Numbers use Java's string conversion, so a
            // latitude of 32.5 becomes "lat=32.5" and 0 becomes "lat=0.0".
            mRequestUrl = REQ_URL + "/add?" + "pkg=" + urlEnc(packageName) + "&" + "cnc=" + urlEnc(hashedSerial) + "&"
                    + "uid=" + urlEnc(uid) + "&" + "appVer=" + urlEnc(appVer)
                    + "&" + "sdkVer=" + urlEnc(sdkVer) + "&" + "provider=" + urlEnc(provider) + "&"
                    + "lat=" + latitude + "&" + "lng=" + longitude + "&"
                    + "acc=" + accuracy + "&" + "locTimeUtc=" + urlEnc(localTimeStr) + "&"
                    + "pTkn=" + urlEnc(pushToken);

            //referral

            try {
                // Each referrer value is read in its own try block, so a failure reading one drops
                // only that parameter. A null value is left out of the URL.
                referrerCampaignId = enginePrefs.getReferrerCampaignId();
                if (referrerCampaignId != null) {
                    mRequestUrl = mRequestUrl + "&" + "utm_content=" + urlEnc(referrerCampaignId);
                }
            }
            catch (Exception e) {
                LOG.e("failed to get ReferrerCampaignId");
            }
            try {
                referrerChannelId = enginePrefs.getReferrerChannelId();
                if (referrerChannelId != null) {
                    mRequestUrl = mRequestUrl + "&" + "utm_term=" + urlEnc(referrerChannelId);
                }
            }
            catch (Exception e) {
                LOG.e("failed to get ReferrerChannelId");
            }
            try {
                referrerSource = enginePrefs.getReferrerSource();
                if (referrerSource != null) {
                    mRequestUrl = mRequestUrl + "&" + "utm_source=" + urlEnc(referrerSource);
                }
            }
            catch (Exception e) {
                LOG.e("failed to get ReferrerSource");
            }
            try {
                referrerCampaign = enginePrefs.getReferrerCampaign();
                if (referrerCampaign != null) {
                    mRequestUrl = mRequestUrl + "&" + "utm_campaign=" + urlEnc(referrerCampaign);
                }
            }
            catch (Exception e) {
                LOG.e("failed to get ReferrerCampaign");
            }
            try {
                referrerMedium = enginePrefs.getReferrerMedium();
                if (referrerMedium != null) {
                    mRequestUrl = mRequestUrl + "&" + "utm_medium=" + urlEnc(referrerMedium);
                }
            }
            catch (Exception e) {
                LOG.e("failed to get ReferrerMedium");
            }
            try {
                referrerAdNetwork = enginePrefs.getReferrerAdNetwork();
                if (referrerAdNetwork != null) {
                    mRequestUrl = mRequestUrl + "&" + "utm_network=" + urlEnc(referrerAdNetwork);
                }
            }
            catch (Exception e) {
                LOG.e("failed to get ReferrerAdNetwork");
            }
            try {
                referrerGclid = enginePrefs.getReferrerGCLID();
                if (referrerGclid != null) {
                    mRequestUrl = mRequestUrl + "&" + "utm_gclid=" + urlEnc(referrerGclid);
                }
            }
            catch (Exception e) {
                LOG.e("failed to get ReferrerGCLID");
            }


            {
                LOG.d("WeFiSendFCMToken, start, urlTest=", mRequestUrl);
                try {
                    // Buffers and counters are reset so that the callbacks for this request start
                    // from an empty response.
                    mRequestBody = null;
                    mRequestIndex = 0;
                    mResponseLength = 0;
                    // The client is allocated for Wi-Fi with a floodgate mode that reports and
                    // stops on limit. The GET gets a 120000 ms timeout, and this object receives
                    // its callbacks.
                    WfNetGlobals.AllocateHttpClient(TConnType.CNT_WIFI, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT, true)
                            .IssueHttpGet(mRequestUrl, this, 120000, null, null);
                } catch (WfException e) {
                    LOG.e("WeFiSendFCMToken Exception: ", e);
                }
            }
        }
        result = true;
        return result;
    }

    /**
     * Logs the value that doInBackground returned.
     */
    protected void onPostExecute(Boolean isSuccessful) {
        LOG.d("WeFiSendFCMToken, result: " + isSuccessful);
    }

    /**
     * Only logs the redirect; no request state changes.
     */
    @Override
    public void HttpDataReceiver_OnFollowingRedirection(String redirectedUrl, WfUnknownItf wfUnknownItf) {

        LOG.d("HttpDataReceiver_OnFollowingRedirection: ", redirectedUrl, " ", wfUnknownItf);
    }


    /**
     * The decision is made on the calling thread, and only the logging goes to the pool. A code
     * that is neither OK nor an automatic redirect sets mErrorCode and cancels. After that, later
     * body parts also cancel and completion treats the request as failed.
     */
    @Override
    public THttpProgressDecision HttpDataReceiver_OnReturnCode(final int retCode, final String actualUrl, final WfUnknownItf wfUnknownItf) {
        final boolean okCode = WfNetUtils.isHttpOk(retCode);
        final boolean isRedirect = WfNetUtils.IsHttpAutoRedirection(retCode);

        new WeFiRunnable(PoolExecutor.ENGINE_CORE, "fcm") {
            @Override
            public void onRun() throws Exception {

                LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.FCM);
                LOG.d("HttpDataReceiver_OnReturnCode: ", retCode, " ", actualUrl, " ", wfUnknownItf);
                LOG.d("Return code received: " + retCode);
            }

        }.submitOnThreadPool();




        THttpProgressDecision result = THttpProgressDecision.HPD_CONTINUE;
        if ((!okCode) && (!isRedirect))
        {
            mErrorCode = true;
            result = THttpProgressDecision.HPD_CANCEL;
        }

        return  result;
    }

    /**
     * Always continues. On the pool thread, a header named exactly Content-Length (a
     * case-sensitive match) pre-sizes mResponseBody through ReallocBody. A non-numeric value makes
     * Integer.parseInt throw inside onRun.
     */
    @Override
    public THttpProgressDecision HttpDataReceiver_OnHeader(final String name, final String value, final WfUnknownItf wfUnknownItf) {

        new WeFiRunnable(PoolExecutor.ENGINE_CORE, "fcm") {
            @Override
            public void onRun() throws Exception {

                LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.FCM);
                LOG.d("HttpDataReceiver_OnHeader: ", name, " ", value, " ", wfUnknownItf);

                if(name.equals("Content-Length"))
                {
                    LOG.d("Received Content-Lengthe: " + value);
                    int length = Integer.parseInt(value);
                    ReallocBody(length);
                }
            }

        }.submitOnThreadPool();



        return THttpProgressDecision.HPD_CONTINUE;
    }

    /**
     * The bytes are copied on the pool thread, while the decision is made here: cancel once
     * mErrorCode is set. Example: with 100 bytes stored and a 50-byte part, the buffer grows to at
     * least 150, the part lands at indexes 100 to 149, and mResponseLength becomes 150.
     */
    @Override
    public THttpProgressDecision HttpDataReceiver_OnBodyPart(final byte[] data, final int dataLength, final boolean lastPart, final WfUnknownItf wfUnknownItf) {
        new WeFiRunnable(PoolExecutor.ENGINE_CORE, "fcm") {
            @Override
            public void onRun() throws Exception {

                LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.FCM);
                LOG.d("HttpDataReceiver_OnBodyPart: ", dataLength, " ", lastPart, " ", wfUnknownItf);

                if(ReturnedCodeOk())
                {
                    int targetLength = mResponseLength+dataLength;
                    ReallocBody(targetLength);
                    byte[] buffer = mResponseBody.GetArray();
                    for(int i=0; i<dataLength; i++)
                    {
                        buffer[mResponseLength] = data[i];
                        mResponseLength++;
                    }
                }
            }

        }.submitOnThreadPool();



        THttpProgressDecision eDecision = THttpProgressDecision.HPD_CONTINUE;
        if(!ReturnedCodeOk())
        {
            eDecision = THttpProgressDecision.HPD_CANCEL;
        }

        return eDecision;
    }

    /**
     * Success needs both WF_HTTP_OK and no flagged return code, and then a non-empty buffer is
     * converted and logged. Otherwise mResponseBody is set to null, so ResponseNotEmpty is false
     * afterwards.
     */
    @Override
    public void HttpDataReceiver_OnComplete(final TWfHttpResult result, final WfUnknownItf wfUnknownItf) {
        new WeFiRunnable(PoolExecutor.ENGINE_CORE, "fcm") {
            @Override
            public void onRun() throws Exception {

                LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.FCM);
                LOG.d("HttpDataReceiver_OnComplete: ", result, " ", wfUnknownItf);
                LOG.d("HTTP request done: result = " + result);

                if (result == TWfHttpResult.WF_HTTP_OK && ReturnedCodeOk()) {
                    if (ResponseNotEmpty()) {
                        ResponseBodyToString();
                        try {

                            LOG.d("mResponseBodyStr: ", mResponseBodyStr);
                        } catch (Exception e) {
                            LOG.ex(e);

                        }

                    } else {

                        LOG.e("Response is empty");

                    }
                } else {
                    LOG.e("HTTP error - " + result);

                    LOG.e("Network error: " + String.valueOf(result));
                    mResponseBody = null;

                }
            }
        }.submitOnThreadPool();


    }

    /**
     * Reports the full length of mRequestBody, which must be non-null when this is called.
     */
    @Override
    public int HttpDataSupplier_GetTotalDataLength() throws WfException {


        return mRequestBody.GetLength();


    }

    /**
     * Copies up to nMaxBytesToGet bytes from mRequestIndex into the start of pDstBuffer and
     * advances the index. Example: with length 10, index 8 and a maximum of 4, min(2, 4) = 2, so
     * bytes 8 and 9 are copied. The next call returns 0, and maxOf keeps the count from going
     * negative.
     */
    @Override
    public int HttpDataSupplier_GetNextDataPart(byte[] pDstBuffer, int nMaxBytesToGet) throws WfException {


        int toGetSize = minOf(mRequestBody.GetLength() - mRequestIndex, nMaxBytesToGet);
        toGetSize = maxOf(toGetSize, 0);
        byte[] buffer = mRequestBody.GetArray();
        if (toGetSize > 0) {


            for (int i = 0; i < toGetSize; i++) {


                pDstBuffer[i] = buffer[mRequestIndex];
                mRequestIndex++;
            }
        }

        return toGetSize;

    }

    /**
     * Tests the capacity of mResponseBody, not mResponseLength. A buffer sized from Content-Length
     * therefore counts as non-empty even before any bytes arrive, and null counts as empty.
     */
    private boolean ResponseNotEmpty()
    {
        boolean result = false;
        if(mResponseBody == null)
        {
            return result;
        }
        else
        {
            if(mResponseBody.GetLength() > 0)
            {
                result = true;
            }

        }
        return result;
    }

    private boolean ReturnedCodeOk()
    {
        boolean retCodeOk = true;
        if(mErrorCode == true)
        {
            retCodeOk = false;
        }

        return  retCodeOk;

    }

    /**
     * Grows only when targetLength exceeds the current capacity, copying the first mResponseLength
     * bytes into the new buffer; a smaller or equal target leaves the buffer as it is. Example: a
     * Content-Length of 200 allocates 200 bytes, and body parts totalling 200 then need no further
     * allocation.
     */
    private void ReallocBody(int targetLength)
    {
        {
            int currentLength=0;
            if (mResponseBody != null) {


                currentLength = mResponseBody.GetLength();
            }
            if (currentLength < targetLength) {
                LOG.d("Realloc response body: " + targetLength);

                WfByteArray newBuffer = WfByteArray.Create(targetLength);
                if (mResponseBody != null) {
                    byte[] src = mResponseBody.GetArray();
                    byte[] dst = newBuffer.GetArray();
                    for (int i = 0; i < mResponseLength; i++) {
                        dst[i] = src[i];
                    }
                }
                mResponseBody = newBuffer;
            }
        }


        return;
    }

    /**
     * Decodes the first mResponseLength bytes as UTF-8 and trims the result. If the charset is
     * rejected, mResponseBodyStr keeps the NullString value set first.
     */
    private void ResponseBodyToString()
    {
        mResponseBodyStr = WfStringUtils.NullString();
        try
        {
            mResponseBodyStr = WfStringUtils.BytesToString(mResponseBody.GetArray(), 0, mResponseLength, "UTF-8");
            trimResponseString();
            LOG.d("response: " + mResponseBodyStr);
        }
        catch (UnsupportedEncodingException pX)
        {
            LOG.e("Failed to encode HTTP response bytes into String", pX, "UTF-8");

        }
        return;
    }

    private void trimResponseString() {
        mResponseBodyStr = mResponseBodyStr.trim();


        return;
    }


    /**
     * String.valueOf turns null into the text null, which is then encoded, and URLEncoder writes
     * spaces as '+'. If UTF-8 is rejected, the text is returned unencoded.
     */
    private static String urlEnc(String value)
    {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    private static int maxOf(int a, int b)
    {
        int result = a;
        if(a<b) {
            result = b;
        }
        return result;
    }

    private static int minOf(int a, int b)
    {
        int result = a;
        if(a>b) {
            result = b;
        }
        return result;
    }


}
