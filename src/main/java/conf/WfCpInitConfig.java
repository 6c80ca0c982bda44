package conf;

import android.text.TextUtils;

import com.bratenor.core.net.WfHttpUtils;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.ReadFileItf;
import com.bratenor.file.TEncType;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.util.logger.WfLog;
import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.util.lang.xcpt.WfException;

import conf.wrap.WfConfigWrapperItf;
import conf.wrap.WfInstallParamsItf;
import conf.wrap.WfPreferencesItf;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Configuration initializing and verification class.<br>
 * Loads and verifies all the system's configuration files.<br>
 */
class WfCpInitConfig
{
	private static final String mModule = "WfConfig";

	private WfConfigItf				mConfigItf;
	private WfConfigNotifyItf		mConfigNotifyItf;
	private String					mWefiRootDir;
	private boolean					mFoundHomeSite;

// LoadBranches()	- Loads all configuration branches
//					- Branches are loaded sequentially, each file is loaded to memory and then verified
//					- Missing or invalid items get their default values
// Arguments:
//	AConfigItf			- The system's configuration structure
//	AConfigNotifyItf	- Passed to the file suppliers for modification notifications
//	aWefiRootDir		- Root directory of the configuration files
//	aIsSsl				- Whether the server is reached over SSL (https URLs in the runtime data)
// Throws:
//	WfException			- When one of the branches fails to load
	public static void LoadBranches( WfConfigItf AConfigItf, WfConfigNotifyItf AConfigNotifyItf,
                              String aWefiRootDir, boolean aIsSsl ) throws WfException {
        new WfCpInitConfig(AConfigItf, AConfigNotifyItf, aWefiRootDir).doLoadBranches(aIsSsl);
    }

	/**
	 * Order matters: install params are verified before preferences because VerifyPreferencesData
	 * takes its defaults from them. Before each call, step is set so that the log names the branch
	 * that failed. The exception is then rethrown, so one failing branch aborts the rest.
	 */
	private void doLoadBranches(boolean aIsSsl) throws WfException {
        String step = null;
        try {
            step = "Install params";
            loadInstallParamsData();
            step = "General";
            loadGeneralData();
            step = "Premium";
            loadPremiumData();
            step = "White";
            loadWhiteData();
            step = "Preference";
            LoadPreferencesData();
            step = "Runtime";
            loadRuntimeData(aIsSsl);
            step = "Confidential";
            LoadWeFiParams();
        } catch (WfException e) {
            // Fail miserably
            LogConfigError(step);
            throw e;
        }
    }

    private static void LogConfigError(String step) {
        // Logs only at level 1 and above.
        if (WfLog.mLevel >= 1) {
            WfLog.Err(mModule, new StringBuilder("Got exception while trying to load configuration [").append(step).append("]"));
        }
    }

    private void LoadWeFiParams() throws WfException {
        WfConfigKeyItf key = LoadFileSupplier("/wefi/confidential", "wefi_params.bin", TEncType.PLAIN);
        VerifyWeFiParams(key);
    }

    private void loadRuntimeData(boolean aIsSsl) throws WfException {
        WfConfigKeyItf key = LoadFileSupplier("/wefi/runtime", "runtime.ini", TEncType.PLAIN);
        verifyRuntimeData(key, aIsSsl);
    }

    private void LoadPreferencesData() throws WfException {
        WfConfigKeyItf key = LoadFileSupplier("/wefi/preferences", "preferences.ini", TEncType.PLAIN);
        VerifyPreferencesData(key);
    }

    private void loadInstallParamsData() throws WfException {
        WfConfigKeyItf key = LoadFileSupplier("/wefi/install_params", "install_params.ini", TEncType.PLAIN);
        VerifyInstallParamsData(key);
    }

    private void loadPremiumData() throws WfException {
        // Premium is optional: with no valid file, no supplier is registered and nothing is
        // verified.
        if (! validPremiumFile()) {
            return;
        }
        WfConfigKeyItf key = LoadFileSupplier("/wefi/premium", "premium.bin", TEncType.AES_CBC_PKCS5);
        VerifyPremiumData(key);
    }

