/*
 * Converts between the engine's core types (access points, beacons, OPN realms, spot preferences,
 * Wi-Fi places, notifications, battery status) and the SDK value objects, and adds a few device
 * helpers. Each converter copies fields one by one and hands enum mappings to CrossConversion.
 * locationFromAccessPointItf and cloneWfOpnItf feed cloneAccessPointItf, which in turn feeds
 * fromWfWiFiAvailabilityItf. Every clone method returns null for null input, and several catch
 * exceptions, log them and return whatever they had filled so far. The only shared state is the
 * logger and a fixed fallback MAC.
 */
package com.bratenor.engine.util;

import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfWiFiAvailabilityItf;
import com.bratenor.core.opn.WfOpnRealmCredsItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.NetworkOperatorRelationship;
import com.bratenor.sdk.common.NetworkUserRelationship;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFVenue;
import com.bratenor.sdk.common.WeANDSFWifiInfo;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiOpaNotifData;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSignalStrength;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiWiFiAvailability;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TGuiGroup;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.loc.WfAddressItf;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfLocationItf;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.Logger;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.types.Ssid;

import conf.wrap.WfSpotPreferenceItf;

import find.WfVenueItf;
import find.WfWifiPlaceItf;

import notif.WfNotifItf;

/**
 * Holds only static helpers and constants, so callers use it without an instance.
 */
