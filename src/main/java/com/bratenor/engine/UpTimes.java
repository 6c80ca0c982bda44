/*
 * Keeps a ring of up to 20 startup stamps, each a local time string plus the version string, saved
 * as JSON in uptimes.txt in the service home directory. regenerateUpTimes loads the saved ring if
 * the file exists, adds the current stamp, and writes the whole object back. toString lists the
 * stored stamps oldest first.
 */
package com.bratenor.engine;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.GsonConvert;
import com.bratenor.util.base.WeFiTimeType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.Buffer;
import java.nio.CharBuffer;

class UpTimes {
    private static final int MAX_TIMES = 20;
    /**
     * Slot the next stamp is written to; once the ring is full, it also holds the oldest stamp.
     */
    private int lastIndex = 0;
    private String[] upTimes = new String[MAX_TIMES];

    public void regenerateUpTimes() {
        try {
            File upTimesFile = new File(SingleServiceContext.getInstance().getHomeDir() + "/uptimes.txt");
            if (upTimesFile.exists()) {
                try (FileInputStream is = new FileInputStream(upTimesFile);
                     InputStreamReader reader = new InputStreamReader(is)) {
                    // A single read fills at most 1000 chars, so text beyond that is never read.
                    CharBuffer charBuffer = CharBuffer.allocate(1000);
                    reader.read(charBuffer);
                    reader.close();
                    is.close();
                    ((Buffer) charBuffer).rewind();
                    // After the rewind the buffer view spans all 1000 chars, including unused zero
                    // chars, and String.trim strips those trailing zeros.
                    String json = charBuffer.toString().trim();
                    // Parses into a temporary instance, then copies both fields into this one.
                    UpTimes upTimes = new UpTimes();
                    GsonConvert.readFromJson(json, upTimes);
                    lastIndex = upTimes.lastIndex;
                    this.upTimes = upTimes.upTimes;
                } catch (Exception e) {
                    // A failed read or parse deletes the file, but the current stamp is still
                    // added and a fresh file is written below.
                    upTimesFile.delete();
                }
            }


            // Added after loading, so the file written next already includes this start.
            addCurrentTime();
            try (FileOutputStream os = new FileOutputStream(upTimesFile);
                 OutputStreamWriter writer = new OutputStreamWriter(os)) {
                writer.write(GsonConvert.writeToJson(this));
                writer.close();
                os.close();
            }
        } catch (Throwable t) {
            ErrorReportsMngr.errorReport(t);
        }
    }

    private void addCurrentTime() {
        upTimes[lastIndex] = WeFiTimeType.MONTH_DAY_TIME_MS.localTimeStr() + " " + WeFiVersionManager.weFiVer();
        // Wraps the index, e.g. a stamp written to slot 19 moves lastIndex back to 0, so the next
        // stamp overwrites the oldest.
        if (lastIndex < MAX_TIMES - 1) {
            lastIndex++;
        } else {
            lastIndex = 0;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Walks from lastIndex to the end and then from 0 to lastIndex-1, which gives oldest to
        // newest. Empty slots are skipped, and every entry, the last included, is followed by ",
        // ".
        for (int i = lastIndex; i < MAX_TIMES; ++i) {
            if (upTimes[i] != null) {
                builder.append(upTimes[i]);
                builder.append(", ");
            }
        }

        for (int i = 0; i < lastIndex; ++i) {
            if (upTimes[i] != null) {
                builder.append(upTimes[i]);
                builder.append(", ");
            }
        }
        return builder.toString();
    }
}
