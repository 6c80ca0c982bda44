/*
 * Builds the connect request from the connected access point, cell data, app package and supplier
 * data, and then applies the server's connect response to config keys, client callbacks and
 * behavior-manager notifications. AllocateSpecificRequest must run before InitSpecificRequest,
 * because the latter fills mRequest. InitSpecificRequest also records mBssid, which HandleCnr
 * reads later while the response is applied. HandleResponse keeps the response in mResponse and
 * runs a fixed chain of Handle* steps that all read it. Some steps log their failures and carry
 * on; others throw WfException, which stops the rest of the chain.
 */
package srvr.hand;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.notif.CnrChange;
import com.bratenor.behave.notif.SyncTime;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.WfCellMgr;
import com.bratenor.core.net.WfHttpUtils;
import com.bratenor.core.ver.WfVersionUpdater;
import com.bratenor.hessian.WfHesLog;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import conf.WfConfDefaultsItf;
import conf.WfConfig;
import conf.WfConfigItf;
import conf.WfConfigKeyItf;
import conf.wrap.WfConfigWrapper;
import conf.wrap.WfRuntimeConfigItf;
import conf.wrap.WfVerificationSite;
import conf.wrap.WfVerificationSiteArrayItf;
import conf.wrap.WfVerificationSiteItf;

import dtct.ServiceDetectorItf;

import find.WfWifiFinder;

import java.util.ArrayList;

import srvr.ServerTalkerDataSupplierItf;
import srvr.ServerTalkerObserverItf;
import srvr.TServerTalkerProgress;

import wefi.cl.AppInfo;
import wefi.cl.CellData;
import wefi.cl.Floodgate;
import wefi.cl.Log;
import wefi.cl.MaxTraffic;
import wefi.cl.MobileNetwork;
import wefi.cl.OffloadConf;
import wefi.cl.PublicInfoRes;
import wefi.cl.ReqConnectV10;
import wefi.cl.ResConnectV10;
import wefi.cl.RssiLimit;
import wefi.cl.Update;
import wefi.cl.Uxt;
import wefi.cl.VerSite;
import wefi.cl.WeFiHesConv;

//=====================================================================================
// Builds the connect request and applies the server's connect response
//=====================================================================================
public class ConnectHandler extends RegisterAndConnect
{
	/**
	 * Sentinel CNR value: when the response's CNR equals it, HandleCnr returns without notifying
	 * the behavior manager. It is typed long so it compares directly with the long CNR from the
	 * response.
	 */
	private static final long   SERVER_SILLY_LAN_CNR = 0X19805;	// as a long, to simplify comparison

	//=====================================================================================
	public static ConnectHandler Create ( ServerTalkerDataSupplierItf mDataSupplier, WfPackageSupplierItf mPackageSupplier, ServerTalkerObserverItf mServiceObserver,
											  ApMgrItf mApMgr, ConnectHandlerClientItf mListener, ServiceDetectorItf mServiceDetector, 
											  WfConfigItf mConfig, BehaviorMgrItf behaviorMgr, long cnc )
	{
		// The constructor is private, so this factory is the only way to get an instance. The
		// connection type is read from the data supplier once, at construction.
		return new ConnectHandler ( mDataSupplier, mPackageSupplier, mServiceObserver, mApMgr, mListener, mServiceDetector, mConfig, behaviorMgr, cnc );
	}

	//=====================================================================================
	// @see RegisterAndConnect#AllocateSpecificRequest()
	//=====================================================================================
	@Override
	public void AllocateSpecificRequest ( )
	{
		// InitSpecificRequest writes into mRequest without a null check, so this must run first. A
		// fresh object per call means no field carries over from an earlier connect.
		mRequest = new ReqConnectV10 ( );
	}

	//=====================================================================================
	// @see RegisterAndConnect#InitSpecificRequest()
	//=====================================================================================
	@Override
	public void InitSpecificRequest ( ) throws WfException
	{
		// The ConnectData starts empty and is filled further down by mDataSupplier.GetConnectData
		// before any of its fields are read.
		ConnectData mCD = ConnectData.Create( mDataSupplier );

		// fill mBssid and SSID
		Ssid mSsId = null;
		// Cleared on every call so that a BSSID from an earlier connect is never reused. When no
		// AP is connected, HandleCnr sees null and sends no CNR notification.
		mBssid = null;
		// With no connected AP, both BSSID and SSID stay null and are passed to the Hessian
		// converter as null.
		AccessPointItf       mCurrent = mApMgr.GetConnectedAccessPoint();
		if ( mCurrent!=null )
		{
			mBssid = mCurrent.GetBssid();
			mSsId = mCurrent.GetSsid();
		}
	
		// get connect data
		mDataSupplier.GetConnectData( mCD );
	
		// handle flags
		this.AddKnownSetupFlags( mCD );
		
		// Cell data is converted before the OS-info check, so the cell manager is queried even
		// when the method then throws.
		WfCellMgr	mWfCellMgr	= WfCellMgr.UpCast( CoreFactory.GetCellMgr() );
		CellData	mCellData	= mWfCellMgr.ToHessian();

		// OS info is mandatory. The request is left without fields set when this throws, because
		// the setters come after the check.
		if ( null == mCD.mOsInfo )
		{
			throw new WfException( "Connect: Os info was not set, or not supported for this platform" );
		}

		// get application information
		AppInfo mAppInfo = GetAppInfo();

		// fill data
		mRequest.setCellOperator( mCD.mCellOperator );
		mRequest.setNetworkOperator( mCD.mNetworkOperator );
		mRequest.setCellData( mCellData );
		mRequest.setFlags( mCD.mFlags );
		mRequest.setOsInfo( mCD.mOsInfo );
		
		// Core Bssid and Ssid types are converted to their Hessian wire forms.
		mRequest.setBssid     ( WeFiHesConv.HessianValue( mBssid ) );
		mRequest.setSsid      ( WeFiHesConv.HessianValue( mSsId ) );
		// mCnc and mConnType both come from construction time, not from the current call.
		mRequest.setCnc       ( mCnc );
		mRequest.setConnType  ( mConnType.FromEnumToInt() );
		mRequest.setAppInfo   ( mAppInfo );
		
		mRequest.setSimOperatorId( mCD.mSimOperatorId );
		mRequest.setDisplayNameSim1( mCD.mDisplayNameSim1 );
		mRequest.setCarrierNameSim1( mCD.mCarrierNameSim1 );
		mRequest.setDisplayNameSim2( mCD.mDisplayNameSim2 );
		mRequest.setCarrierNameSim2( mCD.mCarrierNameSim2 );

		// Telephony info is attached only when the runtime setting, or the default when it is
		// absent, is non-zero. Otherwise the request keeps whatever ReqConnectV10 holds for it.
		if ( 0 != GetCollectTelephonyInfo() )
		{
			mRequest.setTelephonyInfo( mCD.mTelephonyInfo ); 
		}

		// Logged only after every field is set, so the log shows the full request as sent.
		WfHesLog.DoLog( mRequest );
	}

