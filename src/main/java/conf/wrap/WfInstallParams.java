package conf.wrap;

import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.util.lang.xcpt.WfException;

import conf.TConnFilterUser;
import conf.WfConfEnumStr;
import conf.WfConfStr;
import conf.WfConfigKeyItf;

/**
 * The install params branch (/wefi/install_params): the defaults the preferences start from.
 */
class WfInstallParams implements WfInstallParamsItf
{
    private WfConfigKeyItf mBranchTopKey;

    public static WfInstallParams Create( WfConfigKeyItf branch )
    {
        return new WfInstallParams( branch );
    }

    public void Open() throws WfException
    {
        mBranchTopKey.Open();
    }

    public void Close()
    {
        mBranchTopKey.Close();
    }

    public TConnFilterUser GetDefaultConnFilterUser() throws WfException
    {
        return WfConfEnumStr.String2TConnFilterUser( mBranchTopKey.GetString( WfConfStr.user_conn_filter ) );
    }

    public TSpotHandling GetPremiumHandling() throws WfException
    {
        return WfConfEnumStr.String2TSpotHandling( mBranchTopKey.GetString( "premium" ) );
    }

    public TSpotHandling GetNonPublicHandling() throws WfException
    {
        return WfConfEnumStr.String2TSpotHandling( mBranchTopKey.GetString( "non_public" ) );
    }

    public long GetPremiumDenyPeriod() throws WfException
    {
        // A missing value means no deny period.
        return WfConfigWrapper.GetSafeInt64( mBranchTopKey, WfConfStr.premium_deny_period, 0 );
    }

    private WfInstallParams( WfConfigKeyItf branchTop )
    {
        mBranchTopKey = branchTop;
    }
}
