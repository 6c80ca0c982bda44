/*
 * Keeps a live list of realms and a map from realm id to Wi-Fi objects, and rebuilds both from the
 * community cache on every change it reports. Stored credentials and saved auto-login choices are
 * laid onto each rebuilt realm. After Create, SetObserver and SetCommCache must be called:
 * SetCommCache registers for cache events and does the first rebuild, and the setters notify the
 * observer. Callers only ever get clones, while writes go through the credentials and user-prefs
 * managers so they survive the next rebuild. Access to the list and the map is serialized by
 * synchronizing on this.
 */
package com.bratenor.core.opn;

import cache.CommunityCacheMgr;
import cache.CommunityCacheObserverItf;
import cache.WfCacheFileInfoItf;
import cache.opn.WfOpnRealmRecord;
import cache.opn.WfOpnRecord;
import cache.type.TCommCacheDownloadResult;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;
import java.util.Map;

// does: manages the realms retrieved from the community cache and for each realm the assigned credentials and state.
// realm changes are passed on to the observer.
public class WfOpnRealmMgr implements WfOpnRealmMgrItf, CommunityCacheObserverItf, WfOpnRealmLoginObserverItf
{
	/**
	 * Live realm objects, emptied and refilled by RefreshRealmList and handed out only as clones.
	 */
	private ArrayList<WfOpnRealmItf> mRealms;
	/**
	 * Keyed by realm name from the cache; each list is rebuilt from scratch on every refresh.
	 */
	private Map<String, ArrayList<WfOpnWifiItf>> mOpnWifis;
	/**
	 * Holds credentials per realm id across rebuilds; each realm holds what GetCreds returned for
	 * it.
	 */
	private WfOpnRealmCredsMgr mCredsMgr;
	private WfOpnRealmMgrObserverItf mObserver;
	private CommunityCacheMgr mCommunityCache;
	private WfOpnRealmUserPrefsMgr mUserPrefsMgr;
	/**
	 * When false, GetRealms leaves out realms whose type is not ORT_CREDENTIALS.
	 */
	private boolean mUserApprovalForAcceptTerms;
	private boolean mSupportsEapSim;
	private String mHomeCarrier;
	
	/**
	 * Two-phase creation: the constructor stores the flags, then Construct creates the collections
	 * and managers, including loading saved prefs from dataDir.
	 */
	public static WfOpnRealmMgr Create(String dataDir, boolean UserApprovalForAcceptTerms, boolean SupportsEapSim, String HomeCarrier)
	{
		WfOpnRealmMgr mgr=new WfOpnRealmMgr(UserApprovalForAcceptTerms, SupportsEapSim, HomeCarrier);
		
		mgr.Construct(dataDir);
		return mgr;
	}
	
	private WfOpnRealmMgr(boolean UserApprovalForAcceptTerms, boolean SupportsEapSim, String HomeCarrier)
	{
		mUserApprovalForAcceptTerms=UserApprovalForAcceptTerms;
		mSupportsEapSim=SupportsEapSim;
		mHomeCarrier=HomeCarrier;
	}
	
	private void Construct(String dataDir)
	{
		mRealms=CreateRealmList();
		mOpnWifis=CreateOpnWifiHash();
		mCredsMgr=WfOpnRealmCredsMgr.Create();
		mUserPrefsMgr=WfOpnRealmUserPrefsMgr.Create(dataDir);
	}
	
	public void SetObserver(WfOpnRealmMgrObserverItf Observer)
	{
		mObserver=Observer;
	}

	/**
	 * Refresh reads mCommunityCache, so the cache is stored before the first rebuild; registering
	 * first means later changes also trigger rebuilds.
	 */
	public void SetCommCache(CommunityCacheMgr CommCache)
	{
		mCommunityCache=CommCache;
		CommCache.RegisterObserver(this);
		Refresh();
	}

	@Override
	public ArrayList<WfOpnRealmItf> GetRealms()
	{
		return RealmListCloneForUi();
	}

	// receive a list of clones of the realm's OPN Wi-Fis
	@Override
	public ArrayList<WfOpnWifiItf> GetOpnWifisForRealmId(String realmId)
	{
		ArrayList<WfOpnWifiItf>Wifis, copy;
		
		copy=new ArrayList<WfOpnWifiItf>();
		// A null or unknown realm id yields an empty list, because a missing map entry makes count
		// 0.
		if(realmId!=null)
		{
			Wifis=mOpnWifis.get(realmId);
			int count=Wifis==null ? 0 : Wifis.size();
			for(int i=0;i<count;i++)
				copy.add(Wifis.get(i).Clone());
		}
		
		return copy;
	}
	
