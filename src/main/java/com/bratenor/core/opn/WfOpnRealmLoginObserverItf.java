package com.bratenor.core.opn;

import com.bratenor.util.lang.xcpt.WfException;

/** Hears login results on operator realms. */
public interface WfOpnRealmLoginObserverItf
{
	void OpnRealmLogin_OnWrongCredentials(String realmId, boolean wrongCreds) throws WfException;
}
