/*
 * Keeps a registry of notifications under ids it assigns itself, and passes each addition and
 * removal on to the display callback supplied at creation. Instances must come from Create, which
 * builds the map before any other call can use it. Every map read and write happens under the
 * instance lock, while calls to the displayer are made outside it. Each added notification gets
 * this manager as its observer, so a clear reported back through Notif_OnClear drops the entry
 * when its type is clearable.
 */
package notif;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.lang.WfUnknownItf;

import java.util.Map;

public class WfNotifMgr implements WfNotifObserverItf, WfNotifMgrItf {
	private static final String module = "NotifMgr";

	private Map<Integer, WfNotif> mNotification;
	/**
	 * Next id to hand out; read and incremented only under the instance lock.
	 */
	private int mNotifId = 0;
	private WfNotifDisplayerItf mDisplayer;

	public static WfNotifMgr Create(WfNotifDisplayerItf inDisplayer) {
		WfNotifMgr retVal = new WfNotifMgr(inDisplayer);
		retVal.Construct();
		return retVal;
	}

	private void Construct() {
		mNotification = BaseUtilExt.createMap(0);
	}

	private WfNotifMgr(WfNotifDisplayerItf inDisplayer) {
		mDisplayer = inDisplayer;
	}

	/**
	 * Looks the id up, tells the displayer to clear it, then drops it; an unknown id is only
	 * logged.
	 */
	@Override
	public void RemoveNotification(int inId) {
		WfNotif notif;
		Integer id = inId;

		synchronized (this) {
			notif = mNotification.get(id);
			if (notif == null) {
				WfLog.Debug(module, "Notification: " + "id=" + id
						+ " was not found in notification manager.");
				return;
			}
		}

		// in order to avoid concurrent modification
		mDisplayer.NotifDisplayer_ClearNotification(notif);

		/* finally , remove notification from mNotification */
		synchronized (this) {
			// Removed only after the displayer returns, so ContainsNotification still reports the
			// id while the clear callback runs.
			mNotification.remove(id);
		}
	}

	@Override
	public int AddNotification(WfNotif inNotif) {
		int retVal;
		synchronized (this) {
			retVal = mNotifId;

			/* assign notification an unique id */
			inNotif.SetObserver(this, inNotif);
            inNotif.SetId(mNotifId);

            Integer id = mNotifId;
            mNotification.put(id, inNotif);

            // Ids count up from zero: the first notification added gets 0, the next one 1.
            ++mNotifId;
		}
        // Called after the lock is released and the entry is already stored, so the displayer can
        // look the id up.
        mDisplayer.NotifDisplayer_ShowNotification(inNotif);
        return retVal;
	}

	@Override
	public void Notif_OnClear(WfUnknownItf notification) {
		WfNotif notif;
		// Throws ClassCastException if the caller passes something that is not a WfNotifItf.
		WfNotifItf nnotif = WfUnknownItf_2_WfNotifItf(notification);

		WfLog.Debug(module, "Got clear notification request: " + "id="
				+ nnotif.GetId() + " ,type=" + nnotif.GetType() + " ,text=" + nnotif.GetText());

		Integer id = nnotif.GetId();
		TNotifType nType;
		synchronized (this) {
			notif = mNotification.get(id);
			if (notif == null) {
				WfLog.Debug(module, "Notification: " + "id=" + nnotif.GetId()
						+ " ,text=" + nnotif.GetText() + " was not found in notification manager.");
				return;
			}
			nType = notif.GetType();
		}

		// Only clearable notifications leave the registry here, and the displayer is not told;
		// other types stay until RemoveNotification.
		if (nType == TNotifType.NTP_CLEARABLE) {
			synchronized (this) {
				WfLog.Debug(module, "Notification with id=" + notif.GetId() + " was removed");
				mNotification.remove(id);
			}
		}
	}

	@Override
	public boolean ContainsNotification(int inId) {
		Integer id = inId;
		synchronized (this) {
			return mNotification.containsKey(id);
		}
	}

	private static WfNotifItf WfUnknownItf_2_WfNotifItf(WfUnknownItf notification) {
		return (WfNotifItf) notification;
	}
}
