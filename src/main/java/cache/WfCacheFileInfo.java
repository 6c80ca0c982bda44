package cache;

import com.bratenor.net.TWfHttpResult;

/**
 * A cache file as reported to the cache observers.
 */
public class WfCacheFileInfo implements WfCacheFileInfoItf
{
	private final String mFileName;
	private final String mFilePath;
	private final String mUrl;
	private final TWfHttpResult mResult;
	private final boolean mDownloadedNow;

	public static WfCacheFileInfo Create(String fileName, String filePath, String url, TWfHttpResult result, boolean downloadedNow)
	{
		return new WfCacheFileInfo(fileName, filePath, url, result, downloadedNow);
	}

	private WfCacheFileInfo(String fileName, String filePath, String url, TWfHttpResult result, boolean downloadedNow)
	{
		mFileName = fileName;
		mFilePath = filePath;
		mUrl = url;
		mResult = result;
		mDownloadedNow = downloadedNow;
	}

	public String GetFileName()
	{
		return mFileName;
	}

	public String GetFilePath()
	{
		return mFilePath;
	}

	public String GetUrl()
	{
		return mUrl;
	}

	public TWfHttpResult GetFileDownloadResult()
	{
		return mResult;
	}

	public boolean WasDownLoadedNow()
	{
		return mDownloadedNow;
	}

	@Override
	public String toString()
	{
		return mFileName + (mDownloadedNow ? " (downloaded " + mResult + ")" : "");
	}
}
