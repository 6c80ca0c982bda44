/*
 * Gathers static helpers for the infrastructure layer: JSON string escaping through quote, which
 * getInnerFilesDescJson, getDeviceModel and getSecureSetting use to build JSON fragments without
 * outer braces. It also gathers device identifiers from the OsObjects factory, Settings.Secure, a
 * reflective system-property read and /proc/cpuinfo, and most of them pass through sha256 into
 * lowercase hex. Further helpers build a memory summary, decode hex and test an Ssid for
 * emptiness. The only mutable shared state is the GlobalSetter static field, which setGlobalSetter
 * must fill before debugToast can forward anything; until then debugToast only logs an error.
 */
package com.bratenor.util.infra;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.ActivityManagerItf;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.OsObjectsItf;
import com.bratenor.infra.os.factories.TelephonyMngrItf;
import com.bratenor.infra.os.factories.WiFiObserverMethods;
import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.util.types.Ssid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * GLOBAL CLASS CONTAINING USEFUL GENERAL STATICS
 *
 */
public class Global {

    public static final String CAPTIVE_URL = "http://storage.example/site_bucket/test.html";

    public static final String GOOGLE_CAPTIVE_URL = "http://connectivitycheck.gstatic.com/generate_204";

    public static final String WEFI_CAPTIVE_URL = "http://connectivitycheck.gstatic.com/generate_204";

    /**
     * Holds a single double-quote character.
     */
    public static final String Q = "\"";

    private final static  LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
    /**
     * - global setter
     */
    private static GlobalSetter s_globalSetter;
    /**
     * - set global setter
     */
    static public void setGlobalSetter(GlobalSetter globalSetter)
    {
        // The field is a plain static with no synchronization, so debugToast reads it once into a
        // local before the null check and the call.
        s_globalSetter = globalSetter;
    }

    /**
     * - debug toast (not a class static function)
     */
    public void debugToast(boolean truth, Object... args)
    {
        GlobalSetter globalSetter = s_globalSetter;
        if(globalSetter != null)
        {
            globalSetter.debugToast(truth, args);
        }
        else
        {
            LOG.e("GlobalSetter not initialized. Did you call Global.setGlobalSetter ?");
        }
    }


    // ANDROID API LEV
    public static int apiLevel()
    {
        return Build.VERSION.SDK_INT;
    }

