package dtct.wispr;

import com.bratenor.util.lang.lang.WfUnknownItf;

public interface WfWisprCredentialsIteratorItf extends WfUnknownItf
{
	/** The next credentials not tried yet, null when none is left. */
	WfWisprCredentialsItf next();

	int GetNumberCredentials();
}
