package conf;

import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;

/**
 * Hands value changes to the observers of their paths. Until NotifyObservers has run once (the
 * config's Activate) changes are queued; after that each change is delivered at once, on the
 * thread that made it. An observer of a path hears the changes of that value and of every value
 * below it.
 */
/* package private */ class WfConfigNotifQueue {

	private static final String module = "WfConfig";

	private static class ObserverEntry {
		final String mKey;
		final WfConfigObserverItf mObserver;

		ObserverEntry(String key, WfConfigObserverItf observer) {
			mKey = key;
			mObserver = observer;
		}
	}

	private final ArrayList<WfConfigChange> mQueue = new ArrayList<WfConfigChange>();
	private final ArrayList<ObserverEntry> mObservers = new ArrayList<ObserverEntry>();
	private boolean mActive = false;

	public static WfConfigNotifQueue Create() {
		return new WfConfigNotifQueue();
	}

	public void AddObserver(String key, WfConfigObserverItf observer) throws WfException {
		if (key == null || key.length() == 0 || key.charAt(0) != '/')
			throw new WfException("Illegal observed config key: \"" + key + "\"");
		if (observer == null)
			throw new WfException("Null observer for config key " + key);
		synchronized (mObservers) {
			for (ObserverEntry e : mObservers) {
				if (e.mObserver == observer && e.mKey.equals(key))
					return;
			}
			mObservers.add(new ObserverEntry(key, observer));
		}
	}

	public void RemoveObserver(String key, WfConfigObserverItf observer) {
		synchronized (mObservers) {
			for (int i = mObservers.size() - 1; i >= 0; --i) {
				ObserverEntry e = mObservers.get(i);
				if (e.mObserver == observer && e.mKey.equals(key))
					mObservers.remove(i);
			}
		}
	}

	public void AddItem(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue) {
		WfConfigChange change = WfConfigChange.Create(fullPath, oldValue, newValue);
		synchronized (mQueue) {
			if (!mActive) {
				mQueue.add(change);
				return;
			}
		}
		Deliver(change);
	}

	public void NotifyObservers() {
		while (true) {
			ArrayList<WfConfigChange> pending;
			synchronized (mQueue) {
				if (mQueue.isEmpty()) {
					mActive = true;
					return;
				}
				pending = new ArrayList<WfConfigChange>(mQueue);
				mQueue.clear();
			}
			for (WfConfigChange change : pending)
				Deliver(change);
		}
	}

	private void Deliver(WfConfigChange change) {
		String path = change.GetFullPath();
		ArrayList<WfConfigObserverItf> targets = new ArrayList<WfConfigObserverItf>();
		synchronized (mObservers) {
			for (ObserverEntry e : mObservers) {
				if (Covers(e.mKey, path))
					targets.add(e.mObserver);
			}
		}
		for (WfConfigObserverItf observer : targets) {
			try {
				if (change.GetOldValue() == null)
					observer.WfConfig_OnValueCreated(path, change.GetNewValue());
				else if (change.GetNewValue() == null)
					observer.WfConfig_OnValueRemoved(path, change.GetOldValue());
				else
					observer.WfConfig_OnValueChanged(path, change.GetOldValue(), change.GetNewValue());
			} catch (Throwable t) {
				WfLog.Err(module, "Config observer of " + path + " failed: " + t.toString());
			}
		}
	}

	// "/a/b" covers "/a/b" and "/a/b/c", not "/a/bc".
	private static boolean Covers(String key, String path) {
		if (key.endsWith("/"))
			return path.startsWith(key);
		return path.equals(key) || (path.startsWith(key) && path.charAt(key.length()) == '/');
	}

	private WfConfigNotifQueue() {
	}
}