public class General
{
    /**
     * Logger bound to the UTILS section, so that section's level gates every error and debug line
     * written here.
     */
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.UTILS);

    /**
     * Fallback BSSID that cloneAccessPointItf stores when the access point reports no BSSID, so a
     * missing BSSID becomes this fixed six-byte value instead of null.
     */
    private static final byte[] UNKNOWN_MAC = new byte[] { 0x01, 0x01, 0x01, 0x01, 0x01, 0x01 };

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private General()
    {
    }

    /**
     * Writes one error entry that joins the caller's message, the exception's toString and its
     * full stack trace text, for the conversions that swallow their exceptions.
     */
    private static void ErrLogWithTrace(String msg, Exception e)
    {        
        LOG.e(msg, ", Msg: ", e.toString(), ", Stack: ", Log.getStackTraceString(e));
    }

    /**
     * Builds one comma-separated diagnostic line from the NetworkInfo getters, with abbreviated
     * keys such as Cnctd or SbTpNm. A null argument yields a fixed message instead of throwing, so
     * callers can log the result without checking.
     */
    public static String networkInfoToString(NetworkInfo info)
    {
        StringBuilder sb = new StringBuilder();

        if (null == info)
        {
            sb.append("NetworkInfo is null");
        }
        else
        {
            sb.append("type: ").append(info.getTypeName()).append(",");

            sb.append("DetState:").append(info.getDetailedState()).append(",");

            sb.append("Cnctd=").append(info.isConnected()).append(",");

            sb.append("Cnctng=").append(info.isConnectedOrConnecting()).append(",");

            sb.append("Stt=").append(info.getState()).append(",");

            sb.append("ExInf=").append(info.getExtraInfo()).append(",");

            sb.append("Rsn=").append(info.getReason()).append(",");

            sb.append("SbTp=").append(info.getSubtype()).append(",");

            sb.append("SbTpNm=").append(info.getSubtypeName()).append(",");

            sb.append("Avlbl=").append(info.isAvailable()).append(",");

            sb.append("FlOvr=").append(info.isFailover()).append(",");

            // The last field has no trailing comma, so the line ends on the roaming flag.
            sb.append("Rmng=").append(info.isRoaming());

        }

        return sb.toString();
    }

    /**
     * Always returns a non-null venue. Address fields are copied only when GetAddress is non-null,
     * and coordinates only when GetLocation is non-null. An exception is logged and leaves the
     * venue with whatever was set before it. Zip code and venue name are not filled here, unlike
     * the venue built in cloneWfWifiPlaceItf.
     */
    private static WeANDSFVenue locationFromAccessPointItf(AccessPointItf apItf)
    {
        WeANDSFVenue loc = new WeANDSFVenue();

        try
        {
            WfAddressItf address = apItf.GetAddress();
            WfLocationItf l = apItf.GetLocation();

            if (null != address)
            {
                loc.setCountry(address.GetCountry());
                loc.setState(address.GetState());
                loc.setCity(address.GetCity());
                loc.setStreet(address.GetStreet());
            }
            if (null != l)
            {
                loc.setLatitude(l.GetLatitude());
                loc.setLongitude(l.GetLongitude());
            }
        }
        catch (Exception e)
        {
            ErrLogWithTrace("Error in converting to WeFiAPLocation", e);
        }

        return loc;
    }

    /**
     * The most-important level goes through CrossConversion and the recommended access point
     * through cloneAccessPointItf, so a missing recommendation becomes a null RecAccessPnt rather
     * than an error. The argument itself is dereferenced without a check.
     */
    public static WeFiWiFiAvailability fromWfWiFiAvailabilityItf(WfWiFiAvailabilityItf wfWiFiAvailebility)
    {
        WeFiWiFiAvailability weFiWiFiAvailability = new WeFiWiFiAvailability();
        weFiWiFiAvailability.setMostImportant(CrossConversion.fromTWiFiAvailability(wfWiFiAvailebility.MostImportant()));
        weFiWiFiAvailability.setRecAccessPnt(General.cloneAccessPointItf(wfWiFiAvailebility
                .RecommendedAccessPoint()));

        return weFiWiFiAvailability;
    }

    /**
     * Returns null for null input. There is no exception handling here, so a failing getter or WPA
     * auth type mapping propagates to the caller; when the caller is cloneAccessPointItf, its own
     * catch logs it.
     */
    public static WeFiOpnInfo cloneWfOpnItf(WfOpnWifiItf wfOpnItf)
    {
        if (null == wfOpnItf)
        {
            return null;
        }

        WeFiOpnInfo weFiOpnInfo = new WeFiOpnInfo();

        weFiOpnInfo.setRealmId(wfOpnItf.GetRealmId());
        weFiOpnInfo.setWpaAuthType(CrossConversion.fromTWpaAuthType(wfOpnItf.GetWpaAuthType()));
        weFiOpnInfo.setIsAcceptTerms(wfOpnItf.IsAcceptTermsRequired());
        weFiOpnInfo.setDisplayName(wfOpnItf.GetDisplayName());
        weFiOpnInfo.setIsAutoConnect(wfOpnItf.IsAutoConnect());
        weFiOpnInfo.setIsWisprAutoLogin(wfOpnItf.IsWisprAutoLogin());
       
        return weFiOpnInfo;
    }

    /**
     * Username and password are set only when GetCredentials returns non-null, while
     * HasCredentials is copied separately from the realm. HasCorrectCredentials is the negation of
     * IsWrongCredentials, so a realm whose wrong-credentials flag is false reports correct
     * credentials whatever HasCredentials says.
     */
    public static WeFiOpnRealmInfo cloneWfOpnRealmItf(WfOpnRealmItf wfOpnRealmItf)
    {
        if (null == wfOpnRealmItf)
        {
            return null;
        }

        WeFiOpnRealmInfo weFiOpnRealmInfo = new WeFiOpnRealmInfo();

        weFiOpnRealmInfo.setRealmId(wfOpnRealmItf.GetId());
        weFiOpnRealmInfo.setRealmDisplayName(wfOpnRealmItf.GetDisplayName());
        WfOpnRealmCredsItf creds = wfOpnRealmItf.GetCredentials();
        if (creds != null)
        {
            weFiOpnRealmInfo.setUserName(creds.Username());
            weFiOpnRealmInfo.setPassword(creds.Password());
        }
        weFiOpnRealmInfo.setHasCredentials(wfOpnRealmItf.HasCredentials());
        weFiOpnRealmInfo.setHasCorrectCredentials(!wfOpnRealmItf.IsWrongCredentials());

        weFiOpnRealmInfo.setAutoLogin(wfOpnRealmItf.IsAutoLogin());

        weFiOpnRealmInfo.setRealmType(CrossConversion.fromTOpnRealmType(wfOpnRealmItf.GetType()));

        return weFiOpnRealmInfo;
    }

    /**
     * Everything after the null check sits in one try block. If any getter or CrossConversion call
     * throws, the error is logged and the partly filled WeFiAPInfo is still returned, so later
     * fields such as BSSID and SSID stay at their defaults. CanBeAccessed and Shadowed are fixed
     * constants here and are not read from the access point.
     */
    public static WeFiAPInfo cloneAccessPointItf(AccessPointItf a)
    {
        if (a == null)
        {
            return null;
        }

        WeFiAPInfo api = new WeFiAPInfo();

        try
        {
            api.setCanBeAccessed(true);
            api.setEncType(CrossConversion.fromTEncMode(a.GetEncMode()));
            api.setProfileStatus(CrossConversion.fromTProfileStatus(a.GetProfileStatus()));
            api.setIsInWhiteList(a.IsInWhiteList());
            // The same raw dBm reading is narrowed to short for Rssi and also mapped to a WIFI
            // signal-strength level.
            api.setRssi((short) a.GetRssi_dBm());
            api.setShadowed(false);
            api.setSignalStrength(WeFiSignalStrength.convertDbmToSignalStrength(a.GetRssi_dBm(),
                    WeFiDataConnectionType.WIFI));
            api.setInternetStatus(CrossConversion.fromTInternetStatus(a.InternetStatus()));
            api.setUserPreference(CrossConversion.fromTUserPreference(a.GetUserPreference()));
            api.setWiFiQuality(a.GetWiFiQuality());

            TGuiGroup group = a.GetGuiGroup();
            api.setAffinity(CrossConversion.fromTAffinity(a.GetAffinity()));

            api.setGuiGroup(CrossConversion.fromTGuiGroup(group));
            api.setIsConnected(a.IsConnected());
            api.setIsOpenCaptive(a.IsOpenCaptive());
            api.setWeFiApId(a.GetCnr());
            api.setLostAlternativeConnectionStatus(a.LostAlternativeConnectionStatus());
            api.setCategory(CrossConversion.fromTCategory(a.GetCategory()));
            // Distance is always -1 on this path; only cloneWfWifiPlaceItf fills a real distance,
            // taken from the venue.
            api.setDistance(-1);

            api.setIsCaptivePortal(a.IsCaptive());
            api.setIsPremium(a.IsPremium());
            api.setIsWispr(a.IsWispr());
            api.setVenue(locationFromAccessPointItf(a));

            api.setLoginType(CrossConversion.fromTCaptiveLoginType(a.GetLoginType()));

            
            api.setUgmStatus(CrossConversion.fromTUgmStatus(a.GetUgmStatus()));           

            // OpnInfo stays unset unless OPN details exist. GetOpnDetails is called twice, once
            // for the test and once for the copy.
            if (null != a.GetOpnDetails())
            {
                api.setOpnInfo(cloneWfOpnItf(a.GetOpnDetails()));
            }

            // A null BSSID yields UNKNOWN_MAC, and a null SSID below yields an empty string, so
            // neither field is left null when this point is reached.
            byte[] mac = UNKNOWN_MAC;
            if (a.GetBssid() != null) 
                mac = a.GetBssid().Value();

            api.setBSSID(mac);

            api.setLastInternetResult(CrossConversion.fromTServiceDetectorResult(a.GetLastServiceDetectorResult()));


            String ssd = "";
            if (a.GetSsid() != null)
                ssd = a.GetSsid().toString();
            api.setSSID(ssd);   
            

        }
        catch (Exception e)
        {
            ErrLogWithTrace("Error in converting to WeFiAPInfo", e);
        }

        return api;
    }

    /**
     * Venue and distance are set only when GetVenue is non-null, coordinates only when the venue
     * has them, and operator relationship only when OPN details exist. Any Throwable is logged
     * with the SSID, sent to ErrorReportsMngr, and the partly built response is returned. A
     * non-null input therefore gives a non-null result unless the constructor itself fails.
     */
    public static WeANDSFSearchResponse cloneWfWifiPlaceItf(WfWifiPlaceItf wifiPlace)
    {
        if (wifiPlace == null)
        {
            return null;
        }

        WeANDSFSearchResponse searchResponse = null;

        try
        {
            searchResponse = new WeANDSFSearchResponse();
            searchResponse.setSSID(wifiPlace.GetSsid());
            searchResponse.setEncType(CrossConversion.fromTEncMode(wifiPlace.GetEncMode()));
            searchResponse.setCategory(CrossConversion.fromTCategory(wifiPlace.GetCategory()));            
            searchResponse.setIsCaptivePortal(wifiPlace.GetIsCaptive());
            
            WfVenueItf wefiVenue = wifiPlace.GetVenue();
            if (null != wefiVenue)
            {
                WeANDSFVenue v = new WeANDSFVenue();
                v.setCountry(wefiVenue.GetCountry());
                v.setState(wefiVenue.GetState());
                v.setCity(wefiVenue.GetCity());
                v.setStreet(wefiVenue.GetStreet());
                v.setZipCode(wefiVenue.GetZipCode());
                v.setVenueName(wefiVenue.GetName());
                v.setLocationType(CrossConversion.fromTLocationType(wefiVenue.GetLocationType()));
                WfCoordinates wfCoord = wefiVenue.GetCoordinates();

                if (null != wfCoord)
                {
                    v.setLatitude(wfCoord.GetLatitude());
                    v.setLongitude(wfCoord.GetLongitude());
                }

                searchResponse.setDistance(wefiVenue.GetDistanceInMeters());
                searchResponse.setVenue(v);
            }

            WfOpnWifiItf wfOpnWifiItf = wifiPlace.GetOpnDetails();

            if (null != wfOpnWifiItf)
            {
                searchResponse.setOperatorRelationship(CrossConversion.fromTOpnOperatorType(wfOpnWifiItf
                        .GetOperatorType()));
            }

        }
        catch (Throwable e)
        {
            LOG.e("got exception in cloneWfWifiPlaceItf,ssid:", wifiPlace.GetSsid());
            ErrorReportsMngr.errorReport(e);
        }

        return searchResponse;
    }

    /**
     * A null SSID or BSSID becomes an empty string rather than null. On any Throwable the error is
     * reported and the object built so far is returned, as in cloneWfWifiPlaceItf.
     */
    public static WeFiSpotPreference cloneWfSpotPreferenceItf(WfSpotPreferenceItf wfSpotPreference)
    {
        if (null == wfSpotPreference)
        {
            return null;
        }

        WeFiSpotPreference weFiSpotPreference = null;

        try
        {
            weFiSpotPreference = new WeFiSpotPreference();

            weFiSpotPreference.setSsid(wfSpotPreference.GetSsid() == null ? "" : wfSpotPreference.GetSsid().toString());
            weFiSpotPreference.setBssid(wfSpotPreference.GetBssid() == null ? "" : wfSpotPreference.GetBssid()
                    .toString());
            weFiSpotPreference.setUserPreference(CrossConversion.fromTUserPreference(wfSpotPreference
                    .GetUserPreference()));
            weFiSpotPreference.setAffinity(CrossConversion.fromTAffinity(wfSpotPreference.GetAffinity()));
            weFiSpotPreference.setEncriptionType(CrossConversion.fromTEncMode(wfSpotPreference.GetEncMode()));

        }
        catch (Throwable e)
        {
            LOG.e("got exception in cloneWfSpotPreferenceItf, ssid:", wfSpotPreference.GetSsid());
            ErrorReportsMngr.errorReport(e);
        }

        return weFiSpotPreference;
    }

    /**
     * Builds an infrastructure-type beacon from SDK Wi-Fi info, the reverse of
     * createWeANDSFWifiInfo. The BSSID is attached only when present, with its length taken from
     * the array itself: a six-byte array gives length 6. RSSI and third-party network info are
     * copied unconditionally, and the argument is dereferenced without a check.
     */
    public static BeaconItf createBeacon(WeANDSFWifiInfo wefiandsfWifiInfo)
    {
        Beacon b = Beacon.Create();

        b.SetType(TBeaconType.WF_BEACON_INFRASTRUCTRE);
        b.SetSsid(Ssid.FromString(wefiandsfWifiInfo.getSSID()));
        if (null != wefiandsfWifiInfo.getBSSID())
            b.SetBssid(new Bssid(wefiandsfWifiInfo.getBSSID(), wefiandsfWifiInfo.getBSSID().length));

        b.SetRssi_dBm(wefiandsfWifiInfo.getRssi());

        b.Set3rdPartyInfo(CrossConversion.createWeFi3rdPartyNetworkInfo(wefiandsfWifiInfo));

        return b;
    }

    /**
     * The constructor receives the NONE and UNKNOWN defaults, and the setters at the end overwrite
     * them with the values computed here, so computing must come before those setters. Only
     * beacons that are also AccessPointItf instances get a real category, operator relationship
     * and user relationship; a plain beacon keeps the defaults. SSID and BSSID are read without
     * null checks.
     */
    public static WeANDSFWifiInfo createWeANDSFWifiInfo(BeaconItf beacon)
    {
        WeANDSFApCategories se_category = WeANDSFApCategories.NONE;
        NetworkOperatorRelationship se_operator_relationship = NetworkOperatorRelationship.UNKNOWN;
        NetworkUserRelationship se_userRelation = NetworkUserRelationship.UNKNOWN;

        WeANDSFWifiInfo wefiandsfWifiInfo = new WeANDSFWifiInfo(beacon.GetSsid().toString(), beacon.GetBssid().Value(),
                (short) beacon.GetRssi_dBm(), se_operator_relationship, se_userRelation);

        if (beacon instanceof AccessPointItf)
        {
            AccessPointItf ap = (AccessPointItf) beacon;

            se_category = CrossConversion.fromTCategory(ap.GetCategory());
            WfOpnWifiItf op = ap.GetOpnDetails();
            // Operator relationship stays UNKNOWN when the access point has no OPN details.
            if (null != op)
                se_operator_relationship = CrossConversion.fromTOpnOperatorType(op.GetOperatorType());

            se_userRelation = CrossConversion.fromTAffinitytoNetworkUserRelationship(ap.GetAffinity());

        }

        wefiandsfWifiInfo.setCategory(se_category);
        // Priority rank and the substantially-better count come from the beacon whatever its type.
        wefiandsfWifiInfo.setPriorityRank(beacon.GetPriorityIndex());
        wefiandsfWifiInfo.setUserRelationship(se_userRelation);
        wefiandsfWifiInfo.setSubstantiallyBetterThan(beacon.GetNumReselectRecommendations());
        wefiandsfWifiInfo.setOperatorRelationship(se_operator_relationship);
        
        return wefiandsfWifiInfo;
    }

    private static boolean isLocked(AccessPointItf ap) {
		return isLocked(ap.GetEncMode());
	}
    
    /**
     * Treats every mode except ENC_NONE and ENC_UNKNOWN as locked, so an unknown mode counts as
     * open.
     */
    private static boolean isLocked(TEncMode enc) {
		if (enc == TEncMode.ENC_NONE || enc == TEncMode.ENC_UNKNOWN) {
			return false;
		}

		return true;
	}
    
    /**
     * True for a locked access point that already has a profile. Together with
     * isInAccessibleLocked it splits locked points by HasProfile, and both return false for open
     * ones.
     */
    public static boolean isAccessibleLocked(AccessPointItf ap) {
		return isLocked(ap) && ap.HasProfile();
	}
    
    public static boolean isInAccessibleLocked(AccessPointItf ap) {
		return isLocked(ap) && !ap.HasProfile();
	}    
    
    /**
     * Unlike the TEncMode overload, GENERAL_ENCRYPTED counts as not locked here, alongside
     * NOT_ENCRYPTED and UNKNOWN_ENC.
     */
    private static boolean isLocked(WeFiAPInfo ap) {
		return ap.getEncType() != WeANDSFEncryptionType.NOT_ENCRYPTED && 
				ap.getEncType() != WeANDSFEncryptionType.UNKNOWN_ENC && 
				ap.getEncType() != WeANDSFEncryptionType.GENERAL_ENCRYPTED;
	}
    
    /**
     * Same split as the AccessPointItf overloads, but the profile flag and encryption type are
     * read from WeFiAPInfo.
     */
    public static boolean isAccessibleLocked(WeFiAPInfo ap) {
		return isLocked(ap) && ap.getHasProfile();
	}
    
    public static boolean isInAccessibleLocked(WeFiAPInfo ap) {
		return isLocked(ap) && !ap.getHasProfile();
	}    
    
    /**
     * Produces the short form "ssid: bssid, cnr=…,hasProf=…,Inet=…,cp=…", and the text null for a
     * null access point. SSID, BSSID and internet status are dereferenced directly, so they must
     * be non-null.
     */
    public static String toString(AccessPointItf ap) {
    	
    	StringBuilder buf = new StringBuilder("null");
    	if (ap != null) {
    		buf = new StringBuilder(ap.GetSsid().toString());
    		buf.append(": ");
    		buf.append(ap.GetBssid().toString());
    		buf.append(", cnr=");
    		buf.append(String.valueOf(ap.GetCnr()));
			buf.append(",hasProf=");
    		buf.append(String.valueOf(ap.HasProfile()));
    		buf.append(",Inet=");
    		buf.append(ap.InternetStatus().toString());
    		buf.append(",cp=");
    		buf.append(String.valueOf(ap.IsCaptive()));
    	}
    	
    	return buf.toString();
    }

    /**
     * Each call builds a new WeFiSettingsData holding the values current at call time. Version
     * strings come from WeFiVersionManager and CoreFactory, and the log level comes from
     * EnginePrefs. Every other field comes from the setting changer held by SingleWeFiApp.
     */
    public static WeFiSettingsData getWefiSettings()
    {
        IWefiSettingChanger wefiSetting = SingleWeFiApp.settingChanger();
        WeFiSettingsData dal = new WeFiSettingsData();
        dal.setWefiVersion(WeFiVersionManager.weFiVer());
        dal.setCrossVersion(CoreFactory.GetVersionObject().toString());               
        dal.setClientMode(wefiSetting.monitorMode());
        
        dal.setServerProvisionClientMode(wefiSetting.getServerProvisionClientMode());
        dal.setRemoveFromBlacklistSeconds(wefiSetting.getRemoveFromBlacklistSeconds());
        dal.setLastClientModeRequestedByApi(wefiSetting.getLastClientModeRequestedByApi());
        dal.setLastBatteryOptRequestedByApi(wefiSetting.getLastBatteryOptRequestedByApi());        
        dal.setApproveOpenNetwrorks(wefiSetting.getWfApproveOpenNetworksEnabled());        
        dal.setWatchdogEnable(wefiSetting.getWatchDogEnabled());     
        // The log level is the only field read from EnginePrefs rather than from the setting
        // changer.
        dal.setLogLevel(EnginePrefs.getInstance().getMinLogLevel());
        dal.setCrossLogLevel(wefiSetting.getRealTimeCrossLogLevel());
        dal.setCpUseExternalStorage(wefiSetting.getCpUseExternalStorage());
        dal.setMaxProfiles(wefiSetting.getMaxProfiles());
        dal.setUseZipedFileLogger(wefiSetting.getUseZipedFileLogger());        
        dal.setTurnWifiOn(wefiSetting.getTurnWiFiOnStartup());
        dal.setConnectivityServerUrl(wefiSetting.getConnectivityServerUrl());
        dal.setSocialServerUrl(wefiSetting.getSocialServerUrl());
        dal.setCrashServerUrl(wefiSetting.getCrashServerUrl());
        dal.setFindWifiServerUrl(wefiSetting.getFindWifiServerUrl());
        dal.setToastsLevel(wefiSetting.getToastsLevel());
        dal.setDiagnosticModeEnable(wefiSetting.getDiagnosticMode());
        dal.setDiagnosticDurationInMinutes(wefiSetting.getDiagnosticDurationInMinutes());
        dal.setCurInetNotif(wefiSetting.getCurInetNotif());
        dal.setPlaySound(wefiSetting.playSound());
        dal.setQuitButtonWasPressed(wefiSetting.isQuitButtonWasPressed());
        dal.setWeFiOnStartup(wefiSetting.getWeFiOnStartup());           
        dal.setWfAutomaticWiFiOnEnabled(wefiSetting.getWfAutomaticWiFiOnEnabled());
        dal.setWfSwitchWiFiFavoriteLocation(wefiSetting.getWfSwitchWiFiFavoriteLocation());
        dal.setWfSwitchWiFiPluggedIn(wefiSetting.getWfSwitchWiFiPluggedIn());
        dal.setWfSwitchWiFiSuspendMinutes(wefiSetting.getWfSwitchWiFiSuspendMinutes());
        dal.setWfSwitchWiFiOnSuspendMinutesAuto(wefiSetting.getWfSwitchWiFiOnSuspendMinutesAuto());
        dal.setWfSwitchWiFiOffSuspendMinutesAuto(wefiSetting.getWfSwitchWiFiOffSuspendMinutesAuto());
        dal.setWfWifiNotMovingSeconds(wefiSetting.getWfWifiNotMovingSeconds());       
        dal.setWfWifiNotMovingMeters(wefiSetting.getWfWifiNotMovingMeters());
        dal.setWfWifiSecondsAfterExhausted(wefiSetting.getWfWifiSecondsAfterExhausted());
        dal.setWfWifiMinBatteryWhileCharging(wefiSetting.getWfWifiMinBatteryWhileCharging());
        dal.setWfWifiMinBatteryWhileNotCharging(wefiSetting.getWfWifiMinBatteryWhileNotCharging());
        dal.setWfWifiMetersFromAutoOff(wefiSetting.getWfWifiMetersFromAutoOff());
        dal.setWfSPOCSettingEnabled(wefiSetting.getWfSPOCSettingEnabled());      
        dal.setWfBehaviorFileMaxItems(wefiSetting.getWfBehaviorFileMaxItems());
        dal.setWfBehaviorFileAlmostFullPercent(wefiSetting.getWfBehaviorFileAlmostFullPercent());        
        dal.setWfShowCaptiveNetworkNotif(wefiSetting.getWfShowCaptiveNetworkNotif());
        dal.setWfUxtCreationInterval(wefiSetting.getWfUxtCreationInterval());
        dal.setWfClearNotificationInterval(wefiSetting.getWfClearNotificationInterval());
        dal.setWfShowOpenNetworkNotif(wefiSetting.getWfShowOpenNetworkNotif());
        dal.setWfShowOpnNetworkNotif(wefiSetting.getWfShowOpnNetworkNotif());
        dal.setWfShowConnectedWiFiNotif(wefiSetting.getWfShowConnectedWiFiNotif());
        dal.setShowUGMDialogForUserProfiles(wefiSetting.getShowUGMDialogForUserProfiles());        
        dal.setWelcomeMessageSsids(wefiSetting.getWelcomeMessageSsids());
        dal.setWfShowUgmNotif(wefiSetting.getWfShowUgmNotif());
        dal.setTrafficMeasureTimeoutScreenOff(wefiSetting.getTrafficMeasureTimeoutScreenOff());
        dal.setTrafficMeasureTimeoutScreenOn(wefiSetting.getTrafficMeasureTimeoutScreenOn());
        dal.setWfServerTalkAlwaysTalk(wefiSetting.getWfServerTalkAlwaysTalk());        
        dal.setWfServerTalkOnLocationChange(wefiSetting.getWfServerTalkOnLocationChange());
        dal.setWfServerTalkOnFirstLocation(wefiSetting.getWfServerTalkOnFirstLocation());
        dal.setWfBehaviorMaxSeesionMinutes(wefiSetting.getWfBehaviorMaxSeesionMinutes());
        dal.setWfServiceDetactionExtraLogs(wefiSetting.getWfServiceDetactionExtraLogs());
        dal.setSendCrossInternalLogs(wefiSetting.getSendCrossInternalLogs());
        dal.setWfWifiWorseLookupAccuracyMeters(wefiSetting.getWfWifiWorseLookupAccuracyMeters());
        dal.setWfWifiWorseMarkAccuracyMeters(wefiSetting.getWfWifiWorseMarkAccuracyMeters());
        dal.setWfWifiMarkingRadiusMeters(wefiSetting.getWfWifiMarkingRadiusMeters());
        dal.setWfWifiLookupRadiusMode(wefiSetting.getWfWifiLookupRadiusMode());
        dal.setWfWifiLookupRadiusMeters(wefiSetting.getWfWifiLookupRadiusMeters());
        dal.setWfWifiSupportPredefined(wefiSetting.getWfWifiSupportPredefined());
        dal.setWfBandwidthRssi(wefiSetting.getWfBandwidthRssi());
        dal.setWfWifiMaxMinutesWiFiOff(wefiSetting.getWfWifiMaxMinutesWiFiOff());
        dal.setWfApSelectCarrierCustomization(wefiSetting.getWfApSelectCarrierCustomization());
        dal.setWfApSelectCarrierProhibitedSsids(wefiSetting.getWfApSelectCarrierProhibitedSsids());
        dal.setshowCredentialsDialog(wefiSetting.getShowCredentialsDialog());
        dal.setEnableQuitMenu(wefiSetting.getEnableQuitMenu());
        dal.setShowWakeupWifiDisabledNotif(wefiSetting.getShowWakeupWifiDisabledNotif());
        dal.setWfCarrierAutomaticWiFiOnEnabled(wefiSetting.getWfCarrierAutomaticWiFiOnEnabled());
        dal.setWfForceTalkMinTimeSecs(wefiSetting.getWfForceTalkMinTimeSecs());
        dal.setMinRssiForConnecting(wefiSetting.getMinRssiForConnecting());
        dal.setMinRssiToRemainConnected(wefiSetting.getMinRssiToRemainConnected());
        dal.setWfCarrierCustomization(wefiSetting.getWfCarrierCustomization());
        dal.setWfCarrierCustomizationPlmn(wefiSetting.getWfCarrierCustomizationPlmn());
        dal.setWfCarrierCustomizationCellIdMin(wefiSetting.getWfCarrierCustomizationCellIdMin());
        dal.setWfCarrierCustomizationCellIdMax(wefiSetting.getWfCarrierCustomizationCellIdMax());
        dal.setWfServerTalkPermittedCells(wefiSetting.getWfServerTalkPermittedCells());
        dal.setWfNotifBehaviorRequestSent(wefiSetting.getWfNotifBehaviorRequestSent());
        dal.setSendBehaviorFtp(wefiSetting.getSendBehaviorFtp());
        dal.setWfUxtExternalStoragePath(wefiSetting.getWfUxtExternalStoragePath());
        dal.setWfNotifUxtFileUploaded(wefiSetting.getWfNotifUxtFileUploaded());
        dal.setDebugInfoStatus(wefiSetting.getDebugInfoStatus());
        dal.setDebugInfoInterval(wefiSetting.getDebugInfoInterval());
        dal.setDebugInfoSaveExtStorage(wefiSetting.getDebugInfoSaveExtStorage());

        return dal;
    }

    /**
     * enable selects NEVER_WHILE_PLUGGED and disable selects NEVER. Settings.Global exists only
     * from API 17, so older devices write the same policy through Settings.System.
     */
    public static void enableWiFiSleepPolicy(boolean enable)
    {
        if (android.os.Build.VERSION.SDK_INT < 17)
        {
            Settings.System.putInt(SingleWeFiApp.getInstance().App().getContentResolver(), Settings.System.WIFI_SLEEP_POLICY,
                    enable ? Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED : Settings.System.WIFI_SLEEP_POLICY_NEVER);
        }
        else
        {
            Settings.Global.putInt(
                    SingleWeFiApp.getInstance().App().getContentResolver(),
                    Settings.Global.WIFI_SLEEP_POLICY,
                    enable ? Settings.Global.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED : Settings.Global.WIFI_SLEEP_POLICY_NEVER);
        }
    }

    public static void logMemoryState()
    {
        // Returns early unless level 3 is allowed for the UTILS section, so the memory-state
        // string is not built when it would not be logged.
        if (!Logger.isLevelAllowed(LogSection.UTILS, 3))
            return;

        String memInfo = GlobalExt.getMemoryState();
        LOG.d(memInfo);
    }
    
    /**
     * CHARGING and FULL become BCH_CHARGING, and DISCHARGING and NOT_CHARGING become
     * BCH_NOT_CHARGING. Any other value is logged as an error and returned as BCH_UNKNOWN.
     */
    public static TBatteryChargingState fromWeFiBatteryStatus(WeFiBatteryStatus status)
    {
        TBatteryChargingState ret = TBatteryChargingState.BCH_UNKNOWN;

        switch (status)
        {
        case CHARGING:
        case FULL:
            ret = TBatteryChargingState.BCH_CHARGING;
            break;
        case DISCHARGING:
        case NOT_CHARGING:
            ret = TBatteryChargingState.BCH_NOT_CHARGING;
            break;
        default:
            LOG.e("WeFiBatteryStatus ", status, " can't be converted to TBatteryChargingState, returning", ret);
            break;
        }

        return ret;
    }

    /**
     * Returns null for null input. Clearable is set true for NTP_CLEARABLE and false for
     * NTP_NON_CLEARABLE; any other type leaves it at WeFiOpaNotifData's own default.
     */
    public static WeFiOpaNotifData cloneWfNotifItf(WfNotifItf notifItf)
    {
        if (null == notifItf)
        {
            return null;
        }

        WeFiOpaNotifData weFiNotifData = new WeFiOpaNotifData();
        weFiNotifData.setId(notifItf.GetId());
        weFiNotifData.setText(notifItf.GetText());
        weFiNotifData.setTitle(notifItf.GetTitle());

        switch (notifItf.GetType())
        {
        case NTP_CLEARABLE:
            weFiNotifData.setClearable(true);
            break;

        case NTP_NON_CLEARABLE:
            weFiNotifData.setClearable(false);
            break;

        default:
            break;
        }

        return weFiNotifData;
    }

    /**
     * Converts GSM RSSI value (ASU - Arbitrary Strength Unit) to Dbm.
     * @param gsmRssi GSM RSSI in ASU, valid range 0..31.
     * @param defaultValue value to return if the conversion was not successful.
     * @return the value in dBm, or defaultValue if gsmRssi is out of range.
     */
    public static int convertGsmRssiToDbm(int gsmRssi, int defaultValue)
    {
        // Upper bound of the accepted ASU range: 0 to 31 inclusive is converted, and anything else
        // returns defaultValue.
        int asuRange = 31;

        if (gsmRssi < 0 || gsmRssi > asuRange)
        {
            return defaultValue;
        }

        // Each ASU step adds 2 dB to -113: 0 gives -113, 10 gives -93, and 31 gives -51.
        return (-113 + (2 * gsmRssi));
    }

}
