/*
 * Records errors through a lazily created singleton that all the static entry points share. Each
 * report is tagged with the caller's location, sent to Crashlytics when that is enabled, passed to
 * analytics and logged. Once a config is set, the report is also saved as an ErrorReport file
 * under a folder for the current engine version. The same instance is registered as an events
 * listener, but it only reacts to init, Wi-Fi state and screen state, and those callbacks just
 * record the state and call the empty checkState. setErrorsConfig must run before anything is
 * saved to disk; the process, cnc and uuid setters must run first if their values are to reach
 * Crashlytics.
 */
package com.bratenor.infra.ers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bratenor.common.infra.CrashlyticsInterface;
import com.crashlytics.android.Crashlytics;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.ext.util.infra.WeFiUtilExt;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.IAnalyticsManager;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.infra.os.factories.CellCommands;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.OsObjectsItf;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

//==========================================================================================================================

public class ErrorReportsMngr implements WeFiEventsLstnr
{
	private static final LoggerWrapper	LOG									= LoggerWrapper.getLogger(LogSection.ErrorsReport);

	/**
	 * Maps ErrorReport unique ids to reports, both loaded from disk and newly created; an id
	 * already present only has its unreported count raised, so no second file is written.
	 */
	private Map<Long, ErrorReport>		m_crashMap							= BaseUtilExt.createMap();

	/**
	 * Written by init and onWiFiStateChanged from the event state; starts as UNKNOWN until the
	 * first event arrives.
	 */
	private WeFiWiFiState				m_conState							= WeFiWiFiState.UNKNOWN;

	/**
	 * Stays null until setErrorsConfig; while null, reports are only logged and the report-data
	 * builders fall back to placeholder values.
	 */
	private IErrorReportsConfig			m_errRepCnfg;
	/**
	 * Set to errorsFolder()/<engine version> by setErrorsFolderFullPath; new reports are saved
	 * here, while loadReports reads every version folder.
	 */
	private File						m_currVersionFolder;

	/**
	 * Created on first use by unq(); every static method goes through that one instance.
	 */
	private static ErrorReportsMngr		s_unique;

	/**
	 * Becomes true only through setCrashlytics(true) when the package check also passes;
	 * reportToCrashlytics needs it.
	 */
	private boolean						m_useCrashlytics					= false;
	/**
	 * Starts true so the package check and Crashlytics calls are tried at all; a RuntimeException
	 * in reportToCrashlytics sets it false, and after that both stay off until
	 * setCrashlyticsClassFound(true).
	 */
	private boolean						m_crashlyticsClassFound				= true;

	/**
	 * These three strings become the Process, Cnc and Uuid Crashlytics keys on each exception
	 * logged there; they stay empty until their setters run.
	 */
	private String						m_process							= "";
	private String						m_cnc								= "";
	private String						m_uuid								= "";

	/**
	 * Built once when the singleton is constructed, from the engine version at that moment.
	 */
	private final String				m_subject							= "crash " + WeFiVersionManager.weFiVer();

	//-----------------------------------------------------------------------------------------------------------

	private ErrorReportsMngr()
	{

	}

	//-----------------------------------------------------------------------------------------------------------

	/**
	 * Crash reporting of a process without an error-report config of its own yet (the GUI before
	 * the EULA): uncaught exceptions go through the given reporter.
	 */
	public static void init(CrashlyticsInterface crashReporter)
	{
		// Replaces the JVM-wide default handler for every thread; it neither creates the singleton
		// nor changes its state.
		Thread.setDefaultUncaughtExceptionHandler(crashReporter);
	}

	//-----------------------------------------------------------------------------------------------------------

	public static void setCrashlytics(boolean val)
	{
		// Passing false always turns Crashlytics off; passing true turns it on only when
		// isCrashlyticsShouldEnable agrees at this moment.
		unq().m_useCrashlytics = val && isCrashlyticsShouldEnable();
	}

	//-----------------------------------------------------------------------------------------------------------

