package conf.wrap;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

public interface WfConfidentialConfigItf extends WfUnknownItf
{
    public void Open() throws WfException;
    public void Close();
    public void SetCnc( long cnc ) throws WfException;
}
