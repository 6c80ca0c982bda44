package conf;

/**
 * A branch of the config: its normalized path and the key at its root.
 */
/* package private */ class WfConfigSupplier {

	private final String mPath;
	private final WfConfigKeyItf mRootKey;

	public static WfConfigSupplier Create(String normalizedPath, WfConfigKeyItf rootKey) {
		return new WfConfigSupplier(normalizedPath, rootKey);
	}

	public String GetPath() {
		return mPath;
	}

	public WfConfigKeyItf GetRootKey() {
		return mRootKey;
	}

	private WfConfigSupplier(String path, WfConfigKeyItf rootKey) {
		mPath = path;
		mRootKey = rootKey;
	}
}
