/*
 * Abstract process-wide singleton. A subclass registers itself through init, which stores the
 * Context, sets up logging, permissions, preference defaults, error reporting and analytics, and
 * caches the ConnectivityManager. Most instance methods reach the context through App(), so init
 * must run before them. Static helpers start the engine service by intent, record EULA acceptance
 * and rejection as empty marker files in the home directory, and post toasts on the main looper,
 * filtered by the setting changer's toast level. Other methods list the data directory to find
 * expected files that are missing, migrate an old preferences file, name scan files, resolve SID
 * sets and locate the Wi-Fi or captive-portal Network on API 23 and later.
 */
package com.bratenor.infra;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.cdma.CdmaCellLocation;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.bratenor.base.BaseLogger;
import com.bratenor.engine.util.jobs.WeFiPeriodicWatcher;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.ext.util.infra.WeFiUtilExt;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.ers.IErrorReportsConfig;
import com.bratenor.infra.log.ZippedFileLogger;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.WeFiEngineAppInfo;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiPackageInfoUtil;
import com.bratenor.sdk.common.WeFiToastLevel;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.Logger;
import com.bratenor.util.infra.log.LoggerWrapper;

import conf.WfConfig;
import conf.WfConfigItf;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

// Description: singleton for the application
public abstract class SingleWeFiApp
{
	/**
	 * Callback type that carries a response string together with the HttpsURLConnection it was
	 * read from.
	 */
	public interface GoodResponseObserver { 	void onGoodResponse(String response, HttpsURLConnection urlCon); } 
	/**
	 * Boolean extra that startEngineService puts on the service intent; it is true when the caller
	 * reports the EULA accepted or the preferences say no EULA is required.
	 */
	public static final String EXTRA_ACCEPT_EULA_KEY = "eulaAccepted";
	/**
	 * Broadcast action that startActivity(Intent, true) sends before it launches the new activity.
	 */
	public static final String FINISH_STOPPED_ACTIVITIES_ACTION_NAME = "finishStoppedActivities";

	/**
	 * Lock object handed out through syncObj() so that callers can synchronize on a shared
	 * monitor.
	 */
	private   final Object m_syncObj = new Object();
	protected Context 		m_context;
	private SidManager 		m_sidMngr;
	private WeFiGlobalSetter	m_globalSetter;
	/**
	 * Static; settingChanger() returns it only while its isReady() reports true.
	 */
	protected static IWefiSettingChanger    m_settingChanger;
	/**
	 * Created in init; staticLog() also creates it lazily so that static methods can log before
	 * init has run.
	 */
	protected static LoggerWrapper 			LOG;
	/**
	 * Assigned at the very start of init, before any setup step can throw, so getInstance succeeds
	 * even when later setup failed.
	 */
	private static SingleWeFiApp s_unique;
	protected boolean mWithProfileLogger = true;
	
	/**
	 * Names searched as substrings in the data-directory listing by checkDeletedCacheFiles; any
	 * name with no match is put in the matching deleted list.
	 */
	private final static String []  searchMustAlwaysExistsFiles = new String[] {"libwefiJni.so" };
	private final static String []  searchExistsAfterInstallFiles = new String[] {"general.ini"};
	/**
	 * Both lists stay null until checkDeletedCacheFiles runs, so their getters return null before
	 * that.
	 */
	private  ArrayList<String>      m_deletedExistsAfterInstallFiles;
	private  ArrayList<String>      m_deletedMustAlwaysExistsFiles;
	
	
	/**
	 * Marker files in the home directory: the existence of E1 means the EULA was accepted, and the
	 * existence of EClose means it was rejected.
	 */
	private static final String EULA_FILE_NAME="E1";
	private static final String EULA_REJECTED_FILE_NAME="EClose";
	
	/**
	 * Cached by init; the network methods dereference it directly, so they depend on init having
	 * reached that step.
	 */
	private ConnectivityManager m_CM;
	
	protected WiFiCommands m_wifiCmds;
	protected WeFiCmds m_cmds;
	
	
	protected abstract String getAppTag();
	protected abstract IAnalyticsPrefs getAnalyticsPrefs();
	protected abstract IErrorReportsConfig getErrorReportsConfig();
	public abstract void setFcnToken(String fcnToken);
	public abstract void resetAppSettings( boolean forceReset,  EResetMode resetMode);
	