	@Override
	public void SetRealmCredentials(String realmId, String usr, String pwd, boolean autoLogin) throws WfException
	{
		WfOpnRealm realm;
		String usrStr, pwdStr;
		
		// Null counts as empty; only exactly one empty value is rejected, so ("", "") and ("bob",
		// "pw") pass and ("bob", null) throws.
		usrStr=usr==null ? "" : usr;
		pwdStr=pwd==null ? "" : pwd;
		if(usrStr.length()==0 && pwdStr.length()!=0)
			throw new WfException("Username supplied without password");
		if(usrStr.length()!=0 && pwdStr.length()==0)
			throw new WfException("Password supplied without username");
		synchronized(this)
		{
			realm=GetRealmNoCopy(realmId);
			if(realm==null)
				throw new WfException("SetRealmCredentials: Could not find realm \""+realmId+"\"");
			mCredsMgr.SetCredentials(realmId, usr, pwd);
			// The realm takes back the manager's credentials object so realm and manager agree.
			realm.SetCredentials(mCredsMgr.GetCreds(realmId));
			DoSetIsAutoLogin(realm,autoLogin);
		}
		// The observer is called outside the lock and receives the live realm, not a clone.
		mObserver.OpnRealmMgr_OnOneRealmChange(realm);
	}

	@Override
	public WfOpnRealmItf GetRealm(String realmId)
	{
		WfOpnRealm realm;
		
		synchronized(this)
		{
			// A clone is returned so the caller cannot change the managed realm.
			realm=GetRealmNoCopy(realmId);
			if(realm!=null)
				return realm.Clone();
		}
		
		return null;
	}
	
	@Override
	public void SetIsAutoLogin(String realmId, boolean isAutoLogin) throws WfException
	{
		WfOpnRealm realm;
		synchronized(this)
		{
			realm=GetRealmNoCopy(realmId);
			if(realm==null)
				throw new WfException("SetIsAutoLogin: Could not find realm \""+realmId+"\"");
			DoSetIsAutoLogin(realm, isAutoLogin);
		}
		mObserver.OpnRealmMgr_OnOneRealmChange(realm);
	}

	@Override
	public void CommCache_OnLoadStart()
	{
	}

	@Override
	public void CommCache_OnLoadComplete()
	{
	}

	@Override
	public void CommCache_OnDownloadStart()
	{
	}

