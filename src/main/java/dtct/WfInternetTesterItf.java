package dtct;

import com.bratenor.util.lang.lang.WfUnknownItf;

public interface WfInternetTesterItf extends WfUnknownItf
{
	int GetId();

	void cancel();
}
