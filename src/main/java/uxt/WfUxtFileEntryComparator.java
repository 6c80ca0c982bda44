package uxt;

import java.util.Comparator;

/**
 * Orders UXT files for upload: oldest first.
 */
public class WfUxtFileEntryComparator implements Comparator<WfUxtFileEntry>
{
	public static WfUxtFileEntryComparator Create()
	{
		return new WfUxtFileEntryComparator();
	}

	public int compare(WfUxtFileEntry a, WfUxtFileEntry b)
	{
		int c = Long.compare(a.GetTimestamp(), b.GetTimestamp());
		return (c != 0) ? c : a.GetName().compareTo(b.GetName());
	}
}
