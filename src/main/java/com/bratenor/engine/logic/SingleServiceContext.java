package com.bratenor.engine.logic;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratenor.datapolling.permissions.PermissionMgr;
import com.bratenor.engine.Engine;
import com.bratenor.engine.EngineEventsLstnr;
import com.bratenor.engine.events.EventsHandler;
import com.bratenor.engine.wifi.WiFiCmdsImpl;
import com.bratenor.infra.IAnalyticsPrefs;
import com.bratenor.infra.MultipleServicesHelper;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.ers.IErrorReportsConfig;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.os.factories.WeFiWiFiMgr;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeFiAnalyticsEvents;
import com.bratenor.sdk.common.WeFiEngineAppInfo;
import com.bratenor.sdk.common.WeFiPackageInfoUtil;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.os.factories.OsObjects;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The engine process's SingleWeFiApp (the GUI process has GuiSingleWefiApp). It installs the
 * engine's OS factory, Wi-Fi commands and setting changer, owns the engine events handler (so SDK
 * clients can register before the engine has started), keeps the list of the other engine apps on
 * the device, and decides whether the engine may run at all. Once the Engine exists, cmds() is the
 * Engine (a ServiceCmds).
 */
public class SingleServiceContext extends SingleWeFiApp
{
	private static final String APP_INFO_FILE_NAME = "engine_apps_info.json";

	private static IServiceInitListener s_serviceInitListener;

	private final boolean m_qaMode;
	private final EventsHandler m_eventsHandler = new EventsHandler();
	private final Map<String, WeFiEngineAppInfo> m_appInfLst = new LinkedHashMap<String, WeFiEngineAppInfo>();
	private final ArrayList<WfPackageItf> m_pkgLst = new ArrayList<WfPackageItf>();
	private final ArrayList<WeANDSFCallingAppInfo> m_reportedSdkPackages = new ArrayList<WeANDSFCallingAppInfo>();

	private WeFiEventsInitFailedReason m_initFailReason = WeFiEventsInitFailedReason.NO_FAIL_REASON;
	private String m_initFailDescription;
	private volatile boolean m_infoAvailable = true;
	private volatile long m_lastStopServerTalkTime;
	private volatile boolean m_otherManagerInstalled;
	private volatile boolean m_sprintCmInstalled;

	public SingleServiceContext()
	{
		this(false);
	}

	/**
	 * @param qaMode true when created by a wake-up path (watchdog, FCM wake-up) rather than by the
	 * service itself; it is only logged.
	 */
	public SingleServiceContext(boolean qaMode)
	{
		m_qaMode = qaMode;
	}

	public static SingleServiceContext getInstance()
	{
		return (SingleServiceContext) SingleWeFiApp.getInstance();
	}

	public static void setServiceInitListener(IServiceInitListener listener)
	{
		s_serviceInitListener = listener;
	}

	public static IServiceInitListener getServiceInitListener()
	{
		return s_serviceInitListener;
	}

	@Override
	protected String getAppTag()
	{
		return "WeFiSrv";
	}

	@Override
	protected boolean useZippedFileLogger()
	{
		return WeFiPrefsDefaults.getInstance().engine_getUseZipedFileLogger();
	}

	@Override
	protected void init(Context ctx)
	{
		try
		{
			super.init(ctx);
			FlowLogger.i("SingleServiceContext init, qaMode=", m_qaMode);

			OsObjects.init(new OsServiceFactory());
			m_wifiCmds = new WiFiCmdsImpl(new WeFiWiFiMgr(ctx.getApplicationContext()));
			m_settingChanger = new SettingChanger();
			loadAppInfLst();
			checkExternalCmInstalled(ctx);
		}
		catch (Throwable t)
		{
			FlowLogger.e("SingleServiceContext init failed. ", t);
		}
	}

	/**
	 * Called by the Engine it creates: from now on cmds() is the engine.
	 */
	public void setEngine(Engine engine)
	{
		m_cmds = engine;
	}