	/**
	 * Scope of a reset, passed to resetAppSettings.
	 */
	public static enum EResetMode
	{
		NONE, //no reset
		CROSS_PLATFORM,
		ALL
	}
	
	/**
	 * A subclass returns true here to make init attach a ZippedFileLogger that writes into the
	 * cache directory.
	 */
	protected boolean useZippedFileLogger()
	{
		return false;
	}
	
	//singleton
	public static SingleWeFiApp getInstance()
	{
		// Throws instead of returning null when no instance has been registered yet.
		if(s_unique == null)
		{
			throw new UnsupportedOperationException("SingleWeFiApp is not initialized");
		}
		return s_unique;
	}
	
	//init method
	public static void init(Context context, SingleWeFiApp instance)
	{
		// Only the first call initialises; later calls with a different instance are ignored, and
		// s_unique keeps the first one.
		if(s_unique == null)
		{
			instance.init(context);
		}
	}
	
	public WeFiCmds cmds()
	{
		// Throws instead of returning null while m_cmds is unassigned.
		if (m_cmds != null){
			return m_cmds;
		}
		else{
			throw new UnsupportedOperationException("WeFiCmds is null");
		}
	}
	
	protected void init(Context context)
	{
		// Any Throwable during setup is only logged; s_unique stays set, so fields assigned after
		// the failing step, such as m_CM or LOG, may remain null.
		try 
		{
			// Set first because the later steps rely on it, for example App() at the
			// ConnectivityManager lookup.
			s_unique = this;
			
			this.m_context = context;
			Logger.setPackageName(context.getPackageName());
			WeFiPermissionMgr.init(context);
			WeFiPrefsDefaults.setContext(context);  // initialize the static field in the class that hold the context for it's access
													// and to be able to read and write to sp.
			WeFiVersionManager.setVersion(m_context);
			
			// Stays null unless useZippedFileLogger() is true; the zipped logger is built from the
			// app tag, fixed limits and the cache directory.
			Logger fileLogger=null;
			
			if (useZippedFileLogger())
			{
				fileLogger = new Logger(new ZippedFileLogger(getAppTag(),500,3000000L,context.getCacheDir()));
			}
			
			LoggerWrapper.setAppTag(getAppTag(), fileLogger);
			FlowLogger.i("############################ ",getClass().getName()," instance created ############################");
			
			WeFiPermissionMgr.setLogger();
			
			// The SDK-wide BaseLogger gets the SDK section, while this class logs under the
			// WeFiApplication section.
			BaseLogger.setLogger(LoggerWrapper.getLogger(LogSection.SDK));

			LOG = LoggerWrapper.getLogger(LogSection.WeFiApplication);
			m_globalSetter =  new WeFiGlobalSetter();
			GlobalExt.setGlobalSetter(m_globalSetter);
			FlowLogger.i("WeFiApplication: WeFi version=",WeFiVersionManager.weFiVer());
			
			// Error-report configuration is installed before setCrashlyticsIdentifiers runs,
			// because that method consults ErrorReportsMngr.
			ErrorReportsMngr.setErrorsConfig(getErrorReportsConfig());
			AnalyticsManager.setParams(getAnalyticsPrefs(), context, WeFiVersionManager.weFiVer());

			m_CM = (ConnectivityManager)App().getSystemService(Context.CONNECTIVITY_SERVICE);
			
			setCrashlyticsIdentifiers();

		} catch (Throwable e) {FlowLogger.e("WeFi init failed. ",Log.getStackTraceString(e));}
	}

	/**
	 * Reads "cnc" and "uuid" from WfConfig under "/wefi/confidential". A cnc of 0, which is also
	 * the default when the key is missing, is treated as no identifier, so Crashlytics and
	 * ErrorReportsMngr receive the cnc only when it is non-zero. The uuid is passed on in every
	 * case, as an empty string when absent.
	 */
	private void setCrashlyticsIdentifiers()
	{
		try {
			WfConfigItf itf = WfConfig.GetInstance();

			if (itf != null)
			{
				// The long is turned into text so that the default can be compared with "0"; for
				// example, 12345 becomes "12345".
				String cnc = ""+(itf.GetInt64("/wefi/confidential", "cnc", 0L));

				if (!cnc.equals("0"))
				{
					if (ErrorReportsMngr.isCrashlyticsShouldEnable()) {
						try {
							Crashlytics.setUserIdentifier(cnc);
						} catch (RuntimeException e) {
							// if Crashlytics class doesn't exist, catch the class not found exception.
							LOG.w("Crashlytics runtime exception - class not found.");
							ErrorReportsMngr.setCrashlyticsClassFound(false);
						}
					}
					ErrorReportsMngr.setCnc(cnc);
				}

				String uuid = itf.GetString("/wefi/confidential", "uuid", "");

				ErrorReportsMngr.setUuid(uuid);
			}
		} catch (Throwable e) {
			// Failures are only printed, so init carries on without the identifiers.
			e.printStackTrace();
		}
	}


