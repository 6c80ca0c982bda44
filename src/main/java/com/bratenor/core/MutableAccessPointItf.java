package com.bratenor.core;

import cache.type.TLocalCacheEffect;
import com.bratenor.types.TAffinity;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.cache.TCacheType;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TWeFiOpnBypassStatus;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.opn.WfOpnWifiItf;

/** An access point the community cache fills in. */
public interface MutableAccessPointItf extends AccessPointItf
{
	boolean SetCategory(TCategory category, TLocalCacheEffect localCacheEffect);
	void SetHistoricQuality(int wiFiQuality, int cellQuality);
	void ResetHistoricQuality();
	boolean SetInternetVerified(boolean value, TLocalCacheEffect localCacheEffect);
	boolean SetIsCaptive(boolean captive, TLocalCacheEffect localCacheEffect);
	boolean SetLoginType(TCaptiveLoginType value, TLocalCacheEffect localCacheEffect);
	void SetNumSpocClicks(int v);
	int GetNumSpocClicksEver();
	void SetOpn(WfOpnWifiItf opn, TLocalCacheEffect localCacheEffect);
	WfOpnWifiItf GetOpnDetails();
	boolean SetWeFiOpnBypassStatus(TWeFiOpnBypassStatus status, TLocalCacheEffect localCacheEffect);
	boolean SetWispr(boolean wispr, TLocalCacheEffect localCacheEffect);
	void AddCacheType(TCacheType cacheType);
	Wf3rdPartyInfoItf Get3rdPartyInfo();
	void SetUserPreference(TUserPreference value);
	void SetAffinity(TAffinity value);
}
