package com.bratenor.infra.log;

import android.util.Log;

import com.bratenor.util.infra.log.BasicLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/**
 * A log sink that keeps the log in gzip files in a folder: lines are collected and written as one
 * gzip file ("<tag>_<time>.log.gz") every linesPerFile lines (and when the logger is switched off);
 * the oldest files are deleted while all of them together pass maxTotalBytes.
 */
public class ZippedFileLogger extends BasicLogger
{
	private static final String SUFFIX = ".log.gz";
	private static File s_logDir;

	private final String m_tag;
	private final int m_linesPerFile;
	private final long m_maxTotalBytes;
	private final File m_dir;
	private final List<String> m_lines = new ArrayList<String>();
	private boolean m_enabled = true;
	private boolean m_initOk = false;
	private int m_seq = 0;

	public ZippedFileLogger(String tag, int linesPerFile, long maxTotalBytes, File dir)
	{
		m_tag = tag;
		m_linesPerFile = Math.max(1, linesPerFile);
		m_maxTotalBytes = maxTotalBytes;
		m_dir = new File(dir, "logs");
		s_logDir = m_dir;
		init();
	}

	@Override
	protected boolean init()
	{
		m_initOk = m_dir.isDirectory() || m_dir.mkdirs();
		return m_initOk;
	}

	@Override
	public boolean initSucceeded()
	{
		return m_initOk;
	}

	@Override
	public synchronized void logLine(int logLevel, String line)
	{
		if (!m_enabled || !m_initOk)
			return;
		m_lines.add(line);
		if (m_lines.size() >= m_linesPerFile)
			flush();
	}

	@Override
	public synchronized void setFileLogger(boolean enabled)
	{
		if (!enabled)
			flush();
		m_enabled = enabled;
	}

	/**
	 * Writes the collected lines as one gzip file and trims the folder.
	 */
	public synchronized void flush()
	{
		if (m_lines.isEmpty() || !m_initOk)
			return;
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File f = new File(m_dir, m_tag + "_" + stamp + "_" + (m_seq++) + SUFFIX);
		try (Writer w = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(f)), StandardCharsets.UTF_8))
		{
			for (String l : m_lines)
			{
				w.write(l);
				w.write('\n');
			}
		}
		catch (IOException e)
		{
			Log.e("ZippedFileLogger", "cannot write " + f + ": " + e);
		}
		m_lines.clear();
		trim();
	}

	private void trim()
	{
		File[] files = listFiles(m_dir);
		long total = 0;
		for (File f : files)
			total += f.length();
		for (int i = 0; i < files.length && total > m_maxTotalBytes; i++)
		{
			total -= files[i].length();
			files[i].delete();
		}
	}

	private static File[] listFiles(File dir)
	{
		File[] files = (dir == null) ? null : dir.listFiles((d, name) -> name.endsWith(SUFFIX));
		if (files == null)
			return new File[0];
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b)
			{
				return Long.compare(a.lastModified(), b.lastModified()) != 0 ? Long.compare(a.lastModified(), b.lastModified()) : a.getName().compareTo(b.getName());
			}
		});
		return files;
	}

	/**
	 * The zipped log files, oldest first (none before a ZippedFileLogger was created).
	 */
	public static File[] getZipLogFilesList()
	{
		return listFiles(s_logDir);
	}
}