	public EngineEventsLstnr engineEvntsLstnr()
	{
		return m_eventsHandler;
	}

	@Override
	protected IAnalyticsPrefs getAnalyticsPrefs()
	{
		return new IAnalyticsPrefs() {
			@Override
			public WeFiAnalyticsEvents getAnalyticsEvents()
			{
				return EnginePrefs.getInstance().getAnalyticsEvents();
			}

			@Override
			public long getKeepAliveEventSentMs()
			{
				return EnginePrefs.getInstance().getKeepAliveEventSentMs();
			}

			@Override
			public void setKeepAliveEventSentMs(long value)
			{
				EnginePrefs.getInstance().setKeepAliveEventSentMs(value);
			}
		};
	}

	@Override
	protected IErrorReportsConfig getErrorReportsConfig()
	{
		return new EngineErrorReportsConfig();
	}

	@Override
	public void setFcnToken(String fcnToken)
	{
		if (settingChanger() != null)
			settingChanger().setFcnToken(fcnToken);
		else
			EnginePrefs.getInstance().setFcnToken(fcnToken);
	}

	/**
	 * CROSS_PLATFORM and ALL ask for the settings migration to run again on the next start; ALL
	 * (or forceReset) also erases the cache.
	 */
	@Override
	public void resetAppSettings(boolean forceReset, EResetMode resetMode)
	{
		if (resetMode == EResetMode.NONE && !forceReset)
			return;
		EnginePrefs.getInstance().resetApplicationSettings();
		if (forceReset || resetMode == EResetMode.ALL)
			eraseCache();
	}

	// ------------------------------------------------------------------ run allowed

	/**
	 * Whether the engine may run: the EULA must be accepted (when the build requires one), the
	 * user must not have sent the engine to dormant mode, the carrier and package limits of the
	 * build must hold, and no other engine app on the device may be the master. The reason of a
	 * refusal is kept for getInitFailReason.
	 */
	public synchronized boolean checkWeFiRunAllowed()
	{
		WeFiEventsInitFailedReason reason = WeFiEventsInitFailedReason.NO_FAIL_REASON;
		String description = null;
		try
		{
			Context ctx = App();
			if (WeFiPrefsDefaults.getInstance().ui_getIsEulaRequired() && !isEulaAlreadyApproved(ctx))
			{
				reason = WeFiEventsInitFailedReason.NOT_ACCEPTED_EULA;
			}
			else if (EnginePrefs.getInstance().isStayInDormant())
			{
				reason = WeFiEventsInitFailedReason.STAY_IN_DORMANT_MODE;
			}
			else if (!isAllowedByCarrier(ctx))
			{
				reason = WeFiEventsInitFailedReason.NOT_ALLOWED_BY_CARRIER;
				description = WeFiPrefsDefaults.getInstance().engine_getMarketReferenceUrl();
			}
			else
			{
				WeFiEngineAppInfo master = MultipleServicesHelper.getInstance().getMasterEngineAppInfo(ctx);
				if (master != null && !ctx.getPackageName().equals(master.getPackageName())
						&& WeFiPackageInfoUtil.isPackageInstalled(ctx, master.getPackageName()))
				{
					reason = WeFiEventsInitFailedReason.NOT_MASTER_WEFI_APP;
					description = master.getPackageName();
				}
			}
		}
		catch (Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
			reason = WeFiEventsInitFailedReason.NOT_ACCEPTED_EULA;
		}
		m_initFailReason = reason;
		m_initFailDescription = description;
		if (reason != WeFiEventsInitFailedReason.NO_FAIL_REASON)
			LOG.w("checkWeFiRunAllowed: refused, reason=", reason, ", description=", description);
		return reason == WeFiEventsInitFailedReason.NO_FAIL_REASON;
	}

