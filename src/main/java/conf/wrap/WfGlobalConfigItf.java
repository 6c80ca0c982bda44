/*
 * Declares the global branch view: sub-views for default server and web settings, two millisecond
 * values, and Open and Close for the underlying key.
 */
package conf.wrap;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

public interface WfGlobalConfigItf extends WfUnknownItf
{
    public WfDefaultServerConfigItf GetDefaultServer() throws WfException;
    public WfWebConfigItf GetWeb() throws WfException;
    public long GetBandwidthSkipMilli() throws WfException;
    public long GetBandwidthDurationMilli() throws WfException;
    public void Open() throws WfException;
    public void Close();
}
