package dtct.wispr;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * One set of realm credentials a tester may log in with (WISPr or HTML form).
 */
public interface WfWisprCredentialsItf extends WfUnknownItf
{
	String WisprUsername();

	String WisprPassword();

	String RealmId();

	/** The realm lets the app log in without the user (else only on a manual connection). */
	boolean AllowAutoLogin();
}
