/*
 * Adds helpers on top of Global that turn device state into text. One formats the enabled location
 * providers as a quoted key/value fragment, one parses an SSID given as quoted text, as
 * 0x-prefixed hex or as bare text into an Ssid, and one builds a multi-line diagnostic report from
 * build details and Global's hashed device identifiers. Failures are caught and put into the text
 * or cut the report short; none of them reaches the caller.
 */
package com.bratenor.ext.util.infra;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import com.bratenor.util.infra.Global;
import com.bratenor.util.infra.TextUtil;
import com.bratenor.util.types.Ssid;

public class GlobalExt extends Global {

	/**
	 * getProviders(true) lists only enabled providers, and stripping the brackets from the list's
	 * toString turns "[gps, network]" into "gps, network". Without a LocationManager the value is
	 * "UNRESOLVED", and on any exception it is the exception's message.
	 */
	public static String getLocationProviders(Context context, String providerDescription) {
		StringBuffer resultBuffer = new StringBuffer(400);
		String providersStr;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (lm != null){
				providersStr = lm.getProviders(true).toString().replace("]", "").replace("[", "");
			} else {
				providersStr = "UNRESOLVED";
			}
		}catch (SecurityException se){
			providersStr = se.getMessage();
		}catch (Throwable th){
			providersStr = th.getMessage();
		}

		resultBuffer.append("\"" + providerDescription + "\"").append(":").append(quote(providersStr));
		return resultBuffer.toString();
	}

	/**
	 * Null, empty or "0x" in any case gives EMPTY_SSID. A leading double quote means text with the
	 * quotes removed. A "0x" prefix, checked case-sensitively here, is decoded as hex bytes, and
	 * if decoding throws, the whole string, prefix included, is kept as text. So "0X41" takes the
	 * plain-text path.
	 */
	public static Ssid fromString(String ssidStr){
		Ssid currGoodSsid = Global.EMPTY_SSID;

		if (!TextUtils.isEmpty(ssidStr) && !ssidStr.equalsIgnoreCase("0x")){
			if (ssidStr.charAt(0) == '"'){
				ssidStr = TextUtil.removeDoubleQuotes(ssidStr);
				currGoodSsid = Ssid.FromString(ssidStr);
			} else if (ssidStr.startsWith("0x")){
				try{
					byte[] hexSsid = Global.fromHexToByteArray(ssidStr);
					currGoodSsid = new Ssid(hexSsid, hexSsid.length);
				}catch (Throwable te){
					/*hmm, it is not hex ssid.*/
					currGoodSsid = Ssid.FromString(ssidStr);
				}
			} else { /*consider non hex if it does not start with "0x" and does not start with '"'*/
				currGoodSsid = Ssid.FromString(ssidStr);
			}
		}

		return currGoodSsid;
	}
	
	/**
	 * Each line is "label: value" ending in CRLF, except the final CpuInfo line, which ends in a
	 * bare newline. The Android ID line appears only with a non-null context, and the three
	 * settings lines appear only when all three flags are non-null. Any Throwable stops appending
	 * and the partial report is returned.
	 */
	public static StringBuilder createGenericData(Context context,
			String simIccId,
			String buildVersion,
			String buildVariant,
			String appVersion,
			String versionCode,
			String pkgName,
			String errSrv,
			String appSrv,
			String webSrv,
			Boolean approveOpenNet,
			Boolean wakeUpWiFi,
			Boolean suggestSpots) {
		StringBuilder gendata = new StringBuilder();
		try {
			gendata.append("App version name: ").append(appVersion).append("\r\n");
			gendata.append("App version code: ").append(versionCode).append("\r\n");
			gendata.append("Package name: ").append(pkgName).append("\r\n");
			gendata.append("Build: ").append(buildVersion).append(" , ").append(buildVariant).append("\r\n");
			gendata.append("Errors server: ").append(errSrv).append("\r\n");
			gendata.append("App server: ").append(appSrv).append("\r\n");
			gendata.append("Web server: ").append(webSrv).append("\r\n");
			gendata.append("SD free space: ").append(WeFiUtilExt.getMegabytesAvailableOnSd()).append("\r\n");
			gendata.append("Mem State: ").append(Global.getMemoryState()).append("\r\n");
			if (context != null) {
				gendata.append("Android ID: ").append(Global.getHashedAndroidID(context)).append("\r\n");
			}
			gendata.append("MAC: ").append(Global.getHashedMAC()).append("\r\n");
			gendata.append("IMEI: ").append(Global.getHashedIMEI()).append("\r\n");
			gendata.append("IMSI: ").append(Global.getHashedIMSI()).append("\r\n");
			gendata.append("DEVICE_SN: ").append(Global.getHashedSerialNumber()).append("\r\n");
			gendata.append("CPU_SN: ").append(Global.getHashedCpuInfo()).append("\r\n");
			gendata.append("OS: ").append(OS_ANDROID).append("\r\n");
			gendata.append("ICCID: ").append(simIccId).append("\r\n");
			if (approveOpenNet != null && wakeUpWiFi!=null && suggestSpots != null){
				gendata.append("Approve open networks: ").append(approveOpenNet).append("\r\n");
				gendata.append("Wake up Wi-Fi: ").append(wakeUpWiFi).append("\r\n");
				gendata.append("Suggest spots: ").append(suggestSpots).append("\r\n");
			}
			gendata.append("CpuInfo: ").append(Global.readCpuInfo()).append("\n");
		}catch (Throwable te){
			te.printStackTrace();
		}

		return gendata;
    }

}