	//=====================================================================================
	// @see RegisterAndConnect#HandleResponse(java.lang.Object)
	//=====================================================================================
	@Override
	public void HandleResponse ( Object response ) throws WfException 
	{
		// Stored before the status check, so GetGenericResponse returns the response even when the
		// server reported an error. A response of another class throws ClassCastException.
		mResponse = (ResConnectV10)response;
		WfHesLog.DoLog( mResponse );
		
		// Any non-zero status aborts before anything from the response is applied to config or
		// callbacks.
		int status = mResponse.getStatus();
		if (status != 0)
		{
			throw new WfException(
				new StringBuilder().append("Connect return error status.").toString());
		}

		// get current time
		TimeFactoryItf mTF = TimeGlobals.GetFactory();
		// Both clocks are sampled once. The CNR notification uses the local time and the log
		// time-sync uses both, so they share a single instant. Dormancy reads its own GMT time.
		long      mLocalTm      = mTF.LocalTime();
		long      mGmt        = mTF.GmtTime();

		// handle main fields
		HandleMainFields( mLocalTm );

		// handle mobile network
		HandleNetwork();

		// handle log
		HandleLog( mLocalTm, mGmt );
		
		// handle update
		HandleUpdate();

		// Runtime Parameters
		HandleRuntimeParams( );
		
		// handle uxt
		HandleUxt( );
		
		// handle floodgate
		HandleFloodgate();
		
		// handle find wifi
		HandleFindWifi();

		// handle offload conf
		HandleOffloadConf();

		// handle traffic gap threshold
		HandleTrafficGapThreshold();

		// Reached only when no step threw. Failures in generic handling, network, log, runtime
		// params, floodgate and traffic gap propagate and skip every later step. Update, UXT,
		// find-wifi, offload and dormancy failures are logged and the chain continues.
		WfLog.Info( mModule, "Connect succeeded" );

	}

	//=====================================================================================
	//=====================================================================================
	private void HandleFindWifi()
	{
		// The boolean becomes 0 or 1 because the config stores it through SetInt32.
		boolean flag=mResponse.getDisableOnlineFw();
		int onlineFw = (flag == true) ? 1 : 0;
		// The range is stored as text through Double.toString. For example, 2.5 is written as
		// "2.5".
		double  staticCityLong  = mResponse.getFwLongRange();
		// The key path comes from WfWifiFinder, so these values land where the finder reads its
		// runtime config.
		String key=WfWifiFinder.RunTimeConfigPath();
		try
		{
			// If this write fails, the range write is skipped as well. The failure is only logged,
			// so HandleResponse goes on.
			mConfig.SetInt32( key, "disable_online_fw", onlineFw );
			String tmp = Double.toString( staticCityLong );
			mConfig.SetString( key, "fw_long_range", tmp );
		}
		catch (WfException e)
		{
			WfLog.Warn( mModule, new StringBuilder().append("Failed to set findwifi to conf file: ").append( e.getMessage() ) );
		}
	}

	//=====================================================================================
	//=====================================================================================
	private ConnectHandler ( ServerTalkerDataSupplierItf mDataSupplier, WfPackageSupplierItf mPackageSupplier, ServerTalkerObserverItf mServerTalkerObserver,
			ApMgrItf mApMgr, ConnectHandlerClientItf mClient, ServiceDetectorItf mServiceDetector, WfConfigItf mConfig,
			BehaviorMgrItf mBehaviorMgr, long mCnc )
	{
		// Request and response stay null until AllocateSpecificRequest and HandleResponse set
		// them.
		this.mDataSupplier = mDataSupplier;
		this.mPackageSupplier = mPackageSupplier;
		this.mServerTalkerObserver = mServerTalkerObserver;
		this.mApMgr = mApMgr;
		this.mClient = mClient;
		this.mServiceDetector = mServiceDetector;
		this.mConfig = mConfig;
		this.mRequest = null;
		this.mResponse = null;
		this.mBehaviorMgr = mBehaviorMgr;
		this.mCnc = mCnc;
		// Connection type is fixed for this handler's lifetime. HandleCnr, the success callback
		// and the version updater all see this value.
		this.mConnType = mDataSupplier.GetConnectionType();
	}

	//=====================================================================================
	// @see RegisterAndConnect#ProgressReportCode()
	//=====================================================================================
	@Override
	public TServerTalkerProgress ProgressReportCode ( )
	{
		// Progress code the base class reports for the connect step.
		return TServerTalkerProgress.STP_SEND_CONNECT;
	}

	//=====================================================================================
	// @see RegisterAndConnect#GetGenericRequest()
	//=====================================================================================
	@Override
	public Object GetGenericRequest ( )
	{
		// Exposed as Object for the generic base. It is null until AllocateSpecificRequest runs.
		return mRequest;
	}

	//=====================================================================================
	// @see RegisterAndConnect#GetGenericResponse()
	//=====================================================================================
	@Override
	public Object GetGenericResponse ( )
	{
		// Null until HandleResponse has run.
		return mResponse;
	}

	//=====================================================================================
	//=====================================================================================
	private AppInfo GetAppInfo ( )
	{
		// The current package is converted through RegisterHandler's helper.
		// ServerTimeConnectConfigPath repeats this call to get the app version.
		AppInfo   mAI      = RegisterHandler.Package2AppInfo( mPackageSupplier.GetCurrentPackage() );
		
		return mAI;
	}

	//=====================================================================================
	//=====================================================================================
	private int GetCollectTelephonyInfo()
	{
		// The global defaults supply the fallback, and a value under the runtime path overrides
		// it. Example: no runtime value and a default of 1 returns 1, so telephony info is sent.
		WfConfDefaultsItf	conf	= WfConfig.GetInstance().GetDefaults();
		int					def		= conf.GetCollectTelephonyInfo();

		// Used only as zero versus non-zero by InitSpecificRequest.
		return mConfig.GetInt32( "/wefi/runtime", "collect_telephony_info", def );
	}