	/**
	 * Reads the context from s_unique rather than from this, so every instance returns the
	 * registered singleton's context.
	 */
	public Context App(){
		return s_unique.m_context;
	}
	public ConnectivityManager ConnMgr(){return m_CM;}
	public WiFiCommands WiFiCmds(){return m_wifiCmds;}

	public Object syncObj() { 	return m_syncObj; }
	
	public ArrayList<String> 	getDeletedMustAlwaysExistsFiles() { return m_deletedMustAlwaysExistsFiles;	}
	public ArrayList<String>   getDeletedExistsAfterInstallFiles(){ return m_deletedExistsAfterInstallFiles;}
	
	/**
	 * Returns null both when no changer is set and when it is not ready; callers treat null as a
	 * reason to do nothing.
	 */
	public static IWefiSettingChanger settingChanger(){
		if(m_settingChanger != null && m_settingChanger.isReady())
			return m_settingChanger;
		else
			return null;
	}

	/**
	 * Lets static methods log before init has assigned LOG; init later replaces it with a logger
	 * from the same section.
	 */
	private static LoggerWrapper staticLog(){
		if (LOG == null)
			LOG = LoggerWrapper.getLogger(LogSection.WeFiApplication);
		return LOG;
	}

	
			
	
	// method to start the engine service.
	public static void startEngineService(boolean isEulaReadyAndAccepted, final Context context, final String targetPackage)
	{
		// Enqueues the periodic watcher first, so the periodic work is scheduled even if starting
		// the service fails afterwards. Any Throwable is logged and the service is not started.
		try{

			//run periodical service
			WeFiPeriodicWatcher.enqueuePeriodicWork(context);
			String serviceActionName="";
			// With a master engine app, its action name is used, but only when its package is
			// installed.
			WeFiEngineAppInfo masterApp = MultipleServicesHelper.getInstance().getMasterEngineAppInfo(context);
			boolean isMasterPackageExists = false;
			if (masterApp!=null)
			{
				serviceActionName = masterApp.getServiceActionName();
				isMasterPackageExists = WeFiPackageInfoUtil.isPackageInstalled(context, masterApp.getPackageName());
			}
			else {
				serviceActionName = WeFiPrefsDefaults.getInstance().engine_getMultipleServiceActionName().replaceAll("\\W","") + "_EngineService";
			}

			// The default action is the preference action name with its non-word characters
			// removed, plus "_EngineService"; for example, "my.app-1" gives
			// "myapp1_EngineService". The default also replaces the master's action when the
			// master package is not installed or its action is empty.
			if (!isMasterPackageExists || serviceActionName==null || serviceActionName.length()==0)
			{
				//this is default service.
				serviceActionName = WeFiPrefsDefaults.getInstance().engine_getMultipleServiceActionName().replaceAll("\\W","") + "_EngineService";
			}
			boolean isEulaRequired = WeFiPrefsDefaults.getInstance().ui_getIsEulaRequired();

			staticLog().i("startEngineService-forceEulaAccept="+isEulaReadyAndAccepted
					+",isEulaRequired="+isEulaRequired
					+",serviceActionName="+serviceActionName
					+",isMasterPackageExists="+isMasterPackageExists
					+",masterInfo="+masterApp);

			// Encoding and then decoding gives back the same bytes, so the intent action equals
			// serviceActionName.
			String base64 = Base64.encodeToString(serviceActionName.getBytes(), Base64.DEFAULT);
			// A null targetPackage targets the caller's own application package.
			String packageName = targetPackage == null?  context.getApplicationContext().getPackageName():targetPackage;
			
			Intent service = new Intent(new String(Base64.decode(base64, Base64.DEFAULT))).setPackage(packageName);
			// The extra is true when either flag allows it: accepted=false with required=false
			// gives true, and accepted=false with required=true gives false.
			service.putExtra(EXTRA_ACCEPT_EULA_KEY, isEulaReadyAndAccepted || !isEulaRequired);
			
			context.startService(service);

		}catch(Throwable t){
			staticLog().e("not running startEngineService since there is exception:",t);
		}
	}
	
