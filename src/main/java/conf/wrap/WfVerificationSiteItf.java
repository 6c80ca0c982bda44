package conf.wrap;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * One verification site object
 *
 */
public interface WfVerificationSiteItf extends WfUnknownItf
{
	/**
	 * Expected body to be returned by verification site
	 * @return body
	 */
	byte[] GetExpectedBody();
	
	/**
	 * 
	 * @return length of expected body
	 */
	int GetExpectedBodyLength();
	
	/**
	 * Expected HTTP header name from site response 
	 * 
	 * @return expected HTTP header
	 */
	String GetExpectedHeaderName();
	
	/**
	 * Expected HTTP header value from site response
	 * @return expected HTTP header value
	 */
	String GetExpectedHeaderValue();
	
	/**
	 * Verification site name
	 * @return site name
	 */
	String GetName();
	
	/**
	 * URL of the verification site
	 * @return URL
	 */
	String GetUrl();
	
	/**
	 * Check whether the verification site is a "home" site
	 * 
	 * @return whether verification site is a "home" site
	 */
	boolean IsHomeSite();
}