	//=====================================================================================
	//=====================================================================================
	private void HandleMainFields ( long mNow ) throws WfException 
	{
		
		// The shared part of the response is handled first, with the client as its receiver,
		// before any connect-specific field.
		HandleGenericResponse( mClient );
		
		// CNR
		long      mCnr      = mResponse.getCnr();
		// The CNR notification goes out before the client's success callback. Dormancy is written
		// after the callback.
		HandleCnr( mNow, mCnr ) ;
		
		// Public Info
		PublicInfoRes mPub        = mResponse.getPub();
		
		// Groups
		String      mGroups     = mResponse.getGroups();
		         
		// invoke callback
		mClient.ConnectHandler_OnSuccessfulConnect( mConnType, mCnr, mPub, mGroups );
		
		// handle dormancy
		HandleDormantValue( );
	}

	//=====================================================================================
	// create notification if the CNR is relevant
	//=====================================================================================
	private void HandleCnr ( final long mNow, final long mCnrL ) 
	{
		// handle case of wi-fi AP only
		if ( mConnType != TConnType.CNT_WIFI )
		{
			// A CNR is relevant only for Wi-Fi connections. Any other connection type sends no
			// notification.
			return;
		}
		
		// handle silly server value
		if ( mCnrL == SERVER_SILLY_LAN_CNR )
		{
			// The sentinel CNR value is never forwarded.
			return;
		}

		// handle case we do not know which AP we are registered with
		if ( null==mBssid ) 
		{
			// mBssid is null when no AP was connected at request time, so the CNR cannot be tied
			// to an AP.
			return;
		}
		
		// notify behavior manager
		if ( mBehaviorMgr != null )
		{
			// The notification joins the local time taken in HandleResponse, the request-time
			// BSSID and the server's CNR. Nothing is sent when there is no behavior manager.
			CnrChange mCnr = new CnrChange( mNow, mBssid, mCnrL );
			mBehaviorMgr.Notify( mCnr );
		}
	}

	//=====================================================================================
	// handle dormant mode
	//=====================================================================================
	private void HandleDormantValue ( )
	{
		// A positive suspension means dormant, with the end time set to current GMT plus the
		// suspension. Example: GMT 1000 and suspension 300 give is_dormant 1 and until 1300. Zero
		// or a negative value gives is_dormant 0 and until 0.
		long mSuspension = mResponse.getDormantSuspensionTime();
		
		boolean mIsDormant = ( mSuspension > 0 );
		
		long until = 0;
		if (mIsDormant) 
		{
			until = TimeGlobals.GetFactory() .GmtTime() + mSuspension;
		}
		
		WfConfigKeyItf mKey = null;
		try
		{
			String mAbsolute = DormantConfigKey();
			mKey = mConfig.CreateByAbsolutePath( mAbsolute );
			mKey.Open();
			mKey.SetInt32( "is_dormant", mIsDormant ? 1 : 0 );
			mKey.SetInt64( "until"     , until );
		}
		catch (Throwable mT) 
		{
			WfLog.CreateCrashReport
				( 					 
				  TCrashReportType.CRT_EXCEPTION, 
				  "Failed to set dormant params:", 
				  mT,
				  "dormantSuspensionTime: " + mSuspension
						);
		}
		finally
		{
			// Runs on both paths. Close ignores null, which covers a failure inside
			// CreateByAbsolutePath.
			Close( mKey );
		}
	}

    /**
     * Built on the first call and reused afterwards. It always holds the dormant sub-key under the
     * runtime path.
     */
    private static String DORMANT_KEY;
    private static String DormantConfigKey()
	{
		if ( null == DORMANT_KEY )
		{
			DORMANT_KEY = new StringBuilder()
												.append( "/wefi/runtime" )
												.append( "/" )
												.append( "dormant" )
										.toString();
		}
		return DORMANT_KEY;
	}

    //=====================================================================================
    //=====================================================================================
	private void HandleNetwork ( ) throws WfException
	{
		
		// The OS code decides whether the mobile-network section of the response applies.
		TOsCode mOsc      = mDataSupplier.GetOsCode();

		// get OS code
		switch ( mOsc )
		{
			// mobile
			case OSC_SYMBIAN:
			case OSC_ANDROID:
			case OSC_IPHONE:
			case OSC_IPOD:
			case OSC_IPAD:
			case OSC_UNKNOWN_APPLE:
			case OSC_WM_PPC:
			case OSC_WM_SMART_PHONE:
	
				// handle mobile network
				MobileNetwork	mMobNet = mResponse.getMobileNetwork();
				HandleMobileNetwork( mMobNet );
				break;
	
			// Any OS code not listed above throws. This aborts HandleResponse before the log step
			// and every step after it.
			default:
				throw new WfException("Cannot decide if OS code "+mOsc+" is PC or mobile");
		}
	}

	//=====================================================================================
	//=====================================================================================
	private void HandleLog ( long locTime, long gmtTime ) throws WfException 
	{
		//Log
		Log mLog      = mResponse.getLog();
		// With no log section, there is no time sync, no observer call and no first-connect
		// bookkeeping.
		if ( null==mLog ) 
		{
			return;
		}

		long	mTime	= mLog.getServerTime();
		// A server time of 0 counts as absent for the sync notification, which also needs a
		// behavior manager.
		if ( mTime!=0 && mBehaviorMgr!=null )
		{
			SyncTime	mST	= new SyncTime( locTime, gmtTime, mTime );
			mBehaviorMgr.Notify( mST );
		}
		// The observer is called even when the server time is 0.
		mServerTalkerObserver.ServerTalker_OnLogConfig(mTime);
		String str=ServerTimeConnectConfigPath();
		// -1 marks that no first connect has been recorded for this app version. The first time,
		// the server time is stored. Later, only the difference is written, and first_connect is
		// never overwritten. Example: stored 5000 and server 8000 give since_first_connect 3000.
		long first = mConfig.GetInt64(str, "first_connect", -1);
		if (first==-1)
		{
			mConfig.SetInt64(str, "first_connect", mTime); 
		}
		else
		{
			mConfig.SetInt64(str, "since_first_connect", mTime-first);
		}
	}

	//=====================================================================================
	//=====================================================================================
	private String ServerTimeConnectConfigPath()
	{
		// The path ends with the app version, so each version, as in
		// "/wefi/runtime/server_time_connect/<ver>", keeps its own first-connect record.
		AppInfo   mAI      = RegisterHandler.Package2AppInfo( mPackageSupplier.GetCurrentPackage() );
		String str="";
		str += "/wefi/runtime/server_time_connect/"+mAI.getAppVer();
		return str;
	}

