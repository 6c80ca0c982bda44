package conf.wrap;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigObserverItf;

import java.util.ArrayList;

/**
 * Access to the run-time config branch. Open must come before the getters and setters that use the
 * branch key directly.
 */
public interface WfRuntimeConfigItf extends WfUnknownItf
{
	public abstract void Open() throws WfException;

	public abstract void Close();

	public abstract int GetSessionGraceSeconds() throws WfException;

	/**
	 * Returns a new list of the current sites. Never creates nodes. Returns null when there are no
	 * sites or when reading fails.
	 */
	public abstract ArrayList<WfVerificationSiteItf> GetVerSites();

	//May return null if sites do not exist 
	//Uses safe coding to do it, without modifying configuration itself
	//Caller is responsible to Close() the array when done
	public abstract WfVerificationSiteArrayItf GetVerificationSites();

	//May create objects if they do not exist
	//Caller is responsible to Close() the array when done
	public abstract WfVerificationSiteArrayItf GetOrCreateVerificationSites();

	/**
	 * The value is in milliseconds. The setter takes the same unit.
	 */
	public abstract long GetServerTalkIntervalMilli() throws WfException;

	public abstract void SetServerTalkIntervalMilli(long interval) throws WfException;

	/**
	 * True only when the stored flag is nonzero.
	 */
	public abstract boolean GetServerTalkAlways() throws WfException;

	public abstract boolean GetServerTalkerIntervalAutoUpdate() throws WfException;

	public abstract void SetServerTalkerIntervalAutoUpdate(boolean autoUpdate) throws WfException;

	public abstract String GetCellBandwidthTestUrl() throws WfException;

	public abstract String GetWifiBandwidthTestUrl() throws WfException;

	public abstract void SetBandwidthTestUrls(String cellUrl, String wifiUrl) throws WfException;

	/**
	 * Absolute config path of the latency host value. Use it when registering observers.
	 */
	public abstract String GetLatencyHostPath();

	public abstract String GetLatencyHost() throws WfException;

	//Register listener before getting latency host
	public abstract String GetLatencyHostAndRegister(WfConfigObserverItf observer) throws WfException;

	public abstract void SetLatencyHost(String host) throws WfException;

	//get offer that was received most recently
	public abstract long GetLastConnOffer() throws WfException;

	//Register listener before getting Last conn offer
	public abstract long GetLastConnOfferAndRegister(WfConfigObserverItf observer) throws WfException;

	/**
	 * Absolute config path of the last connection offer. Use it when registering observers.
	 */
	public abstract String GetLastConnOfferPath();
	
	public abstract void SetLastConnOffer(long offer) throws WfException;

}
