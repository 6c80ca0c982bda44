package com.bratenor.monitor.infra;

import android.util.Log;

import com.bratenor.util.base.WeFiTimeType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/**
 * Copies this process's log (logcat) into a gzip file "wefi_monitor.<time>.gz" in the monitor's
 * log folder, noting the time of each write for the service's alive check. Runs until the log
 * ends or the thread is interrupted.
 */
public class LogListener implements Runnable
{
	private final BaseSpecificInfo m_info;

	public LogListener(BaseSpecificInfo info)
	{
		m_info = info;
	}

	File logFile()
	{
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return new File(m_info.getLogFolder(), BaseMonitorService.LOG_FILE_NAME_PREFIX + stamp + BaseMonitorService.LOG_FILE_NAME_SUFFIX);
	}

	@Override
	public void run()
	{
		Process logcat = null;
		File out = logFile();
		try (Writer w = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(out)), StandardCharsets.UTF_8))
		{
			logcat = new ProcessBuilder("logcat", "-v", "time", "--pid=" + android.os.Process.myPid()).redirectErrorStream(true).start();
			BufferedReader r = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
			String line;
			while (!Thread.currentThread().isInterrupted() && (line = r.readLine()) != null)
			{
				w.write(line);
				w.write(BaseMonitorService.LINE_SEPARATOR);
				BaseMonitorService.lastWriteToLogTime = new Timestamp(WeFiTimeType.currentTimeMillis());
			}
		}
		catch (Exception e)
		{
			Log.e(m_info.getLogTag(), "LogListener stopped: " + e);
		}
		finally
		{
			if (logcat != null)
				logcat.destroy();
		}
	}
}
