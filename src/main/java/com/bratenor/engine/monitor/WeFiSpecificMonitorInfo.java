/*
 * Supplies the app-specific details that the base diagnostic-report class asks for: the log tag,
 * mail recipients, subject and body, whether to attach a file, run duration, activation time and
 * context. The mail body is assembled in order from the error-report config, the base body,
 * generic device and app data, and a listing of inner files. Diagnostic mode is read from the
 * shared setting changer to decide attachment, and is switched off before the service stops.
 */
package com.bratenor.engine.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.bratenor.core.CoreFactory;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.os.factories.CellCommands;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.OsObjectsItf;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.monitor.infra.BaseSpecificInfo;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.sql.Timestamp;

public class WeFiSpecificMonitorInfo extends BaseSpecificInfo
{
    protected static final LoggerWrapper LOG = LoggerWrapper.getLogger( LogSection.Engine );
    private static final String WEFI_TAG = "WeFiSrvMon";
    private static final String EMAIL_SUBJECT_VALUE_PREFIX = "WeFi ";
    private static final String EMAIL_SUBJECT_FEEDBACK_VALUE_SUFFIX = " - User Feedback";

    @Override
    public String getLogTag()
    {
        return WEFI_TAG;
    }

    @Override
    public boolean shouldAttachFile()
    {
        // Attaching follows the diagnostic-mode setting directly, so after beforeStopService
        // clears it this returns false.
        boolean isDiagMode = SingleWeFiApp.settingChanger().getDiagnosticMode();
        if (isDiagMode)
            return true;
        return false;
    }

    @Override
    public String getMailAddress()
    {
        WeFiPrefsDefaults engineDefaults = WeFiPrefsDefaults.getInstance();
        return engineDefaults.engine_getFeedbackMailAddress();
    }

    @Override
    public String[] getMailCCAddressList()
    {
        WeFiPrefsDefaults engineDefaults = WeFiPrefsDefaults.getInstance();
        String ccAddresses = engineDefaults.engine_getFeedbackMailCCAddress();
        // Java split drops trailing empty pieces, so "a;b;" gives ["a","b"], while an empty
        // setting gives a one-element array holding "".
        String[] ccArray = ccAddresses.split( ";" );

        return ccArray;
    }

    @Override
    public String getMailSubject()
    {

        String wifiVersion = EMAIL_SUBJECT_VALUE_PREFIX;
        String versionInfo;
        // Any Throwable while reading the build fields falls back to "Unknown", so the subject is
        // still produced.
        try
        {
            versionInfo = BaseUtilExt.buildStr( ", ", android.os.Build.VERSION.RELEASE,
                                                                          ", ", android.os.Build.VERSION.SDK_INT,
                                                                          ", ", android.os.Build.MANUFACTURER,
                                                                          ", ", android.os.Build.MODEL );
        }
        catch( Throwable e )
        {
            e.printStackTrace();  // print and ignore!
            versionInfo = "Unknown";
        }

        Timestamp      now = new Timestamp( WeFiTimeType.currentTimeMillis());


        // The subject is the prefix, the two version strings and device info in parentheses, the
        // feedback suffix, the current time in Timestamp.toString form, then the error config's
        // own suffix, each separated by spaces.
        String sub = wifiVersion +
                     " (" + getWefiVersion()  + versionInfo  + ") " +
                     EMAIL_SUBJECT_FEEDBACK_VALUE_SUFFIX + " " +
                     now.toString() + " " + ErrorReportsMngr.getErrorConfig().mailSubjectSuffix();
        return sub;
    }

    @Override
    public String getMailBody()
    {
        // Sections are joined with CRLF line breaks; the short description comes first so it opens
        // the message.
        StringBuilder    sb = new StringBuilder();

        //short description
        sb.append( ErrorReportsMngr.getErrorConfig().shortInfo() );
        sb.append( "\r\n" );
        sb.append( super.getMailBody() );

        //other info
        sb.append(createGenericData());
        sb.append( "\r\n" );
        sb.append( ErrorReportsMngr.getErrorConfig().extraInfo() );

        // list files under WeFi root
        String rootStr = "Files under WeFi root:";

        sb.append( rootStr );//message
        sb.append( "\r\n" );//new line

        // The inner file description comes from the service context and is appended as is under
        // the heading above.
        String files = SingleServiceContext.getInstance ().getInnerFilesDesc();
        sb.append( files );
        sb.append( "\r\n" );//new line

        return sb.toString();
    }

