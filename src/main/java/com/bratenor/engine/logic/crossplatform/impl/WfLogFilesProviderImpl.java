/*
 * Tracks which zipped log files have already been handed out, so GetLogFiles returns only files
 * not present in the previous listing. Seen paths are kept as one string of "@path@" tokens,
 * loaded from configuration in the constructor and written back after each listing.
 * ChangeLoggerProperties forwards the debug-info switch to EnginePrefs.
 */
package com.bratenor.engine.logic.crossplatform.impl;

import com.bratenor.behave.debug.WfLogFilesProviderItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.log.ZippedFileLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfig;

import java.io.File;
import java.util.ArrayList;

public class WfLogFilesProviderImpl implements WfLogFilesProviderItf
{
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
    private String m_prevPersistFilePath;

    public WfLogFilesProviderImpl()
    {
        WfConfig config = WfConfig.GetInstance();
        m_prevPersistFilePath = config.GetString( debugInfoConfigPath(), "sent_files", null);
    }

    @Override
    public ArrayList<String> GetLogFiles()
    {
        // Stays null, not an empty list, when the zip listing is null.
        ArrayList<String> logFilesLst = null;
        File[] files = ZippedFileLogger.getZipLogFilesList();
        if (files != null)
        {
            StringBuilder sb = new StringBuilder();

            logFilesLst = new ArrayList<String>();
            for (File file : files) {
                String zipFileInfo = file.getAbsolutePath();
                String formattedName = BaseUtilExt.buildStr("@" , zipFileInfo, "@");
                sb.append(formattedName);
                // The "@" wrapping keeps the substring test from matching a path that ends another
                // path, e.g. "@/x/a.zip@" does not occur inside "@/y/x/a.zip@".
                if(m_prevPersistFilePath == null || !m_prevPersistFilePath.contains(formattedName))
                {
                    logFilesLst.add(zipFileInfo);
                }
            }
            // Replaced, not appended, by the current listing, so only files present now are
            // remembered; a config write error is logged while the in-memory value is still
            // updated.
            m_prevPersistFilePath = sb.toString();
            try {
                WfConfig.GetInstance().SetString(debugInfoConfigPath(),"sent_files", m_prevPersistFilePath );
            } catch (WfException e) {
                LOG.ex(e);
            }
        }

        return logFilesLst;
    }

    private static String debugInfoConfigPath() {
        // Joins the runtime prefix and "debug_info_params" with a slash.
        return new StringBuilder("/wefi/runtime").append('/').append("debug_info_params").toString();
    }

    @Override
    public void ChangeLoggerProperties(boolean isDebugInfoEnabled)
    {
        LOG.d("WfLogFilesProviderImpl ChangeLoggerProperties, isDebugInfoEnabled=", isDebugInfoEnabled);
        EnginePrefs.getInstance().changeLoggerProperties(isDebugInfoEnabled);
    }
}