	//=====================================================================================
	//=====================================================================================
	private void HandleMobileNetwork ( MobileNetwork mMobNet ) 
	{
		// ignore empty case
		if ( mMobNet == null)
		{
			// A null section sends no client callbacks and leaves the debug-info setting as it is.
			return;
		}
		
		// traffic limit
		RssiLimit	mWifiLimit = mMobNet.getWifiLimit();
		// The Wi-Fi RSSI limit is passed on as received, including null.
		mClient.ConnectHandler_OnNetworkConfig( mWifiLimit );

		// topology interval
		int	mTplgyInterval = mMobNet.getTplgyInterval();
		// Only positive intervals are forwarded. Zero or negative leaves the client's current
		// interval alone.
		if ( mTplgyInterval > 0 )
		{
			mClient.ConnectHandler_OnTopologyInterval( mTplgyInterval );
		}

		// Traffic Reducion
		mClient.ConnectHandler_OnTrafficReductionParameters( mMobNet );

		// batt check
		byte b = mMobNet.getDoBatteryCheck();

		// The server's battery-check byte becomes the debug_info_params "enabled" value.
		UpdateDebugInfoConfig( b );
	}

	//=====================================================================================
	//=====================================================================================
	private void UpdateDebugInfoConfig ( byte b )
	{
		WfConfigKeyItf	mKey			= null;
		// A missing stored value is treated as enabled (1).
		int				mEnabled		= 1;
		try
		{
			String	mAbsolutePath	= new StringBuilder()
											.append( "/wefi/runtime" )
											.append( "/" )
											.append( "debug_info_params" )
									.toString();

			mKey = mConfig.CreateByAbsolutePath( mAbsolutePath );
			mKey.Open();
			Integer	mInt	= mKey.GetInt32( "enabled" );
			if ( null != mInt )
			{
				mEnabled = mInt;
			}
			// A negative stored value is never overwritten by the server. Otherwise the value is
			// written only when it differs. Examples: stored -1 and server 0 gives no write;
			// stored 1 and server 0 writes 0; absent and server 1 gives no write.
			if ( mEnabled >= 0 && mEnabled != b)
			{
				mKey.SetInt32( "enabled", b );
			}
		}
		catch ( WfException mE )
		{
			// Failures are logged only, so the rest of the mobile-network handling has already run
			// and HandleResponse goes on.
			WfLog.Warn( mModule,
			            new StringBuilder()
							 .append( "UpdateDebugInfoConfig failed: " )
							 .append( mE.toString() )
			.toString() );
		}
		finally
		{
			// The key is closed on every path; null is ignored.
			Close( mKey );
		}
	}

	//=====================================================================================
	//=====================================================================================
	private void HandleUpdate ( ) 
	{
		// Failures from the version updater are logged here and never stop HandleResponse.
		Update	mUpdate	= mResponse.getUpdate();

		try
		{
			DoHandleUpdate( mUpdate );
		}
		catch (WfException mEx)
		{
			WfLog.Warn( mModule, "Problem handling Update notification: " + mEx.toString() );
		}
	}

	//=====================================================================================
	//=====================================================================================
	private void DoHandleUpdate ( Update mUpdate ) throws WfException
	{
		// A response without an update section is a no-op.
		if ( mUpdate == null )
		{
			return;
		}
		
		// notify version updater
		WfVersionUpdater mUpdater = WfVersionUpdater.GetInstance();
		// The version-updater singleton gets the update along with the connection type fixed at
		// construction.
		mUpdater.HandleVersionUpdate( mUpdate, mConnType ); 
	}

	//=====================================================================================
	//=====================================================================================
	private void UpdateCreateExtraVirtualSessions ( )
	{
		//Part 1, update the value in the configuration
		int mCreateExtraVirtualSessions = mResponse.getCreateExtraVirtualSessions() == true ? 1 : 0;
		
		try
		{
			final String mPath		= "/wefi/runtime";
			final String	mName	= "createExtraVirtualSessions";
			// A missing value counts as 0. The config and ApMgr are updated only on a change, so
			// ApMgr is not called when the server value matches. Example: absent key and server
			// false gives no call.
			int mTmp = mConfig.GetInt32( mPath, mName, 0 /*default value*/ );
			if ( mTmp != mCreateExtraVirtualSessions )
			{
				//1. Set it in the config
				mConfig.SetInt32( mPath, mName, mCreateExtraVirtualSessions);
				//2. Set it in ApMgr
				mApMgr.SetCreateExtraVirtualSessions(mCreateExtraVirtualSessions);
			}
		}
		catch ( Throwable mT )
		{
			// Any Throwable is logged and swallowed, so the shortCellSessionDuration update still
			// runs.
			WfLog.Warn( mModule, "Failed to set createExtraVirtualSessions in config: " + mT.toString() );
		}
	}
	
	//=====================================================================================
	//=====================================================================================
	private void UpdateShortCellSessionDuration ( )
	{
		//Part 1, update the value in the configuration
		int defaultVal = 15;
		int mShortCellSessionDuration = mResponse.getShortCellSessionDuration();
		
		try
		{
			final String mPath		= "/wefi/runtime";
			final String	mName	= "shortCellSessionDuration";
			// A missing value counts as 15. Example: absent key and server 15 means neither the
			// config nor ApMgr is touched. Server 20 writes 20 and calls ApMgr.
			int mTmp = mConfig.GetInt32( mPath, mName, defaultVal /*default value*/ );
			if ( mTmp != mShortCellSessionDuration )
			{
				//1. Set it in the config
				mConfig.SetInt32( mPath, mName, mShortCellSessionDuration);
				//2. Set it in ApMgr
				mApMgr.SetShortCellSessionDuration(mShortCellSessionDuration);
			}
		}
		catch ( Throwable mT )
		{
			// Any Throwable is logged and swallowed, so the verification-site handling still runs.
			WfLog.Warn( mModule, "Failed to set shortCellSessionDuration in config: " + mT.toString() );
		}
	}
	
