package com.bratenor.infra.ers;

import java.io.File;
import com.bratenor.engine.logic.*;

/**
 * What the error reports manager needs from its process: where reports are saved and sent,
 * the extra information they carry, and whether they are saved and sent at all.
 */
public interface IErrorReportsConfig
{
	void setLastUnSeccessfullCrashTry(long lastTryTime);
	long getLastUnSeccessfullCrashTry();
	String getErrorReportsServerUrl();
	File errorsFolder();
	long getInstallTime();
	long getUpgradeTime();
	String getHomeFolder();
	String mailSubjectSuffix();
	StringBuilder shortInfo();
	StringBuilder extraInfo();
	String getCrossVersion();
	boolean shouldSaveAndSendErrorReports();
}