	/**
	 * With target carrier aliases set, the SIM or network operator name must contain one of them;
	 * with permitted packages set, this package must be one of them. Empty lists allow all.
	 */
	private boolean isAllowedByCarrier(Context ctx)
	{
		List<String> permitted = splitList(WeFiPrefsDefaults.getInstance().engine_getPermittedPackages());
		if (!permitted.isEmpty() && !permitted.contains(ctx.getPackageName()))
			return false;

		List<String> aliases = splitList(EnginePrefs.getInstance().getTargetCarrierAliases());
		if (aliases.isEmpty())
			return true;
		String operator = "";
		try
		{
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
				operator = tm.getSimOperatorName() + " " + tm.getNetworkOperatorName();
		}
		catch (Throwable t)
		{
			LOG.w("isAllowedByCarrier: cannot read the operator: ", t.toString());
		}
		operator = operator.toLowerCase(Locale.US);
		for (String alias : aliases)
		{
			if (operator.contains(alias.toLowerCase(Locale.US)))
				return true;
		}
		return false;
	}

	private static List<String> splitList(String value)
	{
		List<String> res = new ArrayList<String>();
		if (value == null)
			return res;
		for (String s : value.split("[;,]"))
		{
			if (s.trim().length() > 0)
				res.add(s.trim());
		}
		return res;
	}

	public WeFiEventsInitFailedReason getInitFailReason()
	{
		return m_initFailReason;
	}

	/**
	 * The text the GUI shows with the reason: the market page for a carrier refusal, the other
	 * app's package when another app is the master; null otherwise.
	 */
	public String getInitFailDescription(WeFiEventsInitFailedReason reason)
	{
		if (reason == null)
			return null;
		if (reason == m_initFailReason && m_initFailDescription != null)
			return m_initFailDescription;
		if (reason == WeFiEventsInitFailedReason.NOT_ALLOWED_BY_CARRIER)
			return WeFiPrefsDefaults.getInstance().engine_getMarketReferenceUrl();
		return null;
	}

	// ------------------------------------------------------------------ server talk gate

	/**
	 * False stops server talks until the multiple-instances negotiation settles (the connection
	 * switcher opens the gate again after a few seconds).
	 */
	public void setInfoAvailable(boolean available)
	{
		if (!available)
			m_lastStopServerTalkTime = WeFiTimeType.currentTimeMillis();
		m_infoAvailable = available;
	}

	public boolean isInfoAvailable()
	{
		return m_infoAvailable;
	}

	public long getLastStopServerTalkTime()
	{
		return m_lastStopServerTalkTime;
	}

	/**
	 * Clearing the client number makes the next server talk register again.
	 */
	public void forceRegisterOnNextServerTalk()
	{
		CrossConfig.unique().setWfConfidentialCnc(0);
	}

	// ------------------------------------------------------------------ other engine apps

	public synchronized Map<String, WeFiEngineAppInfo> getAppInfLst()
	{
		return m_appInfLst;
	}

	public synchronized void addAppInfo(WeFiEngineAppInfo info)
	{
		if (info != null && info.getPackageName() != null)
			m_appInfLst.put(info.getPackageName(), info);
	}

	private File appInfoFile()
	{
		return new File(getHomeDir(), APP_INFO_FILE_NAME);
	}

	public synchronized void saveAppInfLst()
	{
		try (Writer w = new OutputStreamWriter(new FileOutputStream(appInfoFile()), StandardCharsets.UTF_8))
		{
			new Gson().toJson(new ArrayList<WeFiEngineAppInfo>(m_appInfLst.values()), w);
		}
		catch (Throwable t)
		{
			LOG.e("saveAppInfLst failed: ", t.toString());
		}
	}