	//=====================================================================================
	//=====================================================================================
	private void HandleRuntimeParams ( ) throws WfException
	{
		// Handle createExtraVirtualSessions
		UpdateCreateExtraVirtualSessions( );
		// Handle shortCellSessionDuration
		UpdateShortCellSessionDuration( );
		
		// extract verification sites
		ArrayList<VerSite>	mServerList	= WeFiHesConv.ToList( mResponse.getVerSite() );

		// A missing or invalid list returns here. That also skips the bandwidth-URL and
		// latency-host updates below, although the two runtime values above are already applied.
		if ( !IsValidVerSiteList( mServerList ) )
		{
			return;
		}
	
		// get or create original list
		WfVerificationSiteArrayItf			mOld		= null;
		WfRuntimeConfigItf					mRtc		= null;
		
		// The wrapper works over the same mConfig, so its writes land in the same config tree.
		WfConfigWrapper						mWrp		= WfConfigWrapper.Create( mConfig );
		ArrayList<WfVerificationSiteItf>	mChanged	= null;

		try
		{
			// The runtime config is opened before the verification-site array is taken from it.
			// CloseKeys closes them in reverse order.
			mRtc = mWrp.GetRuntimeConfig();
			mRtc.Open();
		
			mOld = mRtc.GetOrCreateVerificationSites();
			if ( null == mOld )
			{
				throw new WfException("Could not get (or create) old ver site list");
			}
			mOld.Open();
			// Null when the stored list already matches the server list. Otherwise it holds the
			// rebuilt sites.
			mChanged = DoHandleVerSites( mServerList, mOld );

			// store the server's bandwidth test urls and latency host, edited by security
			String	mCellUrl = mResponse.getCellBwUrl();
			String	mWfUrl	 = mResponse.getWifiBwUrl();
			// The URLs are edited by WfHttpUtils before being compared and stored. This is reached
			// only after the verification-site handling succeeds.
			UpdateBandwidthUrls(mRtc, mCellUrl, mWfUrl);
			String mHostUrl = mResponse.getLatencyHost();
			UpdateLatencyHost(mRtc, mHostUrl);
		}
		catch ( WfException mWfx )
		{
			// Any failure in the block is rethrown with its message wrapped, which ends
			// HandleResponse.
			throw new WfException("Failed to update run tume data: "+mWfx.toString());
		}
		
		finally
		{
			// Both handles are closed whether or not the block threw. Either may still be null.
			CloseKeys( mOld, mRtc );
		}
		
		if ( mChanged != null )
		{
			// The service detector is told only after the keys are closed, and only when the list
			// was rebuilt.
			mServiceDetector.OnConfigurationChange( mChanged );
		}
	}

	//=====================================================================================
	//=====================================================================================
	private void HandleUxt ( ) throws WfException  
	{
		// get UXT
		Uxt	mUxt	= mResponse.getUxt();
		// A null UXT section is ignored inside UpdateUxtConfig.
		UpdateUxtConfig( mUxt );
	}

	//=====================================================================================
	//=====================================================================================
	private void UpdateUxtConfig ( final Uxt mUxt ) throws WfException
	{
		// ignore missing information
		if ( null == mUxt )	
			return;
		
		WfConfigKeyItf	mUxtKey	= null;
		String	mPath	= new StringBuilder()
								.append( "/wefi/runtime" )
								.append( "/" )
								.append( "uxt" )
						.toString();

		try
		{
			// The key is looked up, not created. When the lookup yields null, nothing is written.
			mUxtKey	= mConfig.GetItemByAbsolutePath( mPath );
			if ( null != mUxtKey )
			{
				mUxtKey.Open();

				// "enabled" is always written. The remaining fields are written only when it is
				// non-zero, so disabling keeps the earlier values in place.
				mUxtKey.SetInt32( "enabled",  mUxt.getEnable()  );
				if ( mUxt.getEnable() != 0 )
				{
					// Mandatory data
					mUxtKey.SetInt32( "max_size_bytes", mUxt.getMaxSize() );
					mUxtKey.SetInt32( "max_age_hours",  mUxt.getMaxAgeHours() );
					mUxtKey.SetInt32( "use_cell", mUxt.getUseCell() );
					// optional data
					mUxtKey.SetInt32( "reportedNetworksType",			mUxt.getReportedNetworksType() );
					mUxtKey.SetInt32( "appSessions",					mUxt.getAppsSessions() );
					mUxtKey.SetInt32( "precise_locations_list",			mUxt.getCollectPreciseLocations() );
					mUxtKey.SetInt32( "precise_location_min_accuracy",	mUxt.getPreciseLocationMinAccuracy() );
				}
				// Written on every applied response, so the key changes each time even when the
				// server values are the same.
				mUxtKey.SetInt64( "entropy", TimeGlobals.GetFactory().LocalTime() );
			}
		}
		catch ( WfException mWfex )
		{
			// The warning names the path but not the exception. The failure is not rethrown.
			WfLog.Warn( mModule, new StringBuilder()
							 .append( "Failed to set config value under " )
							 .append( mPath  )
			.toString() );
		}
		finally
		{
			Close( mUxtKey );
		}
	}

	//=====================================================================================
	//=====================================================================================
	private void HandleOffloadConf ( ) throws WfException  
	{
		// get offload conf
		OffloadConf	mOffload	= mResponse.getOffloadConf();
		// With no offload section, the offload key is not touched at all.
		if ( null != mOffload )
		{
			WfConfigKeyItf	mOffloadKey	= null;
			String	mPath	=  new StringBuilder()
										.append( "/wefi/preferences" )
										.append( "/" )
										.append( "offload" )
								.toString();
	
			try
			{
				// Stored under the preferences path, unlike the other response sections, which go
				// under the runtime path.
				mOffloadKey	= mConfig.CreateByAbsolutePath( mPath );
				if ( null != mOffloadKey )
				{
					mOffloadKey.Open();
	
					mOffloadKey.SetInt32 ( "enabled", mOffload.getEnable()  );
					mOffloadKey.SetString ( "url_v3" , mOffload.getUrl()  );
					mOffloadKey.SetInt32 ( "isSSL", mOffload.getIsSSL() );
					mOffloadKey.SetInt32 ( "port", mOffload.getPort() );
					// this must be a 64 bit value because it is a number of bytes
					mOffloadKey.SetInt64 ( "default_quota_size", mOffload.getDefaultQuotaSize() );
					mOffloadKey.SetInt32 ( "offload_plan_flags", mOffload.getOffloadPlanFlags() );
					mOffloadKey.SetInt32 ( "response_timeout", mOffload.getResponseTimeout() );
					mOffloadKey.SetInt32(  "request_retries", mOffload.getRequestRetries() );
					mOffloadKey.SetString( "url_path", mOffload.getUrlPath() );
					mOffloadKey.SetInt32(  "time_from_last_conn_sec", mOffload.getTimeFromLastConnection() );
					mOffloadKey.SetInt32(  "sms_per_day", mOffload.getSmsPerDay() );
					mOffloadKey.SetInt32(  "sms_postpone_time", mOffload.getSmsPostponeTime() );
					mOffloadKey.SetString( "mdn_verification_number", mOffload.getSmsVerificationNumber() );
					mOffloadKey.SetString( "events_url", mOffload.getEventsUrl() );
					mOffloadKey.SetInt32(  "events_port", mOffload.getEventsPort() );
					mOffloadKey.SetString( "events_url_path", mOffload.getEventsUrlPath() );
					mOffloadKey.SetInt32(  "events_file_max_size", mOffload.getEventsFileMaxSize() );
					mOffloadKey.SetInt32(  "events_file_max_days", mOffload.getEventsFileMaxDays() );
					mOffloadKey.SetInt32(  "events_flags", mOffload.getEventsFlags() );
					// Local-time stamp that changes the key on every applied offload section.
					mOffloadKey.SetInt64(  "entropy", TimeGlobals.GetFactory().LocalTime() );
				}
			}
			catch ( WfException mWfex )
			{
				// Failures are logged and swallowed, so the traffic-gap step still runs.
				WfLog.Warn( mModule, new StringBuilder()
								.append( "Failed to set config value under " )
								.append( mPath  )
								.toString() );
			}
			finally
			{
				Close( mOffloadKey );
			}
		}
	}
	//=====================================================================================
	//=====================================================================================
	private void HandleFloodgate ( ) throws WfException  
	{
		// get floodgate
		Floodgate	mFloodgate	= mResponse.getFloodgate();
		UpdateFloodgateConfig( mFloodgate );
	}

