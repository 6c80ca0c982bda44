package conf.wrap;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

/**
 * The data structure for obtaining web server properties from the config file 
 *
 */
public interface WfWebConfigItf extends WfUnknownItf
{
	/**
	 * Close all resources associated with the configuration instance
	 */
	void Close();
	
	/**
	 * Provide web server host name
	 * @return web server host
	 * 
	 * @throws WfException
	 */
	String GetHost() throws WfException;
	
	/**
	 * Provide a host port for Web Server
	 * @return host port
	 * @throws WfException
	 */
	int GetPort() throws WfException;
	
	/**
	 * Open web configuration instance
	 * 
	 * @throws WfException
	 */
	void Open() throws WfException;
}
