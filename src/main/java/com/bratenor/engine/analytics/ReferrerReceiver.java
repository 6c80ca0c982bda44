/*
 * Handles the install-referrer broadcast: it schedules periodic work, initialises the app
 * singletons, records an install or upgrade analytics event, then reads the referrer extra. The
 * referrer string is split into utm key/value pairs by parseReferrerStr. saveReferrerParams stores
 * the raw values as strings, and updateParams overlays the parsed values onto campaign, channel,
 * carrier and tag values first loaded from EnginePrefs. The merged values are then written back.
 * Any Throwable in this sequence is caught and reported along with whatever values were gathered
 * before the failure.
 */
package com.bratenor.engine.analytics;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.logic.UpgradeManager;
import com.bratenor.engine.util.jobs.WeFiPeriodicWatcher;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.IAnalyticsManager;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiBroadcastReceiver;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.log.FlowLogger;

import java.util.Map;

public class ReferrerReceiver extends WeFiBroadcastReceiver
{
    /**
     * Name of the intent string extra that carries the referrer query string.
     */
    private static final String REFERRER_KEY = "referrer";
    //The referrer_key is expected to be in URL format, and contain all or some of these below keys:
    private static final String      CAMPAIGN_ID = "utm_content";
    private static final String      CHANNEL_ID = "utm_term";
    private static final String      SOURCE = "utm_source";
    private static final String      CAMPAIGN = "utm_campaign";
    private static final String      MEDIUM   = "utm_medium";
    private static final String      AD_NETWORK = "utm_network";
    private static final String      GCLID = "utm_gclid";

    public ReferrerReceiver()
    {
        // Registers for the install-referrer action and hands the global task executor to the base
        // receiver.
        super("com.android.vending.INSTALL_REFERRER", PoolExecutor.GLOBAL_TASKS);
    }

    @Override
    protected BroadcastExtraData getExtraData(Context context, Intent intent) {
        return new BroadcastLogData("<ReferrerReceiver> event received");
    }

    @Override
    protected void inReceive(Context context, Intent intent, BroadcastExtraData data)
    {
        String refererKey = null;
        ReferrerReceiverParams p = null;

        // Runs outside the try, so periodic work is enqueued even when initialisation or parsing
        // below throws.
        WeFiPeriodicWatcher.enqueuePeriodicWork(context);

        try {
            // Runs before the EnginePrefs and AnalyticsManager getInstance calls that follow.
            SingleWeFiApp.init(context.getApplicationContext(), new SingleServiceContext());
            SingleServiceContext.getInstance().setInfoAvailable(false);
            EnginePrefsItf cfg = EnginePrefs.getInstance();
            // Starts from the stored values, so a field that is missing or unparsable in the
            // referrer keeps its previous value when written back below. The last argument, -1,
            // has no stored counterpart.
            p = new ReferrerReceiverParams(cfg.getCampaignID(), cfg.getChannelID(), cfg.getInstallationCarrier(), cfg.getInstallationTag(), -1);
            IAnalyticsManager samgr = AnalyticsManager.getInstance();
            FlowLogger.i("Started ReferrerReceiver.onReceive");

            if (UpgradeManager.getInstance().isFirstInstall())
                samgr.trackInstallEvent();
            else
                samgr.trackUpgradeEvent();


            refererKey = intent.getStringExtra(REFERRER_KEY);
            // Raw strings are saved before updateParams merges the parsed values; each method
            // parses the referrer string on its own.
            saveReferrerParams(cfg, refererKey);
            updateParams(p, refererKey);
            // Only campaign, channel, carrier and tag are persisted from p; the medium is only
            // logged.
            cfg.setCampaginID(p.m_campaignID);
            cfg.setChannelID(p.m_channelID);
            cfg.setInstallationCarrier(p.m_sourceCarrier);
            cfg.setStaticInstallationTag(p.m_installationTag);
        }
        catch (Throwable e) {
            // p is still null if the failure came before it was built, and the campaign and
            // channel parts are then empty strings. refererKey is null if the failure came before
            // the extra was read.
            ErrorReportsMngr.errorReport(e, "refererKey=", refererKey,
                    p == null ? "" : ", CampaignID=" + p.m_campaignID,
                    p == null ? "" : ", channelID=" + p.m_channelID + " SourceCarrier=" + p.m_sourceCarrier +
                            " installTag=" + p.m_installationTag);
        }
    }

