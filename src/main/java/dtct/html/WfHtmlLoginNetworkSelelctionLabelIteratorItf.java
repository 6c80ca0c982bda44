/*
 * Iterates WfHtmlLoginNetworkSelelctionLabel items, calling hasNext before each next.
 */
package dtct.html;

import com.bratenor.util.lang.lang.WfUnknownItf;

public interface WfHtmlLoginNetworkSelelctionLabelIteratorItf extends WfUnknownItf
{
	boolean hasNext();

	WfHtmlLoginNetworkSelelctionLabel next();
}