	public static boolean isCrashlyticsShouldEnable()
	{
		// Once the Crashlytics classes are marked missing, the method returns before touching the
		// application context.
		if ( !unq().m_crashlyticsClassFound )
			return false;

		try
		{
			// If the application object is not ready yet, the exception is caught below and the
			// method returns false.
			String packageName = SingleWeFiApp.getInstance().App().getPackageName();
			String[] availablePackages =
			{ "com.bratenor.wefi.beta", "com.bratenor.wefi", "com.bratenor.sandbox.example.pie.wrapper.debug", "com.bratenor.sandbox.example.pie.debug",
					"com.bratenor.sandbox.example.pie", "com.bratenor.sandbox.example.oreo26", "com.bratenor.sandbox.example.oreo27", };

			// Only the list entries are lower-cased, so the package name itself has to match case
			// exactly; for example "com.bratenor.wefi.beta" matches the first entry and returns at
			// once.
			for ( String s : availablePackages )
			{
				// This is a prefix match, so "com.bratenor.wefi" also admits "com.bratenor.wefi.beta" and
				// any other package name that begins with it.
				if ( packageName.startsWith( s.toLowerCase() ) )
					return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Reached when no prefix matches or the lookup threw.
		return false;
	}

	//-----------------------------------------------------------------------------------------------------------

	public static void setProcess(String str)
	{
		// Read only by reportToCrashlytics, so it must be set before the reports it should tag.
		unq().m_process = str;
	}

	//-----------------------------------------------------------------------------------------------------------

	public static void setCnc(String str)
	{
		unq().m_cnc = str;
	}

	//-----------------------------------------------------------------------------------------------------------

	public static void setUuid(String str)
	{
		unq().m_uuid = str;
	}

	//-----------------------------------------------------------------------------------------------------------

	public static void setErrorsConfig(IErrorReportsConfig errRepCnfg)
	{
		// The config is dereferenced at once to log its URL, so it must not be null; the call also
		// creates the version folder and loads saved reports.
		unq().setConfig(errRepCnfg);
	}

	//-----------------------------------------------------------------------------------------------------------

	public static IErrorReportsConfig getErrorConfig()
	{
		return unq().getConfig();
	}

	//-----------------------------------------------------------------------------------------------------------

	public static WeFiEventsLstnr eventsLstnr()
	{
		// Hands the singleton to the event system, which is what feeds onWiFiStateChanged and the
		// other callbacks.
		return unq();
	}

	//-----------------------------------------------------------------------------------------------------------

	private static String caughtAt()
	{
		// Built inside the public entry points, so the trace taken is of the reporting thread at
		// the moment the error is reported.
		return BaseUtilExt.buildStr("Caught: ", WeFiUtilExt.getStackTraceStr(2, 1, Thread.currentThread().getStackTrace()));
	}

	//-----------------------------------------------------------------------------------------------------------

	public static void errorReport(Throwable t, Object... args)
	{
		// Non-fatal path: Crashlytics with type CRASH, then a local report with developerForced
		// and fatal both false and no process kill.
		unq().reportCrash(false, t, caughtAt(), args);
	}

	// -----------------------------------------------------------------------------------------------------------

	public static void developerForcedError(Throwable t, Object... args)
	{
		// Same flow as errorReport, but Crashlytics gets type DFE and the local report carries the
		// DFE labels.
		unq().developerForcedCrash(t, caughtAt(), args);
	}

	//-----------------------------------------------------------------------------------------------------------

	public static void fatalCrashReport(boolean killProcess, Throwable t, Object... args)
	{
		try
		{
			// Settings are reset before the report is written, so a failure while reporting cannot
			// leave them as they were.
			if ( killProcess )
			{
				// Reset Application Settings
				SingleWeFiApp.getInstance().resetAppSettings( false, SingleWeFiApp.EResetMode.CROSS_PLATFORM );
			}
			// Goes straight to the full overload, so fatal reports skip Crashlytics; the report is
			// saved with its killProcess flag true whatever the caller passed.
			unq().reportCrash(true, t, false, true, caughtAt(), args);
			if ( killProcess )
			{
				try
				{
					// Kills the current process; when it succeeds, nothing after this line runs.
					android.os.Process.killProcess( android.os.Process.myPid() );
				}
				catch (Throwable thrw)
				{
					LOG.e( "WeFi", "failed to kill process" );
					LOG.e( "fatalCrashReport called for error: (killProcess=" + killProcess + ") " + Log.getStackTraceString( t ) );
				}
			}
		}
		catch (Throwable e)
		{
			// The outer catch keeps any failure in reset, reporting or kill from propagating out
			// of a path that is already handling a crash.
			LOG.e( "FATAL CRASH ERROR: " + Log.getStackTraceString( e ) );
			LOG.e( "fatalCrashReport called for error: (killProcess=" + killProcess + ") " + Log.getStackTraceString( t ) );
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	private static ErrorReportsMngr unq()
	{
		// The instance is created with no config and no folder; static setters called before
		// setErrorsConfig still work on it.
		if ( s_unique == null )
			s_unique = new ErrorReportsMngr();
		return s_unique;
	}

	//-----------------------------------------------------------------------------------------------------------

	private void setConfig(IErrorReportsConfig errRepCnfg)
	{
		m_errRepCnfg = errRepCnfg;
		LOG.i( "Crash url=", m_errRepCnfg.getErrorReportsServerUrl() );
		setErrorsFolderFullPath();
	}

	//-----------------------------------------------------------------------------------------------------------

	private IErrorReportsConfig getConfig()
	{
		return m_errRepCnfg;
	}

	//-----------------------------------------------------------------------------------------------------------

	private void setErrorsFolderFullPath()
	{
		try
		{
			// Creates errorsFolder()/<engine version>; mkdirs' result is ignored, so a folder that
			// already exists is simply reused.
			m_currVersionFolder = new File( m_errRepCnfg.errorsFolder(), WeFiVersionManager.weFiVer() );
			m_currVersionFolder.mkdirs();
			// Reports on disk from every version are loaded into m_crashMap, so a crash already
			// saved by an older version is not saved again.
			loadReports();
		}
		catch (Throwable t)
		{
			// The config is already assigned here, so this goes through reportCrash;
			// m_currVersionFolder may be set even though loading failed.
			errorReport(t);
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	public static boolean sendAllReports()
	{
		return false;
	}

	//-----------------------------------------------------------------------------------------------------------

	private void developerForcedCrash(Throwable t, String caughtAt, Object... args)
	{
		reportToCrashlytics(t, "DFE", caughtAt, args);
		// The all-threads stack fills the caughtAt slot of the full overload, and the caller's
		// location plus the original args travel together as its varargs.
		reportCrash(false, t, true, false, WeFiUtilExt.allThreadsStack(), caughtAt, args);
	}

	private void reportCrash(boolean killProcess, Throwable t, String caughtAt, Object... args)
	{
		// Crashlytics is tried first, so a failure while saving locally cannot stop the
		// Crashlytics report.
		reportToCrashlytics(t, "CRASH", caughtAt, args);
		// Same slot mapping as developerForcedCrash: all-threads stack as caughtAt, caller
		// location and args as varargs, with fatal and developerForced false.
		reportCrash(killProcess, t, false, false, WeFiUtilExt.allThreadsStack(), caughtAt, args);
	}

	private void reportToCrashlytics(Throwable t, String type, String caughtAt, Object... args)
	{
		try
		{
			// All three must hold. m_crashlyticsClassFound stays true until a RuntimeException
			// below clears it.
			if ( m_crashlyticsClassFound && m_useCrashlytics && Fabric.isInitialized() )
			{
				// These keys are attached to the exception that logException sends at the end of
				// this block.
				Crashlytics.setString( "Cnc", m_cnc );
				Crashlytics.setString( "Uuid", m_uuid );
				Crashlytics.setString( "Process", m_process );


				Crashlytics.setString( "CaughtAt", caughtAt );

				// Crashlytics has a logging limit - so we need to split our logs to chunks before sending to crashlytics
				try
				{
					// A failure while chunking the extra text is only printed; the exception is
					// still logged below.
					chunkLogMessage( BaseUtilExt.buildStr( args ) );
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				Crashlytics.setString( "Type", type );
				Crashlytics.logException( t );
			}
		}
		catch (RuntimeException e)
		{
			// A RuntimeException from any Crashlytics call lands here and turns Crashlytics off
			// for every later report.
			LOG.w("Crashlytics runtime exception - class not found.");
			ErrorReportsMngr.setCrashlyticsClassFound(false);
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	private void chunkLogMessage(String s) throws Exception
	{
		// Text over 1024 bytes is split into 1024-byte keys Extra_0, Extra_1 and so on; shorter
		// text goes to the single key Extra, so readers must look for both forms.
		if ( s.getBytes().length > 1024 )
		{
			byte[] buffer = new byte[1024];
			int n = buffer.length;

			// size counts the bytes not yet sent. Example with 2500 bytes: chunks of 1024, 1024
			// and 452 bytes; size falls to 1476, 452 and then 0, and the next read returns -1.
			long size = s.getBytes().length;
			ByteArrayInputStream inputStream = new ByteArrayInputStream( s.getBytes() );

			int index = 0;
			while ( inputStream.read( buffer, 0, n ) != -1 )
			{
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				// The buffer is reused between reads, so exactly n bytes are copied; that is why n
				// must follow the real length of the last chunk.
				outputStream.write( buffer, 0, n );
				Crashlytics.setString( String.format( Locale.getDefault(), "Extra_%d", index ), outputStream.toString( "UTF-8" ) );

				size -= n;
				// After the last full chunk, n shrinks to the remainder; with 2048 bytes, n stays
				// 1024 for both chunks, then becomes 0, and the loop ends at -1.
				if ( size <= n )
					n = (int) size;
				index++;
			}
		}
		else
			Crashlytics.setString( "Extra", s );
	}

	//-----------------------------------------------------------------------------------------------------------

	private void reportCrash(boolean killProcess, Throwable t, boolean developerForced, boolean fatal, String caughtAt, Object... args)
	{
		try
		{
		    // Analytics gets the throwable before the null check below, and this happens whether
		    // or not a config is set.
		    IAnalyticsManager analyticsManager = AnalyticsManager.getInstance();
		    if ( analyticsManager != null )
		        analyticsManager.trackException(t);
		}
		catch (Throwable e)
		{
			LOG.e( Log.getStackTraceString(e) );
		}
		
		// Without a config, a report is only written to the log; nothing is saved or deduplicated.
		if ( m_errRepCnfg != null )
		{
			try
			{
				String wefiMsg = "WeFi - Error report received";
				String wefiMsgHead = "******** ERROR STACK (Engine ver: ";

				if ( developerForced )
				{
					wefiMsg = "DFE - Error report received";
					wefiMsgHead = "******** DFE - ERROR STACK (Engine ver: ";
				}

				// Checked after the DFE check, so when fatal is set its labels win over the DFE
				// ones.
				if ( fatal )
				{
					wefiMsg = "FATAL - Error report received";
					wefiMsgHead = "******** FATAL - ERROR STACK (Engine ver: ";
				}

				SingleWeFiApp.debugToast( false, wefiMsg );

				// A null throwable is replaced so the log line and ErrorReport below always have a
				// real exception to work with.
				if ( t == null )
					t = new UnknownError( "ErrorReportsManager.reportCrash: received Throwable = null" );

				LOG.e( wefiMsgHead, WeFiVersionManager.weFiVer(), ", ", WeFiVersionManager.getPackageName(), ") ********\n",
						BaseUtilExt.buildStr(args), "\n", 
						"caught at ", WeFiUtilExt.getStackTraceExceptionCallingMethodStr( getClass().getName() ), "\n",
						Log.getStackTraceString(t), "\n", 
						"********************** ERROR MSG END **********************" );

				// The config decides whether reports reach the disk; when it says no, reports are
				// still logged and shown as a debug toast.
				if ( m_errRepCnfg.shouldSaveAndSendErrorReports() )
				{
					ErrorReport errRpt = new ErrorReport(t);

					// Deduplication uses the id that ErrorReport derives from the throwable, and
					// it also counts reports loaded from earlier versions.
					if ( m_crashMap.containsKey( errRpt.getUniqueId() ) )
					{
						m_crashMap.get( errRpt.getUniqueId() ).increaseUnreportedCount();
					}
					else
					{
						// The id is put into the map before the extra info is built and saved; if
						// either of those throws, the id stays in the map and later repeats only
						// raise its count, with no file.
						m_crashMap.put( errRpt.getUniqueId(), errRpt );
						StringBuilder strBldr = buildAdditionalInfo( t, developerForced, fatal, caughtAt, args );

						// Saved into the current version folder along with the killProcess flag
						// and the text built by buildAdditionalInfo.
						errRpt.save( m_currVersionFolder, killProcess, strBldr );
					}
					checkState();
				}
			}
			catch (Throwable e)
			{
				LOG.e( "FATAL CRASH ERROR: " + Log.getStackTraceString(e) );
			}
		}
		else
		{
			LOG.e( "Error Reporter Not initialized: Error: ", String.valueOf( t ), ", stack: ", t != null ? t.getStackTrace() : null );
		}
	}

	private void loadReports()
	{
		// Reads the config's root errors folder rather than m_currVersionFolder, so every version
		// subfolder gets scanned.
		File mainFolder = m_errRepCnfg.errorsFolder();
		if ( mainFolder != null && mainFolder.exists() )
		{
			File[] pathsList = mainFolder.listFiles();
			for ( File path : pathsList )
			{
				// Only one level down is read: each subdirectory's files are loaded, while files
				// sitting directly in the root folder are skipped.
				if ( path.isDirectory() )
				{
					File[] filesList = path.listFiles();
					for ( File file : filesList )
					{
						try
						{
							// A null result is skipped and an exception skips only this file; a
							// later file with the same id replaces the earlier entry.
							ErrorReport report = ErrorReport.load( file );
							if ( report != null )
							{
								m_crashMap.put( report.getUniqueId(), report );
							}
						}
						catch (Exception e)
						{
							LOG.e(Log.getStackTraceString(e));
						}
					}
				}
			}
		}
		else
		{
			LOG.i("Crash folder does not exist");
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	public static void setCrashlyticsClassFound(boolean val)
	{
		// Used by reportToCrashlytics to turn Crashlytics off after a RuntimeException; setting it
		// true lets isCrashlyticsShouldEnable run its package check again.
		unq().m_crashlyticsClassFound = val;
	}

	//-----------------------------------------------------------------------------------------------------------

	private void checkState()
	{
	}
	
	//-----------------------------------------------------------------------------------------------------------

	@Override
	public WeFiEventsLstnrType getType()
	{
		return WeFiEventsLstnrType.CRASH_MNGR;
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void init(WeFiExtendedState state)
	{
		try
		{
			// Only the Wi-Fi state is kept from the initial event state; a failure here is logged
			// and never reaches the event source.
			m_conState = state.getWiFiState();
			checkState();
		}
		catch (Throwable e)
		{
			LOG.e(Log.getStackTraceString(e));
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void initFailed(WeFiEventsInitFailedReason reason, String crashMsg)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onQuit(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onFirstRunAfterCrash(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onWiFiStateChanged(WeFiExtendedState state)
	{
		try
		{
			// Keeps m_conState current; as in init, errors are only logged.
			m_conState = state.getWiFiState();
			checkState();
		}
		catch (Throwable e)
		{
			LOG.e(Log.getStackTraceString(e));
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onAirplaneModeChanged(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onScreenStateChanged(WeFiExtendedState state)
	{
		try
		{
			// Screen events store nothing; they only call checkState.
			checkState();
		}
		catch (Throwable e)
		{
			LOG.e(Log.getStackTraceString(e));
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onBehaviourRequestSent(String jsonRequest, boolean sendFtpEnabled)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onPreferncesListUpdate(List<WeFiSpotPreference> prefs)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onScanReceived(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onUGMUpdateFinished(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onNewLocationFoundEvent(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onServerStateChanged(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onProfilesChanged(WeFiExtendedState state, WeFiApProfile[] profiles)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onSettingsChange(WeFiExtendedState state, SettingsProperties prop, WeFiSettingsData val)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onGetSessions(final String sessionList)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onGetWeFiTechState(final String techList)
	{

	}

	//-----------------------------------------------------------------------------------------------------------

	private String getLastCrashFailedSentTime()
	{
		if ( m_errRepCnfg != null )
		{
			// A stored value of 0 counts as "no failed attempt" and gives "-1", the same as having
			// no config.
			long time = m_errRepCnfg.getLastUnSeccessfullCrashTry();
			if ( time != 0 )
				return Integer.toString((int) (time / 1000 % 60));
		}
		return "-1";
	}

	//-----------------------------------------------------------------------------------------------------------

	private StringBuilder createExceptionAndStacksData(Throwable t, boolean developerForced, boolean fatal, String caughtAt, Object... args)
	{
		// Builds the Msg, Stack, Helpful String and caughtAt section; if anything throws, whatever
		// was already appended is still returned.
		StringBuilder strBldr = new StringBuilder();
		try
		{
			String helpfulStr = BaseUtilExt.buildStr(args);

			strBldr.append("Msg: ");
			strBldr.append(t);
			strBldr.append("\r\n");

			strBldr.append("Stack: ");

			if ( developerForced )
				strBldr.append( " -[DFE]- " );

			if ( fatal )
				strBldr.append( " -[FATAL]- " );


			// Falls back first to the current thread's stack and then to a fixed placeholder, so
			// the Stack line is never left empty.
			String stack = Log.getStackTraceString( t );
			if ( TextUtils.isEmpty( stack ) )
			{
				stack = WeFiUtilExt.getStackForCurrentThreadForErrorReport();
				LOG.d( "Log.getStackTraceString returns null or empty - WeFiUtilExt.getStackForCurrentThreadForErrorReport=", stack );
				if ( TextUtils.isEmpty( stack ) )
				{
					LOG.d( "Log.getStackTraceString returns null and WeFiUtilExt.getStackForCurrentThreadForErrorReport returns null - set unknown stack trace" );
					stack = "\tat Unknown Stack Trace\n";
				}
			}
			strBldr.append( stack );

			strBldr.append("\r\n");
			strBldr.append("Helpful String: ");
			strBldr.append(helpfulStr);
			strBldr.append("\r\n");
			strBldr.append("\n[\n");
			strBldr.append("last unseccessfull crash seconds:");
			strBldr.append(getLastCrashFailedSentTime());
			strBldr.append("\n");
			// In both paths used here, caughtAt is actually the all-threads stack dump, because of
			// how the overloads pass their arguments.
			strBldr.append(caughtAt);
			strBldr.append("\n");
		}
		catch (Throwable e)
		{
			LOG.e(Log.getStackTraceString(e));
		}
		return strBldr;
	}

	//-----------------------------------------------------------------------------------------------------------

	private StringBuilder createErsRequiredData(String threadInfo)
	{
		StringBuilder strBldr = new StringBuilder();
		try
		{
			// "-1" marks a cross version that could not be read because no config is set.
			String crossVersion = "-1";
			if ( m_errRepCnfg != null )
				crossVersion = m_errRepCnfg.getCrossVersion();

			strBldr.append("WeFi ver: ");
			strBldr.append(WeFiVersionManager.weFiVer());
			strBldr.append("\r\n");
			strBldr.append("Cross ver: ");
			strBldr.append(crossVersion);
			strBldr.append("\r\n");
			strBldr.append("Time: ");
			// Time is the local time when this report is built, not when the throwable was
			// created.
			strBldr.append(WeFiTimeType.DAY_MONTH_Y_TIME_MS.localTimeStr());
			strBldr.append("\r\n");
			strBldr.append("Thread: ");
			strBldr.append(threadInfo);
			strBldr.append("\r\n");
		}
		catch (Throwable e)
		{
			LOG.e(Log.getStackTraceString(e));
		}
		return strBldr;
	}

	//-----------------------------------------------------------------------------------------------------------

	private StringBuilder createSpecificData()
	{
		StringBuilder strBldr = new StringBuilder();
		try
		{
			// "Unknown" is used when there is no config; if extraInfo() throws, the catch returns
			// an empty builder.
			String extraInfo = "Unknown";
			if ( m_errRepCnfg != null )
				extraInfo = m_errRepCnfg.extraInfo().toString();

			strBldr.append("Extra info:\n");
			strBldr.append(extraInfo);
			strBldr.append("\r\n");
		}
		catch (Throwable e)
		{
			LOG.e(Log.getStackTraceString(e));
		}
		return strBldr;
	}

	//-----------------------------------------------------------------------------------------------------------

	private StringBuilder buildAdditionalInfo(Throwable t, boolean developerForced, boolean fatal, String caughtAt, Object... args)
	{
		// Section order in the saved text: version, time and thread first, then exception and
		// stacks, generic device data, and last the config's extra info.
		StringBuilder strBldr = createErsRequiredData(Thread.currentThread().getName()).append
				(createExceptionAndStacksData(t, developerForced, fatal, caughtAt, args)).append
				(createGenericData()).append
				(createSpecificData()
				);

		return strBldr;
	}

	//-----------------------------------------------------------------------------------------------------------

	private String getHashedSimSerial()
	{
		// Returns "" when there is no OS factory, no cell commands or no SIM serial, or when any
		// step throws; only the SHA-256 hash ever leaves this method.
		String hashedSimSerial = "";
		try
		{
			OsObjectsItf osObjs = OsObjects.factory();
			if (osObjs != null)
			{
				CellCommands cellCmds = osObjs.cellCmds();
				if (cellCmds != null)
				{
					String simSerialNumber = cellCmds.getSimSerialNumber();
					if ( !TextUtils.isEmpty(simSerialNumber) )
					{
						hashedSimSerial = GlobalExt.sha256(simSerialNumber);
					}
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return hashedSimSerial;
	}

	//-----------------------------------------------------------------------------------------------------------

	private StringBuilder createGenericData()
	{

		try
		{
			Context pContext = SingleWeFiApp.getInstance().App();
			String hashedSimSerial = getHashedSimSerial();
			String productName = WeFiPrefsDefaults.getInstance().engine_getProductName();
			String environmentName = WeFiPrefsDefaults.getInstance().engine_getEnvironmentName();
			String versionName = WeFiVersionManager.getAppVersionName();
			String versionCode = Integer.toString(WeFiVersionManager.versionCode());
			String packageName = WeFiVersionManager.getPackageName();


			// "UNKNOWN" is kept for all three URLs when no setting changer is available.
			String crashServerUrl = "UNKNOWN";
			String connectivityServerUrl = "UNKNOWN";
			String socialServerUrl = "UNKNOWN";


			IWefiSettingChanger setting_changer = SingleWeFiApp.settingChanger();
			if ( setting_changer != null )
			{
				crashServerUrl = setting_changer.getCrashServerUrl();
				connectivityServerUrl = setting_changer.getConnectivityServerUrl();
				socialServerUrl = setting_changer.getSocialServerUrl();
			}

			// These flags stay null, not false, when no setting changer exists, so GlobalExt can
			// tell "unavailable" apart from "disabled".
			Boolean isApproveOpenNetworksEnabled = null;
			Boolean isWfAutomaticWiFiOnEnabled = null;
			Boolean isWfSPOCSettingEnabled = null;

			IWefiSettingChanger flag_changer = SingleWeFiApp.settingChanger();
			if ( flag_changer != null )
			{
				isApproveOpenNetworksEnabled = flag_changer.getWfApproveOpenNetworksEnabled();
				isWfAutomaticWiFiOnEnabled = flag_changer.getWfAutomaticWiFiOnEnabled();
				isWfSPOCSettingEnabled = flag_changer.getWfSPOCSettingEnabled();
			}

			return GlobalExt.createGenericData(pContext, hashedSimSerial, productName, environmentName, versionName, versionCode,
					packageName, crashServerUrl, connectivityServerUrl, socialServerUrl, isApproveOpenNetworksEnabled, isWfAutomaticWiFiOnEnabled,
					isWfSPOCSettingEnabled);

		}
		catch (Exception e)
		{
			// Only Exception is caught here; an Error goes up to reportCrash's catch-all, and the
			// report file is then never saved.
			return new StringBuilder();
		}
	}

	//-----------------------------------------------------------------------------------------------------------
	@Override
	public void onForeignConnectionAttemptDetected(WeFiExtendedState newState, String newBssid, String newSsid)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onSoftwareUpdateReady(String fullFilePath, WeFiUpdateImportance importance, long version,
			String title, String details, int fullSize)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onOpaNotificationChanged(WeFiExtendedState state)
	{
	}

	//---------------------------------------------------------------------------------------------------------

	@Override
	public void onInternetResult(WeFiExtendedState state)
	{
	}

	//---------------------------------------------------------------------------------------------------------

	@Override
	public void onDataAvailableChanged(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onServerConnectResult(WeFiExtendedState state, boolean success)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onNewConnectionSelected(WeFiExtendedState state, WefiReconnectReason reason)
	{
	}

	//---------------------------------------------------------------------------------------------------------

	@Override
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> realmList)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> results)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onAppChangeAction(WeFiAppChange changeAction, String name, String version)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onBatteryStateChanged(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onCellPhoneTypeChanged(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onCellDataStateChanged(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onCellServiceStateChanged(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onCellTypeChanged(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onCellSignalStrengthChanged(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onCellLacChangedEvent(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onCellSidChangedEvent(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onCellIdChangedEvent(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onConnectionModeChanged(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onDegradedService(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------


	@Override
	public void onWiMaxtateChanged(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onMeasurement(WeFiExtendedState state, WeFiDataConnectionType wifiData)
	{
	}

	/**
	 * Like every callback below here, this one is empty and exists only to satisfy
	 * WeFiEventsLstnr.
	 */
	@Override
	public void onCellDataActivityChanged(WeFiExtendedState state)
	{
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void onAppTrafficMeasurement(WeFiExtendedState state)
	{
	}

	@Override
	public void onGetFileList(List<String> files)
	{
	}

	@Override
	public void onUxtFileUploaded(String fileName)
	{
	}

	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> response, boolean isFullResponse)
	{
	}

	@Override
	public void onRequestError(WeFiRequests failedRequest, WeANDSFResults error)
	{
	}

	@Override
	public void onStatisticEventSent(WeFiStatEventsITF prevStatEvent, WeFiExtendedState newState)
	{
	}

	/**
	 * These cache-download callbacks are ignored too; this manager takes no part in downloads or
	 * uploads.
	 */
	@Override
	public void CommCache_OnDowloadComplete(String fileName, String fullPath, String httpResult)
	{
	}

	@Override
	public void onCommCacheDowloadStart()
	{
	}

	@Override
	public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult result)
	{
	}
}
