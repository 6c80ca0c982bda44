/*
 * Converts values between the SDK-facing enums and objects in com.bratenor.sdk.common and the
 * engine's internal types, with one static method per source and target pair and no state shared
 * between calls. Most methods are a single switch over an enum. Each listed constant maps to one
 * target value, sometimes several inputs collapse onto the same output, and NOT_SUPPORTED usually
 * gets a fixed fallback. A constant with no case of its own goes to ErrorReportsMngr.errorReport
 * with its value and is replaced by a fallback, or by null in several converters whose callers
 * must then check. A few builders do more: fromWeFiEngineAppInfo assembles a package through
 * calcFeatures, createWeFi3rdPartyNetworkInfo fills two fields through private converters, and the
 * traffic methods copy measurement fields.
 */
package com.bratenor.engine.util;

import cache.findwifi.TLocationType;
import cache.findwifi.TOrderBy;
import cache.type.TCommCacheDownloadResult;

import com.bratenor.behave.ApplicationTraffic;
import com.bratenor.behave.TMotionType;
import com.bratenor.behave.Traffic;
import com.bratenor.behave.notif.TAppChange;
import com.bratenor.behave.notif.TCounterOperation;
import com.bratenor.behave.notif.TProfileChange;
import com.bratenor.behave.notif.TWiFiState;
import com.bratenor.core.opn.TOpnRealmType;
import com.bratenor.core.type.TReconnectReason;
import com.bratenor.core.type.TWiFiAvailability;
import com.bratenor.engine.WeFi3rdPartyNetworkInfo;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.lang.util.WfBox;
import com.bratenor.sdk.common.DistributionMethodType;
import com.bratenor.sdk.common.NetworkOperatorRelationship;
import com.bratenor.sdk.common.NetworkUserRelationship;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.VenueLocationType;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFCounterOperation;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFLanguage;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiCellPhoneType;
import com.bratenor.sdk.common.WeFiCellRoamingType;
import com.bratenor.sdk.common.WeFiConnModeReason;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiEngineAppInfo;
import com.bratenor.sdk.common.WeFiGuiGroup;
import com.bratenor.sdk.common.WeFiLocationProvider;
import com.bratenor.sdk.common.WeFiLoginType;
import com.bratenor.sdk.common.WeFiMotionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiOpnRealmType;
import com.bratenor.sdk.common.WeFiPowerSupply;
import com.bratenor.sdk.common.WeFiProfileChange;
import com.bratenor.sdk.common.WeFiProfileCreator;
import com.bratenor.sdk.common.WeFiProfileStatus;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiStayConnectedEvent;
import com.bratenor.sdk.common.WeFiUgmDomain;
import com.bratenor.sdk.common.WeFiUgmStatus;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.sdk.common.WeFiVoipCallEvent;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWpaAuthType;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.types.TAffinity;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.TStayConnectedEvent;
import com.bratenor.types.TVoipCallEvent;
import com.bratenor.types.WfVersion;
import com.bratenor.types.core.TGuiGroup;
import com.bratenor.types.core.TInternetStatus;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.TUgmStatus;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TFeature;
import com.bratenor.types.hes.TNotifClickType;
import com.bratenor.types.hes.TProfileCreator;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TSpocButton;
import com.bratenor.types.hes.TUgmChoice;
import com.bratenor.types.hes.TUgmType;
import com.bratenor.types.hes.TUpdateImportance;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.pkg.WfPackage;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.sys.TPowerSupply;

import java.util.ArrayList;

import srvr.TServerTalkerProgress;

/**
 * Hold conversions functions.
 */
public class CrossConversion
{
	/**
	 * Builds the engine feature list from the app info flags, checked in a fixed order: connection
	 * manager, measurements, location, provider, UXT, TruConnect. For example, an info with
	 * isConnectionManager and isMeasurer true and every other flag false gives [FTR_CONN_MGR,
	 * FTR_MEASUREMENTS]. If no flag is set the list is empty, not null.
	 */
	private static ArrayList<WfBox<TFeature>> calcFeatures(WeFiEngineAppInfo sdkAppInfo)
	{
		// A new list is created on each call, so the caller can keep or change it without
		// affecting later calls.
		ArrayList<WfBox<TFeature>> features = new ArrayList<WfBox<TFeature>>();
		if (sdkAppInfo.isConnectionManager())
		{
			features.add(new WfBox<TFeature>(TFeature.FTR_CONN_MGR));
		}
		
		if (sdkAppInfo.isMeasurer())
		{
			// set the appropriate measurements type
			if (sdkAppInfo.isFullMeasurements())
			{
				// isFullMeasurements is only consulted when isMeasurer is true, so at most one of
				// the two measurement features is ever added.
				features.add(new WfBox<TFeature>(TFeature.FTR_MEASUREMENTS_FULL));
			} 
			else
			{
				features.add(new WfBox<TFeature>(TFeature.FTR_MEASUREMENTS));
			}
		}
		
		// The location and provider features are independent checks, so both, either or neither
		// can be present in the result.
		if (sdkAppInfo.getFwByLocation())
		{
			features.add(new WfBox<TFeature>(TFeature.FTR_OFFLINE_FIND_WIFI_PER_LOCATION));
		}

		if (sdkAppInfo.getFwByProvider() )
		{
			features.add(new WfBox<TFeature>(TFeature.FTR_OFFLINE_FIND_WIFI_PER_PROVIDER));
		}
		
		if (sdkAppInfo.isUxtEnable())
		{
			features.add(new WfBox<TFeature>(TFeature.FTR_UXT));
		}
		
		// This check does not depend on getFwByProvider, so the plain provider feature and the
		// TruConnect provider feature can both appear.
		if (sdkAppInfo.getFwByProviderTruConnect())
		{
			features.add(new WfBox<TFeature>(TFeature.FTR_OFFLINE_FIND_WIFI_PER_PROVIDER_TRUCONNECT));
		}
		
		
		// Entries appear in the order of the checks above, which is the order WfPackage.Create
		// receives them.
		return features;
	}

	/**
	 * Turns SDK app info into the engine's package description. It parses the three version
	 * strings with WfVersion.Create, derives the feature list, and passes everything positionally
	 * to WfPackage.Create.
	 */
	public static WfPackageItf fromWeFiEngineAppInfo(WeFiEngineAppInfo sdkAppInfo)
	{
		WfVersion serviceVersion;
		WfVersion version;

		version = WfVersion.Create(sdkAppInfo.getVersionName());
		serviceVersion = WfVersion.Create(sdkAppInfo.getServiceVersion());
		// All three versions are parsed independently from their own getters. The split into
		// declared-then-assigned and declared-inline locals has no effect on the result.
		WfVersion cpVersion = WfVersion.Create(sdkAppInfo.getCpVer());

		// calcFeatures only reads sdkAppInfo, so computing the features after the versions rather
		// than before does not change anything.
		ArrayList<WfBox<TFeature>> features = calcFeatures(sdkAppInfo);

		// The three WfVersion arguments share one type, so swapping version, serviceVersion and
		// cpVersion would still compile. Their order here is the only thing tying each to its
		// parameter. The ninth argument is passed as null.
		return WfPackage.Create(sdkAppInfo.getPackageName(), 
				sdkAppInfo.getDomainId(), 
				sdkAppInfo.getInstallationTag(), 
				sdkAppInfo.getServerId(), 
				sdkAppInfo.getConnectivitySrvrUrl(), 
				version, 
				serviceVersion,
				cpVersion,
				null,
				features);
	}
	
	/**
	 * @param tServerTalkerProgress
	 * @return soft errors and info which occur during communication with server
	 */
	public static WeFiServerState fromTServerTalkerProgress(TServerTalkerProgress tServerTalkerProgress)
	{
		// Only the default branch assigns this. Every listed case returns directly from inside the
		// switch.
		WeFiServerState localWeFiServerState;

		// As with every enum switch in this class, a null argument throws NullPointerException
		// here before any case is tried.
		switch (tServerTalkerProgress)
		{
		case STP_NONE:
			return WeFiServerState.NONE;
		case STP_SEND_REGISTER:
			return WeFiServerState.SEND_REGISTER;
		case STP_SEND_ACCESS:
			return WeFiServerState.SEND_ACCESS;
		case STP_SEND_TOPOLOGY:
			return WeFiServerState.SEND_TOPOLOGY;
		case STP_SEND_CONNECT:
			return WeFiServerState.SEND_CONNECT;
		case STP_CONVERSATION_SUCCEEDED:
			return WeFiServerState.CONVERSATION_SUCCEEDED;
		case STP_SESSION_EXPIRED:
			return WeFiServerState.SESSION_EXPIRED;
		case STP_LAST_PACKET_FAILED:
			return WeFiServerState.LAST_PACKET_FAILED;
		case STP_SEND_BEHAVIOR:
			return WeFiServerState.SEND_BEHAVIOR;

		// Only a TServerTalkerProgress constant without its own case reaches this. It is reported
		// and becomes NONE, the same value STP_NONE produces, so callers cannot tell the two apart
		// from the return value.
		default:
			localWeFiServerState = WeFiServerState.NONE;
			ErrorReportsMngr.errorReport(new Exception("WeFiServerState No Such Value!"), "Value=", tServerTalkerProgress);
			break;
		}

		return (localWeFiServerState);
	}

	/**
	 * @param weFiMode
	 * @return requested Mode(Auto/Manual/Monitor) for current AP
	 */
	public static TConnMode fromWeFiConnectionModeType(WeFiConnectionModeType weFiMode)
	{
		TConnMode tConnMode;
		switch (weFiMode)
		{
		case AUTO_ON_SCRN_OFF:
			return TConnMode.WCM_AUTOMATIC;
		case AUTO_ON_SCRN_ON:
			return TConnMode.WCM_AUTOMATIC;
		case MANUAL_ON_WIFI:
			return TConnMode.WCM_MANUAL;
		case MANUAL_ON_CELL:
			return TConnMode.WCM_MANUAL;
		case FOREIGN:
			return TConnMode.WCM_MANUAL;
		case MONITOR:
			return TConnMode.WCM_MONITOR_MODE;
		case NOT_SUPPORTED:
			return TConnMode.WCM_MONITOR_MODE;
		// An unlisted mode falls back to monitor mode, the same result as MONITOR, and is reported
		// with its value.
		default:
			tConnMode = TConnMode.WCM_MONITOR_MODE;
			ErrorReportsMngr.errorReport(new Exception("TConnMode No Such Value!"), "Value=", weFiMode);
			break;
		}

		return tConnMode;
	}

