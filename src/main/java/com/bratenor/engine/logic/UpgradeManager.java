/*
 * Detects on first use whether the running app version differs from the version saved in engine
 * prefs. On a change it records install or upgrade timestamps, sends an install or upgrade
 * analytics event and saves the current version. The lazily created singleton runs this check from
 * its constructor, so isFirstRunAfterInstallOrUpgrade reports the result for the current process.
 * isFirstInstall holds while the stored install and upgrade times are still equal.
 */
package com.bratenor.engine.logic;

import android.text.TextUtils;

import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

public class UpgradeManager
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.UpgradeMan);
	/**
	 * Created by the first getInstance call, and returned unchanged after that.
	 */
	private static UpgradeManager INSTANCE = null;


    /**
     * Set to true when checkVersionUpdate sees a version change; nothing in this class sets it
     * back to false.
     */
    private boolean m_versionUpdated = false;
	private EnginePrefsItf m_enginePrefs;
    private String m_lastInstalledVersion;
    private String m_currentVersion;
    private int m_currentEulaVersion;

	private UpgradeManager()
    {
        m_enginePrefs = EnginePrefs.getInstance();
        m_lastInstalledVersion = m_enginePrefs.savedWeFiVer();
        m_currentVersion = WeFiVersionManager.weFiVer();
        m_currentEulaVersion = WeFiVersionManager.getEULAVersion();
        checkVersionUpdate();
        LOG.i("Finished creating UpgradeManager");
    }

	public static UpgradeManager getInstance()
	{
		if (INSTANCE == null)
			INSTANCE = new UpgradeManager();

		return INSTANCE;
	}

    public boolean isFirstRunAfterInstallOrUpgrade()
    {
        return m_versionUpdated;
    }

    public boolean isFirstInstall()
    {
        long installTime = EnginePrefs.getInstance().installTime();
        long upgradeTime = EnginePrefs.getInstance().upgradeTime();

        return (installTime == upgradeTime);
    }

    private void updateWeFiVersion()
    {
        m_enginePrefs.savedWeFiVer(m_currentVersion);
        m_lastInstalledVersion = m_currentVersion;
    }
	public void checkVersionUpdate()
	{
        // equals is called on m_currentVersion, so the current version must not be null. A null
        // saved version never equals it, so it enters this branch.
        if (!m_currentVersion.equals(m_lastInstalledVersion))
        {
            LOG.i("Running version upgrade flow");
            m_versionUpdated = true;
            // TextUtils.isEmpty is true for null or empty, meaning no version was saved before.
            boolean firstInstall =  TextUtils.isEmpty(m_lastInstalledVersion);
            if(firstInstall)
            {
                // One timestamp is written to both fields, which is what makes isFirstInstall
                // return true until a later upgrade overwrites upgradeTime.
                long installTime = WeFiTimeType.currentTimeMillis();
                EnginePrefs.getInstance().installTime(installTime);
                EnginePrefs.getInstance().upgradeTime(installTime);
                AnalyticsManager.getInstance().trackInstallEvent();
            }
            else
            {
                EnginePrefs.getInstance().upgradeTime(WeFiTimeType.currentTimeMillis());
                AnalyticsManager.getInstance().trackUpgradeEvent();
            }
            // Also updates m_lastInstalledVersion, so calling checkVersionUpdate again in the same
            // process finds equal versions and does nothing.
            updateWeFiVersion();
        }
	}

	public void acceptEula()
	{
	    // Saves the EULA version that was read when the singleton was built.
	    m_enginePrefs.EulaVersion(m_currentEulaVersion);
    }
}
