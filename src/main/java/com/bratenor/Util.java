/*
 * Static helpers that schedule a persisted job for BootJobService, read a display name from a
 * search response, and run a parity check over a UUID's characters.
 */
package com.bratenor;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bratenor.sdk.common.WeANDSFSearchResponse;

public class Util {

    public static void scheduleJob(Context context) {
        Log.d("JS::","scheduleJob()");
        // Nothing is scheduled below API 23. API 24 and up get a one-shot job due 15 to 30 seconds
        // out, and API 23 gets a periodic one. The fixed id 0 makes each schedule replace the
        // last.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            ComponentName componentName = new ComponentName(context, BootJobService.class);
            JobInfo.Builder builder = new JobInfo.Builder(0, componentName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                builder.setMinimumLatency(15000);//15000 = 15 sec
                builder.setOverrideDeadline(30000);//30000 = 30 sec
            }else {
                builder.setPeriodic(10000);//10000 = 10 sec
            }
            builder.setPersisted(true);
            JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
            if (jobScheduler != null) {
                try {
                    jobScheduler.schedule(builder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d("JS::","scheduleJob() API < 23");
        }
    }

    public static String getDisplayName(WeANDSFSearchResponse response){
        if (response == null)
            return "";
        return response.getSSID();
    }

    public static boolean uuidChecksum(String uuid){
        // uuid must be non-null. Dashes are dropped, and the result is whether the product plus
        // the sum of the byte values is odd; for example, "13" gives 49*51 + 100 = 2599, so true.
        byte[] bytes = uuid.replace("-", "").getBytes();
        int multiplication = 1;
        int sum = 0;
        for(int i = 0; i < bytes.length; i++){
            multiplication *= bytes[i];
            sum += bytes[i];
        }

        int mod = (multiplication + sum) % 2;
        boolean res = (mod == 1);
        return res;
    }


}