    /**
     Produce a string in double quotes with backslash sequences in all the right
     places. A backslash will be inserted within </, allowing JSON text to be
     delivered in HTML. In JSON text, a string cannot contain a control character
     or an unescaped quote or backslash.
     @param string A String
     @return  A String correctly formatted for insertion in a JSON text.
     */
    public static String quote(String string) {
        // Null and empty input both return a pair of quotes, so callers always get a valid JSON
        // string literal.
        if (string == null || string.length() == 0) {
            return "\"\"";
        }

        char         b;
        char         c = 0;
        int          i;
        int          len = string.length();
        // The capacity len + 4 only presizes the buffer; escapes grow it as needed.
        StringBuffer sb = new StringBuffer(len + 4);
        sb.append('"');

        for (i = 0; i < len; i += 1) {
            // b keeps the previous character so the '/' case can detect a "</" pair; c starts at
            // 0, so the first character never counts as following '<'.
            b = c;
            c = string.charAt(i);
            switch (c) {
                case '\\':
                case '"':
                    sb.append('\\');
                    sb.append(c);
                    break;
                case '/':
                    // Only the slash of "</" is escaped: "a</b" becomes "a<\/b", while "a/b"
                    // passes through unchanged.
                    if (b == '<') {
                        sb.append('\\');
                    }
                    sb.append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < ' ' || (c >= '\u0080' && c < '\u00a0')
                    || (c >= '\u2000' && c < '\u2100')) {
                        String t = "000" + Integer.toHexString(c);
                        sb.append("\\u" + t.substring(t.length() - 4));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
        return sb.toString();
    }

    /**
     * Builds a JSON object body, without braces, that maps "0", "1" and so on to each file
     * description from exploreDir, for example "0":"a 12 Bytes","1":"b 14 KB".
     */
    public static String getInnerFilesDescJson(String folder, String cropStart)
    {
        StringBuilder res = null;
        List<String> innerFiles = new ArrayList<>();
        try
        {
            File root = new File(folder);
            String stFiles = exploreDir(root, cropStart);
            // exploreDir ends every entry with a comma, and split drops the trailing empty string;
            // an empty listing is mapped to an empty array, because splitting "" would give one
            // empty element.
            String[] items = stFiles.isEmpty() ? new String[0] : stFiles.split(",");
            innerFiles = Arrays.asList(items);
            res = new StringBuilder();
            for (int i = 0; i < innerFiles.size(); i++)
            {
                res.append("\"" + i + "\":");
                res.append(quote(innerFiles.get(i)));
                // The comma goes between entries only, never after the last one.
                if (i != innerFiles.size() -1)
                {
                    res.append(",");
                }
            }
        }
        catch (Exception ex)
        {
            LOG.e("ERROR in getInnerFilesDesc: ", ex.toString());
        }
        // empty when the folder could not be explored
        return (res == null) ? "" : res.toString();
    }

    /**
     * Recursively lists every regular file under dir as "path size unit," with cropStart removed
     * from each path; subdirectories add their listing inline, and entries that are neither file
     * nor directory are skipped.
     */
    public static String exploreDir(File dir, String cropStart)
    {
        StringBuilder res = new StringBuilder();
        try
        {
            // listFiles returns null when dir cannot be listed; the loop then throws, the outer
            // catch logs it, and that directory contributes an empty string.
            File[] files = dir.listFiles();
            LOG.i("exploreDir: exploring ", dir.getPath(),", objects=", (files == null ?
                                                                "null" : String.valueOf(files.length)));
            for (File f : files)
            {
                // A failure on one entry is logged and skipped, so the rest of the directory is
                // still listed.
                try
                {
                    if (f.isFile())
                    {
                        String sizeDesc = "Bytes";
                        Long size = f.length();
                        // Sizes above 10000 bytes are shown in whole kilobytes by integer
                        // division: 15000 bytes becomes 14 KB, while exactly 10000 stays 10000
                        // Bytes.
                        if (f.length() > 10000)
                        {
                            size = f.length() / 1024;
                            sizeDesc = "KB";
                        }
                        // replace removes every occurrence of cropStart in the path, not only a
                        // leading one.
                        res.append(String.format("%s %s %s,", f.getPath().replace(cropStart, ""), size.toString(), sizeDesc));
                    }
                    else
                    {
                        if (f.isDirectory())
                        {
                            res.append(exploreDir(f, cropStart));
                        }
                    }
                }
                catch (Exception ex1)
                {
                    LOG.e("ERROR in exploreDir: ", ex1.toString());
                }
            }

        }
        catch (Exception ex2)
        {
            LOG.e("ERROR in exploreDir: ", ex2.toString());
        }
        return res.toString();
    }

    /**
     * Returns a "DeviceModel" key with a nested object of Build fields; the result has no outer
     * braces, so callers embed it in a larger JSON object.
     */
    public static String getDeviceModel()
    {
        StringBuffer res = new StringBuffer(400);
        try
        {
            res.append("\"DeviceModel\":");
            res.append("{");
            res.append("\"Manufacturer\":");
            res.append(quote(Build.MANUFACTURER));
            res.append(",");
        }
        catch (Throwable t)
        {
            LOG.w(Log.getStackTraceString(t));
        }

        try
        {
            res.append("\"Device\":");
            res.append(quote(Build.DEVICE));
            res.append(",");
            res.append("\"Model\":");
            res.append(quote(Build.MODEL));
            res.append(",");
            res.append("\"Product\":");
            res.append(quote(Build.PRODUCT));
        }
        catch (Exception ex1)
        {
            LOG.w(Log.getStackTraceString(ex1));
        }
        // Appended outside both try blocks so the nested object is always closed.
        res.append("}");
        return res.toString();
    }

    public static final String ENGINE_PREFS_FILE_NAME = "engine_prefs_file";

    public static final String ENGINE_SERVICE_CLASS_NAME = "_EngineService";

    public static final int OS_ANDROID = 10;

    public static final String MAIN_ACTIVITY_EXTRA_KEY = "Caller";

    public static final String INTERNAL_UXT_KEY = "WeANDSFInternal";

    /**
     * Assembles an "Identity" fragment of hashed identifiers, quoting each one directly instead of
     * through quote; a null from getHashedIMSI appears as the text null inside its quotes.
     */
    private static Object getIdentity(Context context)
    {
        StringBuffer res = new StringBuffer();
        res.append("\"Identity\":");
        res.append("{");
        res.append("\"Android_ID\":").append("\"" + getHashedAndroidID(context) + "\"");
        res.append(",");
        res.append("\"MAC\":").append("\"" + getHashedMAC() + "\"");
        res.append(",");
        res.append("\"IMEI\":").append("\"" + getHashedIMEI() + "\"");
        res.append(",");
        res.append("\"IMSI\":").append("\"" + getHashedIMSI() + "\"");
        res.append(",");
        res.append("\"DEVICE_SN\":").append("\"" + getHashedSerialNumber() + "\"");
        res.append(",");
        res.append("\"CPU_SN\":").append("\"" + getHashedCpuInfo() + "\"");

        res.append("}");
        return res.toString();
    }

    /**
     * Hashes the UTF-8 bytes of the text and renders the 32-byte digest as 64 lowercase hex
     * characters; a null argument throws NullPointerException, which the calling getters catch.
     */
    public static String sha256(String textToHash)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] data = textToHash.getBytes("UTF-8");

        MessageDigest md = MessageDigest.getInstance("SHA-256");
        data = md.digest(data);

        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < data.length; j++) {
            // Masking with 0xFF maps negative bytes to 0 to 255, so toHexString gives one or two
            // digits; byte 0x0A yields "a", which is padded to "0a".
            String hex = Integer.toHexString(data[j] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }

        return sb.toString();
    }