	/**
	 * createNewFile returns false without error when the marker already exists, so repeated calls
	 * are harmless; an IOException is only logged.
	 */
	public static void createEulaFile(Context context){
		try
		{
			FlowLogger.i("createEulaFile");
			File eulaFile = getEulaFile(context, EULA_FILE_NAME);
			eulaFile.createNewFile();
		}
		catch (IOException e) {
			Log.e("WeFiInit","error create Eula File",e);
		}
	}

	/**
	 * Every failure is ignored silently, so the caller cannot tell whether the rejection marker
	 * was written.
	 */
	public static void createEulaRejectedFile(Context context){
		try
		{
			File eulaFile = getEulaFile(context, EULA_REJECTED_FILE_NAME);
			eulaFile.createNewFile();
		}
		catch (Throwable t) {}
	}

	/**
	 * Both EULA markers live in the directory returned by WeFiUtilExt.getHomeDir.
	 */
	private static File getEulaFile(Context context, String fileName){
		return new File(WeFiUtilExt.getHomeDir(context), fileName);
	}

	/**
	 * Returns false when the marker is missing or when the check throws.
	 */
	public static boolean isEulaRejected(Context context){
		boolean rejected=false;
		try
		{
			File eulaFile = getEulaFile(context, EULA_REJECTED_FILE_NAME);
			rejected = eulaFile.exists();
		}
		catch (Throwable t) {}

		return rejected;
	}

	/**
	 * A failed check is reported through ErrorReportsMngr and treated as not approved.
	 */
	public static boolean isEulaAlreadyApproved(Context context){
		boolean eulaExist=false;
		try
		{
			File eulaFile = getEulaFile(context, EULA_FILE_NAME);
			eulaExist = eulaFile.exists();
			FlowLogger.i("isEulaAlreadyApproved: eulaExist=",eulaExist);
		}
		catch (Throwable t) {
			ErrorReportsMngr.errorReport(t);
			eulaExist = false;
		}

		return eulaExist;
	}
	
	//send toast from different thread
	// example: customerInfoToast(true,"start: homeNet: ",homeNet,",inetRetries: ",inetRetries)
	public static void customerInfoToast(boolean longToast, Object... objects){
		displayToast(WeFiToastLevel.CUSTOMER_INFO, longToast,objects);
	}


	public static void debugToast(boolean longToast, Object... objects){
		displayToast(WeFiToastLevel.DEBUG, longToast,objects);
	}

	/**
	 * Shows nothing when no ready setting changer exists, or when the configured level value is
	 * below the requested one; for example, a configured value of 1 against a requested value of 2
	 * skips the toast.
	 */
	private static void displayToast(WeFiToastLevel level, boolean longToast, Object... objects){
		try{
			if (getInstance() == null || settingChanger() == null ) return;

			// The message is built before the level check, so the objects are formatted even when
			// the toast is skipped.
			final String message = BaseUtilExt.buildStr(objects);
			if (LOG != null && settingChanger().getToastsLevel().getValue() < level.getValue())
			{
				//configured toast level is below the requested level
				return;
			}
			// Only DEBUG and CUSTOMER_INFO messages are logged; toasts of other levels are shown
			// without a log line.
			if (getInstance()!=null && LOG!=null) {
				if (level.equals(WeFiToastLevel.DEBUG)) {
					LOG.i("Debug Toast: ", message);
				}
				if (level.equals(WeFiToastLevel.CUSTOMER_INFO)) {
					LOG.i("Customer Info Toast: ", message);
				}
			}

			toast(message,longToast);
		}catch(Throwable t){
			staticLog().e("not running startEngineService since there is exception",Log.getStackTraceString(t));
		}
	}
	
