package com.bratenor.infra;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * Base of the app's preference stores (EnginePrefs, GuiPrefs, TempSettingPrefs): typed reads and
 * writes on the SharedPreferences file the subclass names. Reads give the caller's default when
 * the key is missing or the file is not open yet; writes are applied at once.
 */
public abstract class WfPrefs
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);

	private SharedPreferences m_prefs;

	protected abstract String getPrefFileName();

	protected WfPrefs()
	{
	}

	protected WfPrefs(Context context)
	{
		loadPrefs(context);
	}

	/**
	 * Opens (or opens again) the preference file of this store through the given context.
	 */
	public void loadPrefs(Context context)
	{
		if (context == null)
		{
			LOG.w("WfPrefs.loadPrefs: null context for ", getPrefFileName());
			return;
		}
		m_prefs = context.getSharedPreferences(getPrefFileName(), Context.MODE_PRIVATE);
	}

	protected SharedPreferences prefs()
	{
		return m_prefs;
	}

	public boolean getBoolean(String key, boolean defValue)
	{
		try
		{
			return (m_prefs == null) ? defValue : m_prefs.getBoolean(key, defValue);
		}
		catch (ClassCastException e)
		{
			LOG.w("WfPrefs.getBoolean: ", key, " holds another type");
			return defValue;
		}
	}

	public boolean setBoolean(String key, boolean value)
	{
		return m_prefs != null && m_prefs.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defValue)
	{
		try
		{
			return (m_prefs == null) ? defValue : m_prefs.getString(key, defValue);
		}
		catch (ClassCastException e)
		{
			LOG.w("WfPrefs.getString: ", key, " holds another type");
			return defValue;
		}
	}

	public boolean setString(String key, String value)
	{
		return m_prefs != null && m_prefs.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue)
	{
		try
		{
			return (m_prefs == null) ? defValue : m_prefs.getInt(key, defValue);
		}
		catch (ClassCastException e)
		{
			LOG.w("WfPrefs.getInt: ", key, " holds another type");
			return defValue;
		}
	}

	public boolean setInt(String key, int value)
	{
		return m_prefs != null && m_prefs.edit().putInt(key, value).commit();
	}

	/**
	 * The stored value (or defValue), never above maxValue.
	 */
	public int getInt(String key, int defValue, int maxValue)
	{
		return Math.min(getInt(key, defValue), maxValue);
	}

	public long getLong(String key, long defValue)
	{
		try
		{
			return (m_prefs == null) ? defValue : m_prefs.getLong(key, defValue);
		}
		catch (ClassCastException e)
		{
			LOG.w("WfPrefs.getLong: ", key, " holds another type");
			return defValue;
		}
	}

	public boolean setLong(String key, long value)
	{
		return m_prefs != null && m_prefs.edit().putLong(key, value).commit();
	}

	public boolean contains(String key)
	{
		return m_prefs != null && m_prefs.contains(key);
	}

	/**
	 * Returns false when the key was not there or the file is not open.
	 */
	public boolean remove(String key)
	{
		if (m_prefs == null || !m_prefs.contains(key))
			return false;
		return m_prefs.edit().remove(key).commit();
	}
}