    /**
     * Returns the SHA-256 of the telephony device id, or an empty string when the factory, the
     * manager or the id is missing, or when any step throws.
     */
    public static String getHashedIMEI()
    {
        String res = "";
        try
        {
            OsObjectsItf oss = OsObjects.factory();
            if (oss != null)
            {
                TelephonyMngrItf tmi = oss.telephonyMgr();
                if (tmi != null)
                {
                    String secret = tmi.getDeviceId();
                    if (!TextUtils.isEmpty(secret))
                    {
                        res = Global.sha256(secret);
                    }
                }
            }
        }
        catch (Throwable t)
        {
            LOG.e(Log.getStackTraceString(t));
        }
        return res;
    }

    public static String getHashedIMSI()
    {
        String res = "";
        try
        {
            OsObjectsItf oss = OsObjects.factory();
            if (oss != null)
            {
                TelephonyMngrItf tmi = oss.telephonyMgr();
                if (tmi != null)
                {
                    String secret = tmi.getSubscriberId();
                    // A null subscriber id returns null instead of an empty string, while a
                    // missing factory or manager still yields the empty string; an empty id is
                    // hashed.
                    if (secret == null)
                    {
                        return null;
                    }
                    res = Global.sha256(secret);
                }
            }
        }
        catch (Throwable t)
        {
            LOG.e(Log.getStackTraceString(t));
        }
        return res;
    }

    /**
     * Uses the same lookup as getHashedIMEI but returns the raw id; it returns an empty string
     * when the factory or manager is missing or a call throws, and whatever getDeviceId returned
     * otherwise.
     */
    public static String getDeviceId()
    {
        String res = "";
        try
        {
            OsObjectsItf oss = OsObjects.factory();
            if (oss != null)
            {
                TelephonyMngrItf tmi = oss.telephonyMgr();
                if (tmi != null)
                {
                    res = tmi.getDeviceId();
                }
            }
        }
        catch (Throwable t)
        {
            LOG.e(Log.getStackTraceString(t));
        }
        return res;
    }

    /**
     * Follows the factory to the wifi observer and then to its connection info; any null link
     * leaves the result null, and because there is no catch, exceptions reach the caller.
     */
    public static String getMacAddress()
    {
        String macAddresss = null;
        OsObjectsItf oss;
        oss = OsObjects.factory();
        if (oss != null)
        {
            WiFiObserverMethods wfm = oss.wifiObsrvr();
            if (wfm != null)
            {
                WiFiData wfd = wfm.getConnectionInfo();
                if (wfd != null)
                {
                    macAddresss = wfd.getMacAddress();
                }
            }
        }
        return macAddresss;
    }

