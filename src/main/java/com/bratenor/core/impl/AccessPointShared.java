package com.bratenor.core.impl;

import com.bratenor.core.loc.WfLocation;
import com.bratenor.core.type.WfCoreType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.types.Ssid;

import dtct.wispr.TWisprProxyValues;

import wefi.cl.WispInfoReq;

// -------------------------------------------------------------------------------------------------------
// The state that is to be shared between all AccessPoint objects that have the
// same SSID, ENC and TYPE

public class AccessPointShared
{
	/**
	 * Log module name for every message from this class, including SsidLog warnings.
	 */
	private static final String mModule = "AccessPoint";
	
	/**
	 * hashCode and equals use only mType, mSsid and mEncMode. Every other field is state carried
	 * along and does not affect identity.
	 */
	public TBeaconType  mType; // ENC & SSID & TYPE uniquely identifies a WFi network
	public Ssid         mSsid;  
	public TEncMode     mEncMode;  
	// ******************************************************************************************
	// Behavior Manager data
	public WfApBehaviorMgrData mBehaviorMgrData;
	// ******************************************************************************************

	// Flags bit set, encapsulating several small data items
	public int mFlags;
	public byte mNumSpocClicksEver;

	// Captive portal data.
	// Non-null once the access point has been set as captive.
	// Setting the access point as non-captive later leaves it in place.
	private AccessPointCaptive mCaptive;	
	
	
	// Location obtained from the server
	private WfLocation mLocationFromServer;

      private WfPublicData mPublicData;
      
      private WfAddress mAddressData;
      
    	public TUserPreference mUserPref; // Initialized to UPRF_NONE
    	public WfUnknownItf mPlatformSpecificOpaque; // Opaque object passing through many layers. this is where we can store our AP persistent data

    	// All the affinity data of the AccessPoint, when != APA_NONE means a valid affinity
    	public TAffinity mAffinity;
    	public WfOpnWifiItf mOpn; //should be initialized to null.
    	public com.bratenor.types.dtct.TServiceDetectorResult mLastServiceDetectorResult;
    	public long mLastInetTestTimestamp;

        /**
         * Flags belonging to the delayed local cache update mechanism.
         */
        public int mLocalCacheUpdateFlags;
        
        /**
         * If set non-zero, indicates the age of the youngest data member.
         */
        public int mYoungestMemberAge;
	// ******************************************************************************************
	
	
	public static AccessPointShared Create()
	{
		// Only Create runs Construct. Duplicate uses the bare constructor and fills the same
		// fields from the source instead.
		AccessPointShared self = new AccessPointShared();
		self.Construct();
		return self;
	}
	

	// Default constructor, when SSID is not yet known
	private AccessPointShared()
	{
		// Initialize Persistent data members in a "Short-term" state
		mType = TBeaconType.WF_BEACON_INFRASTRUCTRE;		
		// Construct replaces this with an empty Ssid. Only a Duplicate of a source whose SSID is
		// null keeps null here.
		mSsid = null;
		mEncMode = TEncMode.ENC_UNKNOWN;
		mFlags = 0;
		mNumSpocClicksEver = 0;
		mCaptive = null; // start with no captive portal info until captive notification is received
		
		mLocationFromServer = null;
		mUserPref = TUserPreference.UPRF_NONE;
		mPlatformSpecificOpaque = null;
		// Fields for supporting Affinity
		mAffinity = TAffinity.APA_NONE;
		mOpn = null; // reference to a complex structure, cloned in Duplicate
		mLastServiceDetectorResult = TServiceDetectorResult.WF_SERVICE_NOT_TESTED; 
		mLastInetTestTimestamp = 0;
		mLocalCacheUpdateFlags = 0;
		mYoungestMemberAge = 0;
            // *******************************************************************************************   
	} // AccessPointShared()
	
	
	
	/**
	 * Allocates the owned sub-objects. mAddressData is not created here and stays null until
	 * SetAddressData or Duplicate supplies one.
	 */
	private void Construct()
	{
		mSsid = new Ssid();

		mPublicData = WfPublicData.Create();
		mBehaviorMgrData = WfApBehaviorMgrData.Create();
	}

	
	
