package conf.wrap;

import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigArrayItf;
import conf.WfConfigItf;
import conf.WfConfigKeyItf;
import conf.WfConfigObserverItf;

import java.util.ArrayList;

//encapsulation of access to frequently used config data in run-time/common/... branch
public class WfRuntimeConfig implements WfRuntimeConfigItf
{
	/**
	 * Wraps an already-located branch key. The key is used as given.
	 */
	public static WfRuntimeConfig Create(WfConfigItf config, WfConfigKeyItf branchTopKey)
	{
		return new WfRuntimeConfig(config, branchTopKey);
	}

	@Override
	public void Open() throws WfException
	{
		// The IsOpen check makes repeated Open calls no-ops. Close works the same way.
		if (mBranchTopKey != null && !mBranchTopKey.IsOpen())
		{
			mBranchTopKey.Open();
		}
	}

	@Override
	public void Close()
	{
		if (mBranchTopKey != null && mBranchTopKey.IsOpen())
		{
			mBranchTopKey.Close();
		}
	}
	
	@Override
	public int GetSessionGraceSeconds() throws WfException
	{
		return WfConfigWrapper.GetSafeInt32(mBranchTopKey, "session_grace", SESSION_GRACE); 
	}

	@Override
	public ArrayList<WfVerificationSiteItf> GetVerSites()
	{
		// Never creates nodes. Null means either that there are no sites or that reading failed
		// (logged), and callers cannot tell which. The array is closed on every path, including
		// after a normal return.
		WfVerificationSiteArrayItf verSiteArr = GetVerificationSites();
		if (verSiteArr == null)
		{
			return null;
		}
		try
		{
			verSiteArr.Open();
			ArrayList<WfVerificationSiteItf> arr = new ArrayList<WfVerificationSiteItf>();
			int size = verSiteArr.Size();
			for (int i = 0; i < size; ++i)
			{
				arr.add(verSiteArr.GetSite(i));
			}
			return arr;
		}
		catch (WfException exc)
		{
			WfLog.Warn(mModule, new StringBuilder("GetVerSites: ").append(exc.toString()));
			return null;
		}
		finally
		{
			verSiteArr.Close();
		}
	}
	
	//May create objects if they do not exist
	//Caller is responsible to Close() the array when done
	@Override
	public WfVerificationSiteArrayItf GetOrCreateVerificationSites()
	{
		return DoGetVerificationSites(true);
	}

	//Will not ever create nor modify objects in config file
	//Caller is responsible to Close() the array when done
	@Override
	public WfVerificationSiteArrayItf GetVerificationSites()
	{
		return DoGetVerificationSites(false);
	}

	//if create is true, will create node and array when missing
	//will not modify sub-items of that array if they are missing.
	//if create is false, return null when missing
	// Caller is responsible to close the handle
	private WfVerificationSiteArrayItf DoGetVerificationSites(boolean create)
	{
		// Errors are logged and give null. With create set, the inet_test node may already be
		// stored when a later step fails.
		WfVerificationSiteArrayItf verSiteArray = null;
		WfConfigKeyItf testKey = null;
		try
		{
			testKey = mBranchTopKey.GetSub(INET_TEST_NAME);
			if (testKey == null)
			{
				if (create)
				{
					testKey = mBranchTopKey.CreateSub(INET_TEST_NAME);
				}
			}
			if (testKey != null)
			{
				//here testKey != null is sure
				testKey.Open();
				WfConfigArrayItf arr = testKey.GetSubArray("sites");
				if ((arr == null) && create)
				{
					arr = testKey.CreateSubArray("sites");
				}
				if (arr != null)
				{
					//construct return data
					verSiteArray = WfVerificationSiteArray.Create(arr);
				}
			}
		}
		catch (WfException exc)
		{
			WfLog.Warn(mModule, new StringBuilder("Failed to get ver-site array: ").append(exc.toString()));
		}
		finally
		{
			// testKey is always closed here, including on success. The caller only owns the
			// returned array.
			CloseKey(testKey);
		}
		return verSiteArray;
	}

	@Override
	public long GetServerTalkIntervalMilli() throws WfException
	{
		// Throws when the server_talk node is missing. The key is opened and closed on every call.
		final WfConfigKeyItf stKey = ServerTalkKey();
		try
		{
			stKey.Open();
			Long interval = stKey.GetInt64("interval");
			// Falls back to SRVTALK_INTERVAL_MILLI (180000 ms) when "interval" is absent.
			return (interval != null) ? interval : SRVTALK_INTERVAL_MILLI;
		}
		finally
		{
			CloseKey(stKey);
		}
	}

	@Override
	public void SetServerTalkIntervalMilli(long interval) throws WfException
	{
		final WfConfigKeyItf stKey = ServerTalkKey();
		try
		{
			stKey.Open();
			stKey.SetInt64("interval", interval);
		}
		finally
		{
			CloseKey(stKey);
		}
	}
	
