package dtct;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Test hook: loads the external sources (scripts, frames) an HTML page names.
 */
public interface WfHtmlExternalSourceLoadMgrItf extends WfUnknownItf
{
	/** Null when no source is left to load. */
	String NextExternalSource();

	void CheckHtmlPageForExternalSrouces(String html);
}
