package com.bratenor.core.opn;

import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.util.lang.xcpt.WfException;
import java.util.ArrayList;

/** Operator realms and their stored credentials. */
public interface WfOpnRealmMgrItf
{
	ArrayList<WfOpnRealmItf> GetRealms();
	/** The realm, or null when unknown. */
	WfOpnRealmItf GetRealm(String realmId);
	void SetRealmCredentials(String realmId, String username, String password, boolean autoLogin) throws WfException;
	void SetIsAutoLogin(String realmId, boolean isAutoLogin) throws WfException;
	ArrayList<WfOpnWifiItf> GetOpnWifisForRealmId(String realmId);
}