	@Override
	public boolean GetServerTalkAlways() throws WfException
	{
		final WfConfigKeyItf stKey = ServerTalkKey();
		try
		{
			stKey.Open();
			Integer talkAlways = stKey.GetInt32("talk_always");
			// An absent or zero value means false. Any nonzero value means true.
			return !(talkAlways == null || talkAlways == 0);
		}
		finally
		{
			CloseKey(stKey);
		}
	}

	@Override
	public boolean GetServerTalkerIntervalAutoUpdate() throws WfException
	{
		// Defaults to true when the value is absent.
		return WfConfigWrapper.GetSafeBool(mBranchTopKey, "server_talk_interval_auto_update", true);
	}

	@Override
	public void SetServerTalkerIntervalAutoUpdate(boolean autoUpdate) throws WfException
	{
		WfConfigWrapper.SetBool(mBranchTopKey, "server_talk_interval_auto_update", autoUpdate);
	}
	
	@Override
	public String GetCellBandwidthTestUrl() throws WfException
	{
		// No default is applied. The result is whatever GetString gives for an absent key.
		return mBranchTopKey.GetString( "bandwidth_url_cell");
	}
	
	@Override
	public String GetWifiBandwidthTestUrl() throws WfException
	{
		return mBranchTopKey.GetString( "bandwidth_url_wifi");
	}
	
	@Override
	public void SetBandwidthTestUrls( String cellUrl, String wifiUrl) throws WfException
	{
		// These are two separate writes. If the second one throws, the first stays stored.
		mBranchTopKey.SetString("bandwidth_url_cell", cellUrl);
		mBranchTopKey.SetString("bandwidth_url_wifi", wifiUrl);
	}

	//This represents latency-measurement host
	@Override
	public String GetLatencyHostPath()
	{
		return AbsolutePath("latency_host");
	}

	@Override
	public String GetLatencyHost() throws WfException
	{
		return mBranchTopKey.GetString( "latency_host");
	}
	@Override
	public String GetLatencyHostAndRegister(WfConfigObserverItf observer) throws WfException
	{
		//first register - to try not to miss a change
		String hostPath = GetLatencyHostPath();
		// Registering first means a change made between this call and the read below reaches the
		// observer.
		mConfig.AddObserver(hostPath, observer);
		//now fetch value
		String value = GetLatencyHost();
		return value;
	}

	@Override
	public void SetLatencyHost(String host) throws WfException
	{
		mBranchTopKey.SetString("latency_host", host);
	}

	//get offer that was received most recently
	@Override
	public long GetLastConnOffer() throws WfException
	{
		Long value = mBranchTopKey.GetInt64("last_conn_offer");
		// 0 means no offer has been stored.
		return value != null ? value : 0;
	}

	//Register listener before getting Last conn offer
	@Override
	public long GetLastConnOfferAndRegister(WfConfigObserverItf observer) throws WfException
	{
		//first register - to try not to miss a change
		String offerPath = GetLastConnOfferPath();
		mConfig.AddObserver(offerPath, observer);
		//now fetch value
		long value = GetLastConnOffer();
		return value;
	}

	@Override
	public String GetLastConnOfferPath()
	{
		return AbsolutePath("last_conn_offer");
	}
	
	@Override
	public void SetLastConnOffer(long offer) throws WfException
	{
		mBranchTopKey.SetInt64("last_conn_offer", offer);
	}

	//private
	private WfRuntimeConfig(WfConfigItf config, WfConfigKeyItf branchTopKey)
	{
		mConfig = config;
		mBranchTopKey = branchTopKey;
	}

	private WfConfigKeyItf ServerTalkKey() throws WfException
	{
		WfConfigKeyItf key = mBranchTopKey.GetSub("server_talk");
		if (key == null)
		{
			//Should never ever happen, but who knows..
			throw new WfException("Node " + mBranchTopKey.GetFullPath() + "/server_talk does not exist");
		}
		return key;
	}

	private String AbsolutePath(String relPath)
	{
		// Example: a branch at "/a/b" with "latency_host" gives "/a/b/latency_host".
		StringBuilder sb = new StringBuilder(mBranchTopKey.GetFullPath());
		sb.append('/');
		sb.append(relPath);
		return sb.toString();
	}

	private static void CloseKey(WfConfigKeyItf configKey)
	{
		if (configKey != null)
		{
			configKey.Close();
		}
	}

	private final static String mModule = "WfRuntimeConfig";
	private static final String INET_TEST_NAME = "inet_test";
	/**
	 * 3 * 60 * 1000 = 180000.
	 */
	private static final long SRVTALK_INTERVAL_MILLI = 3 * 60 * 1000; //3 min
	/**
	 * 570 * 1000 = 570000. GetSessionGraceSeconds returns this as is when "session_grace" is
	 * absent.
	 */
	private static final int SESSION_GRACE = 570 * 1000;

	private WfConfigItf mConfig;
	private WfConfigKeyItf mBranchTopKey;
}