    @Override
    protected String getWefiVersion()
    {
        // Both the app version and the core version object are reported, separated by " , ", and
        // this string is embedded in the subject.
        return WeFiVersionManager.weFiVer() + " , " + CoreFactory.GetVersionObject().toString();
    }

    @Override
    public int getRunDuration()
    {
        // The duration is stored as text; a non-numeric value makes parseInt throw
        // NumberFormatException to the caller.
        return Integer.parseInt( SingleWeFiApp.settingChanger().getDiagnosticDurationInMinutes() );
    }

    @Override
    public Timestamp getActivationTime()
    {
        return EnginePrefs.getInstance().getDiagnosticActivateTime();
    }

    @Override
    public Context getContext()
    {
        return SingleWeFiApp.getInstance().App().getApplicationContext();
    }

    @Override
    public void beforeStopService()
    {
        // Clearing diagnostic mode here also turns off file attachment for later reports.
        SingleWeFiApp.settingChanger().setDiagnosticMode( false );
    }

    private String getHashedSimSerial()
    {
        // Stays empty when the OS factory, the cell commands or the SIM serial is missing, or when
        // any step throws; only the SHA-256 hash of the serial ever leaves this method.
        String hashedSimSerial = "";

        try
        {
            OsObjectsItf fact = OsObjects.factory();

            if (fact != null)
            {
                CellCommands cellCmds = fact.cellCmds();
                if (cellCmds != null)
                {
                    String simSerialStr = cellCmds.getSimSerialNumber();
                    if (!TextUtils.isEmpty(simSerialStr))
                    {
                        String sim256 = GlobalExt.sha256(simSerialStr);
                        hashedSimSerial = sim256;
                    }
                }
            }
        }
        catch (Throwable e)
        {
            //Un report exception - swallow intentionally.
            e.printStackTrace();
        }
        return hashedSimSerial;
    }

    /**
     * Gathers product, environment, version, package, server URL and Wi-Fi setting values and
     * hands them to GlobalExt to format; any Exception gives an empty builder.
     */
    private StringBuilder createGenericData()
    {
        try
        {
            Context context = SingleWeFiApp.getInstance().App();
            String simSerialHash = getHashedSimSerial();
            String p = WeFiPrefsDefaults.getInstance().engine_getProductName();
            String e= WeFiPrefsDefaults.getInstance().engine_getEnvironmentName();
            String appVersionString = WeFiVersionManager.getAppVersionName();
            String versionCodeString = Integer.toString(WeFiVersionManager.versionCode());
            String packageName = WeFiVersionManager.getPackageName();

            // These placeholders stay in the report when no setting changer is available.
            String crashServerUrl = "UNKNOWN";
            String connectivityServerUrl = "UNKNOWN";
            String socialServerUrl = "UNKNOWN";

            IWefiSettingChanger settingChanger = SingleWeFiApp.settingChanger();
            if (settingChanger != null)
            {
                crashServerUrl = settingChanger.getCrashServerUrl();
                connectivityServerUrl = settingChanger.getConnectivityServerUrl();
                socialServerUrl = settingChanger.getSocialServerUrl();
            }

            // The setting changer is fetched again here; when it is null the three flags below
            // stay null and are passed on as null.
            IWefiSettingChanger settingsChanger = SingleWeFiApp.settingChanger();

            Boolean isApproveOpenNetworksEnabled = null;
            Boolean isAutomaticWiFiOnEnabled = null;
            Boolean isSPOCSettingEnabled = null;

            if (settingsChanger != null)
            {
                isApproveOpenNetworksEnabled = settingsChanger.getWfApproveOpenNetworksEnabled();
                isAutomaticWiFiOnEnabled = settingsChanger.getWfAutomaticWiFiOnEnabled();
                isSPOCSettingEnabled = settingsChanger.getWfSPOCSettingEnabled();
            }

            // The argument order must match the GlobalExt signature, since several adjacent
            // parameters are plain strings or Booleans that the compiler cannot tell apart.
            return GlobalExt.createGenericData(context, simSerialHash, p, e,
                                               appVersionString, versionCodeString, packageName, crashServerUrl,
                                               connectivityServerUrl, socialServerUrl, isApproveOpenNetworksEnabled,
                                               isAutomaticWiFiOnEnabled, isSPOCSettingEnabled);
        }
        catch ( Exception e )
        {
            return new StringBuilder();
        }
    }
}
