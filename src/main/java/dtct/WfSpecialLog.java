package dtct;

import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.logger.WfLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Captive-session debug log. Testers of one detection share one instance: each tester's bytes are
 * buffered apart (HTTP threads write concurrently), SaveLog writes the buffered logs of the
 * detection with its result to one file under rootDir/subDir, DiscardLog drops them.
 */
public class WfSpecialLog implements WfSpecialLogItf
{
	private static final String module = "SvcDtct";
	/** A tester's buffer stops growing past this size. */
	private static final int MAX_LOG_BYTES_PER_TESTER = 1024 * 1024;

	private static class TesterLog
	{
		String					mSsid;
		long					mCnc;
		double					mLatitude;
		double					mLongitude;
		final ByteArrayOutputStream	mBytes = new ByteArrayOutputStream();
	}

	private final File							mDir;
	private final String						mName;
	private final Map<Integer, TesterLog>		mLogs = new LinkedHashMap<Integer, TesterLog>();
	private int									mSavedCount;

	public static WfSpecialLog Create(String rootDir, String subDir, String name) throws WfException
	{
		if (rootDir == null || name == null || name.length() == 0)
			throw new WfException("Special log: root directory or name missing");
		File dir = (subDir == null || subDir.length() == 0) ? new File(rootDir) : new File(rootDir, subDir);
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new WfException("Special log: cannot create directory " + dir.getPath());
		return new WfSpecialLog(dir, name);
	}

	private WfSpecialLog(File dir, String name)
	{
		mDir = dir;
		mName = name;
	}

	@Override
	public synchronized void InitNewLog(int testerId, String ssid, long cnc, double latitude, double longitude)
	{
		TesterLog log = new TesterLog();
		log.mSsid = ssid;
		log.mCnc = cnc;
		log.mLatitude = latitude;
		log.mLongitude = longitude;
		mLogs.put(testerId, log);
	}

	/**
	 * Bytes of a tester whose log was not initialised are dropped.
	 */
	@Override
	public synchronized void KeepInLog(int testerId, byte[] data, int offset, int length)
	{
		TesterLog log = mLogs.get(testerId);
		if (log == null || data == null || length <= 0)
			return;
		int room = MAX_LOG_BYTES_PER_TESTER - log.mBytes.size();
		if (room <= 0)
			return;
		log.mBytes.write(data, offset, Math.min(length, room));
	}

	public synchronized void DiscardLog()
	{
		mLogs.clear();
	}

	/**
	 * Writes every buffered tester log, headed by the detection result, then empties the buffers.
	 * Nothing is written when no tester log was initialised.
	 */
	public synchronized void SaveLog(TInternalServiceDetectorResult result, boolean isCaptive)
	{
		if (mLogs.isEmpty())
			return;
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		long now = timeFactory.GmtTime();
		File file = new File(mDir, mName + "_" + now + "_" + (++mSavedCount) + ".log");
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			StringBuilder head = new StringBuilder();
			head.append("result=").append(result).append(", captive=").append(isCaptive)
				.append(", time=").append(timeFactory.TimeString(timeFactory.LocalTime())).append('\n');
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			for (Map.Entry<Integer, TesterLog> entry : mLogs.entrySet())
			{
				TesterLog log = entry.getValue();
				String testerHead = "===== tester=" + entry.getKey() + ", ssid=" + log.mSsid + ", cnc=" + log.mCnc
						+ ", location=" + log.mLatitude + "," + log.mLongitude + '\n';
				out.write(testerHead.getBytes(StandardCharsets.UTF_8));
				log.mBytes.writeTo(out);
				out.write('\n');
			}
			WfLog.Debug(module, "Special log saved: " + file.getPath());
		}
		catch (IOException e)
		{
			WfLog.Err(module, "Special log: failed to write " + file.getPath() + ": " + e.getMessage());
		}
		finally
		{
			mLogs.clear();
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
}
