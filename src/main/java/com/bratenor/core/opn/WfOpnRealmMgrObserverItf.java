package com.bratenor.core.opn;

/** Hears realm changes. */
public interface WfOpnRealmMgrObserverItf
{
	void OpnRealmMgr_OnOneRealmChange(WfOpnRealmItf realm);
	void OpnRealmMgr_OnReload();
}
