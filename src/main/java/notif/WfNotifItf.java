/*
 * Exposes a notification's id, type, title and text, and a Clear call.
 */
package notif;

import com.bratenor.util.lang.lang.WfUnknownItf;

public interface WfNotifItf extends WfUnknownItf {
	void Clear();

	TNotifType GetType();

	int GetId();

	String GetText();

	String GetTitle();
}