    /**
     * Stores each of the seven utm values as the raw string. A key absent from the referrer passes
     * null to its setter. Each setter has its own try, so one failure is logged and the remaining
     * values are still saved. Nothing is stored when the referrer is null or empty.
     */
    private void saveReferrerParams(EnginePrefsItf cfg, String refererKey)
    {
        FlowLogger.i("ReferrerReceiver saveReferrerParams REFERRER_KEY=", refererKey);
        if (!TextUtils.isEmpty(refererKey))
        {
            Map<String, String > referrerParams = parseReferrerStr(refererKey);
            if (referrerParams != null)
            {
                try
                {
                    cfg.setReferrerCampaignId(referrerParams.get(CAMPAIGN_ID));
                }
                catch (Exception e)
                {
                    FlowLogger.w("failed to save referrer param: " + CAMPAIGN_ID + "=", referrerParams.get(CAMPAIGN_ID));
                }

                try {
                    cfg.setReferrerChannelId(referrerParams.get(CHANNEL_ID));
                } catch (Exception e) {
                    FlowLogger.w("failed to save referrer param: " + CHANNEL_ID + "=", referrerParams.get(CHANNEL_ID));
                }

                try{
                    cfg.setReferrerSource(referrerParams.get(SOURCE));
                } catch (Exception e) {
                    FlowLogger.w("failed to save referrer param: " + SOURCE + "=", referrerParams.get(SOURCE));
                }

                try{
                    cfg.setReferrerCampaign(referrerParams.get(CAMPAIGN));
                } catch (Exception e) {
                    FlowLogger.w("failed to save referrer param: " + CAMPAIGN + "=", referrerParams.get(CAMPAIGN));
                }

                try{
                    cfg.setReferrerMedium(referrerParams.get(MEDIUM));
                } catch (Exception e) {
                    FlowLogger.w("failed to save referrer param: " + MEDIUM + "=", referrerParams.get(MEDIUM));
                }

                try{
                    cfg.setReferrerAdNetwork(referrerParams.get(AD_NETWORK));
                } catch (Exception e) {
                    FlowLogger.w("failed to save referrer param: " + AD_NETWORK + "=", referrerParams.get(AD_NETWORK));
                }

                try{
                    cfg.setReferrerGCLID(referrerParams.get(GCLID));
                } catch (Exception e) {
                    FlowLogger.w("failed to save referrer param: " + GCLID + "=", referrerParams.get(GCLID));
                }
            }
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException both for a missing key (null) and for
     * non-numeric text, so in either case the field keeps its stored value. For example,
     * "utm_content=12&utm_term=x" sets m_campaignID to 12 and leaves m_channelID unchanged.
     */
    private void updateParams(ReferrerReceiverParams p, String refererKey)
    {
        FlowLogger.i("ReferrerReceiver REFERRER_KEY=", refererKey);
        if (!TextUtils.isEmpty(refererKey))
        {
            Map<String, String > referrerParams = parseReferrerStr(refererKey);
            if (referrerParams != null)
            {
                try
                {
                    String id = referrerParams.get(CAMPAIGN_ID);
                    p.m_campaignID = Integer.parseInt(id);
                }
                catch (NumberFormatException e)
                {
                    FlowLogger.w("ReferrerReceiver - inReceive: " + CAMPAIGN_ID + "=", referrerParams.get(CAMPAIGN_ID));
                }

                try {
                    String id = referrerParams.get(CHANNEL_ID);
                    p.m_channelID = Integer.parseInt(id);
                } catch (NumberFormatException e) {
                    FlowLogger.w("ReferrerReceiver - inReceive: " + CHANNEL_ID + "=", referrerParams.get(CHANNEL_ID));
                }

                String src = referrerParams.get(SOURCE);
                // A source of "_ALL_", in any letter case, is ignored and the stored carrier is
                // kept.
                if (src != null && !src.equalsIgnoreCase("_ALL_"))
                    p.m_sourceCarrier = src;

                String name = referrerParams.get(CAMPAIGN);
                // Any present campaign value, including an empty one, replaces the stored
                // installation tag.
                if (name != null)
                    p.m_installationTag = name;

                try {
                    String med = referrerParams.get(MEDIUM);
                    p.m_medium = Integer.parseInt(med);
                }
                catch (NumberFormatException e)
                {
                    FlowLogger.w("ReferrerReceiver - inReceive: " + MEDIUM + "=", referrerParams.get(MEDIUM));
                }
            }


            // Logged only for a non-empty referrer, after all overlays are applied.
            FlowLogger.i("refererKey =", refererKey,
                    " CampaignID=", p.m_campaignID,
                    " ChannelID=", p.m_channelID,
                    " SourceCarrier=", p.m_sourceCarrier,
                    " InstallationTag=", p.m_installationTag,
                    " Medium=", p.m_medium);
        }
    }

    /**
     * Decodes only the upper-case escapes %3D and %26. Other escapes, and the lower-case forms,
     * stay as text. For example, "utm_source%3Dabc%26utm_term%3D7" becomes
     * "utm_source=abc&utm_term=7", which yields {utm_source=abc, utm_term=7}. When a key repeats,
     * put keeps the later value.
     */
    private Map<String, String> parseReferrerStr(String refererKey)
    {
        //get rid of special characters
        refererKey = refererKey.replaceAll("%3D", "=");
        refererKey = refererKey.replaceAll("%26", "&");

        //split to key-value pairs:
        String[] splitKeyValuePairs = refererKey.split("&");

        Map<String, String> campaignParams = BaseUtilExt.createMap();
        for (int i = 0; i < splitKeyValuePairs.length; ++i)
        {

            // String.split drops trailing empty strings, so "a=" yields one element. Any pair
            // without exactly one '=' is skipped and the later pairs are still read. For "a=1&b&c=3"
            // the result is {a=1, c=3}.
            String[] keyVal = splitKeyValuePairs[i].split("=");
            if (keyVal.length == 2)
                campaignParams.put(keyVal[0], keyVal[1]);
            else
                continue;
        }

        return campaignParams;
    }
}