    /**
     * The premium file is loaded only if it exists and is larger than 128 bytes.<br>
     * IO errors are treated as an invalid file.
     * @return {@code true} If the premium file is valid
     * @throws WfException
     */
    private boolean validPremiumFile() throws WfException {
        FileFactoryItf FF= FileGlobals.GetFactory();
        FileMgrItf FM = null;
        ReadFileItf file = null;
        boolean res = false;

        try {
            FM= FF.CreateFileMgr();
            FM.Open();
            // The root dir is concatenated directly, so it is expected to end with a path
            // separator.
            String premiumFile = mWefiRootDir + "premium.bin";
            if (FM.FileExists(premiumFile)) {
                file= FM.AllocateReadFile();
                file.Open(premiumFile);
                // Strictly greater: a file of exactly 128 bytes is treated as invalid and the
                // premium branch is skipped.
                if (file.GetSize() > 128)
                    res = true;
            }

        } catch (IOException e) {
        } finally {
            Close(FM, file);
        }

        return res;
    }

    /**
     * The file is closed before its manager. A failing file close is ignored so the manager is
     * still closed.
     */
    private static void Close(FileMgrItf fm, ReadFileItf file) {
        if (file != null) {
            try {
                file.Close();
            } catch (IOException e) {
                // NOP
            }
        }
        if (fm != null) {
            fm.Close();
        }
    }

    private void loadWhiteData() throws WfException {
        WfConfigKeyItf key = LoadFileSupplier("/wefi/white", "white.bin", TEncType.PLAIN) ;
        VerifyWhiteData(key);
    }

    private void loadGeneralData() throws WfException {
        WfConfigKeyItf key = LoadFileSupplier("/wefi/general", "general.ini", TEncType.PLAIN) ;
        VerifyGeneralData(key);
    }

    private WfCpInitConfig(WfConfigItf aConfigItf, WfConfigNotifyItf aConfigNotifyItf, String aWefiRootDir) {
        mConfigItf = aConfigItf;
        mConfigNotifyItf = aConfigNotifyItf;
        mWefiRootDir = aWefiRootDir;
    }

    /**
     * Return the branch at the given path, creating and registering a file supplier for it if none exists yet.<br>
     *
     * @param aAbsolutePath	The absolute path describing the branch to supply from file
     * @param aFileName		The name of the file to supply
     * @param aEncType		Type of encryption, one of TEncType
     * @return				The branch's configuration key
     * @throws WfException	Upon some IO error
     */
    private WfConfigKeyItf LoadFileSupplier(String aAbsolutePath, String aFileName, TEncType aEncType) throws WfException {
        // An existing supplier is reused, so a repeated load does not re-read the file for that
        // branch.
        if (mConfigItf.HasSupplier(aAbsolutePath)) {
            return mConfigItf.GetItemByAbsolutePath(aAbsolutePath) ;
        }
        else {
            WfFileConfigSupplier supplier = null ;
            try {
                supplier = WfFileConfigSupplier.Create(mConfigItf, mConfigNotifyItf, mWefiRootDir, aFileName, aAbsolutePath, aEncType) ;
            }
            catch (IOException ex) {
                // Wrapped so that doLoadBranches catches it and logs the failing step.
                throw new WfException("Failed to load config file: " + ex.toString()) ;
            }
            mConfigItf.AddSupplier(aAbsolutePath, supplier) ;
            return supplier ;
        }
    }

