package com.bratenor.infra;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bratenor.infra.prefs.WeFiPrefsDefaults;

public class WeFiVersionManager {

	private static int VersionCode;
	
	private static String VersionName;

	private static String PackageName;

	private static String  WEFI_VERSION = "0.0.0.0";
	private static long    WEFI_VERSION_FOR_SERVER = 0;

	private static int Major;
	private static int Minor;
	private static int Build;
	private static int Revision;

	//TODO: This constant should be increased when new EULA is added!
	private final static int EULA_VERSION = 2;


	/**
	 * Set the WeFi version and its parts
	 */
	public static void setVersion(Context context) {
		// set WEFI_VERSION from the engine version
		WEFI_VERSION = getVersionNameAndSetVersionCode(context);

		// creating array with the version from {int Major; int Minor; int Build; int Revision;}
		int[] ver_int = splitVersionStr(WEFI_VERSION);

		// set version
		Major = ver_int[0];
		Minor = ver_int[1];
		Build = ver_int[2];
		Revision = ver_int[3];

		// set WEFI_VERSION_FOR_SERVER
		WEFI_VERSION_FOR_SERVER = convertVerArrToServerVer(ver_int);

	}



	/**
	 * Compare version from server to set correct settings environment version
	 * @param currentVer
	 * @return true if currentVer is older than the version that requires an environment change
	 */
	public static boolean shouldUpdateEnvironmentSetting(String currentVer) {
		// get version that engine should move to new setting 
		final long versionToChange = convertVerArrToServerVer(WeFiPrefsDefaults.getInstance().engine_getChangeEnvInUpdate());

		// get current version
		final long currentVerLong    = convertVerArrToServerVer(currentVer);

		// check if the version is less then versionToChange
		if (currentVerLong < versionToChange) 
			return true;
		else  
			return false;
	}

	/**
	 * A string that does not split into four numeric parts converts to 0, which sorts below every
	 * nonzero version. shouldUpdateEnvironmentSetting therefore returns true for such input
	 * whenever the change version is above 0.
	 */
	private static long convertVerArrToServerVer(String str) {
		// creating array with the version
		int[] ver_int = splitVersionStr(str);
		// convert entire String to one long number
		return convertVerArrToServerVer(ver_int);
	}


	/**
	 * Convert ver_int to one long number
	 * @param ver_int = int array that contain 4 values {int Major; int Minor; int Build; int Revision;}
	 * @return the entire String in one long number
	 */
	private static long convertVerArrToServerVer(final int[] ver_int) {

		if (ver_int.length == 4) { 
			// the order of the numbers is from left to right 
			// because it easier to see which version is newer 
			return ver_int[0] * 1000000000000L + 
					ver_int[1] * 100000000L + 
					ver_int[2] * 10000 + 
					ver_int[3];
		}
		else { // error version number
			return 0;
		}
	}


	/**
	 * This function get String representation of version, separate the version to array of int.
	 * 0.0.0.0 for empty string
	 * 1.1.1.1 if the string has format of 1.1.1.1 
	 * 0.0.0.0 if the String does not have four parts; parts parsed before an
	 * invalid part keep their values
	 * @param str = string that contain version as X.X.X.X format
	 * @return int array that contain 4 values {int Major; int Minor; int Build; int Revision;}
	 */
	private static int[] splitVersionStr(String str) {	
		int[] temp = new int[4];
		try {
			//Create for example "2.3.4"
			String firstFormat = str.replace('.','~');
			String[] array= firstFormat.split("~");
			// split drops trailing empty parts, so "1.2.3." counts as three parts and stays
			// 0.0.0.0.
			if (array.length == 4) { // format is correct
				temp[0]=Integer.parseInt(array[0]);
				temp[1]=Integer.parseInt(array[1]);
				temp[2]=Integer.parseInt(array[2]);
				temp[3]=Integer.parseInt(array[3]);
			} 
		} catch (Throwable t) {}

		return temp;
	}



	/**
	 * Get version 
	 * @return String as x.x.x.x
	 */
	private static String getVersionNameAndSetVersionCode(final Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			// Must be set before the next line, which reads it back through getPackageName.
			PackageName = context.getPackageName();
			PackageInfo pi = pm.getPackageInfo(WeFiVersionManager.getPackageName(), 0);
			VersionCode = pi.versionCode;
			VersionName = pi.versionName;

			// The returned string comes from the preference defaults, not from the package
			// versionName. Only the code and name fields come from the package.
			return WeFiPrefsDefaults.getInstance().engine_getEngineVersion();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// On failure, VersionCode and VersionName keep whatever values they had before.
			return "0.0.0.0";
		}
	}

	public static String weFiVer() {
		return WEFI_VERSION;
	}

	public static int versionCode() {
		return VersionCode;
	}

	public static long serverWeFiVer() {
		return WEFI_VERSION_FOR_SERVER;
	}

	public static int getMajor() {
		return Major;
	}

	public static int getMinor() {
		return Minor;
	}

	public static int getBuild() {
		return Build;
	}

	public static int getRevision() {
		return Revision;
	}

	public static String getPackageName() {
		return PackageName;
	}

	public static String getAppVersionName() {
		return VersionName;
	}

	public static int getEULAVersion() {
		return EULA_VERSION;
	}
}