	//internal toast
	public static void toast(final String msg, final boolean longToast){
		// Posting to the main looper lets this be called from any thread; the toast uses
		// s_unique's context when the runnable executes.
		Handler	handler = new Handler(Looper.getMainLooper()); 
		handler.post(new WeFiRunnable(null,"WeFiToast") {
			@Override
			public void onRun() throws Exception
			{
				int duration = longToast?Toast.LENGTH_LONG:Toast.LENGTH_SHORT;
				Toast.makeText(s_unique.App(), msg, duration ).show();
			}
		});
	}
	
	public boolean 	 isInAirplaneMode() {

		// Below API 17 the airplane flag lives in Settings.System, and from API 17 on in
		// Settings.Global; a missing setting reads as 0, meaning off.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return Settings.System.getInt(m_context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;

		} else {
			return Settings.Global.getInt(m_context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		}
	}
		
	/**
	 * Returns the class name of the top activity, or null when there is none; it logs through LOG,
	 * so it needs init first.
	 */
	public String getCurrentActivity()
	{
		String currentActivity = null;
		ComponentName cn = getTopActivity();
		if(cn != null)
		{
			currentActivity = cn.getClassName();
			LOG.d("Current Activity :: " +  currentActivity);
		}
	    return currentActivity;
	}
	
	// return the top activity from ActivityManager, or null if there is no running task
	ComponentName getTopActivity(){
		// Requests at most one task, the first one in the returned list.
		List<ActivityManager.RunningTaskInfo> taskInfoList = OsObjects.factory().activityManager()
				.getRunningTasks(1);
	    if (null != taskInfoList && taskInfoList.size() > 0) {
	      return taskInfoList.get(0).topActivity;
	    }
	    return null;
	}

	/**
	 * The foreground app's package, read by the algorithm SingleServiceContext.getForegroundAlgorithm
	 * gives: 1 = the last app moved to the foreground in the usage events of the last minute, 0 = the
	 * top running task. Null when none is found.
	 */
	public String getForegroundPackage(int algorithm)
	{
		// Any value other than 0 takes the usage-events path, not only 1.
		if (algorithm == 0) {
			ComponentName cn = getTopActivity();
			return (cn != null) ? cn.getPackageName() : null;
		}
		// Queries the last 60000 ms; the loop overwrites pkg at every MOVE_TO_FOREGROUND, so the
		// latest one wins, and null is returned when there is no such event or the query returns
		// null.
		long now = System.currentTimeMillis();
		UsageEvents events = ((UsageStatsManager) m_context.getSystemService(Context.USAGE_STATS_SERVICE)).queryEvents(now - 60000, now);
		UsageEvents.Event event = new UsageEvents.Event();
		String pkg = null;
		while (events != null && events.getNextEvent(event)) {
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
				pkg = event.getPackageName();
		}
		return pkg;
	}
	
	public String getHomeDir() 
	{
		return WeFiUtilExt.getHomeDir(App());
	}
	
	public String getDataDir() 
	{
		return WeFiUtilExt.getDataDir(App());
	}
	
	// return array of all files info, with size under specific Datadir path
	public List<String> getInnerFilesDescAsArr()
	{
		// An exception produces an empty list, so callers never receive null from here.
		List<String> InnerFiles = null;
		try
		{
			File datadir = new File(getDataDir());
			
			InnerFiles = exploreDirArr(datadir); 
		}
		catch(Exception ex)
		{
			FlowLogger.e("ERROR in getInnerFilesDescAsArr: ",ex);
			InnerFiles = new LinkedList<String>();
		}
		
		return InnerFiles;
	}
	