    /**
     * Handle runtime data.<br>
     */
    private void verifyRuntimeData(WfConfigKeyItf aRuntime, boolean aIsSsl) throws WfException {
        WfConfigArrayItf sites = null;
		WfConfigKeyItf talk = null, interetTest = null, connFilter = null, wifiPolicy = null, opn = null;
		try {
            aRuntime.Open();
            // Bounds are in ms and inclusive: 180000 to 600000. Missing or out-of-range values
            // become 570000 (9.5 min).
            VerifyInt32Item(aRuntime, "session_grace", 3 * 60 * 1000, 10 * 60 * 1000, (10 * 60 - 30) * 1000);
            talk = VerifyChildNode(aRuntime, "server_talk"); talk.Open();
            // ServerTalkerDefaultInterval runs before the check, so the old "server_talk_interval"
            // key is removed even when server_talk/interval already exists. In that case the old
            // value is dropped.
            VerifyInt64Item(talk, "interval", ServerTalkerDefaultInterval(aRuntime));
            VerifyInt32Item(talk, "talk_always", 0);
            String bigFile = WfHttpUtils.ReplaceHostAndBuildUrlBySecurity(
                    "cdn-download.service.example", "cell_bigfile.bin", aIsSsl);
            String latencyHost = WfHttpUtils.EditUrlBySecurity(
                    "cdn-test.service.example", false);
            VerifyStringItem(aRuntime, "bandwidth_url_cell", bigFile);
            VerifyStringItem(aRuntime, "bandwidth_url_wifi", bigFile);
            VerifyStringItem(aRuntime, "latency_host", latencyHost);
            interetTest = VerifyChildNode(aRuntime, "inet_test"); interetTest.Open();
            VerifyChildNode(interetTest, "sites");
            // A missing sites array aborts the whole load. The array is opened here and closed in
            // the finally block.
            sites = interetTest.GetSubArray("sites"); if (sites == null) throw new WfException("the sites configuration key is missing"); sites.Open();
            verifyInternetSites(sites, aIsSsl);
            connFilter = VerifyChildNode(aRuntime, "conn_filter"); connFilter.Open();
            VerifyConnFilterUserValue(connFilter, TConnFilter.CFR_WESPOT);
            // The absolute path is "/wefi/runtime/policy/wifi", a branch inside the runtime file
            // created here if missing.
            wifiPolicy = mConfigItf.CreateByAbsolutePath(WiFiPolicyPath()); wifiPolicy.Open();
            // Any value outside -1000 to 1000 is reset. The defaults are -120 for the minimum and
            // 100 for the maximum.
            VerifyInt32Item(wifiPolicy, "rssi_min", -1000, 1000, -120);
            VerifyInt32Item(wifiPolicy, "rssi_max", -1000, 1000,  100);
            opn = VerifyChildNode(aRuntime, "opn"); opn.Open();
            VerifyChildNode(opn, "realms");
		} finally {
            // Null keys are skipped, so an exception at any step still closes whatever was opened.
            // The runtime key is closed last.
            CloseKeys(sites, talk, interetTest, connFilter, wifiPolicy, opn, aRuntime);
        }
    }

    private long ServerTalkerDefaultInterval(WfConfigKeyItf aRuntime) throws WfException {
        // Migration: the old top-level value becomes the default for server_talk/interval. The old
        // key is removed, so later loads fall back to 180 s.
        Long interval = aRuntime.GetInt64("server_talk_interval");		// Migrate from old key if exists
        if (interval == null) {
            // 180 * 1000 = 180000 ms.
            return 180 * 1000;		// 180 seconds
        } else {
            aRuntime.RemoveValue("server_talk_interval");
            return interval;
        }
    }

    private static String WiFiPolicyPath() {
        return "/wefi/runtime" + '/' + "policy" + '/' + "wifi";
    }

    /**
     * Verify the internet sites key.<br>
     * The default sites configuration is created if the array is empty, holds an invalid site
     * or holds no site with a body.
     * @param aSites	The internet sites' configuration key, assumed to be open
     * @param aIsSsl	Passed on to the default sites creation
     * @throws WfException		Mainly on allocation failure
     */
    private void verifyInternetSites(WfConfigArrayItf aSites, boolean aIsSsl) throws WfException {
        int sitesLen = aSites.Size();		// A valid array will hold more than zero items
		// An empty array is replaced by the defaults.
		if (sitesLen < 1) {
            CreateDefaultSitesConfiguration(aSites, aIsSsl);
			return;   // <-- "Create the defaults"
        }
        for (int i = 0; i < sitesLen; i++) {
            // The first invalid site stops the scan and rebuilds the whole array. Later sites are
            // not checked.
            if (!verifySingleSite(aSites.GetItem(i))) {
                CreateDefaultSitesConfiguration(aSites, aIsSsl);
                return;     // <-- "Create the defaults"
            }
        }
		// Every site was valid but none has a body. mFoundHomeSite starts false for each load
		// because LoadBranches creates a new instance.
		if ( ! mFoundHomeSite ) {
            CreateDefaultSitesConfiguration(aSites, aIsSsl);
		}
	}