    /**
     * Reads the hardware address of the interface named wlan0, matched case-insensitively, and
     * formats it as upper-case, colon-separated pairs.
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                // A wlan0 interface without a hardware address yields an empty string, which
                // differs from the fixed fallback returned at the end.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints a negative byte as its unsigned value, so byte -1 becomes FF;
                    // six bytes produce "AA:BB:CC:DD:EE:FF:" before the trailing colon is removed.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when no interface is named wlan0 or when enumerating the interfaces throws.
        return "02:00:00:00:00:00";
    }

    /**
     * Hashes the address from getMacAddress, not the one from getMacAddr; a null or empty address
     * leaves the result empty.
     */
    public static String getHashedMAC()
    {
        String res = "";
        try
        {
            String secret = getMacAddress();
            if (!TextUtils.isEmpty(secret))
            {
                res = Global.sha256(secret);
            }
        }
        catch (Throwable t)
        {
            LOG.e(Log.getStackTraceString(t));
        }
        return res;
    }

    /**
     * A null context or a null setting makes getContentResolver or sha256 throw, and the catch
     * turns that into an empty string.
     */
    public static String getHashedAndroidID(Context context)
    {
        String res = "";
        try
        {
            res = Global.sha256(Settings.Secure.getString(context.getContentResolver(), "android_id"));
        }
        catch (Throwable t)
        {
            LOG.e(Log.getStackTraceString(t));
            res = "";
        }
        return res;
    }

    public static String getAndroidID(Context context)
    {
        String res = "";
        try
        {
            res = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }
        catch (Throwable t)
        {
            LOG.e(Log.getStackTraceString(t));
            res = "";
        }
        return res;
    }

    /**
     * Returns a "key":"value" JSON pair in which only the value goes through quote; on failure the
     * exception message becomes the value, and a null value is written as "".
     */
    public static String getSecureSetting(Context context, String key )
    {
        StringBuffer res = new StringBuffer(400);
        String val;
        try
        {
            val = Settings.Secure.getString(context.getContentResolver(), key);
        }
        catch (Throwable t)
        {
            val = t.getMessage();
            LOG.w(Log.getStackTraceString(t));
        }
        res.append("\"" + key + "\"");
        res.append(":");
        res.append(quote(val));
        return res.toString();
    }

    /**
     * Calls SystemProperties.get with "ro.serialno" through reflection, passing the Class object
     * as the receiver, which invoke ignores for a static method.
     */
    private static String invokeSerialNum() {
        String serialNum = null;
        try
        {
            Class<?> clazz = Class.forName( "android.os.SystemProperties" );
            Method method = clazz.getMethod( "get", new Class[]{String.class} );
            Object[] params = new Object[]{"ro.serialno"};
            serialNum = (String) method.invoke( clazz, params );
        }
        // on failure the serial number stays null
        catch( Exception ex ){}

        return serialNum;
    }

    public static String getHashedSerialNumber()
    {
        String res = "";
        try
        {
            // Exceptions here are swallowed without logging, unlike the logged catches in the
            // IMEI, IMSI and MAC getters.
            String serialNumber = invokeSerialNum();
            if (!TextUtils.isEmpty(serialNumber))
            {
                res = Global.sha256(serialNumber);
            }
        }
        catch (Throwable t) {}
        return res;
    }

    /**
     * Builds a one-line summary: device-wide low-memory flag, available memory and threshold from
     * ActivityManager, then this process's dirty and PSS counters from Debug.MemoryInfo.
     */
    public static String getMemoryState()
    {
        try {
            // A null factory returns the marker string; if activityManager() returns null, the
            // next call throws, and the catch returns "Mem fetch problem".
            if (OsObjects.factory() == null) {
                return " -NULL- ";
            }
            ActivityManagerItf activityItf = OsObjects.factory().activityManager();
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityItf.getMemoryInfo(memoryInfo);
            android.os.Debug.MemoryInfo memInf[] = activityItf
                    .getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            StringBuilder mss = new StringBuilder();
            mss.append("Mem: low=").append(memoryInfo.lowMemory).append(",Avlbl=")
                    .append(memoryInfo.availMem)
                    .append(",Thresh=").append(memoryInfo.threshold);
            mss.append(", Prc: ");
            if (memInf != null && memInf.length > 0) {
                android.os.Debug.MemoryInfo mi = memInf[0];
                // Total sums the private-dirty, PSS and shared-dirty counters of the dalvik,
                // native and other categories, which Debug.MemoryInfo reports in kilobytes; sumPss
                // adds only the three PSS values.
                mss.append("Total=").append(mi.dalvikPrivateDirty + mi.dalvikPss + mi.dalvikSharedDirty +
                        mi.nativePrivateDirty + mi.nativePss + mi.nativeSharedDirty +
                        mi.otherPrivateDirty + mi.otherPss + mi.otherSharedDirty)
                        .append(",dP=").append(mi.dalvikPrivateDirty)
                        .append(",dPss=").append(mi.dalvikPss)
                        .append(",dS=").append(mi.dalvikSharedDirty)
                        .append(",nP=").append(mi.nativePrivateDirty)
                        .append(",nPss=").append(mi.nativePss)
                        .append(",nS=").append(mi.nativeSharedDirty)
                        .append(",oP=").append(mi.otherPrivateDirty)
                        .append(",oPss=").append(mi.otherPss)
                        .append(",oS=").append(mi.otherSharedDirty)
                        .append(",sumPss=").append(mi.dalvikPss + mi.nativePss + mi.otherPss);
            }
            return mss.toString();
        } catch (Exception ex) {
            LOG.e("Error getting memory state: ", android.util.Log.getStackTraceString(ex));
            return "Mem fetch problem";
        }
    }

