package uxt;

import com.bratenor.behave.ApplicationTraffic;
import com.bratenor.behave.TMotionType;
import com.bratenor.behave.notif.TCounterOperation;
import com.bratenor.types.Bssid;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;
import java.util.Map;

/**
 * The UXT object used while UXT is disabled: it records nothing and writes no file.
 */
public class WfNoUxt implements WfUxtItf
{
	public static WfNoUxt Create()
	{
		return new WfNoUxt();
	}

	private WfNoUxt()
	{
	}

	public void OnAppInstalled(long timestamp, String appName, String version)
	{
	}

	public void OnAppUninstalled(long timestamp, String appName, String version)
	{
	}

	public void OnAppUpgraded(long timestamp, String appName, String version)
	{
	}

	public void OnAppSessionsStateChanged(boolean isActive)
	{
	}

	public void OnProfileChanged(long timestamp, boolean accepted, long SID, Ssid ssid, TProfileModifier ProfStatus)
	{
	}

	public void OnScanReceived(ArrayList<AccessPointItf> accessPointList, long creationTs)
	{
	}

	public void OnTimePolling()
	{
	}

	public void OnInternetResult(Ssid ssid, Bssid bssid, boolean available, long timeStampInMillis, long latencyInMillis)
	{
	}

	public void OnLatency(long ts, TConnType conType, long latencyMsec)
	{
	}

	public void OnWifiConnected(AccessPointItf accessPoint, long timeStampInMillis, long ConnectionSpeedInMBs, long ActionId)
	{
	}

	public void OnWifiDisconnected(long timeStampInMillis)
	{
	}

	public void OnWifiAssociationEnded(long timeStampInMillis, boolean success, AccessPointItf accessPoint, long ActionId)
	{
	}

	public void OnWifiDhcpEnded(long timeStampInMillis, boolean dhcpSucceeded, AccessPointItf accessPoint, long ActionId)
	{
	}

	public void OnWifiLinkSpeedChanged(int linkSpeedInMbps, long timeStampInMillis)
	{
	}

	public void OnWifiRssiChanged(long timeStampInMillis, byte rssi)
	{
	}

	public void OnWifiTraffic(long timeStampInMillis, long rxBytes, long txBytes)
	{
	}

	public void OnCellConnected(WfCellItf cellInfo, int netId, long timeStampInMillis, long eventTimeInMillis, long actionId)
	{
	}

	public void OnCellDisconnected(long timeStampInMillis)
	{
	}

	public void OnCellTraffic(long rxBytes, long txBytes, long timeStampInMillis)
	{
	}

	public void OnCellTechChange(WfCellItf cellInfo, long timeStampInMillis, long oldTechNetId, long newTechNetId)
	{
	}

	public void OnCncUpdate (int cncId)
	{
	}

	public long OnCustomCounterOperation(long timeStampInMillis, String strName, String strKey, TCounterOperation co, long value)
	{
		return 0;
	}

	public void OnUeidAvailabilityChance()
	{
	}

	public int UeidHash()
	{
		return 0;
	}

	public void SetAppCategories(Map<String,String> idNameMap)
	{
	}

	public void OnIncomingCall(long callId)
	{
	}

	public void OnOutgoingCall(long callId)
	{
	}

	public void OnEndedCall(long callId)
	{
	}

	public void OnUnansweredCall(long callId)
	{
	}

	public void OnConfigParamsChange()
	{
	}

	public void OnCellRssiChanged(long timeStampInMillis, byte rssi)
	{
	}

	public void OnCellEcioChanged(int ecio, long timeStampInMillis)
	{
	}

	public void OnCellBerChanged(int ber, long timeStampInMillis)
	{
	}

	public void OnApplicationTraffic(long timeStampInMillis, ArrayList<ApplicationTraffic> traffic)
	{
	}

	public void OnCellIdChange(WfCellItf cellInfo, long timeStampInMillis, long cellIdBefore, long cellIdAfter)
	{
	}

	public void UploadAllFiles()
	{
	}

	public void LaunchFileCreation_CALLSBACK(boolean uploadFilesAfterCreation, boolean rotate)
	{
	}

	public void setBarPressure(int pressure, long currentTime)
	{
	}

	public void setMotionType(TMotionType motionType, byte acl_conf, long accLastTime)
	{
	}

	public void OnForegroundReport(long tsStart, String packageName, String component)
	{
	}

	public void Activate_CALLSBACK()
	{
	}

	public void Deactivate()
	{
	}

	public WfDeviceAndOsItf GetDeviceAndOsData()
	{
		return null;
	}

	public long GetFileStartTimestamp()
	{
		return 0;
	}
}
