package conf.wrap;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

/**
 * 
 * Interface to get or update verification sites array
 *
 */
public interface WfVerificationSiteArrayItf extends WfUnknownItf
{	
	/**
	 * Add foreign verification site to the array. A foreign site is verified by an
	 * expected HTTP header in its response.
	 * 
	 * @param id - serial number of the site
	 * @param name - name of the site
	 * @param url - address URL of the site
	 * @param headerName - expected HTTP header name in HTTP response
	 * @param headerValue - expected value of HTTP header in HTTP response
	 *
	 * @throws WfException
	 */	
	void AddForeignSite( int id, String name, String url, String headerName, String headerValue ) throws WfException;
	
	/**
	 * Add home verification site that responds with a fixed body
	 * 
	 * @param id - serial number of the site
	 * @param name - name of the site
	 * @param url - address URL of the site
	 * @param body - fixed pattern to be returned by the site
	 * @param length - length of the pattern
	 * 
	 * @throws WfException
	 */
	void AddHomeSite( int id, String name, String url, byte[] body, int length ) throws WfException;
	
	/**
	 * Closes the array and frees the related resources
	 */
	void Close();
	
	/**
	 * get verification site object
	 * 
	 * @param index - index of the verification object in the array
	 * @return verification object at requested index
	 * 
	 * @throws WfException
	 */
	WfVerificationSiteItf GetSite( int index ) throws WfException;
	
	/**
	 * Check whether verification site array is open
	 * 
	 * @return whether verification site array is open
	 */
	boolean	IsOpen();
	
	/**
	 * Open verification site array for read / write
	 * 
	 * @throws WfException
	 */
	void Open() throws WfException;
	
	/**
	 * Remove all verification sites from the array
	 * 
	 * @throws WfException
	 */
	void RemoveAll() throws WfException;
	
	/**
	 * Remove verification site at specified index
	 * 
	 * @param index - index of the verification site to remove
	 * 
	 * @throws WfException
	 */
	void RemoveSite( int index ) throws WfException;
	
	/**
	 * Get size of the verification site array
	 * 
	 * @return the verification site array size
	 */
	int	Size();

}
