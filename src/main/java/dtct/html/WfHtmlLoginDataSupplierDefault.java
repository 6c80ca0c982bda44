/*
 * Builds a fixed table of automatic-login recipes for web login pages and registers each recipe
 * under a name string when the singleton is first created. Create makes the one instance and runs
 * Construct, which runs the base setup and then BuildSpecialCases, which calls one Add method per
 * name. Each Add method assembles WfHtmlLoginDataSpecList items (literal text plus typed
 * extraction rules), wraps them in WfHttpRequestData requests and WfHtmlLoginData pages via
 * CreateItf, and passes up to six ordered pages to AddLoginDataForPages, which forwards them to
 * the base AddLoginData. Some builders are shared between names, and the device IP and MAC used by
 * a few recipes are read once, while the table is built.
 */
package dtct.html;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.WfJsonObjectItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.util.lang.lang.WfStringUtils;

import java.util.ArrayList;
import java.util.Map;

/// This class is used to structure web page patterns used to auto logins and loging detection.
/// To insert new case add corresponding method to the BuildSpecialCases()-method.  

public class WfHtmlLoginDataSupplierDefault extends WfHtmlLoginDataSupplierBase {
	/**
	 * The one shared instance. It is assigned only inside the synchronized Create, after Construct
	 * has returned, so it is either null or fully built.
	 */
	private static WfHtmlLoginDataSupplierDefault mSingleton = null;

	/**
	 * INPUT_EXPECTED is false and INPUT_NOT_EXPECTED is true. Both fill the same boolean slot of
	 * CreateItf, so choose the constant by its name instead of writing a literal; a literal true
	 * here means "not expected".
	 */
	private final static boolean INPUT_EXPECTED = false;
	private final static boolean INPUT_NOT_EXPECTED = true;
	/**
	 * Delay given as the last argument of most WfHttpRequestData.Create calls. The two
	 * success-page GETs of the multi-step flows pass 3 instead, and the JSON submit in
	 * addBankOfAmericaData passes a literal 0, the same value as this one.
	 */
	private final static int defDelay = 0;
	public static final boolean USE_OLD_METHOD = true;
	private final static boolean WISPR_DISABLED = true;
	@SuppressWarnings("unused")
	private final static boolean WISPR_NOT_DISABLED = false;
	/**
	 * Credential-use status used by almost every page. Only OrangeDataPage1 and
	 * DigiWifiDataPage1And2 pass CUS_CREDS_STILL_IN_USE, and they are also the only pages that
	 * pass true in the boolean slot just before the request argument.
	 */
	private final static THtmlLoginCredsUseStatus defCredsUse = THtmlLoginCredsUseStatus.CUS_NO_CREDS;
	/**
	 * Typed null constants, one per kind of empty slot in the long CreateItf and
	 * WfHttpRequestData.Create argument lists. A call such as CreateItf(..., nullSubmitBodyData,
	 * nullUrlData, ...) therefore shows which slot is left empty without counting positions.
	 */
	private final static ArrayList<WfHttpRequestData> nullAjaxData = null;
	private final static WfHttpRequestData nullHttpRequestData = null;
	private final static ArrayList<WfHtmlLoginDataSpecList> nullCookiesData = null;
	private final static WfHtmlLoginDataSpecList nullSubmitBodyData = null;
	private final static WfHtmlLoginDataSpecList nullUrlData = null;
	private final static Map<String, WfHtmlLoginDataSpecList> nullValuesData = null;
	private final static WfHtmlLoginNetworkSelelctionLabelIteratorItf nullItf = null;
	private final static WfHtmlLoginDataItf nullLoginData = null;

	/**
	 * Package-visible key under which addGenericNetworkAuthAndGrantContWifiData registers the
	 * shared networkAuthComCaptive recipe, so other classes in dtct.html can refer to the same
	 * string.
	 */
	static final String GENERIC_NETWORK_AUTH_AND_GRANT_CONTINUE_NAME = "network-auth-com-grant-continue";
	/**
	 * Name keys handed unchanged to AddLoginData. Their exact case, spaces and punctuation are
	 * part of the key, so a one-character change registers a different name. All registered names
	 * used in BuildSpecialCases are distinct strings.
	 */
	private final static String QA_WIFI_NAME = "POC1";
	private final static String FREE_METRO_WIFI_NAME = "Free Metro WiFi";
	private final static String WESTFIELD_WIFI_NAME = "FREE Westfield WiFi";
	private final static String SIMON_WIFI_NAME = "SIMON WiFi";
	private final static String LA_GUEST_NAME = "lacguest";
	private final static String MACYS_WIFI_NAME = "Macysfreewifi";
	private final static String WHOPPER_WIFI_NAME = "WhopperWifi";
	private final static String WHOLE_FOODS_MKT_WIFI_NAME = "WholeFoodsMarket";
	private final static String PEETS_WIFI_NAME = "PEETS";
	private final static String DFW_WIFI_NAME = "attwifi";
	private final static String NORDSTROM_WIFI_NAME = "Nordstrom_Wi-Fi";
	private final static String BRIGHT_HOUSE_NAME = "Bright House Networks";
	private final static String STARBUCKS_NAME = "Google Starbucks";
	private final static String CABLEVISION_NAME = "optimumwifi";
	private final static String FRYSCAFE_WIFI_NAME = "FrysCafe";
	private final static String JACKS_WIFI_NAME = "Jack's Guest Wifi";
	private final static String JACKS_GUEST_WIFI_NAME = "Jacks_Guest";
	private final static String MVN_WIFI_NAME = "mvn-wifi";
	private final static String CARE_NOW_NAME = "Carenow_Guest_Access";
	private final static String RESORT_COSMOPOLITAN_WIFI_NAME = "ResortCosmopolitan";
	private final static String BOYD_GUEST_WIFI_NAME = "BOYD_GUEST_WIFI";
	private final static String LIBRARY_WIFI_NAME = "LibraryWiFi";
	private final static String KFC_WIFI_NAME = "KFC-Free-Wifi";
	private final static String PEPBOYSGUEST_WIFI_NAME = "PepBoysGuest";
	private final static String DUNKIN_DONUTS_WIFI_NAME_1 = "Dunkin Guest";
	private final static String DUNKIN_DONUTS_WIFI_NAME_2 = "Dunkin' Donuts Guest";
	private final static String DUNKIN_DONUTS_WIFI_NAME_3 = "Dunkin Donuts";
	private final static String CARLS_GUEST_WIFI_NAME = "Carls Jr Guest WiFi";
	private final static String CARLS_GUEST_WIFI_NAME_2 = "CarlsJr_Wireless";
	private final static String MEDPOST_GUEST_WIFI_NAME = "MedPost-Guest";
	private final static String SEARS_GUEST_WIFI_NAME = "Sears Guest";
	private final static String WHOPPER_WIFI_NAME_2 = "Whopper WiFi";
	private final static String STEAKSHAKE_GUEST_WIFI_NAME = "SteakShake - Guest WiFi";
	private final static String HANFORD_LIBRARY_WIFI_NAME = "Hanford Library";
	private final static String SD_LIBRARY_WIFI_NAME = "SD Library WiFi";
	private final static String STATER_BROS_GUEST_WIFI_NAME = "STATER BROS GUEST WI-FI";
	private final static String KMART_GUEST_WIFI_NAME = "Kmart Guest";
	private final static String LOWES_WIFI_NAME = "Lowes-Guest-WiFi";
	private final static String KOHL_WIFI_NAME = "Kohls Guest WiFi";
	private final static String MCD_WIFI_NAME = "McDonalds Free Wifi";
	private final static String PANDA_EXPRESS_WIFI_NAME = "Panda Express";
	private final static String POLLO_LOCO_WIFI_NAME = "El Pollo Loco Free Guest Wifi";
	private final static String SJC_WIFI_NAME = "sjcfreewifi";
	private final static String OFFICE_DEPOT_WIFI_NAME = "officedepot";
	private final static String TARGET_WIFI_NAME = "Target Guest Wi-Fi";
	private final static String DOLLAR_GENERAL_NAME = "DG-customer";
	private final static String VONS_NAME = "store_free_wifi";
	private final static String COMCAST_NAME = "xfinitywifi";
	private final static String ORANGE_NAME = "orange";
	private final static String CHANGI_WIFI_NAME = "#WiFi@Changi";
	private final static String VODAFONE_WIFI_NAME = "Vodafone Wi-Fi";
	private final static String DIGI_WIFI_NAME = "DIGI WIFI Web Login";
	private final static String AROMA_WIFI_NAME = "aroma";
	private final static String CABLEWIFI_NAME = "CableWiFi";
	private final static String TWCWIFI_NAME = "TWCWiFi";
	private final static String WIRELESS_SG_NAME = "Wireless@SG";
	/**
	 * These four keys name generic recipes rather than single networks. They are registered
	 * exactly like the network names: two pages with every slot empty, and two that POST to a
	 * fixed path on the current host.
	 */
	private final static String ACCEPT_TERMS_BUTTON = "accept_terms_button";
	private final static String ACCEPT_TERMS_BUTTON_AND_CHECKBOX = "accept_terms_button_and_checkbox";
	private final static String ACCEPT_TERMS_MOJO_NETWORKS_1 = "accept_terms_mojo_networks_1";
	private final static String ACCEPT_TERMS_MOJO_NETWORKS_2 = "accept_terms_mojo_networks_2";
	private final static String IKEA_WIFI_NAME = "ikea";
	/**
	 * COXWIFI_NAME is used only as a key inside the JSON realm map built by
	 * JsonProviderUrlPathByRealm. No Add method registers an entry under it.
	 */
	private final static String COXWIFI_NAME = "coxwifi";
	private final static String BANK_OF_AMERICA_NAME = "CenterWiFi";

	/**
	 * Private, so that instances come only from Create, which also runs Construct and fills the
	 * table.
	 */
	private WfHtmlLoginDataSupplierDefault() {
		super();
	}

	/**
	 * Lazily creates the single instance. The method is synchronized, so two first callers cannot
	 * both build and register the table. The new object is built in a local variable and is stored
	 * in mSingleton only after Construct returns. If Construct throws, mSingleton stays null and
	 * the next call tries again.
	 */
	public static synchronized WfHtmlLoginDataSupplierDefault Create() {
		if (null == mSingleton) {
			WfHtmlLoginDataSupplierDefault inst = new WfHtmlLoginDataSupplierDefault();
			inst.Construct();
			mSingleton = inst;
		}
		return mSingleton;
	}

	/**
	 * Keep super.Construct first so that the base class has finished its own setup before
	 * BuildSpecialCases starts adding entries through AddLoginData.
	 */
	@Override
	protected void Construct() {
		super.Construct();
		this.BuildSpecialCases();
	}

	/**
	 * Shorthand for a spec list holding a single item. Callers often append more items to the
	 * returned list with AddItem, for example a literal prefix followed by an extraction rule.
	 */
	private WfHtmlLoginDataSpecList OneItemList(String aText, THtmlTextType aType) {
		return WfHtmlLoginDataSpecList.CreateOneItemList(aText, aType);
	}

	/**
	 * Wraps one cookie spec in a new mutable list. Callers such as TwcWifiCookies then append the
	 * remaining cookies in order.
	 */
	private ArrayList<WfHtmlLoginDataSpecList> OneCookieArray(WfHtmlLoginDataSpecList aList) {
		ArrayList<WfHtmlLoginDataSpecList> aCooks = new ArrayList<WfHtmlLoginDataSpecList>();
		aCooks.add(aList);
		return aCooks;
	}

	/**
	 * Request counterpart of OneCookieArray. NordstromAjaxData appends three more requests to the
	 * list it returns, giving a list ordered first to fourth.
	 */
	private ArrayList<WfHttpRequestData> OneAjaxRequestArray(WfHttpRequestData aReq) {
		ArrayList<WfHttpRequestData> aRequests = new ArrayList<WfHttpRequestData>();
		aRequests.add(aReq);
		return aRequests;
	}