    /**
     * Hashes the joined /proc/cpuinfo text from readCpuInfo; a missing or unreadable file leaves
     * the result empty.
     */
    public static String getHashedCpuInfo()
    {
        String res = "";
        try
        {
            StringBuilder cpuInfo =  readCpuInfo();
            String cpinStr = cpuInfo.toString();
            if (!TextUtils.isEmpty(cpinStr))
            {
                res = Global.sha256(cpinStr);
            }
        }
        catch (Throwable t) {}
        return res;
    }

    /**
     * Returns the lines of /proc/cpuinfo, each followed by "/", or an empty builder if the file is
     * absent; lines read before an error stay in the result.
     */
    public static StringBuilder readCpuInfo()
    {
        StringBuilder res = new StringBuilder();
        BufferedReader br = null;

        try
        {
            File file = new File("/proc/cpuinfo");
            if(file.exists())
            {
                br = new BufferedReader(new FileReader(file));
                String aLine = "";
                while ((aLine = br.readLine()) != null)
                {
                    res.append(aLine + "/");
                }
            }
        }
        catch(Throwable throwable)
        {
            LOG.d("Could not read cpu info: ", android.util.Log.getStackTraceString(throwable));
        }

        // Closing happens outside the reading try, so the reader is released even after a read
        // error.
        if (br != null)
        {
            try
            {
                br.close();
            }
            catch(Throwable throwable)
            {
                LOG.d("Could not close cpu info file: ", Log.getStackTraceString(throwable));
            }
        }
        return res;

    }

    // Shared empty SSID instance
    public static final Ssid EMPTY_SSID = Ssid.FromString("");

    public static boolean isEmpty(Ssid ssid) {
        // The identity check against EMPTY_SSID is only a shortcut; the length test catches any
        // other empty instance.
        return ssid == null || ssid == EMPTY_SSID || ssid.Length() == 0;
    }

    /**
     * Decodes hex with an optional 0x prefix, in either case, padding odd lengths on the left:
     * "0xABC" becomes "0abc" and then {0x0A, 0xBC}. Null input returns null, and a non-hex
     * character throws NumberFormatException.
     */
    public static byte[] fromHexToByteArray(String s) {
        if (s == null) {
            return null;
        }
        // Lower-casing first means hexDigitToInt has to accept only 0-9 and a-f; Locale.US keeps
        // the case mapping independent of the device locale.
        s = s.toLowerCase(Locale.US);
        if (s.startsWith("0x")) {
            s = s.substring(2);
        }
        int length = s.length();
        if ((length % 2) == 1) {
            s = "0" + s;
            ++length;
        }
        int size = length / 2;
        byte[] result = new byte[size];
        for (int i = 0; i < size; ++i) {
            final int c1 = (i * 2);
            final int c2 = (i * 2 + 1);
            // The high digit is shifted left four bits and ORed with the low digit, and the cast
            // keeps the low 8 bits, so "ff" becomes byte -1.
            result[i] = (byte) ((hexDigitToInt(s.charAt(c1))) << 4 |
                    (hexDigitToInt(s.charAt(c2))));
        }
        return result;
    }

    private static int hexDigitToInt(char c) {
        if ((c >= '0') && (c <= '9')) {
            return c - '0';
        } else if ((c >= 'a') && (c <= 'f')) {
            return 10 + (c - 'a');
        } else {
            throw new NumberFormatException("Bad hex digit: " + c);
        }
    }
}// CLASS