	/**
	 * @param weFiBatteryStatus
	 * @return Whether the battery is charging
	 */
	public static TBatteryChargingState fromWeFiBatteryStatus(WeFiBatteryStatus weFiBatteryStatus)
	{
		TBatteryChargingState tBatteryChargingState;
		switch (weFiBatteryStatus)
		{

		case CHARGING:
			return TBatteryChargingState.BCH_CHARGING;
		case DISCHARGING:
			return TBatteryChargingState.BCH_NOT_CHARGING;
		case FULL:
			return TBatteryChargingState.BCH_CHARGING;
		case NOT_CHARGING:
			return TBatteryChargingState.BCH_NOT_CHARGING;
		case UNKNOWN:
			return TBatteryChargingState.BCH_UNKNOWN;
		case NOT_SUPPORTED:
			return TBatteryChargingState.BCH_UNKNOWN;
		default:
			tBatteryChargingState = TBatteryChargingState.BCH_UNKNOWN;
			ErrorReportsMngr
			.errorReport(
					new Exception("TBatteryChargingState No Such Value!"),
					"Value=", weFiBatteryStatus);
			break;
		}

		return tBatteryChargingState;
	}

	

	/**
	 * @param powerSource
	 * @return the type of device power source
	 */
	public static TPowerSupply fromWeFiPowerSupply(WeFiPowerSupply powerSource)
	{
		TPowerSupply result;
		switch (powerSource)
		{
		case AC:
			return TPowerSupply.PWS_EXTERNAL_SOURCE;
		case USB:
			return TPowerSupply.PWS_EXTERNAL_SOURCE;
		case BATTERY:
			return TPowerSupply.PWS_DEVICE_BATTERY;
		case WIRELESS:
			return TPowerSupply.PWS_EXTERNAL_SOURCE;
		case OTHER:
			return TPowerSupply.PWS_EXTERNAL_SOURCE;
		case NOT_SUPPORTED:
			return TPowerSupply.PWS_EXTERNAL_SOURCE;

		default:
			result = TPowerSupply.PWS_EXTERNAL_SOURCE;
			ErrorReportsMngr.errorReport(new Exception("TPowerSupply No Such Value!"), "Value=", powerSource);
			break;
		}

		return result;
	}

	/**
	 * @param tEncMode
	 * @return network encryption type
	 */
	public static WeANDSFEncryptionType fromTEncMode(TEncMode tEncMode)
	{
		WeANDSFEncryptionType wefiEncryptionType;
		switch (tEncMode)
		{
		case ENC_NONE:
			return WeANDSFEncryptionType.NOT_ENCRYPTED;
		case ENC_UNKNOWN:
			return WeANDSFEncryptionType.UNKNOWN_ENC;
		case ENC_WEP:
			return WeANDSFEncryptionType.WEP_ENCRYPTED;
		case ENC_WPA:
			return WeANDSFEncryptionType.WPA_ENCRYPTED;
		case ENC_WPA2:
			return WeANDSFEncryptionType.WPA2_ENCRYPTED;
		case ENC_WPA2_ENTERPRISE:
			return WeANDSFEncryptionType.WPA2PEAP_ENCRYPTED;
		default:
			wefiEncryptionType = WeANDSFEncryptionType.UNKNOWN_ENC;
			ErrorReportsMngr.errorReport(new Exception("WeANDSFEncryptionType No Such Value!"), "Value=", tEncMode);
			break;
		}

		return wefiEncryptionType;
	}

	/**
	 * @param tUgmStatus
	 * @return User access level
	 */
	public static WeFiUgmStatus fromTUgmStatus(TUgmStatus tUgmStatus)
	{
		WeFiUgmStatus result = WeFiUgmStatus.UGMS_UNKNOWN_YET;
		switch (tUgmStatus)
		{
		case UGMS_ALLOWED:
			result = WeFiUgmStatus.UGMS_ALLOWED;
			break;
		case UGMS_NOT_ALLOWED:
			result = WeFiUgmStatus.UGMS_NOT_ALLOWED;
			break;
		case UGMS_UNKNOWN_YET:
			result = WeFiUgmStatus.UGMS_UNKNOWN_YET;
			break;
		default:
			result = WeFiUgmStatus.UGMS_UNKNOWN_YET;
			ErrorReportsMngr.errorReport(new Exception("WeFiUgmStatus No Such Value!"), "Value=", tUgmStatus);
			break;
		}

		return result;
	}

	/**
	 * @param connType
	 * @return Type of connection
	 */
	public static WeFiDataConnectionType fromTConnType(TConnType connType)
	{
		WeFiDataConnectionType wefiDataType;
		switch (connType)
		{
		case CNT_CELL:
			return WeFiDataConnectionType.MOBILE;
		case CNT_WIFI:
			return WeFiDataConnectionType.WIFI;
		case CNT_WIMAX:
			return WeFiDataConnectionType.WIMAX;
		case CNT_LAN:
			return WeFiDataConnectionType.ETHERNET;
		default:
			wefiDataType = WeFiDataConnectionType.DUMMY;
			ErrorReportsMngr.errorReport(new Exception("WeFiDataConnectionType No Such Value!"), "Value=", connType);
			break;
		}

		return wefiDataType;
	}

	/**
	 * Mostly maps by name. Two names differ: APA_MOBILE_HOTSPOT becomes APA_MY_MOBILE_HOTSPOT, and
	 * APA_OTHER_LOCAL becomes APA_LOCAL_OTHER. NOT_SUPPORTED becomes APA_NONE without a report;
	 * fromTAffinity performs the reverse mapping.
	 */
	public static TAffinity fromWeFiApAffinity(WeFiApAffinity dapApAffinity)
	{
		TAffinity affinity;
		switch (dapApAffinity)
		{
		case APA_NONE:
			return TAffinity.APA_NONE;
		case APA_HOME_OR_FRIEND:
			return TAffinity.APA_HOME_OR_FRIEND;
		case APA_WORKPLACE:
			return TAffinity.APA_WORKPLACE;
		case APA_MOBILE_HOTSPOT:
			return TAffinity.APA_MY_MOBILE_HOTSPOT;
		case APA_OTHER_LOCAL:
			return TAffinity.APA_LOCAL_OTHER;
		case NOT_SUPPORTED:
			return TAffinity.APA_NONE;

		default:
			affinity = TAffinity.APA_NONE;
			ErrorReportsMngr.errorReport(new Exception("TAffinity No Such Value!"), "Value=", dapApAffinity);
			break;
		}

		return affinity;
	}


	/**
	 * Creates a fresh WeFi3rdPartyNetworkInfo and sets only its affinity and relationship, leaving
	 * anything else as the constructor left it. For example, user relationship HOME_NETWORK with
	 * operator relationship COMPETITOR gives affinity APA_HOME_OR_FRIEND and relationship
	 * OPN_COMPETITOR.
	 */
	public static WeFi3rdPartyNetworkInfo createWeFi3rdPartyNetworkInfo(WeANDSFNetworkInfo networkInfo)
	{
		WeFi3rdPartyNetworkInfo result = new WeFi3rdPartyNetworkInfo();

		result.SetAffinity(fromNetworkUserRelationship(networkInfo.getUserRelationship()));
		result.SetRelationship(fromNetworkOperatorRelationship(networkInfo.getOperatorRelationship()));

		return result;
	}

	/**
	 * Only three affinities can come out of this: APA_NONE, APA_HOME_OR_FRIEND and APA_WORKPLACE.
	 * UNKNOWN, NOT_SUPPORTED and any unlisted value all land on APA_NONE, and only the unlisted
	 * value is reported.
	 */
	private static TAffinity fromNetworkUserRelationship(NetworkUserRelationship val)
	{
		TAffinity res;
		switch (val)
		{
		case UNKNOWN:
			return TAffinity.APA_NONE;
		case HOME_NETWORK:
			return TAffinity.APA_HOME_OR_FRIEND;
		case WORKPLACE_NETWORK:
			return TAffinity.APA_WORKPLACE;
		case NOT_SUPPORTED:
			return TAffinity.APA_NONE;
		default:
			res = TAffinity.APA_NONE;
			ErrorReportsMngr.errorReport(new Exception("TAffinity No Such Value!"), "Value=", val);
			break;
		}
		
		return res;
	}
	
	/**
	 * NOT_SUPPORTED and any unlisted operation both become CCO_INCREASE; only the unlisted one is
	 * reported. Decrease and set map by name.
	 */
	public static TCounterOperation fromWeANDSFCounterOperation(WeANDSFCounterOperation wefiCounterOp)
	{
		TCounterOperation res;
		switch (wefiCounterOp)
		{
		case COUNTER_DECREASE:
			return TCounterOperation.CCO_DECREASE;

		case COUNTER_INCREASE:
			return TCounterOperation.CCO_INCREASE;
			
		case COUNTER_SET:
			return TCounterOperation.CCO_SET;
			
		case NOT_SUPPORTED:
			return TCounterOperation.CCO_INCREASE;

		default:
			res = TCounterOperation.CCO_INCREASE;
			ErrorReportsMngr.errorReport(new Exception("TCounterOperation No Such Value!"), "Value=", wefiCounterOp);
			break;
		}
		
		return res;
	}
	
	/**
	 * Only APA_NONE, APA_HOME_OR_FRIEND and APA_WORKPLACE have cases. APA_MY_MOBILE_HOTSPOT and
	 * APA_LOCAL_OTHER therefore take the default branch: each call with them files an error report
	 * and returns UNKNOWN.
	 */
	public static NetworkUserRelationship fromTAffinitytoNetworkUserRelationship(TAffinity val)
	{
		NetworkUserRelationship res;
		switch (val)
		{
		case APA_NONE:
			return NetworkUserRelationship.UNKNOWN;
		case APA_HOME_OR_FRIEND:
			return NetworkUserRelationship.HOME_NETWORK;
		case APA_WORKPLACE:
			return NetworkUserRelationship.WORKPLACE_NETWORK;
		default:
			res = NetworkUserRelationship.UNKNOWN;
			ErrorReportsMngr.errorReport(new Exception("NetworkUserRelationship No Such Value!"), "Value=", val);
			break;
		}
		
		return res;
	}
	
