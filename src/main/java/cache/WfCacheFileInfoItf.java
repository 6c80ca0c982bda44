package cache;

import com.bratenor.net.TWfHttpResult;
import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Information about a file that may correspond to one
 * file located in the cache directory.
 *
 */
public interface WfCacheFileInfoItf extends WfUnknownItf
{
    String GetFileName();

    String GetFilePath();

    String GetUrl();

    TWfHttpResult GetFileDownloadResult();

    boolean WasDownLoadedNow();
}