	protected List<String> exploreDirArr(File dir)
	{
		// Walks the directory recursively; each regular file yields "relative path\n size unit,
		// (modified time)\n". A file over 10000 bytes is shown in KB by integer division, so 15000
		// bytes gives "14 KB", while exactly 10000 stays "10000 Bytes". A failing entry is logged
		// and skipped, and the rest of the listing continues.
		List<String> InnerFiles = new LinkedList<String>();
		try
		{
			File[] files = dir.listFiles();
			FlowLogger.i("exploreDir: exploring ",dir.getPath(),", objects=",(files==null? "null" : String.valueOf(files.length)));
			// listFiles returns null for a path that is not a directory or cannot be read, giving
			// an empty list.
			if (files==null) 
				return InnerFiles;
			
			WeFiTimeType df = WeFiTimeType.DAY_MONTH_Y_TIME_MS;
			
			for (File f:files)
			{
				try {
					if (f.isFile())
					{
						Long size = f.length();
						String sizeType = "Bytes";
						if (f.length()>10000)
						{
							size = f.length()/1024;
							sizeType = "KB";
						}
						// replace removes every occurrence of the data-directory path, not only
						// the leading one.
						String fName = f.getPath().replace(getDataDir(),"");
						String fTime = df.localTimeFromUtcMillis(f.lastModified());

						InnerFiles.add(String.format("%s\n %s %s, (%s)\n",fName,size.toString(),sizeType,fTime));
					}
					else if (f.isDirectory())
					{
						try{
							InnerFiles.addAll(exploreDirArr(f));
						}catch (Exception ex){
							FlowLogger.e("ERROR in exploreDir: ",ex.toString());
						}
					}
				}catch(Exception ex)	{
					FlowLogger.e("ERROR in exploreDir: ",ex.toString());
				}
			}
		}
		catch(Exception ex)
		{
			FlowLogger.e("ERROR in exploreDir: ",ex.toString());
		}
		
		
		return InnerFiles;
	}
	
	/**
	 * Recomputes both lists on each call from a fresh listing of the data directory.
	 */
	protected void checkDeletedCacheFiles()
	{
		m_deletedMustAlwaysExistsFiles = new ArrayList<String>();
		m_deletedExistsAfterInstallFiles = new ArrayList<String>();
		List<String> InnerFiles = getInnerFilesDescAsArr();
		FlowLogger.i("getDeletedCacheFiles: InnerFiles=",filesListAsStr(InnerFiles));
		m_deletedMustAlwaysExistsFiles  = getDeletedFiles(searchMustAlwaysExistsFiles, InnerFiles);
		m_deletedExistsAfterInstallFiles = getDeletedFiles(searchExistsAfterInstallFiles, InnerFiles);
		FlowLogger.i("getDeletedCacheFiles: deletedMustAlwaysExistsFiles:",BaseUtilExt.buildStr(m_deletedMustAlwaysExistsFiles)); 
		FlowLogger.i("getDeletedCacheFiles: deletedExistsAfterInstallFiles:",BaseUtilExt.buildStr(m_deletedExistsAfterInstallFiles));
	}
	
	/**
	 * A name counts as present when any description contains it as a substring, so "general.ini"
	 * is also matched by "general.ini.bak" or a directory path. With an empty listing, every name
	 * is reported as deleted.
	 */
	private ArrayList<String> getDeletedFiles(String [] filesToSearch, List<String> InnerFiles)
	{
		Boolean fileSearchFound = false;
		ArrayList<String> deletedFiles = new ArrayList<String>();
		for(int i=0; i< filesToSearch.length;i++)
		{
			String fileDesc = filesToSearch[i];
			FlowLogger.i("getDeletedCacheFiles: search for file:",fileDesc); 
			fileSearchFound = false;
			for (String innerFileDesc:InnerFiles )
			{
				if ( innerFileDesc.contains(filesToSearch[i]) )
				{
					fileSearchFound = true;
					break;
				}
			}
			if (!fileSearchFound)
			{
				FlowLogger.i("getDeletedCacheFiles:",fileDesc," file not found");
				deletedFiles.add(fileDesc);
			}

		}
		
		return deletedFiles;
	}
	