	/**
	 * Single-page recipe in which only the second string argument is set. It has no URL, body,
	 * values or request, and uses INPUT_EXPECTED.
	 */
	private void AddCablevisionData() {
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("", "manual_signin", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, nullValuesData,
				nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(CABLEVISION_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * Single-page recipe driven only by the fourth and fifth string arguments. The first three
	 * strings and every data slot are empty.
	 */
	private void AddBrighthouseData() {
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("", "", "", "Log In", "Pay Per Use", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, nullValuesData,
				nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(BRIGHT_HOUSE_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * Supplies three form values by field name. All of them are fixed literals, so every login
	 * submits the same placeholder names and the same opt-out value; no field is read from the
	 * page.
	 */
	private void AddSimonData() {
		Map<String, WfHtmlLoginDataSpecList> aSubmitValues = BaseUtilExt.createMap();
		aSubmitValues.put("firstName", OneItemList("John", THtmlTextType.HTT_LITERAL));
		aSubmitValues.put("lastName", OneItemList("Doe", THtmlTextType.HTT_LITERAL));
		aSubmitValues.put("optOutOffers", OneItemList("on", THtmlTextType.HTT_LITERAL));
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, aSubmitValues, nullCookiesData,
				false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(SIMON_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddMacysData() {
		// The whole form body is one literal item passed in the submit-body slot, so nothing is
		// extracted from the page and no separate request object is built.
		String aMacysData = "swsessioncookie=&swcaller=http%3A%2F%2Fcdn-test.example%2test.html&swaction=1";
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("", "", "", "", "", OneItemList(aMacysData, THtmlTextType.HTT_LITERAL), nullUrlData, INPUT_EXPECTED, nullItf,
				nullValuesData, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(MACYS_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddSjcData() {
		// One page with first string "Redirecting". Its URL is a literal relative path, and it is
		// marked INPUT_NOT_EXPECTED, the true value.
		WfHtmlLoginDataItf forward = WfHtmlLoginData.CreateItf("Redirecting", "", "", "", "", nullSubmitBodyData, OneItemList("/user/_allowguest.jsp", THtmlTextType.HTT_LITERAL),
				INPUT_NOT_EXPECTED, nullItf, nullValuesData, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(SJC_WIFI_NAME, forward, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddPeetsData() {
		// The first page takes a literal relative URL. The second takes its URL from the quoted
		// text that follows "= initRequest(" in the HTML. Passing logged as the second argument
		// places it after welcome in the registered list.
		WfHtmlLoginDataItf welcome = WfHtmlLoginData.CreateItf("TERMS OF SERVICE", "", "", "", "", nullSubmitBodyData, OneItemList("success.html", THtmlTextType.HTT_LITERAL),
				INPUT_NOT_EXPECTED, nullItf, nullValuesData, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		WfHtmlLoginDataItf logged = WfHtmlLoginData.CreateItf("logged", "", "", "", "", nullSubmitBodyData, OneItemList("= initRequest(", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT),
				INPUT_NOT_EXPECTED, nullItf, nullValuesData, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(PEETS_WIFI_NAME, welcome, logged, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddWestfieldData() {
		// Three pages told apart by first strings with a "pageTitle:" prefix. The first and third
		// use the same rule, the quoted text after a window.location.href assignment.
		WfHtmlLoginDataItf preroll = WfHtmlLoginData.CreateItf("pageTitle:Preroll", "", "", "", "", nullSubmitBodyData,
				OneItemList("window.location.href = ", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT), INPUT_NOT_EXPECTED, nullItf, nullValuesData, nullCookiesData, false,
				nullHttpRequestData, nullAjaxData, defCredsUse);
		// The middle page reads the quoted value after a fixed fragment that ends in href=. The
		// fragment has escaped quotes, so it has to match the page markup exactly.
		WfHtmlLoginDataItf home = WfHtmlLoginData.CreateItf("pageTitle:Home Mobile", "", "", "", "", nullSubmitBodyData, OneItemList("();\" target=\"\" href=", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT),
				INPUT_NOT_EXPECTED, nullItf, nullValuesData, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		WfHtmlLoginDataItf clickCapture = WfHtmlLoginData.CreateItf("pageTitle:Click Capture", "", "", "", "", nullSubmitBodyData,
				OneItemList("window.location.href = ", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT), INPUT_NOT_EXPECTED, nullItf, nullValuesData, nullCookiesData, false,
				nullHttpRequestData, nullAjaxData, defCredsUse);
		// Argument order fixes list order: preroll, then home, then clickCapture.
		AddLoginDataForPages(WESTFIELD_WIFI_NAME, preroll, home, clickCapture, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddQAData() {
		// Logs a debug line each time this recipe is built, which happens once per Create.
		WfLog.Debug("LoginDataSupplier", new StringBuilder("AddQAData() "));
		// The body interleaves literals with HTT_USERAME and HTT_PASSWORD items. Read in order, it
		// is operation=login&username=<user>&password=<pass>&portal_accept=true. Every literal
		// carries its own leading '&', so reordering or dropping one item corrupts the field list.
		WfHtmlLoginDataSpecList forward = WfHtmlLoginDataSpecList.Create();
		forward.AddItem("operation=login", THtmlTextType.HTT_LITERAL);
		forward.AddItem("&username=", THtmlTextType.HTT_LITERAL);
		forward.AddItem("", THtmlTextType.HTT_USERAME);
		forward.AddItem("&password=", THtmlTextType.HTT_LITERAL);
		forward.AddItem("", THtmlTextType.HTT_PASSWORD);
		forward.AddItem("&portal_accept=true", THtmlTextType.HTT_LITERAL);
		// The body goes in the submit-body slot, and the URL is the quoted text after
		// top.location.href=. INPUT_NOT_EXPECTED is set.
		WfHtmlLoginDataItf welcome = WfHtmlLoginData.CreateItf("", "", "", "", "", forward, OneItemList("top.location.href=", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT), INPUT_NOT_EXPECTED,
				nullItf, nullValuesData, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(QA_WIFI_NAME, welcome, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * First of the four AJAX requests built by NordstromAjaxData: a POST whose path and body are
	 * both fixed literals.
	 */
	private WfHttpRequestData Nordstrom1stAjaxRequest() {
		WfHtmlLoginDataSpecList aUrlData = OneItemList("/user_action", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataSpecList aSubmitBodyData = OneItemList("name=page_load&page=Welcome+Page", THtmlTextType.HTT_LITERAL);
		WfHttpRequestData aRes = WfHttpRequestData.Create(THttpRequestMethod.HRM_POST, aUrlData, aSubmitBodyData, nullCookiesData, defDelay);
		return aRes;
	}

	/**
	 * Second request: the literal "/auth?" followed by an
	 * HTT_FOLLOWING_URL_TEXT_TO_END_OF_SEARCHED_STRING item keyed on "?". The body is a single
	 * empty literal, so a body item exists even though it holds no text.
	 */
	private WfHttpRequestData Nordstrom2ndAjaxRequest() {
		WfHtmlLoginDataSpecList aUrlData = OneItemList("/auth?", THtmlTextType.HTT_LITERAL);
		aUrlData.AddItem("?", THtmlTextType.HTT_FOLLOWING_URL_TEXT_TO_END_OF_SEARCHED_STRING);
		WfHtmlLoginDataSpecList aSubmitBodyData = OneItemList("", THtmlTextType.HTT_LITERAL);
		WfHttpRequestData aRes = WfHttpRequestData.Create(THttpRequestMethod.HRM_POST, aUrlData, aSubmitBodyData, nullCookiesData, defDelay);
		return aRes;
	}

	/**
	 * Third request: a GET whose entire URL comes from the quoted, URL-decoded AJAX text after the
	 * auth_url key. Its body argument is a bare null, the same value as nullSubmitBodyData.
	 */
	private WfHttpRequestData Nordstrom3rdAjaxRequest() {
		WfHtmlLoginDataSpecList aUrlData = OneItemList("1:\"auth_url\":", THtmlTextType.HTT_QUOTED_FOLLOWING_AJAX_TEXT_URL_DECODE);
		WfHttpRequestData aRes = WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, aUrlData, null, nullCookiesData, defDelay);
		return aRes;
	}

	/**
	 * Fourth request: a GET to a fixed absolute URL with an empty literal body item.
	 */
	private WfHttpRequestData Nordstrom4thAjaxRequest() {
		WfHtmlLoginDataSpecList aUrlData = OneItemList("http://public.wifiops.io/online_check.js", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataSpecList aSubmitBodyData = OneItemList("", THtmlTextType.HTT_LITERAL);
		WfHttpRequestData aRes = WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, aUrlData, aSubmitBodyData, nullCookiesData, defDelay);
		return aRes;
	}

	/**
	 * Builds new request objects on every call, so AddNordstromData and every
	 * networkAuthComCaptive entry each get their own list and objects. The four requests stay in
	 * the order they are added: first, second, third, fourth.
	 */
	private ArrayList<WfHttpRequestData> NordstromAjaxData() {
		WfHttpRequestData aAjaxReq1 = Nordstrom1stAjaxRequest();
		WfHttpRequestData aAjaxReq2 = Nordstrom2ndAjaxRequest();
		WfHttpRequestData aAjaxReq3 = Nordstrom3rdAjaxRequest();
		WfHttpRequestData aAjaxReq4 = Nordstrom4thAjaxRequest();
		ArrayList<WfHttpRequestData> aAjaxData = OneAjaxRequestArray(aAjaxReq1);
		aAjaxData.add(aAjaxReq2);
		aAjaxData.add(aAjaxReq3);
		aAjaxData.add(aAjaxReq4);
		return aAjaxData;
	}

	private void AddNordstromData() {
		// The page URL is the URL-decoded quoted AJAX text after the redirect key. The
		// four-request AJAX list is attached in the ajax slot, and the page uses INPUT_EXPECTED.
		WfHtmlLoginDataSpecList welcome = OneItemList("1:\"redirect\":", THtmlTextType.HTT_QUOTED_FOLLOWING_AJAX_TEXT_URL_DECODE);
		ArrayList<WfHttpRequestData> aAjaxData = NordstromAjaxData();
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("Nordstrom is pleased", "", "", "", "", nullSubmitBodyData, welcome, INPUT_EXPECTED, nullItf, nullValuesData,
				nullCookiesData, false, nullHttpRequestData, aAjaxData, defCredsUse);
		AddLoginDataForPages(NORDSTROM_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddDfwData() {
		// The URL spec holds two quoted-text rules in this order: the first follows a fbUrl
		// assignment, the second follows a configString assignment. The order of AddItem calls is
		// the order of the rules.
		WfHtmlLoginDataSpecList welcome = OneItemList("var fbUrl = 'http://'+window.location.host+", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT);
		welcome.AddItem("var configString = ", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("By clicking on Get Connected I accept", "", "", "", "", nullSubmitBodyData, welcome, INPUT_NOT_EXPECTED, nullItf,
				nullValuesData, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(DFW_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddTargetData() {
		// The two inner items sit between HTT_START_CONDITIONAL_SEQUENCE and
		// HTT_END_CONDITIONAL_SEQUENCE marker items. A URL-decoded value after "switch_url=" is
		// followed by a literal absolute URL. The markers must stay paired around those two items.
		WfHtmlLoginDataSpecList welcome = OneItemList("", THtmlTextType.HTT_START_CONDITIONAL_SEQUENCE);
		welcome.AddItem("switch_url=", THtmlTextType.HTT_FOLLOWING_URL_TEXT_URL_DECODE);
		welcome.AddItem("http://m.target.com/spot/in-store-wifi/landing", THtmlTextType.HTT_LITERAL);
		welcome.AddItem("", THtmlTextType.HTT_END_CONDITIONAL_SEQUENCE);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("By connecting you accept", "", "", "", "", nullSubmitBodyData, welcome, INPUT_NOT_EXPECTED, nullItf, nullValuesData,
				nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(TARGET_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * Returns a new page on each call, so the two networks that use it receive separate objects.
	 * The POST URL is HTT_SCHEME, a literal "://", HTT_HOST and a fixed CGI path. The request goes
	 * in the HTTP-request slot, so the page's own URL and body slots stay null.
	 */
	private WfHtmlLoginDataItf lowesAndKohlLoginData() {
		WfHtmlLoginDataSpecList aSubmitUrlData = WfHtmlLoginDataSpecList.Create();
		aSubmitUrlData.AddItem("", THtmlTextType.HTT_SCHEME);
		aSubmitUrlData.AddItem("://", THtmlTextType.HTT_LITERAL);
		aSubmitUrlData.AddItem("", THtmlTextType.HTT_HOST);
		aSubmitUrlData.AddItem("/cgi-bin/hslogin.cgi", THtmlTextType.HTT_LITERAL);

		WfHtmlLoginDataSpecList aSubmitBodyData = WfHtmlLoginDataSpecList.Create();
		// Read in order, the body is agree=Yes&f_agree=Yes&f_hs_server=<v1>&f_Qv=<v2>&submit=.
		// Here v1 and v2 are the quoted values found after the f_hs_server and f_Qv value=
		// attributes in the page.
		aSubmitBodyData.AddItem("agree=Yes", THtmlTextType.HTT_LITERAL);
		aSubmitBodyData.AddItem("&f_agree=Yes", THtmlTextType.HTT_LITERAL);
		aSubmitBodyData.AddItem("&f_hs_server=", THtmlTextType.HTT_LITERAL);
		aSubmitBodyData.AddItem("f_hs_server\" value=", THtmlTextType.HTT_TEXT_BETWEEN_TWO_QUOTES);
		aSubmitBodyData.AddItem("&f_Qv=", THtmlTextType.HTT_LITERAL);
		aSubmitBodyData.AddItem("f_Qv\" value=", THtmlTextType.HTT_TEXT_BETWEEN_TWO_QUOTES);
		aSubmitBodyData.AddItem("&submit=", THtmlTextType.HTT_LITERAL);

		WfHttpRequestData aSubmitData = WfHttpRequestData.Create(THttpRequestMethod.HRM_POST, aSubmitUrlData, aSubmitBodyData, nullCookiesData, defDelay);

		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_NOT_EXPECTED, nullItf, nullValuesData, nullCookiesData,
				false, aSubmitData, nullAjaxData, defCredsUse);
		return grantContinue;
	}

	/**
	 * Shares lowesAndKohlLoginData with addKohlData; the two registrations differ only in their
	 * key.
	 */
	private void addLowesData() {
		WfHtmlLoginDataItf grantContinue = lowesAndKohlLoginData();
		AddLoginDataForPages(LOWES_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void addKohlData() {
		WfHtmlLoginDataItf grantContinue = lowesAndKohlLoginData();
		AddLoginDataForPages(KOHL_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddMCDData() {
		// A fixed absolute login URL with the first string "Logging in, please wait" and
		// INPUT_EXPECTED. No body is given.
		WfHtmlLoginDataSpecList aUrl = OneItemList("http://secure-login.attwifi.com/cgi-bin/login", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("Logging in, please wait", "", "", "", "", nullSubmitBodyData, aUrl, INPUT_EXPECTED, nullItf, nullValuesData,
				nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(MCD_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddWholeFoodsMktData() {
		// The first string is empty and the URL is a fixed absolute literal. No other data is set.
		WfHtmlLoginDataSpecList aUrl = OneItemList("http://login.deepcoolclear.com/v2/post/all-if.php", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("", "", "", "", "", nullSubmitBodyData, aUrl, INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData, false,
				nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(WHOLE_FOODS_MKT_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void addPandaExpressData() {
		// The POST URL has only the HTT_SCHEME item, "://" and the HTT_HOST item, with no path
		// after the host. The body is one fixed literal.
		WfHtmlLoginDataSpecList aSubmitUrlData = WfHtmlLoginDataSpecList.Create();
		aSubmitUrlData.AddItem("", THtmlTextType.HTT_SCHEME);
		aSubmitUrlData.AddItem("://", THtmlTextType.HTT_LITERAL);
		aSubmitUrlData.AddItem("", THtmlTextType.HTT_HOST);

		WfHtmlLoginDataSpecList aSubmitBodyData = WfHtmlLoginDataSpecList.Create();
		aSubmitBodyData.AddItem("mode_login=I+Agree&redirect=https%3A%2F%2Fwww.facebook.com%2Fpandaexpress", THtmlTextType.HTT_LITERAL);
		WfHttpRequestData aSubmitData = WfHttpRequestData.Create(THttpRequestMethod.HRM_POST, aSubmitUrlData, aSubmitBodyData, nullCookiesData, defDelay);

		// The first string argument is the registration key constant itself, so renaming that
		// constant also changes this page text.
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf(PANDA_EXPRESS_WIFI_NAME, "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_NOT_EXPECTED, nullItf, nullValuesData,
				nullCookiesData, false, aSubmitData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(PANDA_EXPRESS_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddJacksData() {
		// Same recipe as AddJacksGuestData. Only the second string "Login" is set, and the two
		// entries differ only in their key.
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("", "Login", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData,
				false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(JACKS_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddJacksGuestData() {
		// Same recipe as AddJacksData, registered under a second name.
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("", "Login", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData,
				false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(JACKS_GUEST_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddMethodAcceptTermsButton() {
		// A generic entry in which every string and data slot is empty and only INPUT_EXPECTED is
		// set. It differs from AddMethodAcceptTermsButtonAndCheckbox only by its key.
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData,
				false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(ACCEPT_TERMS_BUTTON, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddMethodAcceptTermsButtonAndCheckbox() {
		// Identical to AddMethodAcceptTermsButton except for the key.
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData,
				false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(ACCEPT_TERMS_BUTTON_AND_CHECKBOX, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddMethodMojoNetworks1Data() {
		// POSTs with a null body to a fixed path on the host, built as HTT_SCHEME, "://", HTT_HOST
		// and the path. The first string is "Splash page".
		WfHtmlLoginDataSpecList aUrlData = WfHtmlLoginDataSpecList.Create();
		aUrlData.AddItem("", THtmlTextType.HTT_SCHEME);
		aUrlData.AddItem("://", THtmlTextType.HTT_LITERAL);
		aUrlData.AddItem("", THtmlTextType.HTT_HOST);
		aUrlData.AddItem("/plugin/clickthrough/auth", THtmlTextType.HTT_LITERAL);

		WfHttpRequestData aRequest = WfHttpRequestData.Create(THttpRequestMethod.HRM_POST, aUrlData, nullSubmitBodyData, nullCookiesData, defDelay);

		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("Splash page", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData,
				false, aRequest, nullAjaxData, defCredsUse);
		AddLoginDataForPages(ACCEPT_TERMS_MOJO_NETWORKS_1, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddMethodMojoNetworks2Data() {
		// Same shape as AddMethodMojoNetworks1Data. Only the path literal after the host and the
		// registration key differ.
		WfHtmlLoginDataSpecList aUrlData = WfHtmlLoginDataSpecList.Create();
		aUrlData.AddItem("", THtmlTextType.HTT_SCHEME);
		aUrlData.AddItem("://", THtmlTextType.HTT_LITERAL);
		aUrlData.AddItem("", THtmlTextType.HTT_HOST);
		aUrlData.AddItem("/plugin/webForm/auth", THtmlTextType.HTT_LITERAL);

		WfHttpRequestData aRequest = WfHttpRequestData.Create(THttpRequestMethod.HRM_POST, aUrlData, nullSubmitBodyData, nullCookiesData, defDelay);

		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("Splash page", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData,
				false, aRequest, nullAjaxData, defCredsUse);
		AddLoginDataForPages(ACCEPT_TERMS_MOJO_NETWORKS_2, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddPolloLocoData() {
		// The redirect target is a fixed absolute URL placed in the URL slot, with the first
		// string "El Pollo Loco" and INPUT_EXPECTED.
		WfHtmlLoginDataSpecList aRedirectData = OneItemList("https://www.elpolloloco.com/?from=wifitos", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("El Pollo Loco", "", "", "", "", nullSubmitBodyData, aRedirectData, INPUT_EXPECTED, nullItf, nullValuesData,
				nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(POLLO_LOCO_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddLibraryWiFiData() {
		// The URL is the quoted href after the uppercase "HREF=", and the first string is a
		// Document Moved title tag. The case of "HREF=" is part of the search text.
		WfHtmlLoginDataSpecList aUrlData = OneItemList("HREF=", THtmlTextType.HTT_QUOTED_FOLLOWING_HREF);
		WfHtmlLoginDataItf welcome = WfHtmlLoginData.CreateItf("<title>Document Moved</title>", "", "", "", "", nullSubmitBodyData, aUrlData, INPUT_EXPECTED, nullItf, nullValuesData,
				nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(LIBRARY_WIFI_NAME, welcome, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddKFCData() {
		// The URL begins with the HTT_HOST item and then a fixed path and query. Unlike most URLs
		// here, it has no HTT_SCHEME or "://" item.
		WfHtmlLoginDataSpecList aUrlData = OneItemList("", THtmlTextType.HTT_HOST);
		aUrlData.AddItem("/guest/kfcguest.php?_browser=1", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataItf welcome = WfHtmlLoginData.CreateItf("<title>KFC WI-FI</title>", "", "", "", "", nullSubmitBodyData, aUrlData, INPUT_EXPECTED, nullItf, nullValuesData,
				nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(KFC_WIFI_NAME, welcome, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddPepBoysGuestData() {
		// add welcome data
		WfHtmlLoginDataSpecList welcomeUrl = OneItemList("http://192.168.17.1:3456/INDEX.HTM", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataItf welcome = WfHtmlLoginData.CreateItf("to log in to the HotSpot", "", "", "", "", nullSubmitBodyData, welcomeUrl, INPUT_EXPECTED, nullItf, nullValuesData,
				nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);

		// add grantContinue data
		WfHtmlLoginDataSpecList logInUrl = WfHtmlLoginDataSpecList.Create();
		// The second page GETs "/Login" on the host, built as HTT_SCHEME, "://", HTT_HOST and
		// "/Login".
		logInUrl.AddItem("", THtmlTextType.HTT_SCHEME);
		logInUrl.AddItem("://", THtmlTextType.HTT_LITERAL);
		logInUrl.AddItem("", THtmlTextType.HTT_HOST);
		logInUrl.AddItem("/Login", THtmlTextType.HTT_LITERAL);

		WfHttpRequestData aRequest = WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, logInUrl, nullSubmitBodyData, nullCookiesData, defDelay);

		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("<title>HotSpot Welcome</title>", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, nullValuesData,
				nullCookiesData, false, aRequest, nullAjaxData, defCredsUse);
		// welcome is passed first and grantContinue second, so that order is kept in the
		// registered list.
		AddLoginDataForPages(PEPBOYSGUEST_WIFI_NAME, welcome, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddCarlsGuestData() {
		// add grantContinue data
		WfHtmlLoginDataSpecList logInUrl = WfHtmlLoginDataSpecList.Create();
		// GET to a fixed page on the current host. The page also carries the second string "Login"
		// and a Wireless Internet Access title tag as its first string.
		logInUrl.AddItem("", THtmlTextType.HTT_SCHEME);
		logInUrl.AddItem("://", THtmlTextType.HTT_LITERAL);
		logInUrl.AddItem("", THtmlTextType.HTT_HOST);
		logInUrl.AddItem("/carlsjr_2.html", THtmlTextType.HTT_LITERAL);

		WfHttpRequestData aRequest = WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, logInUrl, nullSubmitBodyData, nullCookiesData, defDelay);

		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("<title>Carl's Jr. Wireless Internet Access</title>", "Login", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED,
				nullItf, nullValuesData, nullCookiesData, false, aRequest, nullAjaxData, defCredsUse);
		AddLoginDataForPages(CARLS_GUEST_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddCarlsGuest2Data() {
		// add grantContinue data
		WfHtmlLoginDataSpecList logInUrl = WfHtmlLoginDataSpecList.Create();
		// Same data as AddCarlsGuestData, registered under CARLS_GUEST_WIFI_NAME_2.
		logInUrl.AddItem("", THtmlTextType.HTT_SCHEME);
		logInUrl.AddItem("://", THtmlTextType.HTT_LITERAL);
		logInUrl.AddItem("", THtmlTextType.HTT_HOST);
		logInUrl.AddItem("/carlsjr_2.html", THtmlTextType.HTT_LITERAL);

		WfHttpRequestData aRequest = WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, logInUrl, nullSubmitBodyData, nullCookiesData, defDelay);

		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("<title>Carl's Jr. Wireless Internet Access</title>", "Login", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED,
				nullItf, nullValuesData, nullCookiesData, false, aRequest, nullAjaxData, defCredsUse);
		AddLoginDataForPages(CARLS_GUEST_WIFI_NAME_2, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddMedPostGuestData() {
		// The URL is the value after "URL=", read with HTT_PARAMETER_FOLLOWING_URL_TEXT. The first
		// string is a Web Authentication Redirect title tag that contains a leading space.
		WfHtmlLoginDataSpecList aRedirectUrlData = OneItemList("URL=", THtmlTextType.HTT_PARAMETER_FOLLOWING_URL_TEXT);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("<title> Web Authentication Redirect</title>", "", "", "", "", nullSubmitBodyData, aRedirectUrlData, INPUT_EXPECTED,
				nullItf, nullValuesData, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(MEDPOST_GUEST_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddSearsGuestData() {
		WfHtmlLoginDataSpecList aRedirectUrlData = WfHtmlLoginDataSpecList.Create();
		// Redirects to "/welcome.html" on the host, built as HTT_SCHEME, "://", HTT_HOST and the
		// path.
		aRedirectUrlData.AddItem("", THtmlTextType.HTT_SCHEME);
		aRedirectUrlData.AddItem("://", THtmlTextType.HTT_LITERAL);
		aRedirectUrlData.AddItem("", THtmlTextType.HTT_HOST);
		aRedirectUrlData.AddItem("/welcome.html", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("<title>Home | Wifi</title>", "", "", "", "", nullSubmitBodyData, aRedirectUrlData, INPUT_EXPECTED, nullItf,
				nullValuesData, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(SEARS_GUEST_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddDunkinDonuts1Data() {
		// AddDunkinDonuts1Data, 2Data and 3Data build identical pages: the same fixed grant path
		// on the host and the same title tag. Only the three registration keys differ.
		WfHtmlLoginDataSpecList aRedirectUrlData = WfHtmlLoginDataSpecList.Create();
		aRedirectUrlData.AddItem("", THtmlTextType.HTT_SCHEME);
		aRedirectUrlData.AddItem("://", THtmlTextType.HTT_LITERAL);
		aRedirectUrlData.AddItem("", THtmlTextType.HTT_HOST);
		aRedirectUrlData.AddItem("/Dunkin-Donuts-Gu/hi/v_Cdjdh/grant?continue_url=https://www.dunkindonuts.com", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("<title> Dunkin' Donuts Guest</title>", "", "", "", "", nullSubmitBodyData, aRedirectUrlData, INPUT_EXPECTED, nullItf,
				nullValuesData, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(DUNKIN_DONUTS_WIFI_NAME_1, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddDunkinDonuts2Data() {
		// Same data as AddDunkinDonuts1Data, under the second name.
		WfHtmlLoginDataSpecList aRedirectUrlData = WfHtmlLoginDataSpecList.Create();
		aRedirectUrlData.AddItem("", THtmlTextType.HTT_SCHEME);
		aRedirectUrlData.AddItem("://", THtmlTextType.HTT_LITERAL);
		aRedirectUrlData.AddItem("", THtmlTextType.HTT_HOST);
		aRedirectUrlData.AddItem("/Dunkin-Donuts-Gu/hi/v_Cdjdh/grant?continue_url=https://www.dunkindonuts.com", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("<title> Dunkin' Donuts Guest</title>", "", "", "", "", nullSubmitBodyData, aRedirectUrlData, INPUT_EXPECTED, nullItf,
				nullValuesData, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(DUNKIN_DONUTS_WIFI_NAME_2, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddDunkinDonuts3Data() {
		// Same data as AddDunkinDonuts1Data, under the third name.
		WfHtmlLoginDataSpecList aRedirectUrlData = WfHtmlLoginDataSpecList.Create();
		aRedirectUrlData.AddItem("", THtmlTextType.HTT_SCHEME);
		aRedirectUrlData.AddItem("://", THtmlTextType.HTT_LITERAL);
		aRedirectUrlData.AddItem("", THtmlTextType.HTT_HOST);
		aRedirectUrlData.AddItem("/Dunkin-Donuts-Gu/hi/v_Cdjdh/grant?continue_url=https://www.dunkindonuts.com", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("<title> Dunkin' Donuts Guest</title>", "", "", "", "", nullSubmitBodyData, aRedirectUrlData, INPUT_EXPECTED, nullItf,
				nullValuesData, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(DUNKIN_DONUTS_WIFI_NAME_3, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddWhopperData() {
		// Two values are copied from the page. Each is the text between the quotes after its
		// value= attribute. The third value, answer, is the literal "1". All three go in the
		// values map rather than in a body.
		String aIdStr = "name=\"4Tredir\" value=";
		String aMagicStr = "name=\"magic\" value=";
		String aAnsStr = "1";
		Map<String, WfHtmlLoginDataSpecList> aSubmitValues = BaseUtilExt.createMap();
		aSubmitValues.put("4Tredir", OneItemList(aIdStr, THtmlTextType.HTT_TEXT_BETWEEN_TWO_QUOTES));
		aSubmitValues.put("magic", OneItemList(aMagicStr, THtmlTextType.HTT_TEXT_BETWEEN_TWO_QUOTES));
		aSubmitValues.put("answer", OneItemList(aAnsStr, THtmlTextType.HTT_LITERAL));
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("Firewall Disclaimer", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, aSubmitValues,
				nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(WHOPPER_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddWhopper2Data() {
		// A fixed absolute grant URL with a long terms-of-use sentence as the first string and
		// INPUT_EXPECTED.
		WfHtmlLoginDataSpecList aUrlData = OneItemList("https://n288.network-auth.com/Whopper-Wi-Fi/hi/jQtPbdi/grant?continue_url=http%3A%2F%2Fwww.bk.com%2Fwifi-login",
				THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("These Terms of Use govern your use of the Burger King Corporation", "", "", "", "", nullSubmitBodyData, aUrlData,
				INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(WHOPPER_WIFI_NAME_2, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddFrysCafeData() {
		// login data
		String anOk = "ok";
		Map<String, WfHtmlLoginDataSpecList> aSubmitValues = BaseUtilExt.createMap();
		aSubmitValues.put(anOk, OneItemList(anOk, THtmlTextType.HTT_LITERAL));
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("<title>Terms of Use</title>", anOk, "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf,
				aSubmitValues, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);

		AddLoginDataForPages(FRYSCAFE_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddSteakShakeGuestData() {
		// Host followed by a fixed auth path, without a scheme item. The first string is a title
		// tag.
		WfHtmlLoginDataSpecList aRedirectUrlData = OneItemList("", THtmlTextType.HTT_HOST);
		aRedirectUrlData.AddItem("/plugin/clickthrough/auth", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("<title>FREE WiFi from Steak 'n Shake</title>", "", "", "", "", nullSubmitBodyData, aRedirectUrlData, INPUT_EXPECTED,
				nullItf, nullValuesData, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(STEAKSHAKE_GUEST_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddHanfordLibraryData() {
		// A fixed absolute grant URL together with a title tag.
		WfHtmlLoginDataSpecList aUrlData = OneItemList(
				"https://n63.network-auth.com/Hanford-Library/hi/OIQKdb_/grant?continue_url=http://www.kingscountylibrary.org", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("<title> Hanford Library</title>", "", "", "", "", nullSubmitBodyData, aUrlData, INPUT_EXPECTED, nullItf, nullValuesData,
				nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(HANFORD_LIBRARY_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddSDLibraryWiFiData() {
		// A fixed absolute grant URL together with a title tag. This recipe has the same shape as
		// AddHanfordLibraryData.
		WfHtmlLoginDataSpecList aUrlData = OneItemList("https://n91.network-auth.com/SD-Library-WiFi/hi/cROz3aBb/grant?continue_url=http://google.com/", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("<title> SD Library WiFi</title>", "", "", "", "", nullSubmitBodyData, aUrlData, INPUT_EXPECTED, nullItf, nullValuesData,
				nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(SD_LIBRARY_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddStaterBrosGuestData() {
		// A fixed absolute grant URL with tracking parameters, kept as one literal.
		WfHtmlLoginDataSpecList aUrlData = OneItemList(
				"https://n42.network-auth.com/STATER-BROS-GUES/hi/zMsg6dl/grant?continue_url=http://www.staterbros.com/?utm_source=Stores&utm_medium=SBWIFI&utm_campaign=StaterBrosWifi",
				THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("<title> STATER BROS GUEST WI-FI</title>", "", "", "", "", nullSubmitBodyData, aUrlData, INPUT_EXPECTED, nullItf,
				nullValuesData, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(STATER_BROS_GUEST_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddKmartGuestData() {
		// login data
		Map<String, WfHtmlLoginDataSpecList> aSubmitValues = BaseUtilExt.createMap();
		aSubmitValues.put("submit", OneItemList("Agree", THtmlTextType.HTT_LITERAL));
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("Welcome to Kmart FREE Wi-Fi", "submit", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf,
				aSubmitValues, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);

		AddLoginDataForPages(KMART_GUEST_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * The path contains &amp; literally, and it is appended after the host as written.
	 */
	private void AddFreeMetroWifiData() {
		// The URL starts at the HTT_HOST item, with no scheme item, followed by the literal path.
		WfHtmlLoginDataSpecList aUrlData = OneItemList("", THtmlTextType.HTT_HOST);
		aUrlData.AddItem("/index.jsp?accepted=yes&amp;url=http://realtime01.metro.net/buswifi/onboard/", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("<title>Welcome to Metro</title>", "", "", "", "", nullSubmitBodyData, aUrlData, INPUT_EXPECTED, nullItf, nullValuesData,
				nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(FREE_METRO_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddLAGuestData() {
		// login data
		Map<String, WfHtmlLoginDataSpecList> aSubmitValues = BaseUtilExt.createMap();
		aSubmitValues.put("Submit", OneItemList("Accept", THtmlTextType.HTT_LITERAL));
		aSubmitValues.put("buttonClicked", OneItemList("4", THtmlTextType.HTT_LITERAL));
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("<title>County of Los Angeles Guest Network</title>", "Submit", "", "", "", nullSubmitBodyData, nullUrlData,
				INPUT_EXPECTED, nullItf, aSubmitValues, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(LA_GUEST_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddMVNwifiData() {
		// login data
		String anAgree = "I agree";
		Map<String, WfHtmlLoginDataSpecList> aSubmitValues = BaseUtilExt.createMap();
		aSubmitValues.put("proceed", OneItemList(anAgree, THtmlTextType.HTT_LITERAL));
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("<title>MVN Free Public Wi-Fi</title>", "proceed", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf,
				aSubmitValues, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);

		AddLoginDataForPages(MVN_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddOfficeDepotData() {
		// The POST URL has no scheme or host items. It is entirely the quoted href after the form
		// action assignment in the page script.
		WfHtmlLoginDataSpecList aRedirectUrlData = WfHtmlLoginDataSpecList.Create();
		// login data
		aRedirectUrlData.AddItem("document.forms[0].action = ", THtmlTextType.HTT_QUOTED_FOLLOWING_HREF);
		WfHtmlLoginDataSpecList aSubmitBodyData = WfHtmlLoginDataSpecList.Create();
		// Read in order, the body is
		// buttonClicked=4&redirect_url=...&err_flag=0&username=&password=. The credential fields
		// are sent empty.
		aSubmitBodyData.AddItem("buttonClicked=4", THtmlTextType.HTT_LITERAL);
		aSubmitBodyData.AddItem("&redirect_url=csun.edu%2F", THtmlTextType.HTT_LITERAL);
		aSubmitBodyData.AddItem("&err_flag=0", THtmlTextType.HTT_LITERAL);
		aSubmitBodyData.AddItem("&username=", THtmlTextType.HTT_LITERAL);
		aSubmitBodyData.AddItem("&password=", THtmlTextType.HTT_LITERAL);

		WfHttpRequestData aRedirectData = WfHttpRequestData.Create(THttpRequestMethod.HRM_POST, aRedirectUrlData, aSubmitBodyData, nullCookiesData, defDelay);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("<title>Web Authentication</title>", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf,
				nullValuesData, nullCookiesData, false, aRedirectData, nullAjaxData, defCredsUse);

		AddLoginDataForPages(OFFICE_DEPOT_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void addIkeaData() {
		// The POST URL is only the HTT_SCHEME item, "://" and the HTT_HOST item, with no path, so
		// the form is posted to the host root.
		WfHtmlLoginDataSpecList aUrlData = WfHtmlLoginDataSpecList.Create();
		// login data
		aUrlData.AddItem("", THtmlTextType.HTT_SCHEME);
		aUrlData.AddItem("://", THtmlTextType.HTT_LITERAL);
		aUrlData.AddItem("", THtmlTextType.HTT_HOST);

		WfHtmlLoginDataSpecList aSubmitBodyData = WfHtmlLoginDataSpecList.Create();
		// Read in order, the body is 4Tredir=<a>&magic=<b>&answer=1. Here a and b are the quoted
		// values found after their value= attributes. This is the same pair of fields that
		// AddWhopperData sends through its values map.
		aSubmitBodyData.AddItem("4Tredir=", THtmlTextType.HTT_LITERAL);
		aSubmitBodyData.AddItem("\"4Tredir\" value= ", THtmlTextType.HTT_TEXT_BETWEEN_TWO_QUOTES);
		aSubmitBodyData.AddItem("&magic=", THtmlTextType.HTT_LITERAL);
		aSubmitBodyData.AddItem("magic\" value=", THtmlTextType.HTT_TEXT_BETWEEN_TWO_QUOTES);
		aSubmitBodyData.AddItem("&answer=1", THtmlTextType.HTT_LITERAL);

		WfHttpRequestData aSubmitData = WfHttpRequestData.Create(THttpRequestMethod.HRM_POST, aUrlData, aSubmitBodyData, nullCookiesData, defDelay);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("Firewall Disclaimer", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_NOT_EXPECTED, nullItf, nullValuesData, nullCookiesData,
				false, aSubmitData, nullAjaxData, defCredsUse);

		AddLoginDataForPages(IKEA_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void addAromaData() {
		// POSTs a JSON body to a fixed API path on the host, built as HTT_SCHEME, "://", HTT_HOST
		// and the path.
		WfHtmlLoginDataSpecList aUrlData = WfHtmlLoginDataSpecList.Create();
		// login data
		aUrlData.AddItem("", THtmlTextType.HTT_SCHEME);
		aUrlData.AddItem("://", THtmlTextType.HTT_LITERAL);
		aUrlData.AddItem("", THtmlTextType.HTT_HOST);
		aUrlData.AddItem("/api/ruckus/login", THtmlTextType.HTT_LITERAL);

		WfHtmlLoginDataSpecList aSubmitBodyData = WfHtmlLoginDataSpecList.Create();
		// The angle-bracket tokens are plain HTT_LITERAL text, so this method does not substitute
		// them. The UE-IP and UE-MAC values are the quoted texts after "var myIp = " and "var
		// myMac = " in the page. The surrounding literals supply their opening quotes and the
		// trailing "," separators.
		aSubmitBodyData.AddItem(
				"{\"Vendor\":\"ruckus\",\"RequestPassword\":\"<REQUEST_PASSWORD>\",\"APIVersion\":\"1.0\",\"RequestCategory\":\"UserOnlineControl\",\"RequestType\":\"Login\",",
				THtmlTextType.HTT_LITERAL);
		aSubmitBodyData.AddItem("\"UE-IP\":\"", THtmlTextType.HTT_LITERAL);
		aSubmitBodyData.AddItem("var myIp = ", THtmlTextType.HTT_TEXT_BETWEEN_TWO_QUOTES);
		aSubmitBodyData.AddItem("\",", THtmlTextType.HTT_LITERAL);
		aSubmitBodyData.AddItem("\"UE-MAC\":\"", THtmlTextType.HTT_LITERAL);
		aSubmitBodyData.AddItem("var myMac = ", THtmlTextType.HTT_TEXT_BETWEEN_TWO_QUOTES);
		aSubmitBodyData.AddItem("\",", THtmlTextType.HTT_LITERAL);
		aSubmitBodyData.AddItem("\"UE-Proxy\":\"0\",\"UE-Username\":\"<USERNAME>\",\"UE-Password\":\"<PASSWORD>\"}", THtmlTextType.HTT_LITERAL);

		WfHttpRequestData aSubmitData = WfHttpRequestData.Create(THttpRequestMethod.HRM_POST, aUrlData, aSubmitBodyData, nullCookiesData, defDelay);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("Ruckus", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_NOT_EXPECTED, nullItf, nullValuesData, nullCookiesData,
				false, aSubmitData, nullAjaxData, defCredsUse);

		AddLoginDataForPages(AROMA_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private WfHtmlLoginDataItf OrangeDataPage1() {
		// Two URL items in order: the quoted text after window.location.href=, then an
		// HTT_PARAMETER_FOLLOWING_URL_TEXT item with an empty key.
		WfHtmlLoginDataSpecList aRedirectUrlData = OneItemList("window.location.href=", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT);
		aRedirectUrlData.AddItem("", THtmlTextType.HTT_PARAMETER_FOLLOWING_URL_TEXT);
		// This page and DigiWifiDataPage1And2 are the only recipes that pass true in the boolean
		// slot and CUS_CREDS_STILL_IN_USE instead of defCredsUse.
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("window.location.href=\"http", "", "", "", "", nullSubmitBodyData, aRedirectUrlData, INPUT_EXPECTED, nullItf, nullValuesData,
				nullCookiesData, true, nullHttpRequestData, nullAjaxData, THtmlLoginCredsUseStatus.CUS_CREDS_STILL_IN_USE);
		return grantContinue;
	}

	private WfHtmlLoginDataItf OrangeDataPage2() {
		// The spec list is named like a URL, but it is used as the operatorsList form value, the
		// literal "0". The first string is the field's name attribute as it appears in the markup.
		WfHtmlLoginDataSpecList aRedirectUrlData = OneItemList("0", THtmlTextType.HTT_LITERAL);
		Map<String, WfHtmlLoginDataSpecList> aSubmitValues = BaseUtilExt.createMap();
		aSubmitValues.put("operatorsList", aRedirectUrlData);
		WfHtmlLoginDataItf aRes = WfHtmlLoginData.CreateItf("name=\"operatorsList\"", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, aSubmitValues, nullCookiesData,
				true, nullHttpRequestData, nullAjaxData, defCredsUse);
		return aRes;
	}

	private void AddOrangeData() {
		// page1;
		WfHtmlLoginDataItf page1 = OrangeDataPage1();
		// page2;
		WfHtmlLoginDataItf page2 = OrangeDataPage2();
		// page1 and page2 fill the first two slots, so the list holds exactly these two pages in
		// that order.
		AddLoginDataForPages(ORANGE_NAME, page1, page2, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddChangiData() {
		// Two form values. buttonClicked is the literal "4", and action is the value after
		// "switch_url=", taken from the URL text.
		WfHtmlLoginDataSpecList aButtonsClicked = OneItemList("4", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataSpecList anAction = OneItemList("switch_url=", THtmlTextType.HTT_PARAMETER_FOLLOWING_URL_TEXT);
		Map<String, WfHtmlLoginDataSpecList> aSubmitValues = BaseUtilExt.createMap();
		aSubmitValues.put("buttonClicked", aButtonsClicked);
		aSubmitValues.put("action", anAction);
		// A single cookie, read in order as redirect=<value of the redirect parameter>;secure. The
		// first item is the cookie name and the second reads the same key from the URL text.
		WfHtmlLoginDataSpecList aCookie = OneItemList("redirect=", THtmlTextType.HTT_LITERAL);
		aCookie.AddItem("redirect=", THtmlTextType.HTT_PARAMETER_FOLLOWING_URL_TEXT);
		aCookie.AddItem(";secure", THtmlTextType.HTT_LITERAL);
		ArrayList<WfHtmlLoginDataSpecList> aCookies = OneCookieArray(aCookie);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("I have read and understood the", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, aSubmitValues,
				aCookies, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(CHANGI_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddVodafoneData() {
		// All four form values are fixed placeholder literals, so every login submits the same
		// identity and none of them comes from the device or the page.
		String aFirstName = "John";
		String aLastName = "Doe";
		String anEmail = "user@mail.example";
		String aPhoneNumber = "0700000000";
		Map<String, WfHtmlLoginDataSpecList> aSubmitValues = BaseUtilExt.createMap();
		aSubmitValues.put("FirstName", OneItemList(aFirstName, THtmlTextType.HTT_LITERAL));
		aSubmitValues.put("LastName", OneItemList(aLastName, THtmlTextType.HTT_LITERAL));
		aSubmitValues.put("Email", OneItemList(anEmail, THtmlTextType.HTT_LITERAL));
		aSubmitValues.put("MSISDN", OneItemList(aPhoneNumber, THtmlTextType.HTT_LITERAL));
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, aSubmitValues, nullCookiesData,
				false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(VODAFONE_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private WfHtmlLoginDataItf DigiWifiDataPage1And2() {
		// The first string is the HTML comment terminator "//-->" and the URL is the quoted text
		// after window.location.href=. The page is INPUT_NOT_EXPECTED and uses the
		// credentials-still-in-use status.
		WfHtmlLoginDataSpecList aRedirectUrlData = OneItemList("window.location.href=", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("//-->", "", "", "", "", nullSubmitBodyData, aRedirectUrlData, INPUT_NOT_EXPECTED, nullItf, nullValuesData, nullCookiesData,
				true, nullHttpRequestData, nullAjaxData, THtmlLoginCredsUseStatus.CUS_CREDS_STILL_IN_USE);
		return grantContinue;
	}

	private void AddDigiWifiData() {
		// One page registered under DIGI_WIFI_NAME. The builder's name mentions two pages, but it
		// is placed only in the first slot.
		WfHtmlLoginDataItf grantContinue = DigiWifiDataPage1And2();
		AddLoginDataForPages(DIGI_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddWirelessSgData() {
		// action is a fixed literal, and networks is filled by an HTT_USERNAME_DOMAIN item.
		Map<String, WfHtmlLoginDataSpecList> aSubmitValues = BaseUtilExt.createMap();
		aSubmitValues.put("action", OneItemList("controller.jsp", THtmlTextType.HTT_LITERAL));
		aSubmitValues.put("networks", OneItemList("", THtmlTextType.HTT_USERNAME_DOMAIN));
		WfHtmlLoginDataItf page1 = WfHtmlLoginData.CreateItf("/m1/css/tmnetstyle.css", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, aSubmitValues,
				nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		// rememberme is added to the same map after page1 has been created. If CreateItf keeps the
		// map reference instead of a copy, page1 also sees the key. Use a separate map if the two
		// pages must differ.
		aSubmitValues.put("rememberme", OneItemList("", THtmlTextType.HTT_CHECKBOX_IGNORE));
		WfHtmlLoginDataItf page2 = WfHtmlLoginData.CreateItf("existing subscriber?", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, aSubmitValues,
				nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		AddLoginDataForPages(WIRELESS_SG_NAME, page1, page2, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private WfHtmlLoginDataSpecList TwcWifiSubmitBody() {
		// Read in order, the body is twc_username=<user>&password=<pass>&terms=on, with the user
		// name and password coming from the HTT_USERAME and HTT_PASSWORD items.
		WfHtmlLoginDataSpecList aBody = WfHtmlLoginDataSpecList.Create();
		aBody.AddItem("twc_username=", THtmlTextType.HTT_LITERAL);
		aBody.AddItem("", THtmlTextType.HTT_USERAME);
		aBody.AddItem("&password=", THtmlTextType.HTT_LITERAL);
		aBody.AddItem("", THtmlTextType.HTT_PASSWORD);
		aBody.AddItem("&terms=on", THtmlTextType.HTT_LITERAL);
		return aBody;
	}

	private WfHtmlLoginDataSpecList TwcWifiSubmitUrl() {
		// The URL is HTT_SCHEME, "://", HTT_HOST and a fixed validate path.
		WfHtmlLoginDataSpecList aRes = WfHtmlLoginDataSpecList.Create();
		aRes.AddItem("", THtmlTextType.HTT_SCHEME);
		aRes.AddItem("://", THtmlTextType.HTT_LITERAL);
		aRes.AddItem("", THtmlTextType.HTT_HOST);
		aRes.AddItem("/twcsub/validate", THtmlTextType.HTT_LITERAL);
		return aRes;
	}

	/**
	 * Returns 11 cookies in a fixed order. The s_fid cookie ends with an item of the caller-given
	 * type, so the submit page passes HTT_TWC_FID_NEW and the success page passes
	 * HTT_TWC_FID_SAME. s_lastvisit ends with an HTT_TWC_LAST_VISIT item, and s_nr reads
	 * s_nr=<value>-Repeat.
	 */
	private ArrayList<WfHtmlLoginDataSpecList> TwcWifiCookies(THtmlTextType anFidType) {
		ArrayList<WfHtmlLoginDataSpecList> aCooks = OneCookieArray(OneItemList("new_path=New", THtmlTextType.HTT_LITERAL));
		aCooks.add(OneItemList("s_cc=true", THtmlTextType.HTT_LITERAL));
		aCooks.add(OneItemList("gpv_ev59=TWC%20Customer%20Access%20Page", THtmlTextType.HTT_LITERAL));
		aCooks.add(OneItemList("SC_TWCLINKS=%5B%5BB%5D%5D", THtmlTextType.HTT_LITERAL));
		WfHtmlLoginDataSpecList aRandFid = OneItemList("s_fid=", THtmlTextType.HTT_LITERAL);
		aRandFid.AddItem("", anFidType);
		aCooks.add(aRandFid);
		WfHtmlLoginDataSpecList aLastVisit = OneItemList("s_lastvisit=", THtmlTextType.HTT_LITERAL);
		aLastVisit.AddItem("", THtmlTextType.HTT_TWC_LAST_VISIT);
		aCooks.add(aLastVisit);
		aCooks.add(OneItemList("s_lastvisit_s=Less%20than%201%20day", THtmlTextType.HTT_LITERAL));
		aCooks.add(OneItemList("s_mtd=%5B%5BB%5D%5D", THtmlTextType.HTT_LITERAL));
		WfHtmlLoginDataSpecList aNewRepeat = OneItemList("s_nr=", THtmlTextType.HTT_LITERAL);
		aNewRepeat.AddItem("", THtmlTextType.HTT_TWC_NEW_REPEAT);
		aNewRepeat.AddItem("-Repeat", THtmlTextType.HTT_LITERAL);
		aCooks.add(aNewRepeat);
		aCooks.add(OneItemList("repeat_path=Repeat", THtmlTextType.HTT_LITERAL));
		aCooks.add(OneItemList("s_sq=%5B%5BB%5D%5D", THtmlTextType.HTT_LITERAL));
		return aCooks;
	}

	private WfHtmlLoginDataSpecList TwcWifiLoginSuccessUrl() {
		// Same layout as TwcWifiSubmitUrl, but with the loginsuccess path.
		WfHtmlLoginDataSpecList aRes = WfHtmlLoginDataSpecList.Create();
		aRes.AddItem("", THtmlTextType.HTT_SCHEME);
		aRes.AddItem("://", THtmlTextType.HTT_LITERAL);
		aRes.AddItem("", THtmlTextType.HTT_HOST);
		aRes.AddItem("/twcsub/loginsuccess", THtmlTextType.HTT_LITERAL);
		return aRes;
	}

	/**
	 * First step: the credentials POST, sent with cookies built using HTT_TWC_FID_NEW. The request
	 * goes in the HTTP-request slot of a page whose first string is "Enter your TWC ID".
	 */
	private WfHtmlLoginDataItf TwcWifiSubmitLoginData() {
		WfHtmlLoginDataSpecList aBody = this.TwcWifiSubmitBody();
		WfHtmlLoginDataSpecList aUrl = this.TwcWifiSubmitUrl();
		ArrayList<WfHtmlLoginDataSpecList> aCooks = this.TwcWifiCookies(THtmlTextType.HTT_TWC_FID_NEW);
		WfHttpRequestData aHttp = WfHttpRequestData.Create(THttpRequestMethod.HRM_POST, aUrl, aBody, aCooks, defDelay);
		WfHtmlLoginDataItf aPage = WfHtmlLoginData.CreateItf("Enter your TWC ID", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_NOT_EXPECTED, nullItf, nullValuesData, nullCookiesData,
				false, aHttp, nullAjaxData, defCredsUse);
		return aPage;
	}

	/**
	 * Second step: a GET to the success URL with delay 3 instead of defDelay. Its cookies use
	 * HTT_TWC_FID_SAME, while the first step used HTT_TWC_FID_NEW.
	 */
	private WfHtmlLoginDataItf TwcWifiLoginSuccessData() {
		WfHtmlLoginDataSpecList aUrl = this.TwcWifiLoginSuccessUrl();
		ArrayList<WfHtmlLoginDataSpecList> aCooks = this.TwcWifiCookies(THtmlTextType.HTT_TWC_FID_SAME);
		WfHttpRequestData aHttp = WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, aUrl, nullSubmitBodyData, aCooks, 3);
		WfHtmlLoginDataItf aPage = WfHtmlLoginData.CreateItf("{\"navigate\": \"success\"}", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_NOT_EXPECTED, nullItf, nullValuesData, nullCookiesData,
				false, aHttp, nullAjaxData, defCredsUse);
		return aPage;
	}

	private WfHtmlLoginDataItf TwcWifiLoginTerminationData() {
		// Final page for AddTwcWifiData, built by the shared LoginTerminationData with the text
		// "You Are Connected!".
		WfHtmlLoginDataItf aRes = this.LoginTerminationData("You Are Connected!");
		return aRes;
	}

	/**
	 * Builds a page that carries only the given text and a GET request with a null URL, body and
	 * cookies. It is shared by the two multi-step flows with different texts.
	 */
	private WfHtmlLoginDataItf LoginTerminationData(String anPageText) {
		WfHttpRequestData aReq = WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, nullUrlData, nullSubmitBodyData, nullCookiesData, defDelay);
		WfHtmlLoginDataItf aPage = WfHtmlLoginData.CreateItf(anPageText, "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_NOT_EXPECTED, nullItf, nullValuesData, nullCookiesData, false,
				aReq, nullAjaxData, defCredsUse);
		return aPage;
	}

	private void AddTwcWifiData() {
		// Three pages in order: submit, success, then termination. The last three slots are left
		// null.
		WfHtmlLoginDataItf page1 = this.TwcWifiSubmitLoginData();
		WfHtmlLoginDataItf page2 = this.TwcWifiLoginSuccessData();
		WfHtmlLoginDataItf termination = this.TwcWifiLoginTerminationData();
		AddLoginDataForPages(TWCWIFI_NAME, page1, page2, termination, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * Builds a JSON object that maps five name constants, lower-cased, to fixed path strings, and
	 * returns it as text. Example: TWCWIFI_NAME is lower-cased to "twcwifi" and mapped to
	 * "/cablewifi/mso/twc". If building it throws, the stack trace is printed and
	 * WfStringUtils.NullString() is returned.
	 */
	@SuppressWarnings("unchecked")
	private String JsonProviderUrlPathByRealm() {
		String aRes = WfStringUtils.NullString();
		try {
			WfJsonObjectItf aJson = WfNetGlobals.AllocateJsonObject("{}");
			aJson.PutString(COXWIFI_NAME.toLowerCase(), "/cablewifi/mso/cox");
			aJson.PutString(TWCWIFI_NAME.toLowerCase(), "/cablewifi/mso/twc");
			aJson.PutString(BRIGHT_HOUSE_NAME.toLowerCase(), "/cablewifi/mso/bhn");
			aJson.PutString(CABLEVISION_NAME.toLowerCase(), "/cablewifi/mso/cvc");
			aJson.PutString(COMCAST_NAME.toLowerCase(), "/cablewifi/mso/ccc");
			aRes = aJson.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return aRes;
	}

	private WfHtmlLoginDataSpecList CableWifiProviderUrl() {
		// An empty list is created first, but it is discarded when the JSON text is null, and the
		// method returns null. CableWifiProviderSelectionData passes whatever this returns
		// straight into the request's URL slot.
		WfHtmlLoginDataSpecList aResUrl = WfHtmlLoginDataSpecList.Create();
		String aProviderUrlByRealm = this.JsonProviderUrlPathByRealm();
		if (null == aProviderUrlByRealm)
			return null;
		aResUrl.AddItem("", THtmlTextType.HTT_SCHEME);
		aResUrl.AddItem("://", THtmlTextType.HTT_LITERAL);
		aResUrl.AddItem("", THtmlTextType.HTT_HOST);
		// The whole JSON map text goes into one HTT_JSON_STRING_BY_REALM item after the host. The
		// path is chosen from that map rather than written as a literal.
		aResUrl.AddItem(aProviderUrlByRealm, THtmlTextType.HTT_JSON_STRING_BY_REALM);
		return aResUrl;
	}

	/**
	 * Returns 10 cookies. It differs from TwcWifiCookies in three ways: the third cookie is
	 * supplied by the caller, s_lastvisit_s is "First Visit", and s_nr ends in "-New"; it also has
	 * no repeat_path cookie.
	 */
	private ArrayList<WfHtmlLoginDataSpecList> CableWifiTwcCookies(THtmlTextType anFidType, String anAds) {
		ArrayList<WfHtmlLoginDataSpecList> aCooks = OneCookieArray(OneItemList("new_path=New", THtmlTextType.HTT_LITERAL));
		aCooks.add(OneItemList("s_cc=true", THtmlTextType.HTT_LITERAL));
		aCooks.add(OneItemList(anAds, THtmlTextType.HTT_LITERAL));
		aCooks.add(OneItemList("SC_TWCLINKS=%5B%5BB%5D%5D", THtmlTextType.HTT_LITERAL));
		WfHtmlLoginDataSpecList aRandFid = OneItemList("s_fid=", THtmlTextType.HTT_LITERAL);
		aRandFid.AddItem("", anFidType);
		aCooks.add(aRandFid);
		WfHtmlLoginDataSpecList aLastVisit = OneItemList("s_lastvisit=", THtmlTextType.HTT_LITERAL);
		aLastVisit.AddItem("", THtmlTextType.HTT_TWC_LAST_VISIT);
		aCooks.add(aLastVisit);
		aCooks.add(OneItemList("s_lastvisit_s=First%20Visit", THtmlTextType.HTT_LITERAL));
		aCooks.add(OneItemList("s_mtd=%5B%5BB%5D%5D", THtmlTextType.HTT_LITERAL));
		WfHtmlLoginDataSpecList aNewRepeat = OneItemList("s_nr=", THtmlTextType.HTT_LITERAL);
		aNewRepeat.AddItem("", THtmlTextType.HTT_TWC_NEW_REPEAT);
		aNewRepeat.AddItem("-New", THtmlTextType.HTT_LITERAL);
		aCooks.add(aNewRepeat);
		aCooks.add(OneItemList("s_sq=%5B%5BB%5D%5D", THtmlTextType.HTT_LITERAL));
		return aCooks;
	}

	private ArrayList<WfHtmlLoginDataSpecList> CableWifiTwcProviderSelectionCookies() {
		// Provider-selection cookies use HTT_TWC_FID_NEW and the MSO Selection page value.
		return CableWifiTwcCookies(THtmlTextType.HTT_TWC_FID_NEW, "gpv_ev59=CableWiFi%20%3E%20MSO%20Selection%20Page");
	}

	/**
	 * A GET to the realm-mapped provider path with provider-selection cookies. The first string is
	 * "To use WiFi, please select".
	 */
	private WfHtmlLoginDataItf CableWifiProviderSelectionData() {
		WfHtmlLoginDataSpecList anUrl = this.CableWifiProviderUrl();
		ArrayList<WfHtmlLoginDataSpecList> aCooks = this.CableWifiTwcProviderSelectionCookies();
		WfHttpRequestData aPage1Http = WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, anUrl, nullSubmitBodyData, aCooks, defDelay);
		WfHtmlLoginDataItf aPage1 = WfHtmlLoginData.CreateItf("To use WiFi, please select", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_NOT_EXPECTED, nullItf, nullValuesData, nullCookiesData,
				false, aPage1Http, nullAjaxData, defCredsUse);
		return aPage1;
	}

	private void AddStarbucksData() {
		WfHtmlLoginDataSpecList anUrl = WfHtmlLoginDataSpecList.Create();
		anUrl.AddItem("", THtmlTextType.HTT_SCHEME);
		anUrl.AddItem("://", THtmlTextType.HTT_LITERAL);
		anUrl.AddItem("", THtmlTextType.HTT_HOST);
		anUrl.AddItem("/?cmd=login", THtmlTextType.HTT_LITERAL);
		ArrayList<WfHtmlLoginDataSpecList> a1Cooks = OneCookieArray(OneItemList("_ga=GA1.2.2073674752.1535392314", THtmlTextType.HTT_LITERAL));
		a1Cooks.add(OneItemList("__utmz_FT=utmcsr=google|utmcmd=organic|utmccn=|utmctr=|utmcct=", THtmlTextType.HTT_LITERAL));
		WfHttpRequestData aPage1Http = WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, anUrl, nullSubmitBodyData, a1Cooks, defDelay);
		WfHtmlLoginDataItf aPage1 = WfHtmlLoginData.CreateItf("", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData, false,
				aPage1Http, nullAjaxData, defCredsUse);
		WfHtmlLoginDataSpecList a2Url = WfHtmlLoginDataSpecList.Create();
		a2Url.AddItem("https://aruba.odyssys.net/cgi-bin/login", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataSpecList a2Body = WfHtmlLoginDataSpecList.Create();
		a2Body.AddItem("cmd=authenticate", THtmlTextType.HTT_LITERAL);
		a2Body.AddItem("&user=<USER>", THtmlTextType.HTT_LITERAL);
		a2Body.AddItem("&password=<PASSWORD>", THtmlTextType.HTT_LITERAL);
		a2Body.AddItem("&url=https://wifi.starbucks.com/", THtmlTextType.HTT_LITERAL);
		a2Body.AddItem("&ip=", THtmlTextType.HTT_LITERAL);
		a2Body.AddItem(OsObjects.factory().wifiCmds().getIpAsStr(), THtmlTextType.HTT_LITERAL);
		a2Body.AddItem("&mac=", THtmlTextType.HTT_LITERAL);
		a2Body.AddItem(GlobalExt.getMacAddr(), THtmlTextType.HTT_LITERAL);
		WfHttpRequestData a2httpReq = WfHttpRequestData.Create(THttpRequestMethod.HRM_POST, a2Url, a2Body, a1Cooks, defDelay);
		WfHtmlLoginDataItf aPage2 = WfHtmlLoginData.CreateItf("", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData, false,
				a2httpReq, nullAjaxData, defCredsUse);
		AddLoginDataForPages(STARBUCKS_NAME, aPage1, aPage2, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddCareNowData() {
		WfHtmlLoginDataSpecList submitBody = WfHtmlLoginDataSpecList.Create();
		submitBody.AddItem("buttonClicked=0", THtmlTextType.HTT_LITERAL);
		submitBody.AddItem("&redirect_url=", THtmlTextType.HTT_LITERAL);
		submitBody.AddItem("&err_flag=0", THtmlTextType.HTT_LITERAL);
		submitBody.AddItem("&username=", THtmlTextType.HTT_LITERAL);
		submitBody.AddItem("&password=", THtmlTextType.HTT_LITERAL);
		submitBody.AddItem("&email=", THtmlTextType.HTT_LITERAL);
		submitBody.AddItem("&client_mac=", THtmlTextType.HTT_LITERAL);
		submitBody.AddItem(GlobalExt.getMacAddr(), THtmlTextType.HTT_LITERAL);

		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("<title>Welcome to the CareNow Guest Network :: Stay Connected</title>", "Submit", "", "", "",
				submitBody, nullUrlData, INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);

		AddLoginDataForPages(CARE_NOW_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddResortCosmopolitanData() {
		WfHtmlLoginDataSpecList anUrl = WfHtmlLoginDataSpecList.Create();
		anUrl.AddItem("https://secureaccess.costarslive.com/guest/Casino_WebLogin.php?cmd=login", THtmlTextType.HTT_LITERAL);
		anUrl.AddItem("&ip=", THtmlTextType.HTT_LITERAL);
		anUrl.AddItem(OsObjects.factory().wifiCmds().getIpAsStr(), THtmlTextType.HTT_LITERAL);
		anUrl.AddItem("&mac=", THtmlTextType.HTT_LITERAL);
		anUrl.AddItem(GlobalExt.getMacAddr(), THtmlTextType.HTT_LITERAL);
		anUrl.AddItem("&essid=ResortCosmopolitan", THtmlTextType.HTT_LITERAL);
		anUrl.AddItem("&apname=P1-P1K-CasinoFloorArea600-03", THtmlTextType.HTT_LITERAL);
		anUrl.AddItem("&apgroup=Podium1_41_45", THtmlTextType.HTT_LITERAL);
		anUrl.AddItem("&url=http%3A%2F%2Fwww%2Emsftconnecttest%2Ecom%252Fredirect", THtmlTextType.HTT_LITERAL);

		WfHttpRequestData aRequest = WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, anUrl, nullSubmitBodyData, nullCookiesData, defDelay);

		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData,
				false, aRequest, nullAjaxData, defCredsUse);

		AddLoginDataForPages(RESORT_COSMOPOLITAN_WIFI_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddBoydGuestData() {
		WfHtmlLoginDataSpecList anUrl1 = WfHtmlLoginDataSpecList.Create();
		anUrl1.AddItem("https://cpportal.boyd.net/guest/casino_guest_bconnected.php?cmd=login", THtmlTextType.HTT_LITERAL);
		anUrl1.AddItem("&ip=", THtmlTextType.HTT_LITERAL);
		anUrl1.AddItem(OsObjects.factory().wifiCmds().getIpAsStr(), THtmlTextType.HTT_LITERAL);
		anUrl1.AddItem("&mac=", THtmlTextType.HTT_LITERAL);
		anUrl1.AddItem(GlobalExt.getMacAddr(), THtmlTextType.HTT_LITERAL);
		anUrl1.AddItem("&essid=BOYD_GUEST_WIFI", THtmlTextType.HTT_LITERAL);
		anUrl1.AddItem("&apname=orleans-casino-4", THtmlTextType.HTT_LITERAL);
		anUrl1.AddItem("&apgroup=orleans-casino", THtmlTextType.HTT_LITERAL);
		anUrl1.AddItem("&url=http%3A%2F%2Fwww%2Emsftconnecttest%2Ecom%2Fredirect", THtmlTextType.HTT_LITERAL);

		WfHttpRequestData aRequest1 = WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, anUrl1, nullSubmitBodyData, nullCookiesData, defDelay);

		WfHtmlLoginDataItf grantContinue1 = WfHtmlLoginData.CreateItf("", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData,
				false, aRequest1, nullAjaxData, defCredsUse);

		AddLoginDataForPages(BOYD_GUEST_WIFI_NAME, grantContinue1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private WfHtmlLoginDataSpecList CableWifiTwcUrl() {
		// The URL is HTT_SCHEME, "://", HTT_HOST and a fixed mso path.
		WfHtmlLoginDataSpecList aRes = WfHtmlLoginDataSpecList.Create();
		aRes.AddItem("", THtmlTextType.HTT_SCHEME);
		aRes.AddItem("://", THtmlTextType.HTT_LITERAL);
		aRes.AddItem("", THtmlTextType.HTT_HOST);
		aRes.AddItem("/cablewifi/mso/twc", THtmlTextType.HTT_LITERAL);
		return aRes;
	}

	private WfHtmlLoginDataSpecList CableWifiTwcAjaxUrl() {
		// The same host prefix, with the autologin path that the AJAX request calls.
		WfHtmlLoginDataSpecList aRes = WfHtmlLoginDataSpecList.Create();
		aRes.AddItem("", THtmlTextType.HTT_SCHEME);
		aRes.AddItem("://", THtmlTextType.HTT_LITERAL);
		aRes.AddItem("", THtmlTextType.HTT_HOST);
		aRes.AddItem("/cablewifi/autologin/twc", THtmlTextType.HTT_LITERAL);
		return aRes;
	}

	private WfHttpRequestData TwcAjaxRequest() {
		WfHtmlLoginDataSpecList anAjaxUrl = this.CableWifiTwcAjaxUrl();
		WfHttpRequestData anAjaxRequest = WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, anAjaxUrl, nullSubmitBodyData, nullCookiesData, defDelay);
		return anAjaxRequest;
	}

	/**
	 * A GET to the mso page with one AJAX GET to the autologin path attached in the ajax slot, and
	 * no cookies on either request.
	 */
	private WfHtmlLoginDataItf CableWifiTwcData() {
		WfHtmlLoginDataSpecList aUrl = this.CableWifiTwcUrl();
		ArrayList<WfHttpRequestData> anAjaxRequests = this.OneAjaxRequestArray(this.TwcAjaxRequest());
		WfHttpRequestData aPage1Http = WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, aUrl, nullSubmitBodyData, nullCookiesData, defDelay);
		WfHtmlLoginDataItf aPage1 = WfHtmlLoginData.CreateItf("Go to mso login page", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_NOT_EXPECTED, nullItf, nullValuesData, nullCookiesData,
				false, aPage1Http, anAjaxRequests, defCredsUse);
		return aPage1;
	}

	private WfHtmlLoginDataSpecList CableWifiTwcSubmitBody() {
		// Read in order, the body is mso=twc&uname=<user>&password=<pass>&terms=true.
		WfHtmlLoginDataSpecList aRes = WfHtmlLoginDataSpecList.Create();
		aRes.AddItem("mso=twc&uname=", THtmlTextType.HTT_LITERAL);
		aRes.AddItem("", THtmlTextType.HTT_USERAME);
		aRes.AddItem("&password=", THtmlTextType.HTT_LITERAL);
		aRes.AddItem("", THtmlTextType.HTT_PASSWORD);
		aRes.AddItem("&terms=true", THtmlTextType.HTT_LITERAL);
		return aRes;
	}

	private WfHtmlLoginDataSpecList CableWifiTwcSubmitUrl() {
		// The URL is HTT_SCHEME, "://", HTT_HOST and the validate path.
		WfHtmlLoginDataSpecList aRes = WfHtmlLoginDataSpecList.Create();
		aRes.AddItem("", THtmlTextType.HTT_SCHEME);
		aRes.AddItem("://", THtmlTextType.HTT_LITERAL);
		aRes.AddItem("", THtmlTextType.HTT_HOST);
		aRes.AddItem("/cablewifi/login/validate", THtmlTextType.HTT_LITERAL);
		return aRes;
	}

	private ArrayList<WfHtmlLoginDataSpecList> CableWifiTwcSubmitCookies() {
		// Submit cookies keep HTT_TWC_FID_SAME and use the Log-in page value for the third cookie.
		return CableWifiTwcCookies(THtmlTextType.HTT_TWC_FID_SAME, "gpv_ev59=CableWiFi%20%3E%20TWC%20Log-in");
	}

	private WfHttpRequestData CableWifiTwcSubmitRequest() {
		WfHtmlLoginDataSpecList aUrl = this.CableWifiTwcSubmitUrl();
		WfHtmlLoginDataSpecList aBody = this.CableWifiTwcSubmitBody();
		ArrayList<WfHtmlLoginDataSpecList> aCooks = this.CableWifiTwcSubmitCookies();
		WfHttpRequestData aPage2Http = WfHttpRequestData.Create(THttpRequestMethod.HRM_POST, aUrl, aBody, aCooks, defDelay);
		return aPage2Http;
	}

	private WfHtmlLoginDataSpecList CableWifiTwcSuccessUrl() {
		WfHtmlLoginDataSpecList aRes = WfHtmlLoginDataSpecList.Create();
		aRes.AddItem("http://", THtmlTextType.HTT_LITERAL);
		aRes.AddItem("", THtmlTextType.HTT_HOST);
		aRes.AddItem("/cablewifi/success/twc", THtmlTextType.HTT_LITERAL);
		return aRes;
	}

	private ArrayList<WfHtmlLoginDataSpecList> CableWifiTwcLoginCookies() {
		// Uses HTT_TWC_FID_SAME together with the MSO Selection page value.
		return CableWifiTwcCookies(THtmlTextType.HTT_TWC_FID_SAME, "gpv_ev59=CableWiFi%20%3E%20MSO%20Selection%20Page");
	}

	/**
	 * The credentials POST is placed in the AJAX list. The page's own request is a GET to the
	 * success URL with delay 3, and only that GET carries the login cookies.
	 */
	private WfHtmlLoginDataItf CableWifiTwcLoginData() {
		ArrayList<WfHtmlLoginDataSpecList> aCookies = this.CableWifiTwcLoginCookies();
		WfHttpRequestData aCheckConnectionReq = this.CableWifiTwcSubmitRequest();
		ArrayList<WfHttpRequestData> anAjaxRequests = OneAjaxRequestArray(aCheckConnectionReq);
		WfHtmlLoginDataSpecList aUrl = this.CableWifiTwcSuccessUrl();
		WfHttpRequestData aPage3Http = WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, aUrl, nullSubmitBodyData, aCookies, 3);
		WfHtmlLoginDataItf aPage3 = WfHtmlLoginData.CreateItf("Sign in with your Time Warner Cable", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_NOT_EXPECTED, nullItf, nullValuesData,
				nullCookiesData, false, aPage3Http, anAjaxRequests, defCredsUse);
		return aPage3;
	}

	private WfHtmlLoginDataItf CableWifiTwcHiddenFromData() {
		// Two fixed form values, w=1366 and h=768. The first string is the opening tag of the
		// form, which must match the markup exactly, including its escaped quotes.
		Map<String, WfHtmlLoginDataSpecList> aValues = BaseUtilExt.createMap();
		WfHtmlLoginDataSpecList aField = OneItemList("1366", THtmlTextType.HTT_LITERAL);
		aValues.put("w", aField);
		aField = OneItemList("768", THtmlTextType.HTT_LITERAL);
		aValues.put("h", aField);
		WfHtmlLoginDataItf aPage0 = WfHtmlLoginData.CreateItf("<form id=\"pf\" name=\"pf\" action=\"/post/\" method=\"post\"", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_EXPECTED, nullItf,
				aValues, nullCookiesData, false, nullHttpRequestData, nullAjaxData, defCredsUse);
		return aPage0;
	}

	/**
	 * Final page for AddCableWifiData, built by LoginTerminationData with its own success
	 * sentence.
	 */
	private WfHtmlLoginDataItf CableWifiTwcLoginTerminationData() {
		WfHtmlLoginDataItf aRes = this.LoginTerminationData("You have successfully signed in");
		return aRes;
	}

	private void AddCableWifiData() {
		// Five pages in order: hidden form, provider selection, mso page, login, termination. Only
		// the sixth slot is left null.
		WfHtmlLoginDataItf page0 = this.CableWifiTwcHiddenFromData();
		WfHtmlLoginDataItf page1 = this.CableWifiProviderSelectionData();
		WfHtmlLoginDataItf page2 = this.CableWifiTwcData();
		WfHtmlLoginDataItf page3 = this.CableWifiTwcLoginData();
		WfHtmlLoginDataItf termination = this.CableWifiTwcLoginTerminationData();
		AddLoginDataForPages(CABLEWIFI_NAME, page0, page1, page2, page3, termination, nullLoginData);
	}

	private void addVonsWifiData() {
		// Uses the shared networkAuthComCaptive recipe under this key.
		networkAuthComCaptive(VONS_NAME);
	}

	private void addDollarGeneralWifiData() {
		// Uses the shared networkAuthComCaptive recipe under this key.
		networkAuthComCaptive(DOLLAR_GENERAL_NAME);
	}

	private void addGenericNetworkAuthAndGrantContWifiData() {
		// Uses the shared networkAuthComCaptive recipe under the package-visible generic key.
		networkAuthComCaptive(GENERIC_NETWORK_AUTH_AND_GRANT_CONTINUE_NAME);
	}

	/**
	 * Registers one page under the given name. Its URL is the quoted href of the first button
	 * link, and the first string is "network-auth.com". Every call builds a fresh four-request
	 * AJAX list through NordstromAjaxData, so no two names share request objects.
	 */
	private void networkAuthComCaptive(String aNetwork) {
		WfHtmlLoginDataSpecList aUrlData = OneItemList("<a class=\"button\" href=", THtmlTextType.HTT_TEXT_BETWEEN_TWO_QUOTES);
		ArrayList<WfHttpRequestData> aAjaxData = NordstromAjaxData();
		WfHtmlLoginDataItf login = WfHtmlLoginData.CreateItf("network-auth.com", "", "", "", "", nullSubmitBodyData, aUrlData, INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData,
				false, nullHttpRequestData, aAjaxData, defCredsUse);

		AddLoginDataForPages(aNetwork, login, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void addBankOfAmericaData() {
		// POSTs a JSON object to a fixed path on the host, built as HTT_SCHEME, "://", HTT_HOST
		// and the path.
		WfHtmlLoginDataSpecList aUrlData = WfHtmlLoginDataSpecList.Create();
		// login data
		aUrlData.AddItem("", THtmlTextType.HTT_SCHEME);
		aUrlData.AddItem("://", THtmlTextType.HTT_LITERAL);
		aUrlData.AddItem("", THtmlTextType.HTT_HOST);
		aUrlData.AddItem("/guest/enterprise_r.php?_browser=1", THtmlTextType.HTT_LITERAL);

		WfHtmlLoginDataSpecList aSubmitBodyData = WfHtmlLoginDataSpecList.Create();
		// The body opens with "{" and closes with "}". Between them come 17 fields copied from
		// hidden inputs by addTextBetweenTwoQuotes. Only the last field, password, passes false,
		// so no comma comes before the closing brace.
		aSubmitBodyData.AddItem("{", THtmlTextType.HTT_LITERAL);
		addTextBetweenTwoQuotes(aSubmitBodyData, "\"b\":\"", "_weblogin_b\" value=", true);
		addTextBetweenTwoQuotes(aSubmitBodyData, "\"url\":\"", "_weblogin_url\" value=", true);
		addTextBetweenTwoQuotes(aSubmitBodyData, "\"switchip\":\"", "_weblogin_switchip\" value=", true);
		addTextBetweenTwoQuotes(aSubmitBodyData, "\"vcname\":\"", "_weblogin_vcname\" value=", true);
		addTextBetweenTwoQuotes(aSubmitBodyData, "\"apmac\":\"", "_weblogin_apmac\" value=", true);
		addTextBetweenTwoQuotes(aSubmitBodyData, "\"apname\":\"", "_weblogin_apname\" value=", true);
		addTextBetweenTwoQuotes(aSubmitBodyData, "\"ip\":\"", "_weblogin_ip\" value=", true);
		addTextBetweenTwoQuotes(aSubmitBodyData, "\"essid\":\"", "_weblogin_essid\" value=", true);
		addTextBetweenTwoQuotes(aSubmitBodyData, "\"mac\":\"", "_weblogin_mac\" value=", true);
		addTextBetweenTwoQuotes(aSubmitBodyData, "\"cmd\":\"", "_weblogin_cmd\" value=", true);
		addTextBetweenTwoQuotes(aSubmitBodyData, "\"venueConfigId\":\"", "_weblogin_venueConfigId\" value=", true);
		addTextBetweenTwoQuotes(aSubmitBodyData, "\"no_login\":\"", "_weblogin_no_login\" value=", true);
		addTextBetweenTwoQuotes(aSubmitBodyData, "\"static_u\":\"", "_weblogin_static_u\" value=", true);
		addTextBetweenTwoQuotes(aSubmitBodyData, "\"no_u\":\"", "_weblogin_no_u\" value=", true);
		addTextBetweenTwoQuotes(aSubmitBodyData, "\"no_p\":\"", "_weblogin_no_p\" value=", true);
		addTextBetweenTwoQuotes(aSubmitBodyData, "\"username\":\"", "_weblogin_username\" value=", true);
		addTextBetweenTwoQuotes(aSubmitBodyData, "\"password\":\"", "_weblogin_password\" value=", false);
		aSubmitBodyData.AddItem("}", THtmlTextType.HTT_LITERAL);
		WfHttpRequestData aSubmitData = WfHttpRequestData.Create(THttpRequestMethod.HRM_POST, aUrlData, aSubmitBodyData, nullCookiesData, 0);
		WfHtmlLoginDataItf grantContinue = WfHtmlLoginData.CreateItf("Ruckus", "", "", "", "", nullSubmitBodyData, nullUrlData, INPUT_NOT_EXPECTED, nullItf, nullValuesData, nullCookiesData,
				false, aSubmitData, nullAjaxData, defCredsUse);

		AddLoginDataForPages(BANK_OF_AMERICA_NAME, grantContinue, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * Appends three items for one JSON field: the literal key and opening quote, the value between
	 * the quotes after afterString, and a closing quote followed by a comma when withComma is
	 * true. Example: ("\"ip\":\"", "_weblogin_ip\" value=", true) yields "ip":"<value>", while
	 * passing false yields "ip":"<value>" with no comma.
	 */
	private void addTextBetweenTwoQuotes(WfHtmlLoginDataSpecList aSubmitBodyData, String beforeString, String afterString, boolean withComma) {
		aSubmitBodyData.AddItem(beforeString, THtmlTextType.HTT_LITERAL);
		aSubmitBodyData.AddItem(afterString, THtmlTextType.HTT_TEXT_BETWEEN_TWO_QUOTES);
		if (withComma) {
			aSubmitBodyData.AddItem("\",", THtmlTextType.HTT_LITERAL);
		} else {
			aSubmitBodyData.AddItem("\"", THtmlTextType.HTT_LITERAL);
		}
	}

	/**
	 * Collects the pages into an ordered list and stops at the first null argument. Any page after
	 * a null slot is dropped. Example: (name, a, null, c, ...) registers only [a], and a null
	 * welcome registers an empty list. The list is then passed to the base AddLoginData under
	 * aNetworkName.
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	private void AddLoginDataForPages(String aNetworkName, WfHtmlLoginDataItf welcome, WfHtmlLoginDataItf grantContinue, WfHtmlLoginDataItf loginAndAccept, WfHtmlLoginDataItf logedIn,
			WfHtmlLoginDataItf alreadyConnected, WfHtmlLoginDataItf goStandAlone) {
		ArrayList<WfHtmlLoginDataItf> aList = new ArrayList<WfHtmlLoginDataItf>();
		if (null != welcome) {
			aList.add(welcome);
			if (null != grantContinue) {
				aList.add(grantContinue);
				if (null != loginAndAccept) {
					aList.add(loginAndAccept);
					if (null != logedIn) {
						aList.add(logedIn);
						if (null != alreadyConnected) {
							aList.add(alreadyConnected);
							if (null != goStandAlone) {
								aList.add(goStandAlone);
							}
						}
					}
				}
			}
		}
		AddLoginData(aNetworkName, aList);
		return;
	}

	/**
	 * Runs once from Construct during Create and registers every recipe in a fixed order. To add a
	 * recipe, write an Add method and call it here; a builder that is not called here never
	 * reaches AddLoginData.
	 */
	@Override
	public void BuildSpecialCases() {
		this.AddCablevisionData();
		this.AddBrighthouseData();
		this.AddSimonData();
		this.AddMacysData();
		this.AddSjcData();
		this.AddPeetsData();
		this.AddWestfieldData();
		this.AddQAData();
		this.AddNordstromData();
		this.AddDfwData();
		this.AddTargetData();
		this.addLowesData();
		this.addKohlData();
		this.AddOrangeData();
		this.AddChangiData();
		this.AddVodafoneData();
		this.AddDigiWifiData();
		this.AddWirelessSgData();
		this.AddTwcWifiData();
		this.AddCableWifiData();
		this.AddMCDData();
		this.AddWholeFoodsMktData();
		this.addPandaExpressData();
		this.AddJacksData();
		this.AddJacksGuestData();
		this.AddPolloLocoData();
		this.AddKFCData();
		this.AddPepBoysGuestData();
		this.AddDunkinDonuts1Data();
		this.AddDunkinDonuts2Data();
		this.AddDunkinDonuts3Data();
		this.AddCarlsGuestData();
		this.AddCarlsGuest2Data();
		this.AddMedPostGuestData();
		this.AddSearsGuestData();
		this.AddWhopperData();
		this.AddWhopper2Data();
		this.AddFrysCafeData();
		this.AddSteakShakeGuestData();
		this.AddHanfordLibraryData();
		this.AddSDLibraryWiFiData();
		this.AddStaterBrosGuestData();
		this.AddKmartGuestData();
		this.AddFreeMetroWifiData();
		this.AddLAGuestData();
		this.AddMVNwifiData();
		this.AddCareNowData();
		this.AddResortCosmopolitanData();
		this.AddBoydGuestData();
		AddLibraryWiFiData();
		this.AddOfficeDepotData();
		this.addVonsWifiData();
		this.addDollarGeneralWifiData();
		this.addBankOfAmericaData();
		this.addGenericNetworkAuthAndGrantContWifiData();
		this.addIkeaData();
		this.addAromaData();
		this.AddMethodAcceptTermsButton();
		this.AddMethodAcceptTermsButtonAndCheckbox();
		this.AddMethodMojoNetworks1Data();
		this.AddMethodMojoNetworks2Data();
	}

}