	//======================================================================================
	// Duplicate - The purpose is to clone the Defining parameters of an AccessPoint
	// in its value form.
	// Upper layer may query the core for information on a certain access point. Since the
	// Access point is shared (see above), the value object is duplicated, so the shared core 
	// object remains intact. 
	public AccessPointShared Duplicate()
	{
		// The bare constructor is used so that no empty Ssid, public data or behavior data is
		// allocated just to be overwritten by the helpers below.
		AccessPointShared dst = new AccessPointShared();
		
		// Duplicate static data (shared by reference) kept in the value  object
		dst.mType = mType;
		dst.mEncMode = mEncMode;
		// Primitive and enum fields are copied by value. Mutable members get their own copies from
		// the Duplicate helpers, so the copy does not alias this shared object's SSID, captive,
		// behavior or OPN data.
		dst.mFlags = mFlags;
		dst.mNumSpocClicksEver = mNumSpocClicksEver;

		dst.mUserPref = mUserPref;
		dst.mAffinity = mAffinity;
		dst.mLastServiceDetectorResult = mLastServiceDetectorResult;
		dst.mLastInetTestTimestamp = mLastInetTestTimestamp;

		dst.mLocalCacheUpdateFlags = mLocalCacheUpdateFlags;
		dst.mYoungestMemberAge = mYoungestMemberAge;

		DuplicateBehaviorMgrData(dst);
		
		DuplicateSsid(dst);
		// mCaptive may be null; a null source gives a null copy, so the copy reports the same
		// IsCaptive().
		DuplicateCaptiveData(dst);
		DuplicateLocationFromServer(dst);
		DuplicatePublicData(dst);
		DuplicateAddressData(dst);
		DuplicateOpenData(dst);
		
		// duplicate the reference to the opaque object - no cloning is needed here.
		dst.mPlatformSpecificOpaque = mPlatformSpecificOpaque;
		
		return dst;
	} // Duplicate()
	
	
	
	private void DuplicateBehaviorMgrData (AccessPointShared dst)
	{
		dst.mBehaviorMgrData = WfApBehaviorMgrData.Clone(mBehaviorMgrData);		
	}
	
	
	
	private void DuplicateSsid (AccessPointShared dst)
	{
		if (mSsid == null)
			dst.mSsid = null;
		else // else of if (mSsid == null)
			dst.mSsid = new Ssid(mSsid);
	}
	
	
	
	private void DuplicateCaptiveData (AccessPointShared dst)
	{
		if (mCaptive == null)
		{ // No captive portal information
			dst.mCaptive = null;
		} // of if (mCaptive==null)
		else // else of if (mCaptive==null)
		{ 
			dst.mCaptive = mCaptive.Duplicate(); 
		} // else of if (mCaptive==null)
	} // DuplicateCaptiveData()
	
	
	
	public int GetEncModeGroup()
	{
		return WfCoreType.EncModeGroup(mEncMode); 

	} // of GetEncModeGroup
	
	
	/**
	 * Only a switch to captive acts: mCaptive is created when it was null. Passing true when
	 * already captive keeps the existing data, so earlier WISPr details survive.
	 */
	public void SetIsCaptive (boolean isCaptive)
	{
		if ( ( isCaptive != IsCaptive() )  &&  isCaptive )
		{ // Captive status has changed, so need to update captive structures
			if (isCaptive)
			{
				mCaptive = AccessPointCaptive.Create();
			}
			else // else of if (isCaptive)
			{
				mCaptive = null;
			}
		} // of if (((isCaptive != IsCaptive()) && isCaptive)
	} // SetIsCaptive()
	
	
	
	public boolean IsCaptive()
	{
		boolean ret = (mCaptive != null);
		return ret;
	}
	
	
	
	public AccessPointCaptive GetCaptiveData()
	{
		return mCaptive;
	}
	
	
	
	public void NullifyCaptiveReport()
	{
		if (mCaptive != null)
		{
			mCaptive.NullifyCaptiveReportToServer();
		}
	}
	
	
	
