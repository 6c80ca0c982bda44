package conf.wrap;

import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfStr;
import conf.WfConfigKeyItf;

/**
 * The confidential branch (/wefi/confidential): the client number the server gave.
 */
class WfConfidentialConfig implements WfConfidentialConfigItf
{
    private WfConfigKeyItf mBranchTopKey;

    public static WfConfidentialConfig Create( WfConfigKeyItf branch )
    {
        return new WfConfidentialConfig( branch );
    }

    public void Open() throws WfException
    {
        mBranchTopKey.Open();
    }

    public void Close()
    {
        mBranchTopKey.Close();
    }

    public void SetCnc( long cnc ) throws WfException
    {
        mBranchTopKey.SetInt64( WfConfStr.cnc, cnc );
    }

    private WfConfidentialConfig( WfConfigKeyItf branchTop )
    {
        mBranchTopKey = branchTop;
    }
}
