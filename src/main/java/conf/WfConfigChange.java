package conf;

/**
 * One value change waiting to be delivered: full path of the value, old value (null when it was
 * created) and new value (null when it was removed).
 */
/* package private */ class WfConfigChange {

	private final String mFullPath;
	private final WfConfigValueItf mOldValue;
	private final WfConfigValueItf mNewValue;

	public static WfConfigChange Create(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue) {
		return new WfConfigChange(fullPath, oldValue, newValue);
	}

	public String GetFullPath() {
		return mFullPath;
	}

	public WfConfigValueItf GetOldValue() {
		return mOldValue;
	}

	public WfConfigValueItf GetNewValue() {
		return mNewValue;
	}

	private WfConfigChange(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue) {
		mFullPath = fullPath;
		mOldValue = oldValue;
		mNewValue = newValue;
	}
}
