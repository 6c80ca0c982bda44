package com.bratenor.ui.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.bratenor.core.CoreFactory;
import com.bratenor.ext.util.infra.WeFiUtilExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.IErrorReportsConfig;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.ui.common.GuiPrefs;

import java.io.File;

/**
 * Error-report settings of the GUI process: reports are saved under the app's home folder and
 * sent to the crash server named in the GUI preferences.
 */
public class GuiErrReportsConfig implements IErrorReportsConfig
{
    public GuiErrReportsConfig() {}

    @Override
    public void setLastUnSeccessfullCrashTry(long lastTryTime)
    {
        GuiPrefs.getInstance().setLastUnSeccessfullCrashTry(lastTryTime);
    }

    @Override
    public long getLastUnSeccessfullCrashTry()
    {
        return GuiPrefs.getInstance().getLastUnSeccessfullCrashTry();
    }

    @Override
    public String getErrorReportsServerUrl()
    {
        return GuiPrefs.getInstance().getCrashServerUrl() + "/ctlClient/index.php";
    }

    @Override
    public File errorsFolder()
    {
        File f = new File(getHomeFolder() + "/app_crashes");
        f.mkdirs();
        return f;
    }

    @Override
    public long getInstallTime()
    {
        PackageInfo info = packageInfo();
        return info != null ? info.firstInstallTime : 0;
    }

    @Override
    public long getUpgradeTime()
    {
        PackageInfo info = packageInfo();
        return info != null ? info.lastUpdateTime : 0;
    }

    @Override
    public String getHomeFolder()
    {
        return SingleWeFiApp.getInstance().getHomeDir();
    }

    @Override
    public String mailSubjectSuffix()
    {
        return "GUI";
    }

    @Override
    public StringBuilder shortInfo()
    {
        StringBuilder sb = new StringBuilder("[");
        PackageInfo info = packageInfo();
        sb.append(info != null ? info.versionName : "N/A").append(", GUI]");
        return sb;
    }

    @Override
    public StringBuilder extraInfo()
    {
        StringBuilder sb = new StringBuilder("GUI Data:\n");
        try
        {
            sb.append("Current activity: ").append(SingleWeFiApp.getInstance().getCurrentActivity()).append("\r\n");
            sb.append("\n").append(WeFiUtilExt.allThreadsStack()).append("\n");
        }
        catch (Throwable e)
        {
            sb.append(Log.getStackTraceString(e));
        }
        finally
        {
            sb.append("\r\n");
        }
        return sb;
    }

    @Override
    public String getCrossVersion()
    {
        return CoreFactory.GetVersionObject().toString();
    }

    @Override
    public boolean shouldSaveAndSendErrorReports()
    {
        return WeFiPrefsDefaults.getInstance().engine_getSaveAndSendErrorReports();
    }

    private PackageInfo packageInfo()
    {
        try
        {
            Context ctx = SingleWeFiApp.getInstance().App();
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