	/**
	 * Indoor and outdoor map directly; any other location type is reported and treated as outdoor.
	 * fromVenueLocationType performs the reverse mapping.
	 */
	public static VenueLocationType fromTLocationType(TLocationType val)
	{
		VenueLocationType res;
		switch (val)
		{
		case LCT_INDOOR:
			return VenueLocationType.VENUE_INDOOR;
		
		case LCT_OUTDOOR:
			return VenueLocationType.VENUE_OUTDOOR;
			
		default:
			res = VenueLocationType.VENUE_OUTDOOR;
			ErrorReportsMngr.errorReport(new Exception("VenueLocationType No Such Value!"), "Value=", val);
			break;
		}
		
		return res;
	}
	
	/**
	 * OPN_OPERATOR becomes HOME_OWN_NETWORK and OPN_PARTNER becomes OTHER_ROAMING_PARTNER. The
	 * roaming types gain a _PARTNER suffix. OPN_NONE and the congested constant both become
	 * UNKNOWN without a report.
	 */
	public static NetworkOperatorRelationship fromTOpnOperatorType(TOpnOperatorType val)
	{
		NetworkOperatorRelationship res;
		switch (val)
		{
		case OPN_NONE:
			return NetworkOperatorRelationship.UNKNOWN;
			
		case OPN_OPERATOR:
			return NetworkOperatorRelationship.HOME_OWN_NETWORK;
		
		case OPN_PARTNER:
			return NetworkOperatorRelationship.OTHER_ROAMING_PARTNER;
			
		case OPN_COMPETITOR:
			return NetworkOperatorRelationship.COMPETITOR;
				
		case OPN_CORPORATE:
			return NetworkOperatorRelationship.CORPORATE;
			
		case OPN_NATIONAL_ROAMING:
			return NetworkOperatorRelationship.NATIONAL_ROAMING_PARTNER;
	
		case OPN_INTERNATIONAL_ROAMING:
			return NetworkOperatorRelationship.INTERNATIONAL_ROAMING_PARTNER;
				
		case OPN_CONGESTED_____USED_ONLY_FOR_SUMMER_2012_DEMO:
			return NetworkOperatorRelationship.UNKNOWN;
			
		default:
			res = NetworkOperatorRelationship.UNKNOWN;
			ErrorReportsMngr.errorReport(new Exception("NetworkOperatorRelationship No Such Value!"), "Value=", val);
			break;
		}
		
		return res;
	}
	
	/**
	 * Reverse of fromTOpnOperatorType for the seven shared values, so those survive a round trip
	 * unchanged. It is used by createWeFi3rdPartyNetworkInfo. NOT_SUPPORTED silently becomes
	 * OPN_NONE.
	 */
	private static TOpnOperatorType fromNetworkOperatorRelationship(NetworkOperatorRelationship val)
	{
		TOpnOperatorType res;
		switch (val)
		{
		case UNKNOWN:
			return TOpnOperatorType.OPN_NONE;
			
		case HOME_OWN_NETWORK:
			return TOpnOperatorType.OPN_OPERATOR;
		
		case OTHER_ROAMING_PARTNER:
			return TOpnOperatorType.OPN_PARTNER;
			
		case COMPETITOR:
			return TOpnOperatorType.OPN_COMPETITOR;
				
		case CORPORATE:
			return TOpnOperatorType.OPN_CORPORATE;
			
		case NATIONAL_ROAMING_PARTNER:
			return TOpnOperatorType.OPN_NATIONAL_ROAMING;
	
		case INTERNATIONAL_ROAMING_PARTNER:
			return TOpnOperatorType.OPN_INTERNATIONAL_ROAMING;
					
		case NOT_SUPPORTED:
			return TOpnOperatorType.OPN_NONE;

			default:
			res = TOpnOperatorType.OPN_NONE;
			ErrorReportsMngr.errorReport(new Exception("TOpnOperatorType No Such Value!"), "Value=", val);
			break;
		}
		
		return res;
	}

	/**
	 * @param category
	 * @return engine Category
	 */
	public static TCategory fromWeANDSFApCategories(WeANDSFApCategories category)
	{
		TCategory result;
		switch (category)
		{
		case AIRPORT:
			return TCategory.CTG_AIRPORT;
		case COFFEESHOP:
			return TCategory.CTG_CAFE;
		case EDUCATION:
			return TCategory.CTG_EDUCATION;
		case ENTERTAINMENT:
			return TCategory.CTG_LEISURE;
		case MEDICAL:
			return TCategory.CTG_MEDICAL;
		case HOTEL:
			return TCategory.CTG_HOTEL;
		case LIBRARY:
			return TCategory.CTG_LIBRARY;
		case NONE:
			return TCategory.CTG_NONE;
		case BIZ_CENTER:
			return TCategory.CTG_BIZ_CENTER;
		case RESTAURANT:
			return TCategory.CTG_RESTAURANT;
		case SHOP:
			return TCategory.CTG_SHOP;
		case TOURIST:
			return TCategory.CTG_TOURIST;
		case TRANSPORTATION:
			return TCategory.CTG_TRANSPORTATION;
		case WEFI_PREMIUM:
			return TCategory.CTG_WEFI_PREMIUM;
		case MUNICIPAL:
			return TCategory.CTG_MUNICIPAL;
		case PORTABLE:
			return TCategory.CTG_PORTABLE;
		case RESIDENTIAL_SHARED:
			return TCategory.CTG_RESIDENTIAL_SHARED;
		case WORKPLACE_SHARED:
			return TCategory.CTG_WORKPLACE_SHARED;
		case ONBOARD:
			return TCategory.CTG_ONBOARD;
		case OTHER:
		// OTHER falls through to share this return with OTHER2.
		case OTHER2:
			return TCategory.CTG_OTHER;
			
		case NOT_SUPPORTED:
			return TCategory.CTG_OTHER;
		
		default:
			result = TCategory.CTG_OTHER;
			ErrorReportsMngr.errorReport(new Exception("TCategory No Such Value!"), "Value=", category);
			break;
		}

		return result;
	}

	/**
	 * @param tCategory
	 * @return WeFi_Sdk Category
	 */
	public static WeANDSFApCategories fromTCategory(TCategory tCategory)
	{
		WeANDSFApCategories result;
		switch (tCategory)
		{
		case CTG_AIRPORT:
			return WeANDSFApCategories.AIRPORT;
		case CTG_CAFE:
			return WeANDSFApCategories.COFFEESHOP;
		case CTG_EDUCATION:
			return WeANDSFApCategories.EDUCATION;
		case CTG_LEISURE:
			return WeANDSFApCategories.ENTERTAINMENT;
		case CTG_MEDICAL:
			return WeANDSFApCategories.MEDICAL;
		case CTG_HOTEL:
			return WeANDSFApCategories.HOTEL;
		case CTG_LIBRARY:
			return WeANDSFApCategories.LIBRARY;
		case CTG_NONE:
			return WeANDSFApCategories.NONE;
		case CTG_BIZ_CENTER:
			return WeANDSFApCategories.BIZ_CENTER;
		case CTG_OTHER:
			return WeANDSFApCategories.OTHER;
		case CTG_RESTAURANT:
			return WeANDSFApCategories.RESTAURANT;
		case CTG_SHOP:
			return WeANDSFApCategories.SHOP;
		case CTG_TOURIST: 
			return WeANDSFApCategories.TOURIST;
		case CTG_TRANSPORTATION:
			return WeANDSFApCategories.TRANSPORTATION;
		case CTG_WEFI_PREMIUM:
			return WeANDSFApCategories.WEFI_PREMIUM;
		case CTG_MUNICIPAL:
			return WeANDSFApCategories.MUNICIPAL;
		case CTG_PORTABLE:
			return WeANDSFApCategories.PORTABLE;
		case CTG_RESIDENTIAL_SHARED:
			return WeANDSFApCategories.RESIDENTIAL_SHARED;
		case CTG_WORKPLACE_SHARED:
			return WeANDSFApCategories.WORKPLACE_SHARED;
		case CTG_ONBOARD:
			return WeANDSFApCategories.ONBOARD;
		default:
			result = WeANDSFApCategories.OTHER;
			ErrorReportsMngr.errorReport(new Exception("WeANDSFApCategories No Such Value!"), "Value=", tCategory);
			break;
		}

		return result;
	}

	/**
	 * The initial NONE is overwritten on every path. WFA_OPN_ACCEPT_TERMS_REQUIRED becomes
	 * OPN_ACCEPT_TERMS; the others map by name after dropping the WFA_ prefix.
	 */
	public static WeFiWiFiAvailabilities fromTWiFiAvailability(TWiFiAvailability availability)
	{
		WeFiWiFiAvailabilities result = WeFiWiFiAvailabilities.NONE;
		switch (availability)
		{
		case WFA_OPEN: 
			result = WeFiWiFiAvailabilities.OPEN;
			break;
		case WFA_NONE:
			result = WeFiWiFiAvailabilities.NONE;
			break;
		case WFA_CAPTIVE: 
			result = WeFiWiFiAvailabilities.CAPTIVE;
			break;
		case WFA_APPROVED:
			result = WeFiWiFiAvailabilities.APPROVED;
			break;
		case WFA_SPOC:
			result = WeFiWiFiAvailabilities.SPOC;
			break;
		case WFA_OPN_AVAILABLE:
			result = WeFiWiFiAvailabilities.OPN_AVAILABLE;
			break;
		case WFA_OPN_WRONG_CREDENTIALS:
			result = WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS;
			break;
		case WFA_OPN_ACCEPT_TERMS_REQUIRED:
			result = WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS;
			break;
			
		default:
			result = WeFiWiFiAvailabilities.NONE;
			ErrorReportsMngr.errorReport(new Exception("WeFiWiFiAvailabilities No Such Value!"), "Value=", availability);
			break;
		}
		
		return result;
	}

