package conf;

import com.bratenor.util.lang.xcpt.WfException;

/* package private */ class WfConfigValue implements WfConfigValueItf {

	private TConfigValueType mType;
	private int mInt32;
	private long mInt64;
	private String mString;

	public static WfConfigValue Create(int value) {
		WfConfigValue ret = new WfConfigValue(TConfigValueType.CVT_INT32);
		ret.mInt32 = value;
		return ret;
	}

	public static WfConfigValue Create(long value) {
		WfConfigValue ret = new WfConfigValue(TConfigValueType.CVT_INT64);
		ret.mInt64 = value;
		return ret;
	}

	public static WfConfigValue Create(String value) {
		WfConfigValue ret = new WfConfigValue(TConfigValueType.CVT_STRING);
		ret.mString = value;
		return ret;
	}

	@Override
	public TConfigValueType GetType() {
		return mType;
	}

	@Override
	public Integer GetInt32() throws WfException {
		return GetInt32Prmtv();
	}

	@Override
	public Long GetInt64() throws WfException {
		return GetInt64Prmtv();
	}

	@Override
	public int GetInt32Prmtv() throws WfException {
		ThrowIfNot(TConfigValueType.CVT_INT32);
		return mInt32;
	}

	@Override
	public long GetInt64Prmtv() throws WfException {
		ThrowIfNot(TConfigValueType.CVT_INT64);
		return mInt64;
	}

	@Override
	public String GetString() throws WfException {
		ThrowIfNot(TConfigValueType.CVT_STRING);
		return mString;
	}

	@Override
	public void SetInt32(int value) throws WfException {
		ThrowIfNot(TConfigValueType.CVT_INT32);
		mInt32 = value;
	}

	@Override
	public void SetInt64(long value) throws WfException {
		ThrowIfNot(TConfigValueType.CVT_INT64);
		mInt64 = value;
	}

	@Override
	public void SetString(String value) throws WfException {
		ThrowIfNot(TConfigValueType.CVT_STRING);
		mString = value;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof WfConfigValue))
			return false;
		WfConfigValue other = (WfConfigValue) o;
		if (other.mType != mType)
			return false;
		switch (mType) {
		case CVT_INT32: return mInt32 == other.mInt32;
		case CVT_INT64: return mInt64 == other.mInt64;
		default: return mString == null ? other.mString == null : mString.equals(other.mString);
		}
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(toString());
	}

	@Override
	public String toString() {
		switch (mType) {
		case CVT_INT32: return Integer.toString(mInt32);
		case CVT_INT64: return Long.toString(mInt64);
		default: return mString;
		}
	}

	private WfConfigValue(TConfigValueType type) {
		mType = type;
	}

	private void ThrowIfNot(TConfigValueType type) throws WfException {
		if (mType != type)
			throw new WfException("config value is " + mType + ", not " + type);
	}
}
