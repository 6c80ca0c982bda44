/*
 * Extends the wifi place contract with a setter for its opn details.
 */
package find;

import com.bratenor.types.opn.WfOpnWifiItf;

public interface WfMutableWifiPlaceItf extends WfWifiPlaceItf
{
	public void SetOpnDetails(WfOpnWifiItf opn);
}
