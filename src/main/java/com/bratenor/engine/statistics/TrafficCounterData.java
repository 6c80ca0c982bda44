/*
 * Reports per-interface received and transmitted byte counts for Wi-Fi and cellular, measured as
 * traffic since a saved per-interface baseline. Each read parses /proc/net/dev by hand into a
 * shared map of raw counters, then picks interfaces in one of two ways: by walking
 * java.net.NetworkInterface, or, after a SocketException or an all-zero result, by scanning the
 * parsed table by name. Both readers lock on the class and share every static field: the raw
 * table, the baselines, the parse scratch buffers and the save timer. Baselines are loaded from a
 * JSON file in the app home directory when the instance is first created, and written back at most
 * once every ten minutes. A nested helper counts failures and fallbacks and files developer crash
 * reports, but only while debug logging is on.
 */
package com.bratenor.engine.statistics;

import android.os.SystemClock;
import android.util.Log;

import com.bratenor.base.RecycledByteBuffer;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so every instance shares the tables, baselines and statistics; the two
 * readers serialize on TrafficCounterData.class.
 */
public class TrafficCounterData {

    final private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.TRAFFIC_COUNTER);
    private static final String WLAN0 = "wlan0";
    private static final String WLAN = "wlan";
    private static final String P2P = "p2p";
    /**
     * 600,000 ms, compared against SystemClock.elapsedRealtime(), so the save throttle follows
     * device uptime rather than wall-clock time.
     */
    private static final long SAVE_INTERVAL = 10 * 60 * 1000;//10 min
    private static TrafficCounterData sInstance;
    /**
     * Raw cumulative counters per interface name, updated in place on each parse; entries are
     * never removed, so an interface that leaves the file keeps its last values.
     */
    private static Map<String, TrafficMeasurement> sItfTableMap = BaseUtilExt.createMap();
    /**
     * The parser's input; setTableFile can replace it, and a missing file makes getInterfaceTable
     * return the previous map unchanged.
     */
    private static File sTableFile = new File("/proc/net/dev");
    private static InterfaceTableWifiStatistic sTableWifiStatistic = new InterfaceTableWifiStatistic(InterfaceTableWifiStatistic.StatisticType.WIFI_DATA);
    private static InterfaceTableWifiStatistic sTableCellStatistic = new InterfaceTableWifiStatistic(InterfaceTableWifiStatistic.StatisticType.CELL_DATA);
    /**
     * Baselines per interface name, filled from the saved file and replaced only by
     * getTrafficMeasurement; the reported traffic is the current counters minus these values.
     */
    private static Map<String, TrafficMeasurement> sArrInterNames = BaseUtilExt.createMap(); // to store traffic statistics
    /**
     * Scratch space for the bytes of the interface name being parsed, including the terminating
     * byte; reused on every line.
     */
    private static byte[] sTmpArr = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Caches the decoded name per hash so that most lines don't allocate a new String;
     * matchesTmpName checks each hit, because different names can share a hash.
     */
    private static Map<Integer, String> sByteToStringMap = BaseUtilExt.createMap();
    private static RecycledByteBuffer sFixedBuff = new RecycledByteBuffer();
    /**
     * Starts at 0, so the first save happens only once the device has been up for at least ten
     * minutes.
     */
    private static long sLastSaveTime = 0;
    private static final String DIR_NAME = "TrafficCounter";
    private static final String FILE_NAME = "trafficCounterData";

    public static void setTableFile(File file) {
        sTableFile = file;
    }

    /**
     * On first creation it also loads the saved baselines, inside the same lock, so the file is
     * read only once per process.
     */
    public static TrafficCounterData getInstance(){
        if(sInstance == null) {
            synchronized (TrafficCounterData.class) {
                if (sInstance == null) {
                        sInstance = new TrafficCounterData();
                    readTrafficCounterData();
                }
            }
        }
        return sInstance;
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * Fills a new measurement with the cellular traffic since the baselines; the level check skips
     * building the log string when debug output is off.
     */
    public TrafficMeasurement getTrafficMobile(){
        TrafficMeasurement measurement = new TrafficMeasurement();
        readJavaInterfaceTableMobile(measurement);
        if(LoggerWrapper.getMinLogLevel() <= Log.DEBUG) {
            LOG.d("getTrafficMobile()", " ", measurement.toString());
        }
        return measurement;
    }

    public TrafficMeasurement getTrafficWifi(){
        TrafficMeasurement measurement = new TrafficMeasurement();
        readJavaInterfaceTableWifi(measurement);
        if(LoggerWrapper.getMinLogLevel() <= Log.DEBUG) {
            LOG.d("getTrafficWifi()", " ", measurement.toString());
        }
        return measurement;
    }

    /**
     * Order: parse the table, sum the Wi-Fi deltas found through NetworkInterface, fall back to a
     * name scan of the table if that failed or summed to zero, then store the totals, timestamp
     * them and maybe persist the baselines. The returned label is constant.
     */
    String readJavaInterfaceTableWifi(TrafficMeasurement trafficMeasurement) {
        synchronized (TrafficCounterData.class){
            Map<String, TrafficMeasurement> tableMap = getInterfaceTable();
            // Only a SocketException sets this; after any other exception, the sums gathered so
            // far are kept, and the table fallback runs only if both are zero.
            boolean exceptionCatched = false;
            long rx = 0;
            long tx = 0;
            try {
                Enumeration<NetworkInterface> networkInterface = NetworkInterface.getNetworkInterfaces();
                if (networkInterface == null){
                    //NetworkInterface.getNetworkInterfaces() returns null, try to collect from table from file /proc/net/dev
                    sTableWifiStatistic.setEventOccurReason(InterfaceTableWifiStatistic.EventOccurReason.NET_INTERFACE_NULL, tableMap.toString(), new NullPointerException());
                } else {
                    while (networkInterface.hasMoreElements()) {
                        NetworkInterface ni = networkInterface.nextElement();
                        // The display name is used as the key into the parsed table, so an
                        // interface is counted only if that name matches a /proc/net/dev entry.
                        String name = ni.getDisplayName();
                        boolean isP2P = ni.isPointToPoint();
                        boolean isLoopBack = ni.isLoopback();
                        // Point-to-point and loopback interfaces never count as Wi-Fi; for
                        // loopback, it only records whether its table rx and tx are equal.
                        if(isP2P || isLoopBack){
                            if((isLoopBack && tableMap.containsKey(name))){
                                sTableWifiStatistic.setEventLoopback(tableMap.get(name).getRxBytes() == tableMap.get(name).getTxBytes());
                            }
                            continue;
                        }
                        // filter wifi
                        if (name.contains(WLAN)) {
                            // found wifi interface name
                            if(tableMap.containsKey(name)){
                                TrafficMeasurement measurement = saveLocallyItfTraffic(name, tableMap.get(name));
                                rx += measurement.getRxBytes();
                                tx += measurement.getTxBytes();
                            }
                        }
                    }
                }
                // Both totals are zero here, so the zero-result counter is bumped before the
                // fallback below runs.
                if(rx == tx && tx == 0){
                    sTableWifiStatistic.setEventOccurReason(InterfaceTableWifiStatistic.EventOccurReason.ZERO_XR_TX_NET_INTERFACE);
                }
            } catch (SocketException e) {
                exceptionCatched = true;
                sTableWifiStatistic.setEventOccurReason(InterfaceTableWifiStatistic.EventOccurReason.SOCKET_EXCEPTION, tableMap.toString(), e);
                LOG.i("ifaceName: ", "SocketException");
            } catch (Exception e) {
                LOG.i("ifaceName: ", "Exception");
                sTableWifiStatistic.setEventOccurReason(InterfaceTableWifiStatistic.EventOccurReason.UNKNOWN_EXCEPTION, tableMap.toString(), e);
            }
            // The fallback is taken on a SocketException, or when the NetworkInterface pass found
            // no Wi-Fi traffic at all.
            if(exceptionCatched || (rx == tx && tx == 0)) {
                // get data from wlan0 or total from all interfaces, contains "wlan"
                if (!tableMap.containsKey(WLAN0)) {
                    // Discards partial sums from a pass that was cut short; on the zero path they
                    // are already zero.
                    if(exceptionCatched) {
                        rx = 0;
                        tx = 0;
                    }
                    for (String name : tableMap.keySet()) {
                        boolean isLoopBack = isLoopback(tableMap, name);
                        if (name.contains(WLAN) && !isLoopBack) {
                            // found wifi interface name
                            TrafficMeasurement measurement = saveLocallyItfTraffic(name, tableMap.get(name));
                            rx += measurement.getRxBytes();
                            tx += measurement.getTxBytes();
                        }
                    }
                } else {
                    // When wlan0 exists, its delta replaces the totals outright instead of being
                    // added to other wlan interfaces.
                    TrafficMeasurement measurement = saveLocallyItfTraffic(WLAN0, tableMap.get(WLAN0));
                    rx = measurement.getRxBytes();
                    tx = measurement.getTxBytes();
                }
                if(rx == tx && tx == 0){
                    sTableWifiStatistic.setEventOccurReason(InterfaceTableWifiStatistic.EventOccurReason.ZERO_XR_TX_TABLE);
                }
                // Counts one fallback run; once the counter passes MAX_COUNTER, the next call
                // files a summary report with the raw table.
                sTableWifiStatistic.process(tableMap.toString());
            }
            // setData leaves the measurement untouched if either total is negative.
            setData(trafficMeasurement, rx, tx);
            // Stamped with WeFiTimeType local time, while the raw table entries carry
            // System.currentTimeMillis().
            trafficMeasurement.setMeasureTimeMillis(WeFiTimeType.localTimeInMillis());
            // Persists the baselines only if ten minutes of uptime have passed since the last
            // save.
            saveTrafficCounterData();
        }
        return "IfcTable-Java";
    }

    /**
     * Same flow as the Wi-Fi reader, but cellular candidates are the interfaces whose names
     * contain neither wlan nor p2p, and the fallback always sums the table instead of preferring a
     * single interface.
     */
    String readJavaInterfaceTableMobile(TrafficMeasurement trafficMeasurement) {
        synchronized (TrafficCounterData.class){
            Map<String, TrafficMeasurement> tableMap = getInterfaceTable();
            boolean exceptionCatched = false;
            long rx = 0;
            long tx = 0;
            try {
                Enumeration<NetworkInterface> networkInterface = NetworkInterface.getNetworkInterfaces();
                if (networkInterface == null){
                    //NetworkInterface.getNetworkInterfaces() returns null, try to collect from table from file /proc/net/dev
                    sTableCellStatistic.setEventOccurReason(InterfaceTableWifiStatistic.EventOccurReason.NET_INTERFACE_NULL, tableMap.toString(), new NullPointerException());
                } else {
                    while (networkInterface.hasMoreElements()) {
                        NetworkInterface ni = networkInterface.nextElement();
                        String name = ni.getDisplayName();
                        boolean isP2P = ni.isPointToPoint();
                        boolean isLoopBack = ni.isLoopback();
                        // Interfaces with no assigned address are skipped before the loopback
                        // check, so an idle cellular interface adds nothing on this path and
                        // loopback is recorded only when it has an address.
                        if (!ni.getInetAddresses().hasMoreElements()) {
                            continue;
                        }
                        // filter cell
                        if(isP2P || isLoopBack){
                            if((isLoopBack && tableMap.containsKey(name))){
                                sTableCellStatistic.setEventLoopback(tableMap.get(name).getRxBytes() == tableMap.get(name).getTxBytes());
                            }
                            continue;
                        }
                        if ((!name.contains(WLAN) && !name.contains(P2P))) {
                            // found possible cell name
                            if(tableMap.containsKey(name)){
                                TrafficMeasurement measurement = saveLocallyItfTraffic(name, tableMap.get(name));
                                rx += measurement.getRxBytes();
                                tx += measurement.getTxBytes();
                            }
                        }
                    }
                }
                if(rx == tx && tx == 0){
                    sTableCellStatistic.setEventOccurReason(InterfaceTableWifiStatistic.EventOccurReason.ZERO_XR_TX_NET_INTERFACE);
                }
            } catch (SocketException e) {
                exceptionCatched = true;
                sTableCellStatistic.setEventOccurReason(InterfaceTableWifiStatistic.EventOccurReason.SOCKET_EXCEPTION, tableMap.toString(), e);
                LOG.i("ifaceName: ", "SocketException");
            } catch (Exception e) {
                LOG.i("ifaceName: ", "Exception");
                sTableCellStatistic.setEventOccurReason(InterfaceTableWifiStatistic.EventOccurReason.UNKNOWN_EXCEPTION, tableMap.toString(), e);
            }
            // The fallback sums all non-wlan, non-p2p table entries whose rx differs from tx; a
            // SocketException first clears any partial sums.
            if(exceptionCatched || (rx == tx && tx == 0)) {
                // get data from table of the interfaces name don't contains "wlan" and "p2p"
                if(exceptionCatched) {
                    rx = 0;
                    tx = 0;
                }
                for (String name : tableMap.keySet()) {
                    boolean isLoopBack = isLoopback(tableMap, name);
                    // filter cell
                    if ((!name.contains(WLAN) && !name.contains(P2P)) && tableMap.containsKey(name) && !isLoopBack) {
                        // found possible cell name
                        TrafficMeasurement measurement = saveLocallyItfTraffic(name, tableMap.get(name));
                        rx += measurement.getRxBytes();
                        tx += measurement.getTxBytes();
                    }
                }
                if(rx == tx && tx == 0){
                    sTableCellStatistic.setEventOccurReason(InterfaceTableWifiStatistic.EventOccurReason.ZERO_XR_TX_TABLE);
                }
                sTableCellStatistic.process(tableMap.toString());
            }
            setData(trafficMeasurement, rx, tx);
            trafficMeasurement.setMeasureTimeMillis(WeFiTimeType.localTimeInMillis());
            saveTrafficCounterData();
        }
        return "IfcTable-Java";
    }

    /**
     * Treats an entry as loopback whenever its rx equals its tx, so an unused interface with rx=0
     * and tx=0 is excluded too.
     */
    private boolean isLoopback(Map<String, TrafficMeasurement> tableMap, String name) {
        if (tableMap.get(name).getRxBytes() == tableMap.get(name).getTxBytes()) return true;
        else return false;

    }

    /**
     * Parses the /proc/net/dev layout: two header lines, then one line per interface of the form
     * 'name:' followed by eight receive and eight transmit fields. Only the first field of each
     * group (bytes) is kept, in the shared map that is returned.
     */
    public static Map<String, TrafficMeasurement> getInterfaceTable(){
        if(!sTableFile.exists()){
            return sItfTableMap;
        }
        try {
            // Loads the whole file into the reused buffer before parsing, so a line is never split
            // across reads.
            sFixedBuff.readEntireFile(sTableFile);
            // excluding first two lines
            for(int i=1; i<=2; i++) {
                skipUntilAsciiChar((byte) 10, sFixedBuff);
            }
            while (sFixedBuff.hasMore()) {
                // next line
                // get rid of spaces in the beginning
                sTmpArr[0] = skipAsciiChar((byte) 32, sFixedBuff);
                // array is empty, end
                if (sTmpArr[0] == 0) {
                    break;
                }
                // The hash shifts each byte in by 8 bits within an int, so only the last four
                // bytes read count; wlan0 and swlan0 both end in 'an0:' and collide.
                int hash = sTmpArr[0];
                // read interface name to arr
                byte i =1;
                // Reads name bytes up to the first space; on exit, i is the index of that space,
                // and the byte before it is the colon.
                while (sFixedBuff.hasMore() && (sTmpArr[i] = sFixedBuff.get()) != 32){
                    hash = (hash << 8) + sTmpArr[i];
                    i++;
                }
                String ifaceName = sByteToStringMap.get(hash);
                // A hit is used only if matchesTmpName confirms the cached text; otherwise the
                // entry is decoded and overwrites the cached one for that hash.
                if (ifaceName == null || !matchesTmpName(ifaceName, i)){
                    // the last read char (the colon after the name) is dropped
                    ifaceName = new String(sTmpArr, 0, --i,"ASCII");
                    sByteToStringMap.put(hash, ifaceName);
                }
                // Measurement objects are reused, so values already handed out from this map
                // change on the next parse.
                TrafficMeasurement measurement = sItfTableMap.get(ifaceName);
                if(measurement == null){
                    measurement = new TrafficMeasurement();
                    sItfTableMap.put(ifaceName, measurement);
                }
                // set measure time
                measurement.setMeasureTimeMillis(System.currentTimeMillis());
                // receive bytes
                measurement.setRxBytes(readLong(skipAsciiChar((byte) 32, sFixedBuff), sFixedBuff));
                // Skips the seven receive fields after bytes (packets, errs, drop, fifo, frame,
                // compressed, multicast), which leaves the transmit bytes field next.
                for(int k=1; k<=7; k++){
                    skipAsciiChar((byte) 32, sFixedBuff);
                    skipUntilAsciiChar((byte) 32, sFixedBuff);
                }
                // tx bytes
                measurement.setTxBytes(readLong(skipAsciiChar((byte) 32, sFixedBuff), sFixedBuff));
                // read the rest elements and skip the line
                skipUntilAsciiChar((byte) 10, sFixedBuff);
            }
        } catch (IllegalAccessException ignored) {

        } catch (Throwable e){
            e.printStackTrace();
        }
        return sItfTableMap;
    }

    /**
     * end is the index of the terminating space, so it compares the first end-1 bytes, the name
     * without its colon, against the cached string character by character.
     */
    private static boolean matchesTmpName(String name, int end) {
        if (name.length() != end - 1) return false;
        for (int k = 0; k < end - 1; k++) {
            if (name.charAt(k) != (char) sTmpArr[k]) return false;
        }
        return true;
    }

    /**
     * Returns the first byte that differs from ascii, or 0 once the buffer is exhausted, even if a
     * differing byte was just read; callers treat 0 as end of data.
     */
    private static byte skipAsciiChar(byte ascii, RecycledByteBuffer buff) throws IllegalAccessException {
        byte b = 10;
        // get rid of spaces
        while (buff.hasMore() && (b = buff.get()) == ascii){
        }
        // array is empty, end
        if(!buff.hasMore()){
            return 0;
        }
        return b;
    }

    /**
     * Consumes bytes up to and including ascii, or up to a newline, which also ends the skip and
     * returns true; otherwise it returns whether the buffer ran out.
     */
    private static boolean skipUntilAsciiChar(byte ascii, RecycledByteBuffer buff) throws IllegalAccessException {
        byte b;
        while (buff.hasMore()){
            b = buff.get();
            if(b == ascii){
                break;
            } else if(b == 10){
                return true;
            }
        }
        return !buff.hasMore();
    }

    /**
     * Decimal digits accumulate until a space or the end of the buffer: for '1234 ' the first
     * digit 1 is passed in, then 12, 123, 1234. A 0 end marker from skipAsciiChar yields -48,
     * which the callers reject as negative.
     */
    private static long readLong(byte b, RecycledByteBuffer buff) throws IllegalAccessException {
        long result = b - 48;
        while(buff.hasMore()){
            int arrElem = buff.get();
            if(arrElem == 32){
                break;
            }
            result = result * 10 + (arrElem - 48);
        }
        return result;
    }

    /**
     * Returns the traffic since the saved baseline of the interface.
     * If there is no baseline or the counters went back, the current values
     * are saved as the new baseline and zero traffic is returned.
     */
    private static TrafficMeasurement saveLocallyItfTraffic(String ifaceName, TrafficMeasurement current){
        // A negative counter, such as the -48 from a truncated line, gives zero traffic and leaves
        // the baseline alone.
        TrafficMeasurement trafficEclips = new TrafficMeasurement();
        long newRxBytes = current.getRxBytes();
        long newTxBytes = current.getTxBytes();

        if(newRxBytes < 0 || newTxBytes < 0){
            return trafficEclips;
        }

        // The baseline is not advanced on the normal path, so results are cumulative: with
        // baseline rx 1000, reads of 1500 and then 2000 return 500 and then 1000.
        if(sArrInterNames.containsKey(ifaceName)){
            // check whether the counters went back
            if(newRxBytes < sArrInterNames.get(ifaceName).getRxBytes() || newTxBytes < sArrInterNames.get(ifaceName).getTxBytes()) {
                // save current as new baseline
                trafficEclips = getTrafficMeasurement(ifaceName, newRxBytes, newTxBytes);
            } else {
                // calculate difference
                trafficEclips.setRxBytes(newRxBytes - sArrInterNames.get(ifaceName).getRxBytes());
                trafficEclips.setTxBytes(newTxBytes - sArrInterNames.get(ifaceName).getTxBytes());
            }
        }
        else{
            trafficEclips = getTrafficMeasurement(ifaceName, newRxBytes, newTxBytes);
        }
        return trafficEclips;
    }

    /**
     * Stores the given counters as the interface's new baseline and returns a fresh zero
     * measurement, not the stored one.
     */
    private static TrafficMeasurement getTrafficMeasurement(String ifaceName, long newRxBytes, long newTxBytes) {
        TrafficMeasurement trafficMeasurement = new TrafficMeasurement();
        trafficMeasurement.setRxBytes(newRxBytes);
        trafficMeasurement.setTxBytes(newTxBytes);
        // save at once
        sArrInterNames.put(ifaceName, trafficMeasurement);
        // return zero
        return newZeroDataTraffic();
    }

    private static TrafficMeasurement newZeroDataTraffic() {
        TrafficMeasurement trafficEclips = new TrafficMeasurement();
        trafficEclips.setRxBytes(0);
        trafficEclips.setTxBytes(0);
        return trafficEclips;
    }

    /**
     * Returns false and writes nothing when either value is negative.
     */
    private static boolean setData(TrafficMeasurement trafficMeasurement, long rx, long tx){
        if(rx < 0 || tx < 0){
            return false;
        }
        trafficMeasurement.setRxBytes(rx);
        trafficMeasurement.setTxBytes(tx);
        return true;
    }

    private boolean saveTrafficCounterData(){
        long currentTimeMs = SystemClock.elapsedRealtime();
        // Throttled by uptime, so only one write happens per SAVE_INTERVAL however often the
        // readers run.
        if(currentTimeMs - sLastSaveTime < SAVE_INTERVAL) {
            return false;
        }
        // The timer advances before the write, so a failed write is not retried until the next
        // interval.
        sLastSaveTime = currentTimeMs;
        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<String, TrafficMeasurement> entry : sArrInterNames.entrySet())
        {
            JSONObject jsonObj = new JSONObject();
            try {
                TrafficMeasurement value = entry.getValue();
                // Each baseline becomes its own one-key object, such as {"wlan0":"1000:250"},
                // within a JSON array.
                String input = String.valueOf(value.getRxBytes()) + ":" + String.valueOf(value.getTxBytes());
                jsonObj.put(entry.getKey().toString(), input);
            } catch (JSONException e){
                e.printStackTrace();
                LOG.ex(e);
            }
            jsonArray.put(jsonObj);
        }

        boolean res;
        try{
            File dir = new File(SingleWeFiApp.getInstance().getHomeDir(), DIR_NAME);
            if (!dir.exists()){
                dir.mkdirs();
            }
            File file = new File(dir, FILE_NAME);
            FileWriter writer = null;
            try{
                // Opened with append false, so every save replaces the whole file.
                writer = new FileWriter(file, false);
                writer.append(jsonArray.toString());
                writer.flush();
                res = true;
            } catch (Exception e){
                LOG.ex(e);
                res = false;
            } finally {
                try {
                    if(writer != null) {
                        writer.close();
                    }
                } catch (Exception e){
                    LOG.ex(e);
                }
            }
            if(LoggerWrapper.getMinLogLevel() <= Log.INFO) {
                LOG.i("TrafficCounterData saved: ", jsonArray.toString(), "\n", "file size: ", file.length());
            }

        } catch (Exception e){
            LOG.ex(e);
            res = false;
        }

        return res;
    }

    private static boolean readTrafficCounterData(){
        // Replaced with an empty map first, so a missing directory or an unreadable file leaves no
        // stale baselines.
        sArrInterNames = BaseUtilExt.createMap();
        File dir = new File(SingleWeFiApp.getInstance().getHomeDir(), DIR_NAME);
        if (!dir.exists()){
            return false;
        }

        StringBuilder text = new StringBuilder();
        File file = new File(dir, FILE_NAME);
        if (file.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;
                // Lines are concatenated without separators; the saved JSON is written on a single
                // line.
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
                br.close();
            } catch (IOException e) {
                LOG.e(e);
            }
        }

        try{
            // An empty string, such as when the file is missing, makes the JSONArray constructor
            // throw, which returns false with no baselines loaded.
            JSONArray jArray = new JSONArray(text.toString());
            if(LoggerWrapper.getMinLogLevel() <= Log.INFO) {
                LOG.i("TrafficCounterData read: ", jArray.toString(), "\n", "file size: ", file.length());
            }
            for (int i = 0; i < jArray.length(); i++) {
                // Each entry is parsed on its own; a malformed one is logged and skipped without
                // stopping the others.
                try {
                    JSONObject object = new JSONObject(jArray.getJSONObject(i).toString());
                    String arrName = object.names().get(0).toString();
                    TrafficMeasurement trafficMeasurement = new TrafficMeasurement();
                    String value = object.get(arrName).toString();
                    // Splits the saved 'rx:tx' text: '1000:250' gives a baseline of rx 1000 and tx
                    // 250.
                    String[] inputs = value.split(":");
                    setData(trafficMeasurement, Long.parseLong(inputs[0]), Long.parseLong(inputs[1]));
                    sArrInterNames.put(arrName, trafficMeasurement);
                }catch (Exception e){
                    LOG.e(e);
                }
            }
        } catch (Exception e){
            LOG.e(e);
            return false;
        }
        return true;
    }

    /**
     * Diagnostics for one traffic type; one instance exists for Wi-Fi and one for cellular. Every
     * public-facing method returns at once unless the engine's minimum log level is DEBUG or
     * lower, and all calls come from inside the class-locked readers.
     */
    private static class InterfaceTableWifiStatistic {
        // maximal counters value before creation crash report
        private static final int MAX_COUNTER = 10000;
        private long mZeroXrTxCounter = 0;
        private long mGetNetworkInterfacesNull = 0;
        private long mZeroXrTxNetInterfacesZero = 0;
        private long mZeroXrTxNetTableZero = 0;
        private long mSocketException = 0;
        private long mUnknownException = 0;
        private long mLoopbackTestCounter = 0;
        private long mLoopbackTestRxTxDifferent = 0;
        /**
         * One Exception created with the helper and attached to every summary report, so its stack
         * trace points at construction, not at the event.
         */
        private Exception mException = new Exception();
        private final StatisticType mStatisticType;

        InterfaceTableWifiStatistic(StatisticType type){
            mStatisticType = type;
        }

        /**
         * Clears every counter, including the first-occurrence ones, so after a summary the next
         * null, SocketException or unknown-exception event is reported on its own again.
         */
        private void resetCounters(){
            mZeroXrTxCounter = 0;
            mGetNetworkInterfacesNull = 0;
            mZeroXrTxNetInterfacesZero = 0;
            mZeroXrTxNetTableZero = 0;
            mSocketException = 0;
            mUnknownException = 0;
            mLoopbackTestCounter = 0;
            mLoopbackTestRxTxDifferent = 0;
        }

        /**
         * Counts each loopback check and increments mLoopbackTestRxTxDifferent when isEqual is
         * true.
         */
        private void setEventLoopback(final boolean isEqual){
            if(EnginePrefs.getInstance().getMinLogLevel() > Log.DEBUG){
                return;
            }
            mLoopbackTestCounter++;
            if(isEqual) mLoopbackTestRxTxDifferent++;
        }

        /**
         * The first event of each failure kind files a crash report with the raw table; later ones
         * only increment the matching counter.
         */
        private void setEventOccurReason(final EventOccurReason reason, final String table, Exception e){
            if(EnginePrefs.getInstance().getMinLogLevel() > Log.DEBUG){
                return;
            }
            switch (reason){
                case NET_INTERFACE_NULL:
                    if(0 == mGetNetworkInterfacesNull){
                        WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, mStatisticType.mStatisticTypeName + ": NetworkInterface.getNetworkInterfaces is null", e, table);
                    }
                    mGetNetworkInterfacesNull++;
                    break;
                case SOCKET_EXCEPTION:
                    if(0 == mSocketException){
                        WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, mStatisticType.mStatisticTypeName + ": NetworkInterface.getNetworkInterfaces SocketException", e, table);
                    }
                    mSocketException++;
                    break;
                case UNKNOWN_EXCEPTION:
                    if(0 == mUnknownException){
                        WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, mStatisticType.mStatisticTypeName + ": NetworkInterface.getNetworkInterfaces unknown exception", e, table);
                    }
                    mUnknownException++;
                    break;
            }
        }

        /**
         * Only the two zero-result reasons are counted here; any other reason passed to this
         * overload is ignored.
         */
        private void setEventOccurReason(final EventOccurReason reason){
            if(EnginePrefs.getInstance().getMinLogLevel() > Log.DEBUG){
                return;
            }
            switch (reason){
                case ZERO_XR_TX_NET_INTERFACE:
                    mZeroXrTxNetInterfacesZero++;
                    break;
                case ZERO_XR_TX_TABLE:
                    mZeroXrTxNetTableZero++;
                    break;
            }
        }

        /**
         * Trace: the counter climbs to 10001 over 10001 calls, and the 10002nd call files the
         * report and resets everything.
         */
        private void process(final String table){
            if(EnginePrefs.getInstance().getMinLogLevel() > Log.DEBUG){
                return;
            }
            if(mZeroXrTxCounter > MAX_COUNTER){
                String sb =
                                "InterfaceTable " + mStatisticType.mStatisticTypeName + ":  " + "\n" +
                                "mZeroXrTxCounter:" + mZeroXrTxCounter + " " + "\n" +
                                "mGetNetworkInterfacesNull:" + mGetNetworkInterfacesNull + " " + "\n" +
                                "mZeroXrTxNetInterfacesZero:" + mZeroXrTxNetInterfacesZero + " " + "\n" +
                                "mZeroXrTxNetTableZero:" + mZeroXrTxNetTableZero + " " + "\n" +
                                "mSocketException:" + mSocketException + " " + "\n" +
                                "mUnknownException:" + mUnknownException + " " + "\n" +
                                "mLoopbackTestCounter:" + mLoopbackTestCounter + " " + " mLoopbackTestRxTxDifferent:" + mLoopbackTestRxTxDifferent + " " + "\n" +
                                "tableContent:" + "\n" + table;
                WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Interface " + mStatisticType.mStatisticTypeName + ": " , mException, sb);
                resetCounters();
            } else {
                mZeroXrTxCounter++;
            }
        }

        /**
         * Reasons passed to setEventOccurReason, which selects the counter to bump or the report
         * to file.
         */
        enum EventOccurReason{
            ZERO_XR_TX_NET_INTERFACE,
            ZERO_XR_TX_TABLE,
            NET_INTERFACE_NULL,
            SOCKET_EXCEPTION,
            UNKNOWN_EXCEPTION,
            LOOPBACK_RX_TX_DIFFERENT
        }

        /**
         * The type name is prefixed to the text of every report, to tell Wi-Fi and cellular
         * statistics apart.
         */
        enum StatisticType{
            WIFI_DATA("WiFi Statistic"),
            CELL_DATA("Cell Statistic");

            private String mStatisticTypeName;

            StatisticType(final String typeName){
                mStatisticTypeName = typeName;
            }
        }
    }

}