    /**
     * Verify a single site in the sites array.<br>
     * @param aSite		The site's configuration key item
     * @return			TRUE if valid. It shouldn't throw on this invalidity but we basically want to rebuild the complete array.
     */
    private boolean verifySingleSite(WfConfigKeyItf aSite) {
        boolean res = false;
        try {
            // Any WfException while reading the site counts as invalid. The site key is always
            // closed.
            aSite.Open();
            res = isSiteOk(aSite);
        } catch (WfException e) {
        } finally {
            Close(aSite);
        }

		return res ;
	}

    /**
     * Verify the items of a single site.<br>
     * @param aSite		The site's configuration key item, assumed to be open
     * @return			TRUE if valid
     * @throws WfException
     */
    private boolean isSiteOk(WfConfigKeyItf aSite) throws WfException {
        // Must be a valid string name
        if ( ! verifyStringItemExists(aSite, "name") ) return false;
        // Must be a valid string URL
        if ( ! verifyStringItemExists(aSite, "url") ) return false;
        // If we have a valid body, we're done
        if ( verifyStringItemExists(aSite, "body") ) {
            // A site with a non-empty body is valid without header settings and satisfies the
            // home-site check.
            mFoundHomeSite = true;
            return true;
        }
        // Otherwise, make sure header settings exist
        if ( ! verifyStringItemExists(aSite, "header_name") ) return false;
        if ( ! verifyStringItemExists(aSite, "header_value") ) return false;
        return true;
    }

    /**
     * Verify the confidential parameters configuration.<br>
     * @throws WfException		Mainly on allocation failure
     */
    private void VerifyWeFiParams(WfConfigKeyItf aKey) throws WfException {
        try {
            aKey.Open();
            VerifyInt64Item(aKey, "cnc", 0);
        } finally {
            Close(aKey);
        }
    }

    /**
     * Verify the preferences configuration, using the install parameters for defaults.<br>
     * @throws WfException		Mainly on allocation failure
     */
    private void VerifyPreferencesData(WfConfigKeyItf aKey) throws WfException {
        WfConfigWrapperItf wrapper=null;
        TConnFilterUser def_conn_filter = null;
        TSpotHandling def_premium = null;
        TSpotHandling def_non_public = null;
        WfInstallParamsItf install_params = null;
        WfPreferencesItf prefs=null;
        try {
            wrapper = mConfigItf.GetWrapper();
            install_params = wrapper.GetInstallParams();
            install_params.Open();
            // The install params branch was already verified, so these getters read values from
            // the valid lists, or the defaults set there.
            def_conn_filter = install_params.GetDefaultConnFilterUser();
            def_premium = install_params.GetPremiumHandling();
            def_non_public = install_params.GetNonPublicHandling();
            install_params.Close();

            install_params = null;
            aKey.Open();
            VerifyBooleanValue(aKey, "connect_wifi", true);
            VerifyBooleanValue(aKey, "connect_cell", true);
            VerifyConnFilterUserValue(aKey, def_conn_filter);
            VerifyNonPublicHandlingField(aKey, def_non_public);
            VerifyChildNode(aKey, "spots");
            aKey.Close();

            aKey = null;
            prefs = wrapper.GetPreferencesConfig();
            prefs.Open();
            VerifyPremiumHandling(prefs, def_premium);
        } finally {
            Close(install_params, prefs, aKey);
        }
    }

    /**
     * Verify configuration for install parameters.<br>
     * @throws WfException		Mainly on allocation failure
     */
    private void VerifyInstallParamsData(WfConfigKeyItf aKey) throws WfException {
        try {
            aKey.Open();
            // The defaults here must be among the valid lists, or VerifyStringItemValues throws.
            VerifyConnFilterUserValue(aKey, TConnFilterUser.CFU_NONE);
            VerifyPremiumHandlingField(aKey, TSpotHandling.CHN_CONNECT);
            VerifyNonPublicHandlingField(aKey, TSpotHandling.CHN_DENY);
            VerifyChildNode(aKey, "premium_list");
        } finally {
            Close(aKey);
        }
    }

    /**
     * Verify configuration for premium settings.<br>
     * @throws WfException		Mainly on allocation failure
     */
    private void VerifyPremiumData(WfConfigKeyItf aKey) throws WfException {
        try {
            aKey.Open();
            VerifyChildNode(aKey, "providers");
        } finally {
            Close(aKey);
        }
    }