	//=====================================================================================
	//=====================================================================================
	private void UpdateFloodgateConfig ( final Floodgate mFloodgate ) throws WfException 
	{
		// ignore missing data
		if ( null == mFloodgate )
		{	
			return;
		}

		// Resolves to the floodgate sub-key under the runtime path.
		String	mPath	= FloodgateRoot();

		WfConfigKeyItf	mFloodgateKey	= null;
		try
		{
			// No catch here: a config failure propagates out of HandleResponse and skips
			// find-wifi, offload and traffic gap.
			mFloodgateKey	= mConfig.CreateByAbsolutePath( mPath );
			mFloodgateKey.Open();


			//Wifi Info
			MaxTraffic				mWifi	= mFloodgate.getWifi();
			// Each channel writes its own sub-key. A channel missing from the response leaves its
			// stored limits unchanged.
			UpdateFloodgateChannel( mWifi, mFloodgateKey, "wifi" );

			//Cell Info
			MaxTraffic				mCell	= mFloodgate.getCell();
			UpdateFloodgateChannel( mCell, mFloodgateKey, "cell" );
		}
		finally
		{
			Close( mFloodgateKey );
		}
	}

	//=====================================================================================
	//=====================================================================================
	private void HandleTrafficGapThreshold ( ) throws WfException
	{
		// get traffic gap threshold value
		long	mTrafficGap	= mResponse.getTrafficGapThreshold();
		UpdateTrafficGapThresholdConfig( mTrafficGap );
	}

	//=====================================================================================
	// Update tarfficGapThreshold value in behaviour config
	//=====================================================================================
	private void UpdateTrafficGapThresholdConfig ( long trafficGapThreshold ) throws WfException
	{
		// Resolves to the behavior sub-key under the runtime path.
		String	mPath	= BehaviorRoot();

		WfConfigKeyItf	mBehaviorKey	= null;
		try
		{
			mBehaviorKey	= mConfig.CreateByAbsolutePath( mPath );
			mBehaviorKey.Open();

			// The key name is the joined string "trafficGapThreshold". The value is written every
			// time, including 0, and failures propagate.
			mBehaviorKey.SetInt64( "traffi"+"cGapThreshold", trafficGapThreshold );
		}
		finally
		{
			Close( mBehaviorKey );
		}
	}

	//=====================================================================================
	//=====================================================================================
	private static String FloodgateRoot()
	{
		// Returns the runtime path with "/floodgate" appended.
		StringBuilder	mSb	= new StringBuilder();
		mSb	.append( "/wefi/runtime" )
			.append( '/' )
			.append( "floodgate" );
		return mSb.toString();
	}

	//=====================================================================================
	//=====================================================================================
	private static String BehaviorRoot()
	{
		// Returns the runtime path with "/behavior" appended.
		StringBuilder	mSb	= new StringBuilder();
		mSb	.append( "/wefi/runtime" )
			.append( '/' )
			.append( "behavior" );
		return mSb.toString();
	}

	//=====================================================================================
	//=====================================================================================
	private void UpdateFloodgateChannel ( final MaxTraffic mMaxTraffic, WfConfigKeyItf mParent, 
			                              final String mName ) throws WfException
	{
		// ignore mising max traffic
		if ( null == mMaxTraffic )	
			return;
		
		WfConfigKeyItf	mKey	= null;
		try
		{
			// The sub-key is named "wifi" or "cell" under the floodgate key. Day, week and month
			// limits are stored as 64-bit values.
			mKey = mParent.CreateSub( mName );
			mKey.Open();
			
			mKey.SetInt64( "day" 	, mMaxTraffic.getDay() );
			mKey.SetInt64( "week" 	, mMaxTraffic.getWeek() );
			mKey.SetInt64( "month" 	, mMaxTraffic.getMonth() );
		}
		finally
		{
			// Closes the sub-key only; the parent is closed by UpdateFloodgateConfig.
			Close( mKey );
		}
	}

	//=====================================================================================
	//=====================================================================================
	private static void CloseKeys ( WfVerificationSiteArrayItf mOldL, WfRuntimeConfigItf mRtc )
	{
		// Closes the site array before the runtime config that contains it. Nulls from an early
		// failure are skipped.
		if ( mOldL != null)
		{
			mOldL.Close();
		}
		if ( mRtc != null )
		{
			mRtc.Close();
		}
	}

	//=====================================================================================
	//=====================================================================================
	private static void Close ( WfConfigKeyItf mKey )
	{
		// Null-tolerant close, so finally blocks can call it when key creation failed.
		if ( mKey != null )
		{
			mKey.Close();
		}
	}

	//=====================================================================================
	//=====================================================================================
	private boolean UpdateBandwidthUrls ( WfRuntimeConfigItf mRtc, String mCellUrl, String mWfUrl ) throws WfException
	{
		boolean	mChanged	= false;

		// Both URLs are edited by security before comparison, so the stored values are always the
		// edited forms.
		String mCellRelevantUrl = WfHttpUtils.EditUrlBySecurity(mCellUrl, false);
		String mWfRelevantUrl = WfHttpUtils.EditUrlBySecurity(mWfUrl, false);
		String mOldCell = mRtc.GetCellBandwidthTestUrl();
		String mOldWf = mRtc.GetWifiBandwidthTestUrl();

		// A side triggers a rewrite only when both its old and new values are non-null and they
		// differ. If either side triggers, both URLs are written. Example: old cell "a", new cell
		// "b", old Wi-Fi null and new Wi-Fi "c" writes "b" and "c". With both old values null,
		// nothing is written.
		if (((mOldCell != null) && (mCellRelevantUrl != null) && (!mCellRelevantUrl.equals(mOldCell)))
		|| ((mOldWf != null) && (mWfRelevantUrl != null) && (!mWfRelevantUrl.equals(mOldWf)))) 
		{
			mChanged = true;
			mRtc.SetBandwidthTestUrls( mCellRelevantUrl, mWfRelevantUrl );
		}

		return mChanged;
	}

