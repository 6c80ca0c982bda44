/*
 * Records which Wi-Fi settings activity was opened by writing a small key=value file and copying
 * it into a separate directory. getInstance creates the singleton only while an engine preference
 * allows it. The first checkForWifiSettingActivity call builds the file name from manufacturer,
 * model, release, API level and device id, and enables checking only when that file is absent from
 * the app data directory. Each later matching activity name rewrites and copies the file until a
 * copy succeeds, after which checking stops for the rest of the process.
 */
package com.bratenor.engine;

import android.text.TextUtils;

import com.bratenor.engine.logic.crossplatform.impl.DeviceAndOsProviderImpl;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.ext.util.infra.WeFiUtilExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class WifiSettingActivityReporter {
    // Members
    private static WifiSettingActivityReporter instance;
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

    /**
     * Set by the lazy initialization and cleared after a successful copy; while false,
     * checkForWifiSettingActivity does nothing.
     */
    private boolean m_needsToCheckForWifiSettingActivity;   // Default false
    /**
     * Static and filled only by initWifiSettingActivityCheck, so both File helpers below depend on
     * that running first.
     */
    private static String m_wifiSettingInfoFileName;
    private boolean m_initialized;

    /**
     * Returns null while the preference is off, so callers must check the result; once created,
     * the instance is kept even if the preference later changes.
     */
    public static WifiSettingActivityReporter getInstance()
    {
        if (instance == null && WeFiPrefsDefaults.getInstance().engine_getSendWifiSettingActivity()) {
            instance = new WifiSettingActivityReporter();
        }
        return instance;
    }

    private static boolean initWifiSettingActivityCheck()
    {
        boolean isFileExist = false;
        try {
            // Computed first because wifiSettingInfoFile() builds its path from this name.
            m_wifiSettingInfoFileName = wifiSettingInfoFileName();
            File wifiSettingInfoFile = wifiSettingInfoFile();
            isFileExist = wifiSettingInfoFile.isFile();
            LOG.d(wifiSettingInfoFile.getAbsolutePath(), isFileExist ? " found" : " not found");
        } catch (Throwable e) {
            LOG.d("Exception in initWifiSettingActivityCheck: ", e.toString());
            // Any failure disables checking, because the caller marks itself initialized
            // regardless.
            return false;
        }

        // Checking is needed only when no info file for this name is already present.
        return !isFileExist;
    }

    public void checkForWifiSettingActivity(String activity)
    {
        // Initialization runs once, on the first call, not in the constructor.
        if (!m_initialized) {
            m_needsToCheckForWifiSettingActivity = initWifiSettingActivityCheck();
            m_initialized = true;
        }
        // Requires a non-empty name that BaseUtilExt recognizes as a Wi-Fi settings activity.
        if (m_needsToCheckForWifiSettingActivity && !TextUtils.isEmpty(activity) && BaseUtilExt.isWifiSettingActivity(activity)) {
            writeWifiSettingInfoToFile(activity);
            String srcPath = wifiSettingInfoFile().getAbsolutePath();
            String dstPath = ftpWifiSettingInfoFile().getAbsolutePath();
            // The flag clears only when the copy succeeds, so a failed copy is retried with a
            // rewritten file at the next matching activity.
            if (BaseUtilExt.copyFile(srcPath, dstPath)) {
                LOG.d("Copied ", srcPath, " to ", dstPath);
                m_needsToCheckForWifiSettingActivity = false;
            }
        }
    }

    private void writeWifiSettingInfoToFile(String activity)
    {
        File wifiSettingInfoFile = wifiSettingInfoFile();
        FileOutputStream outStream = null;
        try {
            LOG.d("writeWifiSettingInfoToFile: Write file ", wifiSettingInfoFile.getAbsolutePath());
            // false truncates any earlier content.
            outStream = new FileOutputStream(wifiSettingInfoFile, false);
            OutputStreamWriter outWriter = new OutputStreamWriter(outStream);
            outWriter.write(wifiSettingInfoString(activity));
            outWriter.flush();
            outWriter.close();
            LOG.d("Created ", wifiSettingInfoFile.getAbsolutePath(), ". Size: ", wifiSettingInfoFile.length(), " bytes.");
        } catch (Throwable e) {
            // Write errors are reported and swallowed; the caller still copies, and the copy
            // result alone decides the flag.
            ErrorReportsMngr.errorReport(e, "Failed to create Wi-Fi setting activity info file");
        } finally {
            // Also closes the stream when the writer constructor or write throws before close is
            // reached; a second close after success has no effect on a file stream.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Throwable e) {
                    LOG.e(e.toString());
                }
            }
        }
    }

    private static void appendEntry(StringBuilder sb, String key, String value) {
        // Entries join as "NATIVE_WIFI_ACTIVITY=x||MANUFACTURER=y", with no separator before the
        // first.
        if (sb.length() > 0) {
            sb.append("||");
        }
        sb.append(key);
        sb.append("=");
        sb.append(value);
    }

    private static String wifiSettingInfoString(String activity)
    {
        DeviceAndOsProviderImpl oSProvider = new DeviceAndOsProviderImpl();
        StringBuilder sb = new StringBuilder();
        appendEntry(sb, "NATIVE_WIFI_ACTIVITY", activity);
        appendEntry(sb, "MANUFACTURER", oSProvider.GetManufacturer());
        appendEntry(sb, "MODEL", oSProvider.GetModel());
        appendEntry(sb, "RELEASE", oSProvider.GetRelease());
        appendEntry(sb, "API_LEVEL", oSProvider.GetApiLevel());
        return sb.toString();
    }

    private static String wifiSettingInfoFileName() {
        DeviceAndOsProviderImpl oSProvider = new DeviceAndOsProviderImpl();
        String infoFileName =
            BaseUtilExt.buildStr(oSProvider.GetManufacturer(), "_", oSProvider.GetModel(), "_", oSProvider.GetRelease(), "_", oSProvider.GetApiLevel(), "_", oSProvider.GetUeid());
        // Sanitizing happens before ".txt" is appended, so the extension's dot survives.
        infoFileName = ReadableFileName(infoFileName);
        infoFileName = BaseUtilExt.buildStr(infoFileName, ".txt");
        return infoFileName;
    }

    private static String ReadableFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        for (int i = 0; i < fileName.length(); i++) {
            char curChar = fileName.charAt(i);
            // Every character other than letters, digits, '_' and '-' becomes '_', so "Maker_Model
            // 5_8.1_27_id" turns into "Maker_Model_5_8_1_27_id"; replace swaps all copies of that
            // character and keeps the length, so the index loop stays valid.
            if (curChar != '_' && curChar != '-' && !Character.isLetterOrDigit(curChar)) {
                fileName = fileName.replace(curChar, '_');
            }
        }
        return fileName;
    }

    private static File ftpWifiSettingInfoFile() {
        // Copy destination, under the directory WeFiUtilExt returns for the app.
        return new File(WeFiUtilExt.getWifiSettingActivityDir(SingleWeFiApp.getInstance().App()), m_wifiSettingInfoFileName);
    }

    private static File wifiSettingInfoFile() {
        // Copy source in the app data directory; its presence on a later initialization turns
        // checking off.
        return new File(SingleWeFiApp.getInstance().getDataDir(), m_wifiSettingInfoFileName);
    }
}