    /**
     * Verify configuration for whitelist data.<br>
     * @throws WfException		Mainly on allocation failure
     */
    private void VerifyWhiteData(WfConfigKeyItf aKey) throws WfException {
        try {
            aKey.Open();
            VerifyChildNode(aKey, "list");
        } finally {
            Close(aKey);
        }
    }

    /**
     * The conn filter value is verified to be one of "opn", "wespot" and "favorite"
     * @param aKey				WfConfigKeyItf
     * @param aDefault			The default value if the current one is missing or invalid
     * @throws WfException
     */
    private void VerifyConnFilterUserValue(WfConfigKeyItf aKey, TConnFilter aDefault) throws WfException {
        ArrayList<String> validValues = new ArrayList<String>() ;
        validValues.add("opn");
        validValues.add("wespot");
        validValues.add("favorite");
        // Check the current value against the list we built
        VerifyStringItemValues(aKey, "server", validValues, WfConfEnumStr.TConnFilter2String(aDefault));
    }

    /**
     * The user conn filter value is verified to be one of "none" and "server"
     * @param aKey				WfConfigKeyItf
     * @param aDefault			The default value if the current one is missing or invalid
     * @throws WfException
     */
    private void VerifyConnFilterUserValue(WfConfigKeyItf aKey, TConnFilterUser aDefault) throws WfException {
        ArrayList<String> validValues = new ArrayList<String>() ;
        validValues.add("none");
        validValues.add("server");
        // Check the current value against the list we built
        VerifyStringItemValues(aKey, "user_conn_filter", validValues, WfConfEnumStr.TConnFilterUser2String(aDefault));
    }

    /**
     * Make sure the key adheres to a premium handling
     * @param aKey		WfConfigKeyItf
     * @throws WfException
     */
    private void VerifyPremiumHandlingField(WfConfigKeyItf aKey, TSpotHandling aDefault) throws WfException {
        VerifySpotHandlingField(aKey, "premium", aDefault);
    }

    /**
     * Make sure the key adheres to non public handling values
     * @param aKey		WfConfigKeyItf
     * @throws WfException
     */
    private void VerifyNonPublicHandlingField(WfConfigKeyItf aKey, TSpotHandling aDefault) throws WfException {
        VerifySpotHandlingField(aKey, "non_public", aDefault);
    }

    /**
     * Make sure the named item holds a valid spot handling value
     * @param aKey		WfConfigKeyItf
     * @throws WfException
     */
    private void VerifySpotHandlingField(WfConfigKeyItf aKey, String aPath, TSpotHandling aDefault) throws WfException {
        VerifyStringItemValues(aKey, aPath, SpotHandlingValidValues(), WfConfEnumStr.TSpotHandling2String(aDefault));
    }

    /**
     * Verify the premium handling item, which is now residing in preferences
     * @param aPrefs		WfPreferencesItf
     * @throws WfException
     */
    private void VerifyPremiumHandling(WfPreferencesItf aPrefs, TSpotHandling aDefault) throws WfException {
        // Try to get the premium handling value of the preferences, if it fails with an exception then the key is missing
        boolean succ = false;
        try {
            // The value itself is not range-checked here. Only a throwing getter counts as missing
            // and gets the default.
            aPrefs.GetPremiumHandling();
            succ = true;
        } catch (WfException e) {
        }
        if ( ! succ ) {
            aPrefs.SetPremiumHandling(aDefault);
        }
    }

