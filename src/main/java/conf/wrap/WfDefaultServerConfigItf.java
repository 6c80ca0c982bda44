/*
 * Declares readers for a server's host, port and path, plus Open and Close; only Close declares no
 * WfException.
 */
package conf.wrap;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

public interface WfDefaultServerConfigItf extends WfUnknownItf
{
    public String  GetHost() throws WfException;
    public int     GetPort() throws WfException;
    public String  GetPath() throws WfException;
    public void    Open()  throws WfException;
    public void    Close();
}