	/**
	 * CLT_CREDENTIALS and CLT_FORM both become SIGN_IN, so the SDK side cannot tell a credentials
	 * login from a form login. Unlisted types are reported and become UNKNOWN.
	 */
	public static WeFiLoginType fromTCaptiveLoginType(TCaptiveLoginType tCaptiveLoginType)
	{
		WeFiLoginType ret;
		switch (tCaptiveLoginType)
		{
		case  CLT_ACCEPT_TERMS:
			ret = WeFiLoginType.ACCEPT_TERMS;
			break;
		 
		case CLT_CREDENTIALS:
			ret = WeFiLoginType.SIGN_IN;
			break;
			
		case CLT_FORM:
			ret = WeFiLoginType.SIGN_IN;
			break;

		case CLT_UNKNOWN:
			ret = WeFiLoginType.UNKNOWN;
			break;
		
		default:
			ret = WeFiLoginType.UNKNOWN;
			ErrorReportsMngr.errorReport(new Exception("WeFiLoginType No Such Value!"), "Value=", tCaptiveLoginType);
			break;
		}
	
		return ret;
	}

	/**
	 * Maps each WAT_ constant to the WPA_AUTH_ constant with the same suffix. An unlisted type
	 * falls back to WPA_AUTH_PEAPv0_EAP_MSCHAPv2, the same value WAT_PEAPv0_EAP_MSCHAPv2 produces,
	 * so only the error report distinguishes them.
	 */
	public static WeFiWpaAuthType fromTWpaAuthType(TWpaAuthType tAuthType)
	{
		WeFiWpaAuthType ret;
		switch (tAuthType)
		{
		case WAT_DONT_CONNECT:
			ret =  WeFiWpaAuthType.WPA_AUTH_DONT_CONNECT;
			break;
			
		case WAT_EAP_AKA:
			ret =  WeFiWpaAuthType.WPA_AUTH_EAP_AKA;
			break;
			
		case WAT_EAP_PEAPv0:
			ret =  WeFiWpaAuthType.WPA_AUTH_EAP_PEAPv0;
			break;
			
		case WAT_EAP_PEAPv0_GTC:
			ret =  WeFiWpaAuthType.WPA_AUTH_EAP_PEAPv0_GTC;
			break;
			
		case WAT_EAP_PEAPv0_MSCHAP:
			ret =  WeFiWpaAuthType.WPA_AUTH_EAP_PEAPv0_MSCHAP;
			break;
			
		case WAT_EAP_PEAPv0_PAP:
			ret =  WeFiWpaAuthType.WPA_AUTH_EAP_PEAPv0_PAP;
			break;
			
		case WAT_EAP_SIM:
			ret =  WeFiWpaAuthType.WPA_AUTH_EAP_SIM;
			break;
			
		case WAT_EAP_TTLS:
			ret =  WeFiWpaAuthType.WPA_AUTH_EAP_TTLS;
			break;
			
		case WAT_EAP_TTLS_GTC:
			ret =  WeFiWpaAuthType.WPA_AUTH_EAP_TTLS_GTC;
			break;
			
		case WAT_EAP_TTLS_MSCHAP:
			ret =  WeFiWpaAuthType.WPA_AUTH_EAP_TTLS_MSCHAP;
			break;
			
		case WAT_EAP_TTLS_MSCHAPv2:
			ret =  WeFiWpaAuthType.WPA_AUTH_EAP_TTLS_MSCHAPv2;
			break;
			
		case WAT_EAP_TTLS_PAP:
			ret =  WeFiWpaAuthType.WPA_AUTH_EAP_TTLS_PAP;
			break;
			
		case WAT_PEAPv0_EAP_MSCHAPv2:
			ret =  WeFiWpaAuthType.WPA_AUTH_PEAPv0_EAP_MSCHAPv2;
			break;
			
		default:
			ret =  WeFiWpaAuthType.WPA_AUTH_PEAPv0_EAP_MSCHAPv2;
			ErrorReportsMngr.errorReport(new Exception("WeFiWpaAuthType No Such Value!"), "Value=", tAuthType);
			break;
		}
		
		return ret;
	}
	
	/**
	 * @param tProfileStatus
	 * @return profile status
	 */
	public static WeFiProfileStatus fromTProfileStatus(TProfileStatus tProfileStatus)
	{
		WeFiProfileStatus ret = WeFiProfileStatus.HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT;
		switch (tProfileStatus)
		{
		case PFS_HAS_PROFILE_CREATED_BY_WEFI:
			ret = WeFiProfileStatus.HAS_PROFILE_CREATED_BY_WEFI;
			break;
		case PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI:
			ret = WeFiProfileStatus.HAS_PROFILE_NOT_CREATED_BY_WEFI;
			break;
		case PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT:
			ret = WeFiProfileStatus.HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT;
			break;
		case PFS_NO_PROFILE:
			ret = WeFiProfileStatus.NO_PROFILE;
			break;
		case PFS_UNKNOWN:
			ret = WeFiProfileStatus.UNKNOWN;
			break;
		default: 
			ret = WeFiProfileStatus.HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT;
			ErrorReportsMngr.errorReport(new Exception("WeFiProfileStatus No Such Value!"), "Value=", tProfileStatus);
			break;
		}
		
		return ret;
	}
	
	/**
	 * GPS is the only provider that maps to LSC_GPS. FUSED, GOOGLE_API, NETWORK and NOT_SUPPORTED
	 * all become LSC_SOME_NETWORK, as does any unlisted provider after it is reported.
	 */
	public static TLocationSource  fromWeFiLocationSource (WeFiLocationProvider source)
	{
		TLocationSource ret;
		switch (source)
		{
		case FUSED:
			ret = TLocationSource.LSC_SOME_NETWORK;
			break;
		case GPS:
			ret = TLocationSource.LSC_GPS;
			break;
		case GOOGLE_API:
			ret = TLocationSource.LSC_SOME_NETWORK;
			break;
		case NETWORK:
			ret = TLocationSource.LSC_SOME_NETWORK;
			break;
		
		case NOT_SUPPORTED:	
			ret = TLocationSource.LSC_SOME_NETWORK;
			break;

		default: 
			ret = TLocationSource.LSC_SOME_NETWORK;
			ErrorReportsMngr.errorReport(new Exception("TLocationSource No Such Value!"), "Value=", source);
			break;
		}
	
		return ret;
	}
	
	
	/**
	 * The five reasons map by identical name. NOT_SUPPORTED and any unlisted reason become
	 * CMR_BY_BUILD, and only the unlisted case is reported.
	 */
	public static TConnModeReason fromWeFiConnModeReason(WeFiConnModeReason val)
	{
		TConnModeReason ret;
		switch (val)
		{
		case CMR_BY_BUILD:
			ret = TConnModeReason.CMR_BY_BUILD;
			break;
		
		case CMR_DECIDED_BY_SERVER:
			ret = TConnModeReason.CMR_DECIDED_BY_SERVER;
			break;
		
		case CMR_DECIDED_BY_USER:
			ret = TConnModeReason.CMR_DECIDED_BY_USER;
			break;
		
		case CMR_MULTIPLE_WEFI_INSTANCES:
			ret = TConnModeReason.CMR_MULTIPLE_WEFI_INSTANCES;
			break;
		
		case CMR_EXTERNAL_CONN_MGR:
			ret = TConnModeReason.CMR_EXTERNAL_CONN_MGR;
			break;
		
		case NOT_SUPPORTED:	
			ret = TConnModeReason.CMR_BY_BUILD;
			break;

		default: 
			ret = TConnModeReason.CMR_BY_BUILD;
			ErrorReportsMngr.errorReport(new Exception("TLocationSource No Such Value!"), "Value=", val);
			break;
		}
	
		return ret;
	}

	/**
	 * Translates a service detector verdict into an internet status. CANCELED and NO_INTERNET both
	 * become WF_NO_INTERNET, and NOT_TESTED becomes WF_INTERNET_UNKNOWN. The WISPR results are
	 * renamed: NEED_CREDENTIALS becomes NO_CREDENTIALS, LOGIN_REJECTED becomes WRONG_CREDENTIALS,
	 * and SERVER_ERROR becomes FAILED_LOGIN.
	 */
	public static WeANDSFInternetStatus fromTServiceDetectorResult (TServiceDetectorResult source)
	{
		WeANDSFInternetStatus ret;
		switch (source)
		{
		case WF_SERVICE_CANCELED:
			ret = WeANDSFInternetStatus.WF_NO_INTERNET;
			break;
		case WF_SERVICE_CAPTIVE:
			ret = WeANDSFInternetStatus.WF_CAPTIVE;
			break;
		case WF_SERVICE_INTERNET:
			ret = WeANDSFInternetStatus.WF_INTERNET_VERIFIED;
			break;
		case WF_SERVICE_NO_INTERNET:
			ret = WeANDSFInternetStatus.WF_NO_INTERNET;
			break;
		case WF_SERVICE_NOT_TESTED:
			ret = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
			break;
		case WF_SERVICE_WISPR_NEED_CREDENTIALS:
			ret = WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS;
			break;
		case WF_SERVICE_WISPR_LOGIN_REJECTED:
			ret = WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS;
			break;
		case WF_SERVICE_WISPR_SERVER_ERROR:
			ret = WeANDSFInternetStatus.WF_WISPR_FAILED_LOGIN;
			break;
		case WF_SERVICE_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
			ret = WeANDSFInternetStatus.WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN;
			break;

		default: 
			ret = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
			ErrorReportsMngr.errorReport(new Exception("WeFiInternetStatus No Such Value!"), "Value=", source);
			break;
		}
	
		return ret;
	}
	
