package com.bratenor.infra.prefs;

import android.content.Context;
import android.content.res.Resources;

import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * Reads a build default: the app resource named by the parameter's key (a string, bool or integer
 * resource, e.g. "WeFiDefaults_engine_AppServerUrl") when the app defines one, else the default
 * written in the parameter's enum. Before setContext is called only the enum defaults are seen.
 */
public class WeFiPrefsDefaultsParamsMgr
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);

	private static Context s_context;

	public static void setContext(Context context)
	{
		s_context = (context == null) ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	private static int resId(String key, String type)
	{
		Context ctx = s_context;
		if (ctx == null || key == null)
			return 0;
		try
		{
			return ctx.getResources().getIdentifier(key, type, ctx.getPackageName());
		}
		catch (Throwable t)
		{
			return 0;
		}
	}

	private static String resString(String key)
	{
		int id = resId(key, "string");
		if (id != 0)
		{
			try
			{
				return s_context.getResources().getString(id);
			}
			catch (Resources.NotFoundException e)
			{
				LOG.w("WeFiPrefsDefaultsParamsMgr: string resource not found: ", key);
			}
		}
		return null;
	}

	private static Boolean resBoolean(String key)
	{
		int id = resId(key, "bool");
		if (id != 0)
		{
			try
			{
				return s_context.getResources().getBoolean(id);
			}
			catch (Resources.NotFoundException e)
			{
				LOG.w("WeFiPrefsDefaultsParamsMgr: bool resource not found: ", key);
			}
		}
		String s = resString(key);
		return (s == null) ? null : Boolean.valueOf(s.trim());
	}

	private static Long resLong(String key)
	{
		int id = resId(key, "integer");
		if (id != 0)
		{
			try
			{
				return (long) s_context.getResources().getInteger(id);
			}
			catch (Resources.NotFoundException e)
			{
				LOG.w("WeFiPrefsDefaultsParamsMgr: integer resource not found: ", key);
			}
		}
		String s = resString(key);
		if (s != null)
		{
			try
			{
				return Long.parseLong(s.trim());
			}
			catch (NumberFormatException e)
			{
				LOG.w("WeFiPrefsDefaultsParamsMgr: not a number: ", key, "=", s);
			}
		}
		return null;
	}

	public String getString(WeFiPrefsDefaultsStringParams param)
	{
		String s = resString(param.getKey());
		return (s != null) ? s : param.getVal();
	}

	public boolean getBoolean(WeFiPrefsDefaultsBooleanParams param)
	{
		Boolean b = resBoolean(param.getKey());
		return (b != null) ? b : param.getVal();
	}

	public int getInt(WeFiPrefsDefaultsIntParams param)
	{
		Long l = resLong(param.getKey());
		return (l != null) ? l.intValue() : param.getVal();
	}

	public long getLong(WeFiPrefsDefaultsLongParams param)
	{
		Long l = resLong(param.getKey());
		return (l != null) ? l : param.getVal();
	}

	private String appValue(WeFiPrefsDefaultsAppParams param)
	{
		String s = resString(param.getKey());
		return (s != null) ? s : param.getVal();
	}

	public boolean getDiagnosticMode(WeFiPrefsDefaultsAppParams param)
	{
		Boolean b = resBoolean(param.getKey());
		return (b != null) ? b : Boolean.parseBoolean(param.getVal());
	}

	public String getDiagnosticDuration(WeFiPrefsDefaultsAppParams param)
	{
		return appValue(param);
	}

	public int getMinimumLogLevel(WeFiPrefsDefaultsAppParams param)
	{
		Long l = resLong(param.getKey());
		if (l != null)
			return l.intValue();
		try
		{
			return Integer.parseInt(param.getVal().trim());
		}
		catch (NumberFormatException e)
		{
			return 3;
		}
	}

	public String getStaticInstallationTag(WeFiPrefsDefaultsAppParams param)
	{
		return appValue(param);
	}
}