	/**
	 * Newlines inside each entry become spaces and each entry is followed by a comma, so the
	 * result ends in ","; a null or empty list gives "".
	 */
	private String filesListAsStr(List<String> InnerFiles)
	{
		StringBuilder result = new StringBuilder("");
		if (InnerFiles!=null && InnerFiles.size()>0)
		{
			for(String s:InnerFiles)
			{
				result.append(s.replaceAll("\n", " "));
				result.append(",");
			}
		}
		
		return result.toString();
	}
	
	
	
	
	/**
	 * Copies the first file in the prefs directory whose name contains "_preferences", in
	 * listFiles order, to newFileName. It copies only when the target does not exist yet, so the
	 * migration happens at most once per target. It needs LOG from init, and any error is only
	 * logged.
	 */
	public void copyOldPreferenceToNewFile(String newFileName)
	{	
        try
        {
			String homePath = WeFiUtilExt.getPrefsDir(App());
			File preferencesFolder = new File(homePath);

        	File[] files = preferencesFolder.listFiles();
			File oldPrefFile = null;
			File newPrefFile = new File(preferencesFolder,newFileName);

			LOG.d("copyOldPreferenceToNewFile: exploring ",preferencesFolder.getPath(),", objects=",(files==null? "null" : String.valueOf(files.length)));

			if (files!=null)
			{
				for (File f:files)
				{
					String filename = f.getName();
					if (filename.contains("_preferences"))
					{
						oldPrefFile = f;
						break;
					}
				}
			}

			boolean isNewFileExists = newPrefFile.exists();

			LOG.i("copyOldPreferenceToNewFile: oldPrefFile=",oldPrefFile,", newPrefFile=",newPrefFile,",isNewFileExists=",isNewFileExists);

			if ((oldPrefFile!=null) && (!isNewFileExists))
			{

				String oldFilePath = oldPrefFile.getAbsolutePath();
				String newFilePath = newPrefFile.getAbsolutePath();

				FlowLogger.i("copyOldPreferenceToNewFile - oldFilePath=",oldFilePath, ", newFilePath= ", newFilePath);

				copyFile(oldFilePath, newFilePath);
			}
    	} catch (Throwable t) {
			LOG.e("failed to copy old preferences file due to exception",Log.getStackTraceString(t));
		}
		
	}


	

	/**
	 * A failed copy is only logged; nothing is thrown to the caller.
	 */
	public void copyFile(String inputPath, String outputPath) {
		if (!BaseUtilExt.copyFile(inputPath, outputPath)){
			LOG.e("SingleWeFiApp.copyFile failed");
		}
	}
	
	/**
	 * Builds lat_lon_model_date_time.txt inside the scans directory without creating the file. The
	 * coordinates use five decimals with "." replaced by "-", so 32.1234567 gives "32-12346"; both
	 * become "NON" when the location is null.
	 */
	public File getScanFile(WeFiLocation lastLocation)
	{
		String lat = "NON";
		String lon = "NON";
		
		File scanDir = 	WeFiUtilExt.getScansDir(App());
		String model = Build.MODEL;
		String dateStr = 	WeFiTimeType.DATE_CONNECTED.localTimeStr();
		String timeStr = 	WeFiTimeType.TIME_CONNECTED.localTimeStr();
		
		if (lastLocation!=null)
		{
			DecimalFormat df=new DecimalFormat("0.00000");
			lat = df.format(lastLocation.getLatitude()).replace(".", "-");
			lon = df.format(lastLocation.getLongitude()).replace(".", "-");
		}
		String fileName = BaseUtilExt.buildStr(lat,"_",lon,"_",model,"_",dateStr,"_",timeStr,".txt");
		
		File scanFile = new File(scanDir,fileName);
		return scanFile;
	}
	
	/**
	 * The SidManager and its folder are created lazily on the first call and reused afterwards.
	 */
	public HashSet<Integer> getSidSetBy(String networkCode, final CdmaCellLocation cellLocation, final String homeNet)
	{
		if (m_sidMngr == null){
			m_sidMngr = new SidManager(sidsFolder());
		}
		
		return m_sidMngr.getSidSetBy(networkCode, cellLocation, homeNet);
	}
	
	/**
	 * Returns the folder whether mkdirs created it just now or it already existed.
	 */
	private File sidsFolder() 
	{
		String sidPath = getHomeDir() + "/app_sids";
		File sidsFolder = new File(sidPath);
		sidsFolder.mkdirs();
		
		return sidsFolder;
	}
	
	public void startActivity(Intent i)
	{
		startActivity(i, false);
	}
	
	/**
	 * The broadcast goes out before the launch so that listeners can finish their stopped
	 * activities first.
	 */
	public void startActivity(Intent i, boolean finishCurrentStoppedActivities)
	{
		if(finishCurrentStoppedActivities)
		{
			//send broadcast to close all stopped activities
			Intent closeStoppedActivitiesIntent = new Intent(FINISH_STOPPED_ACTIVITIES_ACTION_NAME);
			App().getApplicationContext().sendBroadcast(closeStoppedActivitiesIntent);
		}
		
		App().startActivity(i);
	}