	/**
	 * Reverse of fromTProfileStatus for the five shared statuses, so those round-trip unchanged.
	 * NOT_SUPPORTED maps without a report to the has-profile-unknown-creator status.
	 */
	public static TProfileStatus fromWeFiProfileStatus(WeFiProfileStatus profileStatus)
	{
		TProfileStatus ret;
		switch (profileStatus)
		{
		case HAS_PROFILE_CREATED_BY_WEFI:
			ret = TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI;
			break;
		case HAS_PROFILE_NOT_CREATED_BY_WEFI:
			ret = TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI;
			break;
		case HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT:
			ret = TProfileStatus.PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT;
			break;
		case NO_PROFILE:
			ret = TProfileStatus.PFS_NO_PROFILE;
			break;
		case UNKNOWN:
			ret = TProfileStatus.PFS_UNKNOWN;
			break;
		
		case NOT_SUPPORTED:	
			ret = TProfileStatus.PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT;
			break;


		default: 
			ret = TProfileStatus.PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT;
			ErrorReportsMngr.errorReport(new Exception("TProfileStatus No Such Value!"), "Value=", profileStatus);
			break;
		}
	
		return ret;
	}
	
	/**
	 * Reverse of fromWeFiApAffinity for the five shared affinities. This method never produces
	 * WeFiApAffinity.NOT_SUPPORTED.
	 */
	public static WeFiApAffinity fromTAffinity(TAffinity source)
	{
		WeFiApAffinity ret;
		switch (source)
		{
		case APA_NONE:
			ret = WeFiApAffinity.APA_NONE;
			break;
		case APA_HOME_OR_FRIEND:
			ret = WeFiApAffinity.APA_HOME_OR_FRIEND;
			break;
		case APA_WORKPLACE:
			ret = WeFiApAffinity.APA_WORKPLACE;
			break;
		case APA_MY_MOBILE_HOTSPOT:
			ret = WeFiApAffinity.APA_MOBILE_HOTSPOT;
			break;
		case APA_LOCAL_OTHER:
			ret = WeFiApAffinity.APA_OTHER_LOCAL;
			break;
			
		default: 
			ret = WeFiApAffinity.APA_NONE;
			ErrorReportsMngr.errorReport(new Exception("TAffinity No Such Value!"), "Value=", source);
			break;
		}
	
		return ret;
	}
	
	/**
	 * @param tCommCacheDownloadResult
	 * @return download cache status
	 */
	public static WeANDSFCacheDownloadResult fromTCommCacheDownloadResult(TCommCacheDownloadResult tCommCacheDownloadResult)
	{
		WeANDSFCacheDownloadResult defaultResult;
		switch (tCommCacheDownloadResult)
		{
		case CCDR_BLOCKED_BY_TRAFFIC_REDUCTION:
			return WeANDSFCacheDownloadResult.BLOCKED_BY_TRAFFIC_REDUCTION;
		case CCDR_GENERAL_FAILURE:
			return WeANDSFCacheDownloadResult.GENERAL_FAILURE;
		case CCDR_NO_UPDATE_REQUIRED:
			return WeANDSFCacheDownloadResult.NO_UPDATE_REQUIRED;
		case CCDR_SUCCESS:
			return WeANDSFCacheDownloadResult.SUCCESS;
		default:
			defaultResult = WeANDSFCacheDownloadResult.GENERAL_FAILURE;
			ErrorReportsMngr.errorReport(new Exception("WeANDSFCacheDownloadResult No Such Value!"), "Value=", tCommCacheDownloadResult);
			break;
		}

		return defaultResult;
	}

	/**
	 * Two-value mapping by identical name. Any other preference is reported and becomes UPRF_NONE.
	 */
	public static WeFiUserPreference fromTUserPreference(TUserPreference source)
	{
		WeFiUserPreference ret;
		switch (source)
		{
		case UPRF_BLACKLIST:
			ret = WeFiUserPreference.UPRF_BLACKLIST;
			break;
		case UPRF_NONE:
			ret = WeFiUserPreference.UPRF_NONE;
			break;
			
		default: 
			ret = WeFiUserPreference.UPRF_NONE;
			ErrorReportsMngr.errorReport(new Exception("WeFiUserPreference No Such Value!"), "Value=", source);
			break;
		}
	
		return ret;
	}
	
	/**
	 * Inverse of fromTUserPreference. Blacklist and none map by name; any other SDK value is
	 * reported and becomes UPRF_NONE.
	 */
	public static TUserPreference fromWeFiUserPreference(WeFiUserPreference source)
	{
		TUserPreference ret;
		switch (source)
		{
		case UPRF_BLACKLIST:
			ret = TUserPreference.UPRF_BLACKLIST;
			break;
		case UPRF_NONE:
			ret = TUserPreference.UPRF_NONE;
			break;
			
		default: 
			ret = TUserPreference.UPRF_NONE;
			ErrorReportsMngr.errorReport(new Exception("TUserPreference No Such Value!"), "Value=", source);
			break;
		}
	
		return ret;
	}
	
	/**
	 * Conversion of TInternetStatus to WeANDSFInternetStatus
	 */
	public static WeANDSFInternetStatus fromTInternetStatus(TInternetStatus source) 
	{
		WeANDSFInternetStatus ret;
		
		switch (source) {
		  case WF_INTERNET_UNKNOWN:
			  ret = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
			  break;
		  case WF_INTERNET_VERIFIED: 
			  ret = WeANDSFInternetStatus.WF_INTERNET_VERIFIED;
			  break;
		  case WF_NO_INTERNET: 
			  ret = WeANDSFInternetStatus.WF_NO_INTERNET;
			  break;
		  default : 
			  	ret = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
			  	ErrorReportsMngr.errorReport(new Exception("WeFiInternetStatus No Such Value!"), "Value=", source);
			  	break;
		}
		
		return ret;
	}
	
	/**
	 * Conversion of WeANDSFEncryptionType
	 */
	public static TEncMode fromWeANDSFEncryptionType(WeANDSFEncryptionType weANDSFEnc)
	{
		TEncMode res;
		
		switch(weANDSFEnc)
		{
			case GENERAL_ENCRYPTED:
				return TEncMode.ENC_UNKNOWN; 
			case NOT_ENCRYPTED:
				return TEncMode.ENC_NONE; 
				
			case UNKNOWN_ENC:
				return TEncMode.ENC_UNKNOWN; 
	
			case WEP_ENCRYPTED:
				return TEncMode.ENC_WEP;
				
			case WPA2_ENCRYPTED:
				return TEncMode.ENC_WPA2;
				
			case WPA_ENCRYPTED:
				return TEncMode.ENC_WPA;
				
			case WPA2PEAP_ENCRYPTED:				
				return TEncMode.ENC_WPA2_ENTERPRISE;
				
			case NOT_SUPPORTED:
				return TEncMode.ENC_UNKNOWN; 
				
			default:
				res = TEncMode.ENC_UNKNOWN; 
				ErrorReportsMngr.errorReport(new Exception("TEncMode No Such Value!"), "Value=", weANDSFEnc);
				break;
			
		}
		
		return res;
	}
	
	/**
	 * Conversion of TProfileChange 
	 */
	public static TProfileChange fromWeFiProfileChange(WeFiProfileChange profileChange)
	{
		TProfileChange res;
		
		switch(profileChange)
		{
		case PROFILE_CREATED:
			return TProfileChange.PFC_PROFILE_CREATED;
			
		case PROFILE_REMOVED:
			return TProfileChange.PFC_PROFILE_REMOVED;
			
		case NOT_SUPPORTED:
			return TProfileChange.PFC_PROFILE_CREATED;
			
		default:
			res = TProfileChange.PFC_PROFILE_CREATED;
			ErrorReportsMngr.errorReport(new Exception("TProfileChange No Such Value!"), "Value=", profileChange);
			break;
		}
		
		return res;
	}
	
	
	/**
	 * The three WEFI_ creators become PFC_WEFI_AUTOMATIC_ values, and PROFILE_PRE_EXISTING becomes
	 * PFC_PROFILE_EXISTED_BEFORE_WEFI. fromProfileCreator reads the same enum into a coarser
	 * modifier and returns null for UNKNOWN and NOT_SUPPORTED.
	 */
	public static TProfileCreator fromWeFiProfileCreator(WeFiProfileCreator profileCreator)
	{
		
		TProfileCreator res;
		switch (profileCreator)
		{
			case UNKNOWN:
				return TProfileCreator.PFC_UNKNOWN;
			case WEFI_PUBLIC:
				return TProfileCreator.PFC_WEFI_AUTOMATIC_PUBLIC;
			case WEFI_OPN:
				return TProfileCreator.PFC_WEFI_AUTOMATIC_OPN;
			case WEFI_OTHER:
				return TProfileCreator.PFC_WEFI_AUTOMATIC_OTHER;
			case FOREIGN:
				return TProfileCreator.PFC_FOREIGN;
			case PROFILE_PRE_EXISTING:
				return TProfileCreator.PFC_PROFILE_EXISTED_BEFORE_WEFI;
			
			case NOT_SUPPORTED:
				return TProfileCreator.PFC_UNKNOWN;
			default:
				res = TProfileCreator.PFC_UNKNOWN;
				ErrorReportsMngr.errorReport(new Exception("TProfileCreator No Such Value!"), "Value=", profileCreator);
				break;
		}
		
		return res;
	}
	
	/**
	 * Conversion of TCellNetworkType
	 */
	public static TCellNetworkType fromWeFiCellRoamingType(WeFiCellRoamingType cellRoamingType)
	{
		TCellNetworkType res;
		
		switch (cellRoamingType)
		{
			case HOME_NETWORK:
				return TCellNetworkType.CNT_HOME_NETWORK;
				
			case ROAMING_UNKNOWN_TYPE:
				return TCellNetworkType.CNT_ROAMING_UNKNOWN_TYPE;
				
			case ROAMING_INTERNATIONAL:
				return TCellNetworkType.CNT_ROAMING_INTERNATIONAL;
				
			case ROAMING_NATIONAL:
				return TCellNetworkType.CNT_ROAMING_NATIONAL;
				
			case UNKNOWN:
				return TCellNetworkType.CNT_UNKNOWN;
				
			case NOT_SUPPORTED:
				return TCellNetworkType.CNT_UNKNOWN;

			default:
				res = TCellNetworkType.CNT_UNKNOWN;
				ErrorReportsMngr.errorReport(new Exception("TCellNetworkType No Such Value!"), "Value=", cellRoamingType);
				break;
			
		}
		
		return res;
	}
	
