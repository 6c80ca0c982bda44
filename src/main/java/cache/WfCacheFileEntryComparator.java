package cache;

import java.util.Comparator;

/**
 * Compares two community cache entries. Entries to be kept come first,
 * then newer entries before older ones (negative if the first entry
 * is newer than the second entry).
 *
 */
public class WfCacheFileEntryComparator implements Comparator<WfCacheFileEntry>
{
    public static WfCacheFileEntryComparator Create()
    {
        return new WfCacheFileEntryComparator();
    }

    private WfCacheFileEntryComparator()
    {

    }

    public int compare(WfCacheFileEntry lhs, WfCacheFileEntry rhs)
    {
        // Special flag may prevent entry to get recognized as newer...
        if (lhs.ShouldKeep())
        {
            if (!rhs.ShouldKeep())
            {
                return -1;
            }
        }
        else
        {
            if (rhs.ShouldKeep())
            {
                return 1;
            }
        }
        // The reversed difference puts newer first: lhs 2000 and rhs 1000 give -1000, so -1. The
        // sign is returned rather than the long value, which could not fit an int.
        long diff = rhs.GetTimestampOnFileSystem() - lhs.GetTimestampOnFileSystem();
        if (diff < 0)
            return -1;
        else if (diff > 0)
            return 1;
        else
            return 0;
    }
}
