/*
 * Supplies the data sent on connect, register and topology messages by filling the setter
 * interfaces it is given with OS version, cell operator, hashed telephony ids, device ids, screen
 * size and campaign values. The OS version digits are parsed from the release string once in the
 * constructor and reused by both GetConnectData and GetRegisterData. Device details come from an
 * owned DeviceAndOsProviderImpl, live network state from the EngineContext passed in, and
 * identifiers from OsObjects.factory() and EnginePrefs. Failures in several optional parts are
 * caught and reported so the later setters still run.
 */
package com.bratenor.engine.logic.crossplatform.impl;

import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;

import com.bratenor.engine.EngineContext;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.ext.util.infra.WeFiUtilExt;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TOsCode;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import conf.WfConfig;

import srvr.DataSetterConnectItf;
import srvr.DataSetterRegisterItf;
import srvr.DataSetterTopologyItf;
import srvr.ServerTalkerDataSupplierItf;

import wefi.cl.Cmpgn;

public class ServerTalkerDataSupplierImpl implements ServerTalkerDataSupplierItf {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CROSS_IMPL);
	/**
	 * Config section holding fallback values for the mobile directory number hashes.
	 */
	private final String SIM_CONF_PATH = "/wefi/preferences/sim";
	/**
	 * Base added to the major release digit for the ClientVer field, e.g. release "9" gives 40009.
	 */
	private static final int SERVER_ANDROID_OS_VERSION = 40000;
	private EngineContext m_engneCtx;
	/**
	 * These stay 0 when the release string has fewer parts, and from the first part that fails to
	 * parse onward.
	 */
	private int m_osMajorDigit;
	private int m_osMinorDigit;
	private int m_osBuildDigit;

	private DeviceAndOsProviderImpl m_deviceOSDataProvider = new DeviceAndOsProviderImpl();
	
	public ServerTalkerDataSupplierImpl(EngineContext engneCtx){
		m_engneCtx = engneCtx;
		setOsVersion();
	}

	private void setOsVersion() {
		try {
			String res = Build.VERSION.RELEASE;
			// split takes a regular expression, so the dot is escaped; a null RELEASE or a
			// non-numeric part throws and is only logged.
			String[] splitLst = res.split("\\.");
			if (splitLst != null)
				setOsDigits(splitLst);
		} catch (Exception e) {
			LOG.e(e.toString());
		}
	}

	private void setOsDigits(String[] splitLst) {
		int len = splitLst.length;
		m_osMajorDigit = extractDigit(len, 1, splitLst);
		m_osMinorDigit = extractDigit(len, 2, splitLst);
		m_osBuildDigit = extractDigit(len, 3, splitLst);
	}

	private int extractDigit(int len, int num, String[] splitLst) {
		// num is 1-based: release "8.1" has len 2, so num 1 gives 8, num 2 gives 1 and num 3 gives
		// 0.
		return len >= num ? Integer.parseInt(splitLst[num - 1]) : 0;
	}

	@Override
	public void GetConnectData(DataSetterConnectItf dataSetterConnect) {

		// GetRegisterData sends the same OS info, so both calls must change together if the
		// version encoding changes.
		dataSetterConnect.SetOsInfo(SERVER_ANDROID_OS_VERSION + m_osMajorDigit,//ClientVer
				m_osMinorDigit,//ClientVerMinor
				(short) 0,//ClientVerHotfix
				m_osBuildDigit,//ClientVerBuild
				0,//ClientVerPrivate
				m_deviceOSDataProvider.GetOsVersionString(),//Name, which we use to parse OS data.
				0);//Units

		// Placeholders sent when there is no cell info getter; with one, they are overwritten by
		// whatever it returns, null included.
		String cellOpEx = "Unknown";
		String operatorCode = "";
		String operatorName = "Unknown";

		String simOperatorName1 = "N/A";
		String carrierId1 = "N/A";

		String simOperatorName2 = "N/A";
		String carrierId2 = "N/A";

		WeFiCellInfoGetter cellInfo = m_engneCtx.osState().cellInfo();
		if(cellInfo != null) {
			try {

				// Joins the current network operator id and the home operator name around ":"; a
				// failure here is reported and leaves cellOpEx at "Unknown" while the other cell
				// fields are still read.
				cellOpEx = BaseUtilExt.buildStr(cellInfo.getCurrentNetworkOperatorId(), ":",
						m_engneCtx.osState().cellInfo().getHomeNetworkOperatorName());

			} catch (Exception ex) {
				ErrorReportsMngr.errorReport(ex);
			}

			operatorName = cellInfo.getNetworkOperatorName();
			operatorCode = cellInfo.getSimOperatorId();

			simOperatorName1 = cellInfo.getDisplayNameSim1();
			carrierId1 = cellInfo.getCarrierNameSim1();

			simOperatorName2 = cellInfo.getDisplayNameSim2();
			carrierId2 = cellInfo.getCarrierNameSim2();
		}

		dataSetterConnect.SetCellOperator(cellOpEx);
		dataSetterConnect.SetNetworkOperator(operatorName);
		dataSetterConnect.SetSimOperatorId(operatorCode);

		dataSetterConnect.SetDisplayNameSim1(simOperatorName1);
		dataSetterConnect.SetCarrierNameSim1(carrierId1);

		dataSetterConnect.SetDisplayNameSim2(simOperatorName2);
		dataSetterConnect.SetCarrierNameSim2(carrierId2);

		// Mobile directory number hashes, falling back to the stored SIM preferences
		String hashMobileDirectoryNumber = OsObjects.factory().getMobileDirectoryNumberSha256();
		// The current value is passed as the config default, and a config error is logged while
		// keeping that value.
		if (TextUtils.isEmpty(hashMobileDirectoryNumber))
			try {
				hashMobileDirectoryNumber = WfConfig.GetInstance().GetString(SIM_CONF_PATH, "mdn", hashMobileDirectoryNumber);
			} catch (Exception e1) {
				LOG.e(e1);
			}
		// Same fallback, using the "mdnDigits" key.
		String hashMobileDirectoryNumberDigitsOnly = OsObjects.factory().getMdnDigitsOnlySha256();
		if (TextUtils.isEmpty(hashMobileDirectoryNumberDigitsOnly))
			try {
				hashMobileDirectoryNumberDigitsOnly = WfConfig.GetInstance().GetString(SIM_CONF_PATH, "mdnDigits", hashMobileDirectoryNumberDigitsOnly);
			} catch (Exception e1) {
				LOG.e(e1);
			}
		String hashSimSerialNumber = OsObjects.factory().getSimSerialNumberSha256();
		String hashImei = OsObjects.factory().getImeiSha256();
		String hashImsi = OsObjects.factory().getImsiSha256();
		String simIdNoSuffix = OsObjects.factory().getSimSerialWithoutSuffixSha256();
		LOG.d("hashMobileDirectoryNumber=", hashMobileDirectoryNumber,
				",hashSimSerialNumber=", hashSimSerialNumber,
				",hashImei=", hashImei,
				",hashImsi=", hashImsi);
		//SetTelephonyInfo
		dataSetterConnect.SetTelephonyInfo(
				hashMobileDirectoryNumber,
				hashSimSerialNumber,
				hashImei,
				hashImsi,
				hashMobileDirectoryNumberDigitsOnly,
				simIdNoSuffix);
	}
	@Override
	public TOsCode GetOsCode() {
		return m_deviceOSDataProvider.GetOsCode();
	}

	@Override
	public void GetRegisterData(DataSetterRegisterItf dataSetterRegister) {

		//Set Manufacturer
		dataSetterRegister.SetManufacturer(m_deviceOSDataProvider.GetManufacturer());
		
		//Set Model
		dataSetterRegister.SetModel(m_deviceOSDataProvider.GetModel());
		
		//--------------------
		long diffMs = WeFiTimeType.currentTimeMillis() - EnginePrefs.getInstance().installTime();
		// Elapsed milliseconds since installTime, truncated to whole seconds, e.g. 90500 ms gives
		// 90.
		int seconds = (int)(diffMs / 1000);
		dataSetterRegister.SetSecondsSinceInstallation(seconds);
		//--------------------
		//Set OsInfo
		dataSetterRegister.SetOsInfo(SERVER_ANDROID_OS_VERSION + m_osMajorDigit,//ClientVer
				m_osMinorDigit,//ClientVerMinor
				(short) 0,//ClientVerHotfix
				m_osBuildDigit,//ClientVerBuild
				0,//ClientVerPrivate
				m_deviceOSDataProvider.GetOsVersionString(),//Name, which we use to parse OS data.
				0);//Units
		
		
		//Set ScreenResolution
		Display disp = OsObjects.factory().windowMgr().getDefaultDisplay();
        // Screen size errors, including a null display, are caught and printed so the unique ids
        // and campaign are still set.
        try {
        	Point size = new Point();
            disp.getSize(size);
            int width = size.x;
            int height = size.y;
            dataSetterRegister.SetScreenResolution(width, height);
        } catch (Throwable e) {
            e.printStackTrace();
        }


		setUniqueIds(dataSetterRegister);

		// getCampaign fills only channel and id; the other campaign fields are passed as a new
		// Cmpgn holds them.
		Cmpgn campaign = getCampaign();
		dataSetterRegister.SetCampaign(
				campaign.getChannel(),
				campaign.getId(),
				campaign.getKeyword(),
				campaign.getCreative(),
				campaign.getReferringUrl(),
				campaign.getLandPage(),
				campaign.getDownloadDate(),
				campaign.getCookie());
	}

	/**
	 * Sends ids with a one-character prefix marking their source: "0" advertising id, "1" stored
	 * persistent device id, "2" generated UUID. Any exception stops the remaining setters and goes
	 * to developerForcedError.
	 */
	private void setUniqueIds(DataSetterRegisterItf dataSetterRegister) {
		try {
			dataSetterRegister.SetMobileEquipmentId(null);


			String uuid = EnginePrefs.getInstance().getUuid();
			if (uuid == null) {
				uuid = OsObjects.factory().getUUID();
				EnginePrefs.getInstance().setUuid(uuid);
			}

			String nonUniqueId = EnginePrefs.getInstance().getPersistentDeviceId();

			// Persistent Device Id
			if(nonUniqueId.equals("")){
				dataSetterRegister.SetPersistentDeviceId("2" + uuid);
			} else {
				dataSetterRegister.SetPersistentDeviceId("1" + nonUniqueId);
			}

			// Uuid: advertising ID, else persistent device ID, else generated UUID
			if (EnginePrefs.getInstance().getSendAdvertisingId() && !EnginePrefs.getInstance().getAdvertisingId().equals(("")))  {
				dataSetterRegister.SetUuid("0" + EnginePrefs.getInstance().getAdvertisingId());
			} else if(!nonUniqueId.equals("")){
				dataSetterRegister.SetUuid("1" + nonUniqueId);
			} else {
				dataSetterRegister.SetUuid("2" + uuid);
			}

			// Unique Id
			dataSetterRegister.SetUniqueId(OsObjects.factory().userId());

			// Advertising ID
			if(EnginePrefs.getInstance().getSendAdvertisingId())
			{
				// The stored id is passed through the OS factory before sending; when sending is
				// disabled SetAdvertisingId is never called.
				String raw = EnginePrefs.getInstance().getAdvertisingId();
				String hashed = OsObjects.factory().getAdvertisingId(raw);
				dataSetterRegister.SetAdvertisingId(hashed);
			}
		}
		catch(Throwable e){
			ErrorReportsMngr.developerForcedError(e);
		}
	}

	@Override
	public void GetTopologyData(DataSetterTopologyItf dataSetterTopology) {
		//Set Client Local IP
		dataSetterTopology.SetClientLocalIp(getIPAddrStr());
	}
	
	@Override
	public TConnType GetConnectionType() {
		// Wi-Fi connected wins over cell data connected; when neither holds, the connectivity
		// manager decides, so every branch replaces this initial value.
		TConnType res = TConnType.CNT_LAN;
		if (WiFiState.CONNECTED.equals(m_engneCtx.osState().wifiState()))
				res = TConnType.CNT_WIFI;
		else if (m_engneCtx.osState().cellInfo() != null && WeFiCellDataState.CONNECTED.equals(m_engneCtx.osState().cellInfo().getCellDataState()))
			res = TConnType.CNT_CELL;
		else
		{
			res = OsObjects.factory().connectivityMngr().getActiveConnectionType();
		}
		return res;
	}
	
	@Override
	public String GetDirForLargeDownloads() {
		// Falls back to the root path "/" when no external storage path is available.
		String res = WeFiUtilExt.getExternalStorage();
		if (res == null)
			res = "/";
		return res;
	}
	
	//------------------------ private -------------------------------------------------
	private String getIPAddrStr() {
		// Returned unchanged as an empty string when reading the Wi-Fi IP fails.
		String res = "";
		try {
			res = OsObjects.factory().wifiCmds().getIpAsStr();
		} catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
		return res;
	}

	private Cmpgn getCampaign() {
		// Only id and channel come from preferences, and both are logged at info level.
		EnginePrefsItf prfs = EnginePrefs.getInstance();
		Cmpgn campaign = new Cmpgn();
		int campaignId = prfs.getCampaignID();
		campaign.setId(campaignId);
		int channel = prfs.getChannelID();

		LOG.i("Campaign=", String.valueOf(campaignId), ", Channel=", String.valueOf(channel));


		campaign.setChannel(channel);

		return campaign;
	}
}