	/**
	 * Conversion of TDisconnectReason
	 */
	public static TDisconnectReason fromWeFiConnectEndReason(WeFiConnectEndReason weFiEndReason)
	{
		TDisconnectReason res;
		
		switch (weFiEndReason)
		{
			case FOUND_BETTER_QUALITY:
				return TDisconnectReason.DSR_FOUND_BETTER_QUALITY;
				
			case WIFI_DISABLED:
				return TDisconnectReason.DSR_WIFI_DISABLED;
				
			case SERVICE_DEGRADATION:
				return TDisconnectReason.DSR_SERVICE_DEGRADATION;
			
			case MANUAL_DISCONNECT:
				return TDisconnectReason.DSR_MANUAL_DISCONNECT;
				
			case SUCCESS:
				return TDisconnectReason.DSR_UNKNOWN;
				
			case UNKNOWN:
				return TDisconnectReason.DSR_UNKNOWN;
				
			case NOT_SUPPORTED:
				return TDisconnectReason.DSR_UNKNOWN;
				
			default:
				res = TDisconnectReason.DSR_UNKNOWN;
				ErrorReportsMngr.errorReport(new Exception("TDisconnectReason No Such Value!"), "Value=", weFiEndReason);
				break;
		}
		
		return res;
	}
	
	/**
	 * GGP_SIGN_IN becomes AP_GUI_GROUP_CAPTIVE and GGP_OTHERS becomes AP_GUI_GROUP_OTHER. An
	 * unlisted group is reported and also lands in OTHER.
	 */
	public static WeFiGuiGroup fromTGuiGroup(TGuiGroup weFiGuiGroup)
	{
		WeFiGuiGroup res;
		
		switch (weFiGuiGroup)
		{
			case GGP_APPROVED:
				return WeFiGuiGroup.AP_GUI_GROUP_APPROVED;
			
			case GGP_OTHERS:
				return WeFiGuiGroup.AP_GUI_GROUP_OTHER;
				
			case GGP_SIGN_IN:
				return WeFiGuiGroup.AP_GUI_GROUP_CAPTIVE;
			
			default:
				res = WeFiGuiGroup.AP_GUI_GROUP_OTHER;
				ErrorReportsMngr.errorReport(new Exception("WeFiGuiGroup No Such Value!"), "Value=", weFiGuiGroup);
				break;
		}
		
		return res;
	}
	
	/**
	 * The UPI_NO_UPDATE initializer is overwritten on every path. An unlisted importance falls
	 * back to UPI_MARKET, not to UPI_NO_UPDATE.
	 */
	public static WeFiUpdateImportance fromTUpdateImportance(TUpdateImportance weFiUpdateImportance)
	{
		WeFiUpdateImportance res = WeFiUpdateImportance.UPI_NO_UPDATE;
		
		switch(weFiUpdateImportance)
		{
			case UPI_CRITICAL:
				res = WeFiUpdateImportance.UPI_CRITICAL;
				break;
			
			case UPI_NO_UPDATE:
				res = WeFiUpdateImportance.UPI_NO_UPDATE;
				break;
				
			case UPI_NON_CRITICAL:
				res = WeFiUpdateImportance.UPI_NON_CRITICAL;
				break;
				
			case UPI_SILENT:
				res = WeFiUpdateImportance.UPI_SILENT;
				break;
				
			case UPI_MARKET:
				res = WeFiUpdateImportance.UPI_MARKET;
				break;
				
			default:
				res = WeFiUpdateImportance.UPI_MARKET;
				ErrorReportsMngr.errorReport(new Exception("WeFiUpdateImportance No Such Value!"), "Value=", weFiUpdateImportance);
				break;
		}
		
		return res;
	}
	
	/**
	 * Every listed click type maps to the TNotifClickType constant with the identical name.
	 * NOT_SUPPORTED and unlisted types both become NCT_CONNECTED_TO_CELLULAR, and only unlisted
	 * ones are reported.
	 */
	public static TNotifClickType fromWeFiNotifClickType(WeFiNotifClickType  weFiNotif)
	{
		TNotifClickType tNotifType;
		
		switch (weFiNotif)
		{
		case NCT_AUTO_UPDATE:
			tNotifType =TNotifClickType.NCT_AUTO_UPDATE;
			break;
			
		case NCT_CAPTIVE_AVAILABLE_WHILE_CELL_CONNECTED:
			tNotifType =TNotifClickType.NCT_CAPTIVE_AVAILABLE_WHILE_CELL_CONNECTED;
			break;
			
		case NCT_CAPTIVE_AVAILABLE_WHILE_NOT_CONNECTED:
			tNotifType =TNotifClickType.NCT_CAPTIVE_AVAILABLE_WHILE_NOT_CONNECTED;
			break;
			
		
		case NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET:
			tNotifType =TNotifClickType.NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET;
			break;
			
		case NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET:
			tNotifType =TNotifClickType.NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET;
			break;
			
		case NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_AND_HAS_CREDENTIALS_BUT_WISPR_STILL_FAILED:
			tNotifType =TNotifClickType.NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_AND_HAS_CREDENTIALS_BUT_WISPR_STILL_FAILED;
			break;
			
		case NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WITHOUT_CREDENTIALS:
			tNotifType =TNotifClickType.NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WITHOUT_CREDENTIALS;
			break;
			
		case NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WRONG_CREDENTIALS:
			tNotifType =TNotifClickType.NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WRONG_CREDENTIALS;
			break;
			
		case NCT_CONNECTED_TO_CELLULAR:
			tNotifType =TNotifClickType.NCT_CONNECTED_TO_CELLULAR;
			break;
			
		case NCT_CONNECTED_TO_WIFI_WITH_INTERNET:
			tNotifType =TNotifClickType.NCT_CONNECTED_TO_WIFI_WITH_INTERNET;
			break;
			
		case NCT_NOT_CONNECTED:
			tNotifType =TNotifClickType.NCT_NOT_CONNECTED;
			break;
			
		case NCT_OPEN_WIFI_AVAILABLE_WHILE_CELL_CONNECTED:
			tNotifType =TNotifClickType.NCT_OPEN_WIFI_AVAILABLE_WHILE_CELL_CONNECTED;
			break;
			
		case NCT_OPEN_WIFI_AVAILABLE_WHILE_NOT_CONNECTED:
			tNotifType =TNotifClickType.NCT_OPEN_WIFI_AVAILABLE_WHILE_NOT_CONNECTED;
			break;

			
		case NCT_OPN_AVAILABLE_WHILE_CELL_CONNECTED:
			tNotifType =TNotifClickType.NCT_OPN_AVAILABLE_WHILE_CELL_CONNECTED;
			break;
			
		case NCT_OPN_AVAILABLE_WHILE_NOT_CONNECTED:
			tNotifType =TNotifClickType.NCT_OPN_AVAILABLE_WHILE_NOT_CONNECTED;
			break;
			
		case NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED:
			tNotifType =TNotifClickType.NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED;
			break;
			
		case NCT_WIFI_WAKEUP_IS_OFF_WHILE_NO_INTERNET:
			tNotifType =TNotifClickType.NCT_WIFI_WAKEUP_IS_OFF_WHILE_NO_INTERNET;
			break;
			
		case NCT_WIFI_WAKEUP_IS_OFF_WHILE_WIFI_CONNECTED:
			tNotifType =TNotifClickType.NCT_WIFI_WAKEUP_IS_OFF_WHILE_WIFI_CONNECTED;
			break;
			
		case NCT_WRONG_CREDENTIALS_WHILE_CELL_CONNECTED:
			tNotifType =TNotifClickType.NCT_WRONG_CREDENTIALS_WHILE_CELL_CONNECTED;
			break;
			
		case NCT_WRONG_CREDENTIALS_WHILE_NOT_CONNECTED:
			tNotifType =TNotifClickType.NCT_WRONG_CREDENTIALS_WHILE_NOT_CONNECTED;
			break;
			
		case NCT_UGM:
			tNotifType = TNotifClickType.NCT_UGM;
			break;
			
		case NCT_ACCEPT_TERMS_AVAILABLE_WHILE_CELL_CONNECTED:
			tNotifType =TNotifClickType.NCT_ACCEPT_TERMS_AVAILABLE_WHILE_CELL_CONNECTED;
			break;
			
		case NCT_ACCEPT_TERMS_AVAILABLE_WHILE_NOT_CONNECTED:
			tNotifType =TNotifClickType.NCT_ACCEPT_TERMS_AVAILABLE_WHILE_NOT_CONNECTED;
			break;
			
		case NCT_CONNECTED_TO_WIMAX:
			tNotifType = TNotifClickType.NCT_CONNECTED_TO_WIMAX;
			break;
			
		case NCT_CONNECTING_TO_WIFI_WHILE_CELL_CONNECTED:
			tNotifType =TNotifClickType.NCT_CONNECTING_TO_WIFI_WHILE_CELL_CONNECTED;
			break;
			
		case NCT_CONNECTING_TO_WIFI_WHILE_NOT_CONNECTED:
			tNotifType =TNotifClickType.NCT_CONNECTING_TO_WIFI_WHILE_NOT_CONNECTED;
			break;
			
		case NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_CELL_CONNECTED:
			tNotifType =TNotifClickType.NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_CELL_CONNECTED;
			break;
			
		case NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_NOT_CONNECTED:
			tNotifType =TNotifClickType.NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_NOT_CONNECTED;
			break;
			
		case NCT_SPOC_POPUP_DISPLAYED:
			tNotifType =TNotifClickType.NCT_SPOC_POPUP_DISPLAYED;
			break;
			
		case NCT_SPOC_WHILE_CELL_CONNECTED:
			tNotifType =TNotifClickType.NCT_SPOC_WHILE_CELL_CONNECTED;
			break;
			
		case NCT_SPOC_WHILE_NOT_CONNECTED:
			tNotifType =TNotifClickType.NCT_SPOC_WHILE_NOT_CONNECTED;
			break;
		
		case NCT_SAVE_WISPR_CREDENTIALS:
			tNotifType = TNotifClickType.NCT_SAVE_WISPR_CREDENTIALS;
			break;
		
		case NCT_CHECKING_INTERNET:
			tNotifType = TNotifClickType.NCT_CHECKING_INTERNET;
			break;
			
		case NOT_SUPPORTED: //!!! default notification !!!
			tNotifType = TNotifClickType.NCT_CONNECTED_TO_CELLULAR;
			break;
			
		default:
			tNotifType = TNotifClickType.NCT_CONNECTED_TO_CELLULAR;
			ErrorReportsMngr.errorReport(new Exception("TNotifClickType No Such Value!"), "Value=", weFiNotif);
			break;
		}
	
		return tNotifType;
	}
	