	@Override
	public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result)
	{
	}

	@Override
	public void CommCache_OnDowloadComplete(String url, String Filename, TWfHttpResult res)
	{
	}

	@Override
	public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> cacheFiles)
	{
		// Only this cache event triggers work; each change rebuilds both the Wi-Fi map and the
		// realm list.
		Refresh();
	}
	
	private void Refresh()
	{
		// The Wi-Fi map is rebuilt first because the record hash it returns drives RealmType.
		Map<String, ArrayList<WfOpnRecord>> recordsForRealms=RefreshOpnWifiHash();
		
		RefreshRealmList(recordsForRealms);
	}
	
	// *** Implementation of WfOpnRealmLoginObserverItf ***
	
	// WfOpnRealmLoginObserverItf: issued after login has failed due to bad credentials
	// IN
	//   realmId: the ID of the realm to which credentials were supplied and found bad
	//   wrongCreds: true if the supplied creds were found bad
	@Override
	public void OpnRealmLogin_OnWrongCredentials(String realmId, boolean wrongCreds) throws WfException
	{
		// Updates the wrong-credentials state in the manager and refreshes the realm's copy;
		// unlike the other setters, the observer is not notified.
		synchronized(this)
		{
			WfOpnRealm realm=GetRealmNoCopy(realmId);
			
			if(realm==null)
				throw new WfException("OpnRealmLogin_OnWrongCredentials: Could not find realm \""+realmId+"\"");
			mCredsMgr.SetWrongCreds(realmId,wrongCreds);
			realm.SetCredentials(mCredsMgr.GetCreds(realmId));
		}
	}
	
	// *** End of WfOpnRealmLoginObserverItf implementation ***
	
	private void DoSetIsAutoLogin(WfOpnRealm realm, boolean isAutoLogin)
	{
		String realmId;
		
		// Prefs persist the flag because a rebuild recreates the realm from the cache.
		realm.SetAutoLogin(isAutoLogin);
		realmId=realm.GetId();
		mUserPrefsMgr.OnSetAutoLogin(realmId, isAutoLogin);
	}
	
	private void RefreshRealmList(Map<String, ArrayList<WfOpnRecord>> recordsForRealms)
	{
		int i, count;
		WfOpnRealmRecord OpnRealmRecord;
		WfOpnRealm realm;
		ArrayList<WfOpnRealmRecord> list;
		WfOpnRealmUserPrefsItf userPrefs;
		
		synchronized(this)
		{
			// Clearing and refilling under one lock means other synchronized readers see either
			// the old list or the new one.
			mRealms.clear();
			list=mCommunityCache.CloneRealmList();
			count=list.size();
			for(i=0;i<count;i++)
			{
				OpnRealmRecord=list.get(i);
				String realmId=OpnRealmRecord.GetName();
				realm=WfOpnRealm.Create(realmId, OpnRealmRecord.GetDisplayName(), RealmType(OpnRealmRecord, recordsForRealms), 
						OpnRealmRecord.GetAllowAutoSignIn(), OpnRealmRecord.GetPrompt());
				realm.SetCredentials(mCredsMgr.GetCreds(realmId));
				userPrefs=mUserPrefsMgr.GetRealmUserPrefs(realmId);
				// A realm without saved prefs keeps whatever auto-login WfOpnRealm.Create gives
				// it.
				if(userPrefs!=null)
					realm.SetAutoLogin(userPrefs.AutoLogin());
				mRealms.add(realm);
			}
		}
	}

	private TOpnRealmType RealmType(WfOpnRealmRecord realmRecord, Map<String, ArrayList<WfOpnRecord>> OpnRecordsForRealms)
	{
		boolean acceptTerms;
		ArrayList<WfOpnRecord>opnRecords;
		
		acceptTerms=realmRecord.GetAcceptTermsRequired();
		// The accept-terms flag sets the default, and any record that reports a WPA2 fallback
		// forces ORT_CREDENTIALS; e.g. an accept-terms realm with three records, one a fallback,
		// ends as ORT_CREDENTIALS.
		TOpnRealmType type=acceptTerms ? TOpnRealmType.ORT_ACCEPT_TERMS : TOpnRealmType.ORT_CREDENTIALS;
		
		opnRecords=OpnRecordsForRealms.get(realmRecord.GetName());
		if(opnRecords!=null)
		{
			int count=opnRecords.size();
			for(int i=0;i<count;i++)
			{
				WfOpnRecord record=opnRecords.get(i);
				if(record.IsWpa2fallback(mSupportsEapSim, mHomeCarrier))
					type=TOpnRealmType.ORT_CREDENTIALS;
			}
		}
		
		return type;
	}
	
	private Map<String, ArrayList<WfOpnRecord>> RefreshOpnWifiHash()
	{
		int i, count;
		String realmId;
		Map.Entry<String, ArrayList<WfOpnRecord>> entry;
		Map<String, ArrayList<WfOpnRecord>> opnRecordHash;
		WfHashMapIterator<String, ArrayList<WfOpnRecord>> iter;
		ArrayList<WfOpnRecord>opnRecords;
		ArrayList<WfOpnWifiItf>opnWifis;
		WfOpnRecord record;
		WfOpnWifiItf wifi;
		
		// clone the hash from the commcache
		opnRecordHash=mCommunityCache.CloneOpnWifiHash();
		synchronized(this)
		{
			mOpnWifis.clear();
			iter=new WfHashMapIterator<String, ArrayList<WfOpnRecord>>(opnRecordHash);
			while(iter.hasNext())
			{
				entry=iter.next();
				opnRecords=entry.getValue(); // get the list
				opnWifis=new ArrayList<WfOpnWifiItf>();
				// change the content of the list
				count=opnRecords.size();
				for(i=0;i<count;i++)
				{
					record=opnRecords.get(i);
					wifi=mCommunityCache.OpnRecordToWifiObject(record, null); // no need to cache this object
					opnWifis.add(wifi);
				}
				realmId=entry.getKey().toString();
				mOpnWifis.put(realmId, opnWifis);
			}
		}
		
		return opnRecordHash;
	}
	
	private WfOpnRealm GetRealmNoCopy(String realmId)
	{
		int i, count;
		WfOpnRealmItf curRealm;
		WfOpnRealm realm;
		
		synchronized(this)
		{
			count=mRealms.size();
			for(i=0;i<count;i++)
			{
				curRealm=mRealms.get(i);
				// realmId must not be null, since compareTo is called on it; the first matching
				// realm is returned.
				if(realmId.compareTo(curRealm.GetId())==0)
				{
					// Converts to the concrete class so setters not on the interface can be used.
					realm=WfOpnRealm.UpCast(curRealm);
					return realm;
				}
			}
		}
		
		return null;
	}

	// Prepare a list for the UI - to prevent it from accidentally modifying our data
	private ArrayList<WfOpnRealmItf> RealmListCloneForUi()
	{
		ArrayList<WfOpnRealmItf> list;
		int i,count;
		
		list=CreateRealmList();
		
		synchronized(this)
		{
			if(mRealms!=null)
			{
				count=mRealms.size();
				for(i=0;i<count;i++)
				{
					WfOpnRealmItf realm=mRealms.get(i);
					// Accept-terms realms are listed only when the user-approval flag is set.
					if(realm.GetType()==TOpnRealmType.ORT_CREDENTIALS || mUserApprovalForAcceptTerms)
						list.add(realm.Clone());
				}
			}
		}
		
		return list;
	}
	
	private static ArrayList<WfOpnRealmItf> CreateRealmList()
	{
		return new ArrayList<WfOpnRealmItf>();
	}
	
	private Map<String, ArrayList<WfOpnWifiItf>> CreateOpnWifiHash()
	{
		return BaseUtilExt.createMap();
	}
}
