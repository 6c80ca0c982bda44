package com.bratenor.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * Listens to the barometer (when the device has one) while UXT collection is on and reports the
 * pressure to the engine, at most once a minute and only when it changed.
 */
public class WeFiSensorManager implements SensorEventListener
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);
	private static final long MIN_REPORT_INTERVAL_MS = 60 * 1000;

	private final SensorManager m_sensorManager;
	private final Sensor m_pressure;
	private boolean m_listening = false;
	private long m_lastReportTime = 0;
	private int m_lastPressure = Integer.MIN_VALUE;

	public WeFiSensorManager(Context context)
	{
		m_sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		m_pressure = (m_sensorManager == null) ? null : m_sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
	}

	public synchronized void enableSensorListener()
	{
		if (m_listening || m_pressure == null)
			return;
		m_listening = m_sensorManager.registerListener(this, m_pressure, SensorManager.SENSOR_DELAY_NORMAL);
		LOG.d("WeFiSensorManager: barometer listener ", m_listening ? "on" : "not available");
	}

	public synchronized void disableSensorListener()
	{
		if (!m_listening)
			return;
		m_sensorManager.unregisterListener(this);
		m_listening = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (event == null || event.values == null || event.values.length == 0)
			return;
		// hPa in hundredths, to keep the reported value an int
		int pressure = Math.round(event.values[0] * 100);
		long now = System.currentTimeMillis();
		synchronized (this)
		{
			if (pressure == m_lastPressure || now - m_lastReportTime < MIN_REPORT_INTERVAL_MS)
				return;
			m_lastPressure = pressure;
			m_lastReportTime = now;
		}
		try
		{
			if (SingleWeFiApp.getInstance().cmds().isInitialized())
				SingleWeFiApp.getInstance().cmds().setBarPressure(pressure);
		}
		catch (Throwable t)
		{
			LOG.w("WeFiSensorManager: ", t.toString());
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