	/**
	 * Only MOBILE, WIFI, WIMAX and NOT_SUPPORTED convert without a report. BLUETOOTH, DUMMY and
	 * ETHERNET become CNT_LAN with a report. The four MOBILE_ subtypes become CNT_CELL with a
	 * report. For example, MOBILE_MMS yields CNT_CELL and files one error report.
	 */
	public static TConnType fromWeFiDataConnectionType (WeFiDataConnectionType weFiConnType)
	{
		TConnType tConnType;
		
		switch(weFiConnType)
		{
		case BLUETOOTH:
			ErrorReportsMngr.errorReport(new Exception("TConnType No Such Value!"), "Value=", weFiConnType);
			tConnType = TConnType.CNT_LAN; 
			break;
			
		case DUMMY:
			ErrorReportsMngr.errorReport(new Exception("TConnType No Such Value!"), "Value=", weFiConnType);
			tConnType = TConnType.CNT_LAN; 
			break;
			
		case ETHERNET:
			ErrorReportsMngr.errorReport(new Exception("TConnType No Such Value!"), "Value=", weFiConnType);
			tConnType = TConnType.CNT_LAN;
			break;
		case MOBILE:
			tConnType = TConnType.CNT_CELL;
			break;
		case MOBILE_DUN:
			ErrorReportsMngr.errorReport(new Exception("TConnType No Such Value!"), "Value=", weFiConnType);
			tConnType = TConnType.CNT_CELL;
			break;
			
		case MOBILE_HIPRI:
			ErrorReportsMngr.errorReport(new Exception("TConnType No Such Value!"), "Value=", weFiConnType);
			tConnType = TConnType.CNT_CELL;
			break;
			 
		case MOBILE_MMS:
			ErrorReportsMngr.errorReport(new Exception("TConnType No Such Value!"), "Value=", weFiConnType);
			tConnType = TConnType.CNT_CELL;
			break;
			
		case MOBILE_SUPL:
			ErrorReportsMngr.errorReport(new Exception("TConnType No Such Value!"), "Value=", weFiConnType);
			tConnType = TConnType.CNT_CELL;
			break;
			
		case WIFI:
			tConnType = TConnType.CNT_WIFI;
			break;
			
		case WIMAX:
			tConnType = TConnType.CNT_WIMAX;
			break;
			 
		// NOT_SUPPORTED gets the same CNT_LAN fallback as the default branch, but without a
		// report.
		case NOT_SUPPORTED:
			tConnType = TConnType.CNT_LAN;
			break;
			
		default:
			tConnType = TConnType.CNT_LAN;
			ErrorReportsMngr.errorReport(new Exception("TConnType No Such Value!"), "Value=", weFiConnType);
			break;
		}
	
		return tConnType;
	}

	/**
	 * CDMA and GSM map directly, and NONE becomes CTC_UNKNOWN. Unlisted values are reported and
	 * also become CTC_UNKNOWN.
	 */
	public static TCellTech fromWeFiCellPhoneType (WeFiCellPhoneType weFiCellTech)
	{
		// The NOT_SUPPORTED case assigns nothing, so this initializer is its result. Dropping the
		// initializer would leave tCellTech not definitely assigned at the return, and the class
		// would no longer compile.
		TCellTech tCellTech = TCellTech.CTC_UNKNOWN;
		
		switch(weFiCellTech)
		{
		case CDMA:
			tCellTech = TCellTech.CTC_CDMA;
			break;
		
		case GSM:
			tCellTech = TCellTech.CTC_GSM;
			break;
			
		case NONE:
			tCellTech = TCellTech.CTC_UNKNOWN;
			break;
		
		case NOT_SUPPORTED:
			
			break;
			
		default:
			tCellTech = TCellTech.CTC_UNKNOWN;
			ErrorReportsMngr.errorReport(new Exception("TCellTech No Such Value!"), "Value=", weFiCellTech);
			break;
		}
	
		return tCellTech;
	}
	
	/**
	 * OFFICE becomes UGC_WORK, and the other listed domains map by name. NOT_SUPPORTED and
	 * unlisted domains become UGC_BACK, and only unlisted ones are reported.
	 */
	public static TUgmChoice fromWeFiUgmDomain (WeFiUgmDomain weFiUgmDomain)
	{
		TUgmChoice tUgmChoice;
		
		switch(weFiUgmDomain)
		{
		case CLEAR:
			tUgmChoice = TUgmChoice.UGC_CLEAR;
			break;
			
		case HOME:
			tUgmChoice = TUgmChoice.UGC_HOME;
			break;
			
		case MOBILE_HOTSPOT:
			tUgmChoice = TUgmChoice.UGC_MOBILE_HOTSPOT;
			break;
			
		case OFFICE:
			tUgmChoice = TUgmChoice.UGC_WORK;
			break;

		case ONBOARD:
			tUgmChoice = TUgmChoice.UGC_ONBOARD;
			break;
			
		case OTHER:
			tUgmChoice = TUgmChoice.UGC_OTHER;
			break;
		
		case PUBLIC:
			tUgmChoice = TUgmChoice.UGC_PUBLIC;
			break;
			
		case NOT_SUPPORTED:
			tUgmChoice = TUgmChoice.UGC_BACK;
			
			break;
			
		default:
			tUgmChoice = TUgmChoice.UGC_BACK;
			ErrorReportsMngr.errorReport(new Exception("WeFiUgmDomain No Such Value!"), "Value=", weFiUgmDomain);
			break;
		}
	
		return tUgmChoice;
	}
	
	/**
	 * UGM_DIALOG_TAG_POPUP becomes UGM_POPUP, and the others drop the DIALOG_ part. NOT_SUPPORTED
	 * and unlisted types fall back to UGM_TAG.
	 */
	public static TUgmType fromUgmDialogType (UgmDialogType weFiUgmDialogType)
	{
		TUgmType tUgmType;
		
		switch (weFiUgmDialogType)
		{
		case UGM_DIALOG_NOTIFICATION:
			tUgmType = TUgmType.UGM_NOTIFICATION;
			break;
			
		case UGM_DIALOG_RETAG:
			tUgmType = TUgmType.UGM_RETAG;
			break;
			
		case UGM_DIALOG_TAG:
			tUgmType = TUgmType.UGM_TAG;
			break;
			
		case UGM_DIALOG_TAG_POPUP:
			tUgmType = TUgmType.UGM_POPUP;
			break;
			
		case NOT_SUPPORTED:
			tUgmType = TUgmType.UGM_TAG;
			break;
			
		default:
			tUgmType = TUgmType.UGM_TAG;
			ErrorReportsMngr.errorReport(new Exception("UgmDialogType No Such Value!"), "Value=", weFiUgmDialogType);
			break;
		}
	
		return tUgmType;
	}
	
	
	
	/**
	 * Reverse of fromTLocationType. NOT_SUPPORTED goes to developerForcedError instead of
	 * errorReport, then falls back to outdoor like an unlisted value.
	 */
	public static TLocationType fromVenueLocationType(VenueLocationType  type)
	{
		TLocationType ret;
		switch (type)
		{
		case VENUE_INDOOR:
			ret = TLocationType.LCT_INDOOR;
			break;
			
		case VENUE_OUTDOOR:
			ret = TLocationType.LCT_OUTDOOR;
			break;
			

		case NOT_SUPPORTED:
			ErrorReportsMngr.developerForcedError(new Exception("VenueLocationType.NOT_SUPPORTED"));
			ret = TLocationType.LCT_OUTDOOR;
			break;
			
		default:
			ret = TLocationType.LCT_OUTDOOR;
			ErrorReportsMngr.errorReport(new Exception("TLocationType No Such Value!"), "Value=", type);
			break;
		}
		
		return ret; 
	}
	
	
	/**
	 * SPREAD becomes ORN_DISTRIBUTED and NEAR_BY becomes ORB_PROXIMITY. NOT_SUPPORTED is passed to
	 * developerForcedError and, like unlisted values, ordered as distributed.
	 */
	public static TOrderBy fromDistributionMethodType(DistributionMethodType type)
	{
		TOrderBy ret;
		switch (type)
		{
		case SPREAD:
			ret = TOrderBy.ORN_DISTRIBUTED;
			break;
		
		case NEAR_BY:
			ret = TOrderBy.ORB_PROXIMITY;
			break;
			
		case NOT_SUPPORTED:
			ErrorReportsMngr.developerForcedError(new Exception("DistributionMethodType.NOT_SUPPORTED"));
			ret = TOrderBy.ORN_DISTRIBUTED;
			break;
			
		default:
			ret = TOrderBy.ORN_DISTRIBUTED;
			ErrorReportsMngr.errorReport(new Exception("TOrderBy No Such Value!"), "Value=", type);
			break;
		}
		
		return ret;
	}

	public static Traffic fromTrafficMeasurement (TrafficMeasurement trafficMeasurement)
	{
		// When the measurement is null or not valid, this Traffic built with (-1, -1, 0) is
		// returned as is.
		Traffic traffic = new Traffic(-1, -1, 0);
		
		// The null check short-circuits, so isValid is never called on a null measurement.
		if (trafficMeasurement != null && trafficMeasurement.isValid())
		{
			// Received bytes, sent bytes and the API used are copied field by field into the
			// already-constructed object.
			traffic.mRx = trafficMeasurement.getRxBytes();
			traffic.mTx = trafficMeasurement.getTxBytes();
			traffic.mUsedApi = trafficMeasurement.getUsedApi();
		}
		
		return traffic;
	}
	