	/**
	 * Binds only on API 23 and later when a Wi-Fi network is found; in every other case, including
	 * an exception, it falls through to the failure log. The binding applies to the whole process.
	 */
	public void bindCurrProcessToWiFiNet()
	{
		try
		{
			if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
			{
				Network wifinet = getWiFiNetwork();
				if (wifinet!=null) {
					ConnMgr().bindProcessToNetwork(wifinet);
					LOG.i("bindCurrProcessToWiFiNet: Binded to WiFi Network");
					return;
				}
			}
		}catch(Throwable t)
		{
			LOG.ex(t);
		}
		LOG.i("bindCurrProcessToWiFiNet: Binding to WiFi Network failed");
	}

	/**
	 * Does nothing when the top activity's class name contains "WeFiCaptiveBrowser"; otherwise, on
	 * API 23 and later, it starts the browser by action and passes the Wi-Fi network, which may be
	 * null, as an extra.
	 */
	public void sendOpenWeFiCaptiveIntent()
	{
		try
		{
			String currentActivity = getCurrentActivity();
			if (currentActivity != null && currentActivity.contains("WeFiCaptiveBrowser")) {
				LOG.d(" sendOpenWeFiCaptiveIntent - activity already open");
				return;
			}

			if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
				LOG.d(" sendOpenWeFiCaptiveIntent started");
				Intent intent = new Intent("com.bratenor.ui.base.cptv.WeFiCaptiveBrowserActivity");
				intent.putExtra("android.net.extra.NETWORK", getWiFiNetwork());
				// The two flags are distinct bits, so adding them gives the same value as OR-ing
				// them.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK +
						Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
			}
			else
				LOG.d("sendOpenWeFiCaptiveIntent not supported");
		}
		catch(Throwable t)
		{
			LOG.ex(t);
		}
	}

	public boolean isWiFiNetCaptive()
	{
		return isNetCaptive(getWiFiNetwork());
	}

	/**
	 * Returns the first network whose type name contains "wifi" or "wlan", ignoring case, and does
	 * not contain "p2p"; it returns null below API 23, when there is no match, or on error.
	 */
	public Network getWiFiNetwork()
	{
		Network network = null;
		try {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Network[] networks = m_CM.getAllNetworks();
				for (Network network1 : networks) {
					NetworkInfo ni = m_CM.getNetworkInfo(network1);
					if ((ni.getTypeName().toLowerCase().contains("wifi") || ni.getTypeName().toLowerCase().contains("wlan")) &&
							!ni.getTypeName().toLowerCase().contains("p2p")) {
						return network1;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return network;
	}

	/**
	 * False for a null network or below API 23; otherwise true only when capabilities exist and
	 * include the captive-portal capability.
	 */
	private boolean isNetCaptive(Network network)
	{
		boolean result = false;

		if (network!=null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			NetworkCapabilities caps = m_CM.getNetworkCapabilities(network);
			result = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
		}


		LOG.d("isNetCaptive retrurning ",result," for ",network);

		return result;
	}

	/**
	 * Truncates to 15 characters and appends "...": a 20-character string gives its first 15
	 * characters plus "...", a string of exactly 15 is returned unchanged, and null gives "<null
	 * string>".
	 */
	private String BeginningOfString(String str)
	{
		if (str==null)
			return "<null string>";
		final int MAXLEN = 15;
		int len = str.length();
		if (len == 0)
			return "";
		String ret;
		String suffix="";
		if (len > MAXLEN)
		{
			len = MAXLEN;
			suffix="...";
		}
		ret = str.substring(0,len) + suffix;
		return ret;
	}

	/**
	 * Returns the first network from getAllNetworks that isNetCaptive accepts; it returns null
	 * below API 23, when none qualifies, or when the lookup throws.
	 */
	public Network getCaptiveNetwork()
	{
		Network result = null;

		try {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				try {
					Network[] networks = m_CM.getAllNetworks();

					for (Network network1 : networks) {
						boolean isCaptive = isNetCaptive(network1);
						if (isCaptive) {
							LOG.i("getCaptiveNetwork: networks: ", networks.length, ", network with captive portal capability=", m_CM.getNetworkInfo(network1));
							return network1;
						}
					}
				} catch (Exception e) {
					LOG.e("getCaptiveNetwork: error: ", e);
				}

			}
		}
		catch (Exception e)
		{
			LOG.e("getCaptiveNetwork: 2, error: ",e);
		}
		LOG.i("getCaptiveNetwork: did not find captive network, returning null ");
		return result;
	}
}
