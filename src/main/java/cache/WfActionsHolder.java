/*
 * Collects per-partition instructions from ResPartition entries into three collections: names of
 * empty files, keep actions keyed by pid name, and download requests. Each collection is created
 * lazily on its first Add call, so the getters return null until something has been added.
 * HasEmptyFiles therefore only tests whether AddEmptyFile was ever called.
 */
package cache;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.util.logger.WfLog;
import com.bratenor.types.hes.TFileStatus;
import com.bratenor.types.hes.TPartitionAction;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;
import java.util.Map;

import wefi.cl.ResPartition;

public class WfActionsHolder {
    private static final String module = "ActionsHolder";
    private ArrayList<String> mEmptyFiles;
    private Map<String, WfFileActionHolder> mKeepFiles;
    private Map<String, String> mDownloadReq;

    public static WfActionsHolder Create(){
        return new WfActionsHolder();
    }

    private WfActionsHolder() {
    }

    public void AddEmptyFile(ResPartition rp){
        if(mEmptyFiles == null){
            mEmptyFiles = new ArrayList<String>(0);
        }
        // This is a list, so adding the same partition twice stores its name twice.
        mEmptyFiles.add(rp.getPidName());
    }

    public void AddDownloadReq(ResPartition rp){
        if(mDownloadReq == null){
            mDownloadReq = BaseUtilExt.createMap(0);
        }

        String pidName = rp.getPidName();
        // Keyed and valued by the same name, so repeated requests for one partition collapse to a
        // single entry.
        mDownloadReq.put(pidName, pidName);
    }

    public void AddKeepFile(ResPartition rp){
        if(mKeepFiles == null){
            mKeepFiles = BaseUtilExt.createMap(0);
        }

        TPartitionAction action;
        TFileStatus isUpToDate;
        // Both conversions share one try block, so an unknown action or an unknown up-to-date
        // value drops the whole entry. The failure is only logged at debug level.
        try {
            action = TPartitionAction.FromIntToEnum(rp.getAction());
            isUpToDate = TFileStatus.FromIntToEnum(rp.getIsUpToDate());
        } catch (WfException e) {
            WfLog.Debug(module  , new StringBuilder("Server specified an unknown partition command for ").append(rp.getPidName())
                    .append(": ").append(rp.getAction()).append(" ,isUpToDate=").append(rp.getIsUpToDate()));
            return;
        }

        WfFileActionHolder afh = WfFileActionHolder.Create(rp.getPidName(), action, isUpToDate);
        // A later entry with the same pid name replaces the earlier action.
        mKeepFiles.put(rp.getPidName(), afh);
    }

    public boolean HasEmptyFiles() {return (mEmptyFiles != null);}
    public ArrayList<String> GetEmptyActions() {return mEmptyFiles;}
    public Map<String, WfFileActionHolder> GetKeepActions() {return mKeepFiles;}
    public Map<String, String> GetDownloadRequests() {return mDownloadReq;}
}
