package com.bratenor.infra.ers;

import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * One saved error: its stack trace, identified by a hash of the trace (so a repeat of the same
 * error is counted, not saved again). It is saved as "<id>.err" in the errors folder of the
 * version: a header of key=value lines, a blank line, the stack trace and the extra information.
 */
public class ErrorReport
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
	static final String FILE_SUFFIX = ".err";

	private final long m_uniqueId;
	private final String m_stack;
	private long m_time;
	private int m_unreportedCount = 1;
	private boolean m_fatal;
	private String m_info = "";
	private File m_file;

	public ErrorReport(Throwable t)
	{
		this(stackOf(t), WeFiTimeType.currentTimeMillis());
	}

	/**
	 * "Type: message", then one "\tat frame" line per frame, then the causes the same way.
	 */
	static String stackOf(Throwable t)
	{
		StringBuilder sb = new StringBuilder();
		String prefix = "";
		for (Throwable c = t; c != null; c = (c.getCause() == c) ? null : c.getCause())
		{
			sb.append(prefix).append(c).append('\n');
			for (StackTraceElement e : c.getStackTrace())
				sb.append("\tat ").append(e).append('\n');
			prefix = "Caused by: ";
		}
		return sb.toString().trim();
	}

	private ErrorReport(String stack, long time)
	{
		m_stack = (stack == null) ? "" : stack;
		m_uniqueId = idOf(m_stack);
		m_time = time;
	}

	/**
	 * The id ignores the message of the throwable (the first line), so the same fault with other
	 * values counts as one.
	 */
	static long idOf(String stack)
	{
		int nl = stack.indexOf('\n');
		String frames = (nl >= 0) ? stack.substring(nl + 1) : stack;
		String head = (nl >= 0) ? stack.substring(0, nl) : stack;
		int colon = head.indexOf(':');
		String type = (colon >= 0) ? head.substring(0, colon) : head;
		long h = 1125899906842597L;
		String s = type + "\n" + frames;
		for (int i = 0; i < s.length(); i++)
			h = 31 * h + s.charAt(i);
		return h;
	}

	public long getUniqueId()
	{
		return m_uniqueId;
	}

	public int getUnreportedCount()
	{
		return m_unreportedCount;
	}

	public String getStack()
	{
		return m_stack;
	}

	public String getInfo()
	{
		return m_info;
	}

	public boolean isFatal()
	{
		return m_fatal;
	}

	/**
	 * One more occurrence; a saved report is written again with the new count.
	 */
	public void increaseUnreportedCount()
	{
		m_unreportedCount++;
		if (m_file != null)
			write(m_file);
	}

	public void save(File folder, boolean fatal, StringBuilder info)
	{
		m_fatal = fatal;
		m_info = (info == null) ? "" : info.toString();
		if (folder == null)
			return;
		folder.mkdirs();
		m_file = new File(folder, m_uniqueId + FILE_SUFFIX);
		write(m_file);
	}

	private void write(File f)
	{
		try (Writer w = new FileWriter(f))
		{
			w.write("id=" + m_uniqueId + "\n");
			w.write("count=" + m_unreportedCount + "\n");
			w.write("time=" + m_time + "\n");
			w.write("fatal=" + m_fatal + "\n");
			w.write("\n");
			w.write(m_stack);
			w.write("\n\n");
			w.write(m_info);
		}
		catch (IOException e)
		{
			LOG.e("ErrorReport.save failed: ", e.toString());
		}
	}

	/**
	 * Reads a report saved by save; a file of another kind gives null.
	 */
	public static ErrorReport load(File file) throws IOException
	{
		if (file == null || !file.isFile() || !file.getName().endsWith(FILE_SUFFIX))
			return null;
		int count = 1;
		long time = 0;
		boolean fatal = false;
		StringBuilder rest = new StringBuilder();
		try (BufferedReader r = new BufferedReader(new FileReader(file)))
		{
			String line;
			while ((line = r.readLine()) != null && line.length() > 0)
			{
				int eq = line.indexOf('=');
				if (eq < 0)
					continue;
				String k = line.substring(0, eq);
				String v = line.substring(eq + 1);
				try
				{
					if (k.equals("count"))
						count = Integer.parseInt(v);
					else if (k.equals("time"))
						time = Long.parseLong(v);
					else if (k.equals("fatal"))
						fatal = Boolean.parseBoolean(v);
				}
				catch (NumberFormatException e)
				{
					return null;
				}
			}
			while ((line = r.readLine()) != null)
				rest.append(line).append('\n');
		}
		String all = rest.toString();
		int split = all.indexOf("\n\n");
		String stack = (split >= 0) ? all.substring(0, split) : all.trim();
		ErrorReport rep = new ErrorReport(stack, time);
		rep.m_unreportedCount = count;
		rep.m_fatal = fatal;
		rep.m_info = (split >= 0) ? all.substring(split + 2) : "";
		rep.m_file = file;
		return rep;
	}
}
