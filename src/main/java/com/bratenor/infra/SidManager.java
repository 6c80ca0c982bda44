package com.bratenor.infra;

import android.telephony.cdma.CdmaCellLocation;

import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * The CDMA home system ids (SIDs) of each operator, read from the files of the sids folder: one
 * file per operator, named by the essence of the operator name (see getOperatorNameEssence) or by
 * the home network key, holding the SIDs as numbers separated by commas, spaces or new lines. An
 * operator without a file gives null (home or roaming can't be told).
 */
public class SidManager
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);

	private final File m_sidsFolder;
	private final HashMap<String, HashSet<Integer>> m_cache = new HashMap<String, HashSet<Integer>>();

	public SidManager(File sidsFolder)
	{
		m_sidsFolder = sidsFolder;
	}

	/**
	 * The operator name in lower case, cut at the first space, with anything but letters and
	 * digits removed: "Sprint PCS" gives "sprint".
	 */
	public static String getOperatorNameEssence(String operatorName)
	{
		if (operatorName == null)
			return "";
		String s = operatorName.trim().toLowerCase(Locale.US);
		int space = s.indexOf(' ');
		if (space > 0)
			s = s.substring(0, space);
		return s.replaceAll("[^a-z0-9]", "");
	}

	public synchronized HashSet<Integer> getSidSetBy(String networkCode, CdmaCellLocation cellLocation, String homeNet)
	{
		HashSet<Integer> res = readSids(getOperatorNameEssence(networkCode));
		if (res == null && homeNet != null)
			res = readSids(homeNet.replaceAll("[^A-Za-z0-9_]", ""));
		LOG.d("getSidSetBy: network=", networkCode, ", homeNet=", homeNet, ", sid=",
				(cellLocation == null ? "null" : cellLocation.getSystemId()), ", sids=", res);
		return res;
	}

	private HashSet<Integer> readSids(String name)
	{
		if (name == null || name.length() == 0)
			return null;
		if (m_cache.containsKey(name))
			return m_cache.get(name);
		HashSet<Integer> sids = null;
		File f = new File(m_sidsFolder, name);
		if (f.isFile())
		{
			sids = new HashSet<Integer>();
			try (BufferedReader r = new BufferedReader(new FileReader(f)))
			{
				String line;
				while ((line = r.readLine()) != null)
				{
					for (String tok : line.split("[,;\\s]+"))
					{
						if (tok.length() == 0)
							continue;
						try
						{
							sids.add(Integer.parseInt(tok));
						}
						catch (NumberFormatException e)
						{
							LOG.w("SidManager: not a SID in ", name, ": ", tok);
						}
					}
				}
			}
			catch (Exception e)
			{
				LOG.e("SidManager: cannot read ", f, ": ", e.toString());
				sids = null;
			}
		}
		m_cache.put(name, sids);
		return sids;
	}
}
