package com.bratenor.engine;

import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.types.Bssid;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.types.Ssid;

/**
 * A connection the engine's automatic choice did not start is going on (the user's own connect,
 * or a connect asked by the user through the app). While it lasts, the connection up, its internet
 * test and no internet included, the engine chooses nothing; it goes back to monitor mode, or to
 * the automatic mode of the current screen state, once Wi-Fi goes off, once the connection ends or
 * fails after it had started (the user's "try next" or Auto disconnects), or when no connection is
 * up FOREIGN_TIMEOUT_MS after the start.
 */
public class ForeignConnectionMode extends AutoOnBaseConnectionMode
{
	static final long FOREIGN_TIMEOUT_MS = 60 * 1000;

	private final Ssid m_ssid;
	private final Bssid m_bssid;
	private long m_startTime;
	private boolean m_attemptStarted = false;

	public ForeignConnectionMode(EngineContext engnCtx, Ssid ssid, Bssid bssid)
	{
		super(engnCtx, true);
		m_ssid = ssid;
		m_bssid = bssid;
	}

	@Override
	public WeFiConnectionModeType type()
	{
		return WeFiConnectionModeType.FOREIGN;
	}

	@Override
	protected void doModeSwitch(EngineContext prevContext)
	{
		m_startTime = WeFiTimeType.currentTimeMillis();
		LOG.i("ForeignConnectionMode: waiting for the connection to ", m_ssid, " ", m_bssid);
	}

	/**
	 * Scans are only recorded: the engine does not pick a network of its own now.
	 */
	@Override
	public void onNewScanArrived(ConnPickerItemItf nextConn)
	{
		LOG.d("ForeignConnectionMode: scan ignored while the foreign connection goes on");
	}

	@Override
	protected void onAssociating()
	{
		m_attemptStarted = true;
		measurementCheck();
	}

	@Override
	protected void onObtainingIp()
	{
		m_attemptStarted = true;
		measurementCheck();
	}

	@Override
	protected void onConnected()
	{
		m_attemptStarted = true;
		measurementCheck();
	}

	@Override
	protected void onDisconnected()
	{
		measurementCheck();
		if (m_attemptStarted)
			backToAutoMode("connection failed");
	}

	@Override
	protected void onDisabled()
	{
		measurementCheck();
		backToAutoMode("Wi-Fi off");
	}

	@Override
	public void onScreenStateChanged(OSState osState)
	{
	}

	@Override
	public void doPollingActionsOnEngineCore(long now)
	{
		if (m_engnCtx.osState().wifiState() != WiFiState.CONNECTED && WeFiTimeType.currentTimeMillis() - m_startTime > FOREIGN_TIMEOUT_MS)
			backToAutoMode("timeout");
	}

	@Override
	protected long getScanIntervalOnWifi()
	{
		return EnginePrefs.getInstance().getScanIntervalWifiScrnOnMillis();
	}

	@Override
	protected long getScanIntervalOnCell()
	{
		return EnginePrefs.getInstance().getScanIntervalCellScrnOnMillis();
	}

	private void backToAutoMode(String why)
	{
		if (m_engnCtx.currConnMode() != this)
			return;
		LOG.i("ForeignConnectionMode: back to automatic mode - ", why);
		BaseConnectionMode next;
		boolean screenOn = m_engnCtx.osState() != null && m_engnCtx.osState().screenIsOn();
		if (EnginePrefs.getInstance().monitorMode() == ProvisionClientMode.MONITOR_MODE)
			next = new MonitorConnectionMode(m_engnCtx);
		else if (screenOn)
			next = new AutoOnScreenOnConnectionMode(m_engnCtx, false);
		else if (EnginePrefs.getInstance().getBackgroundConnectivityEnabled())
			next = new AutoOnScreenOffConnectionMode(m_engnCtx, false);
		else
			next = new PassiveAutoOnScreenOffConnectionMode(m_engnCtx);
		m_engnCtx.setNextConnMode(next);
	}
}
