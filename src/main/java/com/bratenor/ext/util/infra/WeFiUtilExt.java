package com.bratenor.ext.util.infra;

import android.os.Environment;

import com.bratenor.util.infra.WeFiUtil;

import java.io.File;

public class WeFiUtilExt extends WeFiUtil {
	
    private static final String EXTERNAL_STORAGE_FOLDER_NAME = "WeFi";
    private static final String CROSS_PLATFORM_FOLDER_NAME = "CrossPlatform";
    
    private static String sExStrg;

    public WeFiUtilExt(){}
    
	public static String getExternalCrossPlatformStorageLocation(){
		if (sExStrg == null){
			String exStrg = getExternalStorage();
			if (exStrg == null){
				return null;
			}
			sExStrg = exStrg + "/" + CROSS_PLATFORM_FOLDER_NAME;
		}

		return sExStrg;
	}

	/* Returns the app folder on the external storage, creating it if needed,
	 * or null if the storage is not mounted or not accessible. */
	public static String getExternalStorage() {
		String ret = null;
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File sd = Environment.getExternalStorageDirectory();
				File dir = new File(sd, EXTERNAL_STORAGE_FOLDER_NAME);
				dir.mkdirs();
				ret = dir.getAbsolutePath();
			}
		}catch (SecurityException sd){}

		return ret;
	}

}