	/**
	 * The SDK class shares its simple name with the imported engine ApplicationTraffic, so it is
	 * written fully qualified. A null input returns null rather than an empty object.
	 */
	public static ApplicationTraffic fromWeFiApplicationTraffic (com.bratenor.sdk.common.ApplicationTraffic traffic)
	{
		if (traffic == null)
		{
			return null;
		}
		
		// Package, received bytes, sent bytes, used API and measurement time are passed in this
		// order to ApplicationTraffic.Create.
		return ApplicationTraffic.Create(traffic.getPackage(), traffic.getRxBytes(), traffic.getTxBytes(), traffic.getUsedApi(), traffic.getMeasureTimeMillis());
		
	}
	
	public static TWiFiState fromWiFiState(WiFiState state)
	{
		// This default covers both a null state and any WiFiState constant without a case below.
		// Such constants are not reported, because this switch has no default branch.
		TWiFiState res = TWiFiState.EWiFiOff;
		
		// The null check is what lets null map to EWiFiOff; switching on null would throw
		// NullPointerException.
		if (state != null)
		{
			switch (state)
			{
			case CONNECTED:
				res = TWiFiState.EWiFiConnected;
				break;
				
			// Every non-connected state listed here, including DISCONNECTED and UNKNOWN, means the
			// radio is on, so all six fall through to EWiFiOn.
			case ASSOCIATING:
			case DISCONNECTED:
			case DISCONNECTING:
			case ENABLING:
			case OBTAINING_IPADDR:
			case UNKNOWN: 	
				res = TWiFiState.EWiFiOn;	
				break;
			}
		}
		
		return res;
	}
	
	
	
	/**
	 * ACCEPT_TERMS and CREDENTIALS map by name. Any other realm type is reported and keeps the
	 * UNKNOWN from the initializer, since the default branch assigns nothing.
	 */
	public static WeFiOpnRealmType  fromTOpnRealmType(TOpnRealmType  type)
	{
		WeFiOpnRealmType ret= WeFiOpnRealmType.UNKNOWN;
		
		switch (type)
		{
		case ORT_ACCEPT_TERMS:
			ret = WeFiOpnRealmType.ACCEPT_TERMS;
			break;
			
		case ORT_CREDENTIALS:
			ret = WeFiOpnRealmType.CREDENTIALS;
			break;
			
		default:
			ErrorReportsMngr.errorReport(new Exception("WeFiOpnRealmType No Such Value!"), "Value=", type);
			break;
		}
		
		return ret;
	}

	/**
	 * Reduces the creator to who changed the profile. FOREIGN and PROFILE_PRE_EXISTING become
	 * PFM_EXTERNAL, and the three WEFI_ creators become PFM_WEFI. UNKNOWN and NOT_SUPPORTED have
	 * no case, so they are reported and null is returned.
	 */
	public static TProfileModifier fromProfileCreator (WeFiProfileCreator creator)
	{
		TProfileModifier ret=null;
		
		switch (creator)
		{
		
		case FOREIGN:
		case PROFILE_PRE_EXISTING:
			ret = TProfileModifier.PFM_EXTERNAL;
			break;
			
		case WEFI_OPN:
		case WEFI_OTHER:
		case WEFI_PUBLIC:
			ret = TProfileModifier.PFM_WEFI;
			break;
			
		
			
		default:
			ErrorReportsMngr.errorReport(new Exception("WeFiProfileCreator No Such Value!"), "Value=", creator);
			break;
		}
		
		return ret;
	}

	
	/**
	 * OS, USER and USER_FROM_WEFI all count as external removals; only WEFI maps to PFM_WEFI. Any
	 * other value is reported and null is returned.
	 */
	public static TProfileModifier fromProfileRemovedBy (WeFiApProfile.ERemovedBy creator)
	{
		TProfileModifier ret=null;
		
		switch (creator)
		{
		
		case OS:
		case USER:
		case USER_FROM_WEFI:
			ret = TProfileModifier.PFM_EXTERNAL;
			break;
			
		case WEFI:
			ret = TProfileModifier.PFM_WEFI;
			break;
					
		default:
			ErrorReportsMngr.errorReport(new Exception("ERemovedBy No Such Value!"), "Value=", creator);
			break;
		}
		
		return ret;
	}
	
	
	/**
	 * Install, upgrade and uninstall map by name. Any other change is reported and returns null.
	 */
	public static TAppChange fromWeFiAppChange(WeFiAppChange appChange)
	{
		TAppChange ret = null;
		
		switch (appChange)
		{
		case INSTALL:
			ret = TAppChange.APC_INSTALL;
			break;
		
		case UPGRADE:
			ret = TAppChange.APC_UPGRADE;
			break;
			
		case UNINSTALL:
			ret = TAppChange.APC_UNINSTALL;
			break;
			
		default:
			ErrorReportsMngr.errorReport(new Exception("TAppChange No Such Value!"), "Value=", appChange);
			break;
			
		}
		
		return ret;
	}
	
	/**
	 * Yes, no and later map to the same-named TSpocButton constants. Any other button is reported
	 * and returns null.
	 */
	public static TSpocButton  fromWeFiSpocButton (WeFiSpocButton button)
	{
		TSpocButton ret = null;
		
		switch (button)
		{
		case SPB_YES:
			ret = TSpocButton.SPB_YES;
			break;
			
		case SPB_NO:
			ret = TSpocButton.SPB_NO;
			break;
		
		case SPB_LATER:
			ret = TSpocButton.SPB_LATER;
			break;
			
		default:
			ErrorReportsMngr.errorReport(new Exception("TSpocButton No Such Value!"), "Value=", button);
			break;
		}
		
		return ret;
	}
	
	/**
	 * Unknown, English and Thai map by name. Any other language is reported and returns null, not
	 * TLanguage.UNKNOWN.
	 */
	public static TLanguage  fromWeANDSFDeviceLanguage (WeANDSFLanguage language)
	{
		TLanguage ret = null;
		
		switch (language)
		{
		case UNKNOWN:
			ret = TLanguage.UNKNOWN;
			break;
			
		case ENGLISH:
			ret = TLanguage.ENGLISH;
			break;
		
		case THAI:
			ret = TLanguage.THAI;
			break;
			
		default:
			ErrorReportsMngr.errorReport(new Exception("TLanguage No Such Value!"), "Value=", language);
			break;
		}
		
		return ret;
	}
	
	/**
	 * The eight motion types map to the MT_ constant of the same name. Any other type is reported
	 * and returns null, not MT_UNKNOWN.
	 */
	public static TMotionType  fromMotionType (WeFiMotionType type)
	{
		TMotionType ret = null;
		
		switch (type)
		{
		case IN_VEHICLE:
			ret = TMotionType.MT_IN_VEHICLE;
			break;
			
		case ON_BICYCLE:
			ret = TMotionType.MT_ON_BICYCLE;
			break;
		
		case ON_FOOT:
			ret = TMotionType.MT_ON_FOOT;
			break;
			
		case RUNNING:
			ret = TMotionType.MT_RUNNING;
			break;
			
		case STILL:
			ret = TMotionType.MT_STILL;
			break;
			
		case TILTING:
			ret = TMotionType.MT_TILTING;
			break;
			
		case UNKNOWN:
			ret = TMotionType.MT_UNKNOWN;
			break;
			
		case WALKING:
			ret = TMotionType.MT_WALKING;
			break;
			
		default:
			ErrorReportsMngr.errorReport(new Exception("TMotionType No Such Value!"), "Value=", type);
			break;
		}
		
		return ret;
	}

	
	/**
	 * RR_CONNECTED_BAD_SIGNAL becomes CONNECTED_LOW_SIGNAL and RR_CONNECTED_NO_INTERNET becomes
	 * CONNECTED_BAD_INTERNET_RESULT. Unlike the neighbouring converters, the default assigns
	 * UNKNOWN, so every path sets a value and null is never returned.
	 */
	public static WefiReconnectReason  fromTReconnectReson (TReconnectReason reason)
	{
		WefiReconnectReason ret = null;
		
		switch (reason)
		{
		case RR_CONNECTED_BAD_SIGNAL:
			ret = WefiReconnectReason.CONNECTED_LOW_SIGNAL;
			break;
		case RR_CONNECTED_DEGREDATION:
			ret = WefiReconnectReason.CONNECTED_DEGREDATION;
			break;
		case RR_CONNECTED_NO_INTERNET:
			ret = WefiReconnectReason.CONNECTED_BAD_INTERNET_RESULT;
			break;
			
		case RR_NO_RECONNECT:
			ret = WefiReconnectReason.NO_RECONNECT;
			break;
			
		case RR_UNKNOWN:
			ret = WefiReconnectReason.UNKNOWN;
			break;
			
		default:
			ErrorReportsMngr.errorReport(new Exception("TReconnectReason No Such Value!"), "Value=", reason);
			ret = WefiReconnectReason.UNKNOWN;
			break;
		}
		
		return ret;
	}

	/**
	 * Start and end map to VCE_START and VCE_END. Any other event is reported and returns null.
	 */
	public static TVoipCallEvent fromWeFiVoipCallEvent(WeFiVoipCallEvent event)
	{
		TVoipCallEvent ret = null;
		
		switch (event)
		{
		case VOIP_START:
			ret = TVoipCallEvent.VCE_START;
			break;
			
		case VOIP_END:
			ret = TVoipCallEvent.VCE_END;
			break;
			
			default:
				ErrorReportsMngr.errorReport(new Exception("WeFiVoipCallEvent No Such Value!"), "Value=", event);
			break;
		}
		
		return ret;
	}
	
	/**
	 * Start and end map by name. Any other event is reported and returns null.
	 */
	public static TStayConnectedEvent fromWeFiStayConnectedEvent(WeFiStayConnectedEvent event)
	{
		TStayConnectedEvent  ret = null;
		
		switch (event)
		{
		case SCE_START:
			ret = TStayConnectedEvent.SCE_START;
			break;
			
		case SCE_END:
			ret = TStayConnectedEvent.SCE_END;
			break;
			
			default:
				ErrorReportsMngr.errorReport(new Exception("WeFiStayConnectedEvent No Such Value!"), "Value=", event);
				break;
		}
		
		return ret;
	}
	
}
