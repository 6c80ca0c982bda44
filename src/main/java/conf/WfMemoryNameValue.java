package conf;

/* package private */ class WfMemoryNameValue implements WfConfigNameValueItf {

	private final String mName;
	private final WfConfigValueItf mValue;

	public static WfMemoryNameValue Create(String name, WfConfigValueItf value) {
		return new WfMemoryNameValue(name, value);
	}

	@Override
	public String GetName() {
		return mName;
	}

	@Override
	public WfConfigValueItf GetValue() {
		return mValue;
	}

	private WfMemoryNameValue(String name, WfConfigValueItf value) {
		mName = name;
		mValue = value;
	}
}