	private synchronized void loadAppInfLst()
	{
		File f = appInfoFile();
		if (!f.exists())
			return;
		try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))
		{
			Type type = new TypeToken<ArrayList<WeFiEngineAppInfo>>() {}.getType();
			List<WeFiEngineAppInfo> infos = new Gson().fromJson(r, type);
			m_appInfLst.clear();
			if (infos != null)
			{
				for (WeFiEngineAppInfo ai : infos)
					addAppInfo(ai);
			}
		}
		catch (Throwable t)
		{
			LOG.e("loadAppInfLst failed: ", t.toString());
		}
	}

	/**
	 * Whether another engine app for the same server id measures.
	 */
	public synchronized boolean checkAppInfoListForMeasurer(String serverId)
	{
		String mine = App().getPackageName();
		for (WeFiEngineAppInfo ai : m_appInfLst.values())
		{
			if (!mine.equals(ai.getPackageName()) && ai.isMeasurer() && ai.compServerID(serverId))
				return true;
		}
		return false;
	}

	/**
	 * Whether another engine app collects UXT.
	 */
	public synchronized boolean checkAppInfoListForUxt()
	{
		String mine = App().getPackageName();
		for (WeFiEngineAppInfo ai : m_appInfLst.values())
		{
			if (!mine.equals(ai.getPackageName()) && ai.isUxtEnable())
				return true;
		}
		return false;
	}

	/**
	 * A full reset forgets the other apps and takes back the UXT and measurer roles; either way
	 * the other apps are told this app's state again.
	 */
	public void resetAppInfoAndSend(String reason, boolean paramsOnly)
	{
		if (!paramsOnly)
		{
			synchronized (this)
			{
				m_appInfLst.clear();
			}
			EnginePrefs.getInstance().setWfUxtEnabledLocally(true);
			EnginePrefs.getInstance().setMeasurer(true);
		}
		saveAppInfLst();
		MultipleInstancesHelper.sendInitServiceIntent(App(), reason);
	}

	public synchronized String getAppListAsString()
	{
		StringBuilder sb = new StringBuilder();
		for (WeFiEngineAppInfo ai : m_appInfLst.values())
		{
			if (sb.length() > 0)
				sb.append("; ");
			sb.append(ai.getPackageName()).append(' ').append(ai.getServiceVersion())
				.append(ai.isConnectionManager() ? " CM" : "").append(ai.isMeasurer() ? " measurer" : "")
				.append(ai.isUxtEnable() ? " uxt" : "");
		}
		return sb.toString();
	}

	/**
	 * As connection manager, the client mode is the one last asked through the API, else the one
	 * the server provisioned, else active.
	 */
	public void setNextClientModeInCM()
	{
		ProvisionClientMode next = EnginePrefs.getInstance().getLastClientModeRequestedByApi();
		if (next == null || next == ProvisionClientMode.DONT_CARE)
			next = EnginePrefs.getInstance().getServerProvisionClientMode();
		if (next == null || next == ProvisionClientMode.DONT_CARE)
			next = ProvisionClientMode.ACTIVE_MODE;
		if (settingChanger() != null && settingChanger().monitorMode() != next)
		{
			LOG.i("setNextClientModeInCM: ", next);
			settingChanger().setMonitorMode(next);
		}
	}

	// ------------------------------------------------------------------ packages

	public ArrayList<WfPackageItf> getPkgLst()
	{
		return m_pkgLst;
	}

	public synchronized ArrayList<WeANDSFCallingAppInfo> getReportedSdkPackages()
	{
		return new ArrayList<WeANDSFCallingAppInfo>(m_reportedSdkPackages);
	}

	/**
	 * An SDK client's app; each package is kept once.
	 */
	public synchronized void addPackage(WeANDSFCallingAppInfo appInfo)
	{
		if (appInfo == null || appInfo.packageName() == null)
			return;
		for (WeANDSFCallingAppInfo p : m_reportedSdkPackages)
		{
			if (appInfo.packageName().equals(p.packageName()))
				return;
		}
		m_reportedSdkPackages.add(appInfo);
		m_pkgLst.clear();
	}

	/**
	 * Forgets SDK apps that are no longer installed.
	 */
	public synchronized void validateInstalledPackages()
	{
		boolean changed = false;
		for (Iterator<WeANDSFCallingAppInfo> it = m_reportedSdkPackages.iterator(); it.hasNext();)
		{
			WeANDSFCallingAppInfo p = it.next();
			if (!WeFiPackageInfoUtil.isPackageInstalled(App(), p.packageName()))
			{
				it.remove();
				changed = true;
			}
		}
		if (changed)
			m_pkgLst.clear();
	}

	public String[] getExternalCmList()
	{
		List<String> l = splitList(EnginePrefs.getInstance().getExternalCmList());
		return l.toArray(new String[0]);
	}

	/**
	 * Whether one of the other connection managers the build names is installed.
	 */
	public void checkExternalCmInstalled(Context context)
	{
		boolean other = false;
		boolean sprint = false;
		for (String pkg : getExternalCmList())
		{
			if (WeFiPackageInfoUtil.isPackageInstalled(context, pkg))
			{
				other = true;
				if (pkg.toLowerCase(Locale.US).contains("sprint"))
					sprint = true;
			}
		}
		m_otherManagerInstalled = other;
		m_sprintCmInstalled = sprint;
	}

	public boolean getOtherManagerInstalled()
	{
		return m_otherManagerInstalled;
	}

	public void setOtherManagerInstalled(boolean installed)
	{
		m_otherManagerInstalled = installed;
	}

	public boolean getSprintCmInstalled()
	{
		return m_sprintCmInstalled;
	}

	// ------------------------------------------------------------------ misc

	/**
	 * 1 when the app is exempt from battery optimizations, else 0 (for the behaviour report).
	 */
	public int isIgnoringBatteryOptimizations()
	{
		return PermissionMgr.isIgnoringBatteryOptimizations(App()) ? 1 : 0;
	}

	/**
	 * The files under the data folder, one description a line.
	 */
	public String getInnerFilesDesc()
	{
		StringBuilder sb = new StringBuilder();
		for (String f : getInnerFilesDescAsArr())
			sb.append(f);
		return sb.toString();
	}

	public String getCurrentCrossPlatformStorageLocation()
	{
		String dir = getHomeDir();
		if (WeFiPrefsDefaults.getInstance().engine_getCPUseExternalStorage())
		{
			File ext = App().getExternalFilesDir(null);
			if (ext != null)
				dir = ext.getAbsolutePath();
		}
		File f = new File(dir);
		f.mkdirs();
		return f.getAbsolutePath() + File.separator;
	}

	/**
	 * The enabled location providers, comma separated.
	 */
	public String locationProviders()
	{
		try
		{
			LocationManager lm = (LocationManager) App().getSystemService(Context.LOCATION_SERVICE);
			if (lm != null)
				return TextUtils.join(",", lm.getProviders(true));
		}
		catch (Throwable t)
		{
			LOG.w("locationProviders: ", t.toString());
		}
		return "";
	}

	/**
	 * How the core finds the foreground app: 1 = usage statistics (API 22 and later), 0 = running
	 * tasks.
	 */
	public int getForegroundAlgorithm()
	{
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) ? 1 : 0;
	}

	/**
	 * Deletes the downloaded and cached data: the cache folder and the cross-platform cache files.
	 */
	public void eraseCache()
	{
		try
		{
			deleteTree(App().getCacheDir(), false);
			File cp = new File(getCurrentCrossPlatformStorageLocation(), "cache");
			deleteTree(cp, true);
		}
		catch (Throwable t)
		{
			LOG.e("eraseCache failed: ", t.toString());
		}
	}

	private static void deleteTree(File f, boolean deleteRoot)
	{
		if (f == null || !f.exists())
			return;
		File[] children = f.listFiles();
		if (children != null)
		{
			for (File c : children)
				deleteTree(c, true);
		}
		if (deleteRoot)
			f.delete();
	}

}
