/*
 * Declares read access to install-time parameters: the default connection filter, handling for
 * premium and non-public spots, and the premium deny period, plus Open and Close, which
 * GetPreferencesConfig calls around its read of the deny period.
 */
package conf.wrap;

import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import conf.TConnFilterUser;

public interface WfInstallParamsItf extends WfUnknownItf
{
    public TConnFilterUser GetDefaultConnFilterUser() throws WfException;

    public TSpotHandling GetPremiumHandling() throws WfException;
    public TSpotHandling GetNonPublicHandling() throws WfException;

    public long GetPremiumDenyPeriod() throws WfException;

    public void Open() throws WfException;
    public void Close();
}