	//=====================================================================================
	//=====================================================================================
	private boolean UpdateLatencyHost ( WfRuntimeConfigItf mRtc, String mLatencyHostUrl ) throws WfException
	{
		// The host is edited by security before it is compared and stored.
		String mRelevantUrl = WfHttpUtils.EditUrlBySecurity(mLatencyHostUrl, false);
		String mOld = mRtc.GetLatencyHost();

		// Returns false only when both values are null, or when the old value equals the non-null
		// new one. Any other case, including clearing an old value to null, stores the new value
		// and notifies the observer.
		if( mOld == null )
		{
			if( mRelevantUrl == null )
			{
				return false;
			}
		}
		else
		{
			if(mRelevantUrl != null && mRelevantUrl.equals(mOld) )
			{
				return false;
			}
		}

		mRtc.SetLatencyHost( mRelevantUrl );
		// The observer gets the edited value, which may be null.
		mServerTalkerObserver.ServerTalker_OnLatencyHost(mRelevantUrl);
		
		return true;
	}

	//=====================================================================================
	//=====================================================================================
	private ArrayList<WfVerificationSiteItf> DoHandleVerSites ( ArrayList<VerSite> mServerSites, WfVerificationSiteArrayItf mOld ) throws WfException
	{
		ArrayList<WfVerificationSiteItf>	mChanged = null;
		
		// The stored list is left untouched unless a difference is found.
		boolean	mChange = VerSiteListChange( mServerSites, mOld );
		if ( mChange )
		{
			mChanged = new ArrayList<WfVerificationSiteItf>();
			
			// The whole list is cleared and refilled in server order, so the stored sites mirror
			// the server list exactly.
			mOld.RemoveAll();
			
			int	mCnt = mServerSites.size();
			for ( int mInx = 0; mInx < mCnt; mInx++ )
			{
				VerSite	mSrc = mServerSites.get( mInx );
				AppendSite( mSrc, mOld, mChanged );
			}
		}

		// The caller uses null to mean no change and no detector notification.
		return mChanged;
	}

	//=====================================================================================
	//=====================================================================================
	private boolean IsValidVerSiteList ( ArrayList<VerSite> mList ) throws WfException
	{
		// Null means the response has no site list. It is rejected without a warning.
		if ( null == mList )
		{
			return false;
		}
		
		int	mSize = mList.size();
		if ( mSize <= 0 )
		{
			// An empty list is rejected, so stored sites are never wiped by an empty response.
			WfLog.Warn( mModule, "Bad Ver List size: " + mSize );
			return false;
		}
		// Each site needs a name, URL and path. Without a body it needs a header name and value.
		// With a body, that body must not be empty. One bad site rejects the whole list.
		for ( int mInx = 0; mInx< mSize; mInx++ )
		{
			VerSite	mSrc = mList.get( mInx );
			// check: mandatory fields exist
			if ( !VerifyNonEmptyString( mSrc, "name", mSrc.getName() ) ) 
			{
				return false;
			}
			if ( !VerifyNonEmptyString( mSrc, "url", mSrc.getUrl() ) ) 
			{
				return false;
			}
			if ( !VerifyNonEmptyString( mSrc, "path", mSrc.getPath() ) )
			{
				return false;
			}

			// check body or header exists
			byte[]	mBody = mSrc.getBody();
			if ( null == mBody )
			{
				if ( !VerifyNonEmptyString( mSrc, "hdrName", mSrc.getHdrName() ) ) 
				{
					return false;
				}
				if ( !VerifyNonEmptyString( mSrc, "hdrValue", mSrc.getHdrValue() ) )
				{
					return false;
				}
			}
			else
			if ( mBody.length == 0 )
			{
				return VerSiteError( "body specified with 0 length" );
			}
		}
		return true;
	}

	//=====================================================================================
	//=====================================================================================
	private static boolean VerifyNonEmptyString ( VerSite mSrc, final String mWhat, String mStr )
	{
		// Logs "<field> is missing" and returns false for null or empty strings.
		if ( null==mStr || mStr.length() == 0 )
			return VerSiteError( new StringBuilder()
										.append( mWhat )
										.append( " is missing" )
								.toString() );
		return true;
	}

	//=====================================================================================
	//=====================================================================================
	private static boolean VerSiteError ( String mText ) 
	{
		// Always returns false, so callers can return its result directly.
		WfLog.Warn( mModule, "Corrupted site: " + mText );
		return false;
	}

	//=====================================================================================
	//=====================================================================================
	private boolean VerSiteListChange ( ArrayList<VerSite> mServerSites, WfVerificationSiteArrayItf mOld ) throws WfException
	{
		// check size
		int	mCnt = mServerSites.size();
		// A size difference alone counts as a change, with no per-site comparison.
		if ( mOld.Size() != mCnt )
		{
			return true;
		}
		
		// Sizes are equal here, so every server site is looked up by name. The first differing
		// site ends the scan.
		for ( int mInx = 0; mInx< mCnt; mInx++ )
		{
			VerSite	mSrc = mServerSites.get( mInx );
			boolean	mChanged = VerSiteChange( mSrc, mOld );
			if ( mChanged ) 
			{
				return true;
			}
		}
		return false;
	}