    /**
     * Return a string array with all valid values for spot handling
     * @return ArrayList<String>
     */
    private ArrayList<String> SpotHandlingValidValues() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("connect");
        list.add("deny");
        list.add("ask");
        return list;
    }

    /**
     * Verify the key is valid
     * @param aKey			The entire general configuration key of '/wefi/general'
     * @throws WfException	Mainly on allocation failure
     */
    private void VerifyGeneralData(WfConfigKeyItf aKey) throws WfException {
        WfConfigKeyItf server_sub = null ;
        try {
            aKey.Open();
            VerifyInt64Item(aKey, "bandwidth_skip", 0);
            // Default is 15 * 1000 = 15000.
            VerifyInt64Item(aKey, "bandwidth_duration", 15 * 1000);
            // Make sure the default server node exists
            server_sub = aKey.GetSub("default_server") ;
            if (server_sub == null) {
                server_sub = aKey.CreateSub("default_server") ;
            }
            server_sub.Open();

            // Validate the host to use, based on:
            // - If the app has registered a server URL to use, use it
            // - Otherwise, use the hard-coded DEFAULT_HOST
            final String defaultServerHost = WeFiPrefsDefaults.getInstance().engine_getAppServerURL();
            final String DEFAULT_HOST = "clients.service.example"; // $NON-NLS-1$
            String defaultHost;
            // Both null and "" from the app fall back to DEFAULT_HOST.
            if (TextUtils.isEmpty(defaultServerHost)) {
                defaultHost = DEFAULT_HOST;
            } else {
                defaultHost = defaultServerHost;
            }

            if (WfLog.mLevel >= 4) {
                String host = server_sub.GetString("host_v6");
                if (host == null) {
                    WfLog.Debug(mModule, "WfConfStr.host key:" + "host_v6" + " value:=" + host + " defaultServerHost:" + defaultHost); //$NON-NLS-1$ //$NON-NLS-2$
                } else {
                    WfLog.Debug(mModule, "WfConfStr.host key:" + "host_v6" + " value:=" + host + " defaultServerHost:" + defaultHost); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            // Only set when missing, so a stored host_v6 is kept even if the app server URL
            // changes.
            VerifyStringItem(server_sub, "host_v6", defaultHost);
            VerifyStringItem(server_sub, "path", "/remoting/HessianService"); // $NON-NLS-1$
        } finally {
            CloseKeys(aKey, server_sub);
        }
    }

    /**
     * Verify and create the Integer item if missing
     * @param aKey			The key on which the integer item should be searched
     * @param aName 		The name (relative path) of the item
     * @param aDefaultValue The yield default value if missing
     * @throws WfException
     */
    private static void VerifyInt32Item(WfConfigKeyItf aKey, String aName, int aDefaultValue) throws WfException {
        Integer item = aKey.GetInt32(aName);
        if ( item == null ) {
            aKey.SetInt32(aName, aDefaultValue);
        }
    }

    /**
     * Verify and create the Integer item if missing or value is out of bounds
     * @param aKey			The key on which the integer item should be searched
     * @param aName 		The name (relative path) of the item
     * @param aMin,aMax		The allowed value bounds for the item
     * @param aDefaultValue The yield default value if missing
     * @throws WfException
     */
    private static void VerifyInt32Item(WfConfigKeyItf aKey, String aName, int aMin, int aMax, int aDefaultValue) throws WfException {
        Integer item = aKey.GetInt32(aName);
        // Bounds are inclusive: aMin and aMax themselves are accepted.
        if (item == null
           || item < aMin
           || item > aMax)
        {
            aKey.SetInt32(aName, aDefaultValue);
        }
    }

    /**
     * Verify and create the Long item if missing
     * @param aKey			The key on which the Long item should be searched
     * @param aName 		The name (relative path) of the item
     * @param aDefaultValue The yield default value if missing
     * @throws WfException
     */
    private static void VerifyInt64Item(WfConfigKeyItf aKey, String aName, long aDefaultValue) throws WfException {
        Long item = aKey.GetInt64(aName);
        if ( item == null ) {
            aKey.SetInt64(aName, aDefaultValue);
        }
    }

    /**
     * Verify and create the Boolean item if missing
     * @param aKey			The key on which the boolean value should be searched
     * @param aName 		The name (relative path) of the item
     * @param aDefaultValue The yield default value if missing
     * @throws WfException
     */
    private static void VerifyBooleanValue(WfConfigKeyItf aKey, String aName, boolean aDefaultValue) throws WfException {
        // Boolean values are represented at 1 or 0
        VerifyInt32Item(aKey, aName, 0, 1, aDefaultValue == true? 1 : 0);
    }

    /**
     * Verify and create the String item if missing
     * @param aKey			The key on which the string value should be searched
     * @param aName 		The name (relative path) of the item
     * @param aDefaultValue The yield default value if missing
     * @throws WfException
     */
    private static void VerifyStringItem(WfConfigKeyItf aKey, String aName, String aDefaultValue) throws WfException {
        String item = aKey.GetString(aName);
        if (item == null) {
            // Only null is replaced, so an empty stored string is kept.
            aKey.SetString(aName, aDefaultValue);
        }
    }

    private static boolean verifyStringItemExists(WfConfigKeyItf aKey, String aName) throws WfException {
        String item = aKey.GetString(aName);
        // Empty strings count as missing here, while VerifyStringItem only replaces null.
        return item != null && ! item.equals("");
    }

    /**
     * Verify a string item to be one of the provided list, or the default value.<br>
     * This can be used, for example, as a logical boolean value where the only valid values could be, e.g. "0" or "1"
     * @param aKey			The key on which the string value should be searched
     * @param aName 		The name (relative path) of the item
     * @param aValues       Values, of which one should be set for the item
     * @param aDefaultValue A valid default value. If this value is not one of the valid values,
     *                      we will throw
     * @throws WfException
     */
    private static void VerifyStringItemValues(WfConfigKeyItf aKey, String aName, ArrayList<String> aValues, String aDefaultValue) throws WfException {
        // First, verify the default string, otherwise we must throw
        if (! MatchAgainstValues(aDefaultValue, aValues) ) {
            throw new WfException("Default value \"" + aDefaultValue + "\" is invalid");
        }
        // Then, verify the current string. If it is valid better, otherwise we set the default
        String item = aKey.GetString(aName);
        // Matching is exact and case-sensitive, so "Connect" is replaced by the default. Unlike
        // VerifyStringItem, a present but unlisted value is overwritten.
        if ((item == null) || (! MatchAgainstValues(item, aValues) ) ) {
            aKey.SetString(aName, aDefaultValue);
        }
    }

    /**
     * Verify and create a subkey (sub branch) if missing<br>
     * Return the subkey's instance, which is likely to be used by the caller
     * @param aKey			The key to which the subkey should be at
     * @param aName 		The name (relative path) of the item
     * @return              WfConfigKeyItf
     * @throws WfException Possible allocation error
     */
    private static WfConfigKeyItf VerifyChildNode(WfConfigKeyItf aKey, String aName) throws WfException {
        WfConfigKeyItf key = aKey.GetSub(aName);
        if (key != null) {
            return key;     //--->
        }
        // The returned key is not opened. Callers that read from it open it themselves.
        return  aKey.CreateSub(aName);
    }

    /**
     * Search for the value within the given list
     * @param value
     * @param list
     * @return boolean
     */
    private static boolean MatchAgainstValues(String value, ArrayList<String> list) {
        final int sz = list.size();
        for (int i = 0; i < sz; i++) {
            // A null value never matches, because equals is called on the list entry.
            if (list.get(i).equals(value) ) {
                return true;        // <--- found
            }
        }
        return false;
    }

    /**
     * Release all Configuration items
     * @param sites
     * @param talk
     * @param interetTest
     * @param connFilter
     * @param wifiPolicy
     * @param opn
     * @param runtime
     */
    private static void CloseKeys(WfConfigArrayItf sites, WfConfigKeyItf talk,

            WfConfigKeyItf interetTest, WfConfigKeyItf connFilter,
            WfConfigKeyItf wifiPolicy, WfConfigKeyItf opn, WfConfigKeyItf runtime) {
        CloseArray(sites);
        Close(talk);
        Close(interetTest);
        Close(connFilter);
        Close(wifiPolicy);
        Close(opn);
        Close(runtime);
    }

    /**
     * Release all Configuration items
     * @param general
     * @param server_sub
     */
    private static void CloseKeys(WfConfigKeyItf general, WfConfigKeyItf server_sub) {
        Close(general);
        Close(server_sub);
    }

    /**
     * Null arguments are skipped so the finally block can close only what is still open.
     */
    private static void Close(WfInstallParamsItf install_params, WfPreferencesItf prefs, WfConfigKeyItf aKey) {
        if (install_params != null) {
            install_params.Close();
        }
        if (prefs != null) {
            prefs.Close();
        }
        Close(aKey);
    }

    private static void Close(WfConfigKeyItf aKey) {
        if (aKey != null) {
            aKey.Close();
        }
    }

    private static void CloseArray(WfConfigArrayItf aArray) {
        if (aArray != null) {
            aArray.Close();
        }
    }

    /**
     * Create the default sites configuration
     * @param aSites			The sites' configuration key, which should be open when calling here
     * @param aIsSsl   Flag passed from the runtime data verification
     * @throws WfException
     */
    private void CreateDefaultSitesConfiguration(WfConfigArrayItf aSites, boolean aIsSsl) throws WfException {
    }
}