	// Returns the Wispr report object that should be sent to the server 
	// Returns NULL in case no report should be filed.
	public final WispInfoReq GetWisprInfoRequest()
	{
		WispInfoReq	ret = null;
		
		// Not captive means there is nothing to report, so null is returned.
		if (mCaptive == null)
		{
			ret = null;
		}
		else // else of if (mCaptive == null)
		{
			ret = mCaptive.GetWisprReportToServer();
		}
		
		return ret;
	}
	
	
	
	public void SetWisprLocalResults
	(
		String networkId, 
		String locName, 
		String loginUrl,
		String abortLoginUrl,
		TWisprProxyValues proxy,
		String logoffUrl
	)
	{
		// WISPr results are kept only for captive access points. SetIsCaptive(true) must come
		// first or the results are dropped with a warning.
		if (mCaptive == null)
		{
			WfLog.Warn (mModule, SsidLog("Ignoring WISPr data because access point is not set as captive"));
		}
		else // else of if (mCaptive == null)
		{
			mCaptive.SetLocallyMeasuredWisprDetails (networkId, locName, loginUrl, abortLoginUrl, proxy, logoffUrl);
		}
	}
	
	
	
	public void NullifyWisprReportToServer()
	{
		if (mCaptive != null)
		{
			mCaptive.NullifyWisprReportToServer();
		}
	}
	
	
	
	private void DuplicateLocationFromServer (AccessPointShared dst)
	{
		dst.mLocationFromServer = WfLocation.Duplicate(mLocationFromServer);
	}
	
	
	
	private void DuplicatePublicData (AccessPointShared dst)
	{
		dst.mPublicData = WfPublicData.Duplicate(mPublicData);
	}
	

	
	private void DuplicateAddressData (AccessPointShared dst)
	{
		// A null address gives a null copy.
		dst.mAddressData = WfAddress.Duplicate(mAddressData);
	}

	
	
	private void DuplicateOpenData (AccessPointShared dst)
	{
		if (mOpn == null)
		{
			dst.mOpn = null;
		}
		else // else of if (mOpn == null)
		{
			dst.mOpn = mOpn.Clone();
		}
	}
	
	
	
	// mLocationFromServer
	public final WfLocation GetLocationFromServer()
	{
		return mLocationFromServer;
	}



	public void SetLocationFromServer(WfLocation locationFromServer)
	{
		// Stores the reference itself, so the caller and this object share the same WfLocation
		// afterwards.
		mLocationFromServer = locationFromServer;
	}
	
	
	
	// Accessors for member mPublicData
	public final WfPublicData 	GetPublicData()
	{
		return mPublicData;
	}



	public void SetPublicData(WfPublicData publicData)
	{
		mPublicData = publicData;
	}
	


	// Accessors for member mAddressData
	public final WfAddress	 GetAddressData()
	{
		return mAddressData;
	}



	public void SetAddressData(WfAddress addressData)
	{
		mAddressData = addressData;
	}
	

	
	/**
	 * Tags a log message with the SSID, e.g. "msg: <null>" when no SSID is set.
	 */
	private String SsidLog (String str)
	{
		StringBuilder str_bld = new StringBuilder (str);
		
		str_bld.append(": ");
		if (mSsid == null)
		{
			str_bld.append("<null>");
		}
		else // else of if (mSsid == null)
		{
			str_bld.append(mSsid.toString());
		}
		return str_bld.toString();
	}
	
	
	
	@Override
	public int hashCode()
	{
		// Same fields as equals. This uses the exact encryption mode, so unlike MltplSsidKey, two
		// modes in the same group give different hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + mEncMode.ordinal();
		result = prime * result +((mSsid == null) ? 0 : mSsid.hashCode());
		result = prime * result + mType.ordinal();
		return result;
	}



	@Override
	public boolean equals (Object obj)
	{
		// Null or another type is not equal.
		if (!(obj instanceof AccessPointShared))
			return false;
		AccessPointShared	other = (AccessPointShared)obj;
		
		if (mEncMode != other.mEncMode)
		{
			return false;
		}
		if (mType != other.mType)
		{
			return false;
		}
		if (mSsid == null)
		{
			if (other.mSsid != null)
			{
				return false;
			}
		}
		else if (!mSsid.equals(other.mSsid))
		{
			return false;
		}
		return true;
	}
} // AccessPointShared