	//=====================================================================================
	//=====================================================================================
	private boolean VerSiteChange ( VerSite mSrc, WfVerificationSiteArrayItf mOld ) throws WfException
	{
		// look in old list
		int	mCnt = mOld.Size();
		// Linear search by name. The first stored site with a matching name decides the result.
		for ( int mInx = 0; mInx< mCnt; mInx++ )
		{
			WfVerificationSiteItf	mDst = mOld.GetSite( mInx );
			if ( IsSame( mDst.GetName(), mSrc.getName() ) )
			{
				// same name
				String	mExpectedUrl = VerSiteUrl( mSrc.getUrl(), mSrc.getPath() );
				if ( !IsSame( mDst.GetUrl(), mExpectedUrl ) )
				{
					return true;
				}
				
				int	mDstBodyLen = mDst.GetExpectedBodyLength();
				// A null body counts as length 0, so a header-based site matches only a stored
				// site with no body.
				int	mSrcBodyLen = (mSrc.getBody() ==  null) ? 0 : mSrc.getBody().length;
				if ( mSrcBodyLen != mDstBodyLen )
				{
					return true;
				}
				else
				if ( mSrcBodyLen == 0 )
				{
					//NOTE - Special treatment to avoid rebuilding header string:
					String	mExpectedHeaderName = mDst.GetExpectedHeaderName();
					String	mSrcHeaderName = mSrc.getHdrName();	

					WfLog.Debug( "InternetTester", "ExpectedHeaderName=" + mExpectedHeaderName + ", FromServer=" + mSrcHeaderName );
					if ( !IsSame( mExpectedHeaderName, mSrcHeaderName ) )
					{
						return true;
					}

					String	mExpectedHeaderValue = mDst.GetExpectedHeaderValue();
					String	mSrcHeaderValue = mSrc.getHdrValue();	

					WfLog.Debug( "InternetTester", "ExpectedHeaderVal=" + mExpectedHeaderValue + ", FromServerVal=" + mSrcHeaderValue );
					if ( !IsSame( mExpectedHeaderValue, mSrcHeaderValue ) )
					{
						return true;
					}
				}
				else
				{
					byte[]	mSrcBody = mSrc.getBody();
					byte[]    mDstBody = mDst.GetExpectedBody();	
					// Lengths are already equal, so indexing both arrays up to mSrcBodyLen stays
					// in range.
					for (int i=0; i < mSrcBodyLen; i++)
					{
						if ( mSrcBody[i] != mDstBody[i] )
						{
							return true;
						}
					}
				}
				// Same name, URL and body or header means this site is unchanged. A site whose
				// name is not found at all counts as changed.
				return false;
			}
		}
		// not found in old
		return true;
	}

	//=====================================================================================
	//=====================================================================================
	private void AppendSite ( final VerSite mSrc, WfVerificationSiteArrayItf mOld, ArrayList<WfVerificationSiteItf> mChanged ) throws WfException
	{
		// collect source fields
		String   mName = mSrc.getName();
		String   mUrl = mSrc.getUrl();
		String   mPath = mSrc.getPath();
		// The mandatory fields are checked again here. A failure throws instead of returning
		// false, which aborts the rebuild.
		if ( (mName==null || mName.length()==0) || 
			 (mUrl==null  || mUrl.length()==0) || 
			 (mPath==null || mPath.length()==0) )
		{
			throw new WfException("Corrupted VerSite: mandatory fields are missing");
		}

		// Built once and reused for both the stored site and the changed-list entry.
		String	mUrlVal	= VerSiteUrl ( mUrl, mPath );
		
		// A present body means a home site checked by body. Otherwise it is a foreign site checked
		// by header.
		if ( mSrc.getBody() != null )
		{
			// home type
			AppendHomeSite( mName, mUrlVal, mSrc, mOld, mChanged );
		}
		else
		{
			// foreign type
			AppendForeignSite( mName, mUrlVal, mSrc, mOld, mChanged );
		}
	}

	//=====================================================================================
	//=====================================================================================
	private void AppendHomeSite ( String mName, String mUrlVal, final VerSite mSrc, WfVerificationSiteArrayItf mOld,
			ArrayList<WfVerificationSiteItf> mChanged ) throws WfException
	{
		// home type
		byte[]	mBody = mSrc.getBody();
		int	mLen  = mBody.length;
		// Appended at the current size, which is the end of the list. After RemoveAll the indices
		// run from 0 in server order.
		mOld.AddHomeSite( mOld.Size(), mName, mUrlVal, mBody, mLen );
		
		// The changed list gets an equivalent record for the service detector.
		mChanged.add( WfVerificationSite.CreateHome( mName, mUrlVal, mBody, mLen ) );
	}

	//=====================================================================================
	//=====================================================================================
	private void AppendForeignSite ( String mName, String mUrlVal, final VerSite mSrc, WfVerificationSiteArrayItf mOld,
			ArrayList<WfVerificationSiteItf> mChanged ) throws WfException
	{
		// foreign type
		String			mHdrName = mSrc.getHdrName();
		String			mHdrValue= mSrc.getHdrValue();
		
		// check mandatory fields are present
		if ( (mHdrName==null || mHdrName.length() == 0) || 
				(mHdrValue==null || mHdrValue.length() == 0) )
		{
				throw new WfException("Corrupted VerSite: no body nor header");
		}	
		
		mOld.AddForeignSite( mOld.Size(), mName, mUrlVal, mHdrName, mHdrValue );
		
		mChanged.add( WfVerificationSite.CreateForeign( mName, mUrlVal, mHdrName, mHdrValue ) );
	}

	//=====================================================================================
	//=====================================================================================
	private static String VerSiteUrl ( final String mUrl, final String mPath )
	{
		// WfHttpUtils joins URL and path with a security-based host replacement. Change detection
		// and storage both use this result.
		String url = WfHttpUtils.ReplaceHostAndBuildUrlBySecurity(mUrl, mPath);
		return url;
	}

	//=====================================================================================
	//=====================================================================================
	private static boolean IsSame ( String mA, String mB )
	{
		// Null-safe equality: two nulls are equal, and one null is unequal to any string.
		if ( null == mA )	return ( null == mB );
		if ( null == mB )	return ( null == mA );
		return mA.equals( mB );
	}

	/**
	 * All collaborators are set once by the constructor.
	 */
	private ServerTalkerDataSupplierItf mDataSupplier;
	private WfPackageSupplierItf   mPackageSupplier;
	private ServerTalkerObserverItf mServerTalkerObserver;
	private ApMgrItf mApMgr;
	private ConnectHandlerClientItf mClient;
	private ServiceDetectorItf mServiceDetector;
	private WfConfigItf mConfig;
	/**
	 * Owned by this handler and replaced on each AllocateSpecificRequest.
	 */
	private ReqConnectV10 mRequest;
	/**
	 * Set by HandleResponse and read by every Handle* step.
	 */
	private ResConnectV10 mResponse;
	private BehaviorMgrItf mBehaviorMgr;
	/**
	 * Sent unchanged in the request's cnc field.
	 */
	private long mCnc;
	private TConnType mConnType;
	private Bssid   mBssid;        // AP BSSID (or null if user is not connected to an AP)
	/**
	 * Module tag for this class's log and warning lines.
	 */
	private final static String mModule = "ServerTalker";


}
