package cache;

/**
 * File in the community cache that maintains time stamp info from
 * file system. Entry also allows to keep a file artificially.
 *
 */
public class WfCacheFileEntry
{
    /**
     * lastMod is in milliseconds since 1970 UTC, or 0 when it could not be read. bKeep makes the
     * entry sort ahead of all unkept entries, whatever its age.
     */
    public static WfCacheFileEntry Create(String path, long lastMod, boolean bKeep)
    {
        return new WfCacheFileEntry(path, lastMod, bKeep);
    }

    private WfCacheFileEntry(String path, long lastMod, boolean bKeep)
    {
        this.mFullPath = path;
        this.mTimestampOnFileSystem = lastMod;
        this.mShouldKeep = bKeep;
    }

    public String GetFullPath()
    {
        return mFullPath;
    }

    public long GetTimestampOnFileSystem()
    {
        return mTimestampOnFileSystem;
    }

    /**
     * @return true if this file shall be kept even if it's old
     */
    public boolean ShouldKeep()
    {
        return mShouldKeep;
    }

    private String mFullPath;
    private long mTimestampOnFileSystem;
    private boolean mShouldKeep;
}
