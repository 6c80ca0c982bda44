package com.bratenor.behave.notif;

/**
 * A host application changed one of its custom counters. Behaviour notification ECustomCounterOperation.
 */
public class CustomCounterOperation extends BaseNotif {

	private String mOrganizationKey;
	private String mCounterName;
	private TCounterOperation mOperation;
	private long mValue;
	private long mUpdatedValue;

	public CustomCounterOperation(long localTimeMsSince1970, String organizationKey, String counterName, TCounterOperation operation, long value) {
		super(TCode.ECustomCounterOperation, localTimeMsSince1970);
		mOrganizationKey = organizationKey;
		mCounterName = counterName;
		mOperation = operation;
		mValue = value;
	}

	public String GetOrganizationKey() {
		return mOrganizationKey;
	}

	public String GetCounterName() {
		return mCounterName;
	}

	public TCounterOperation GetOperation() {
		return mOperation;
	}

	public long GetValue() {
		return mValue;
	}

	public void SetUpdatedValue(long value) {
		mUpdatedValue = value;
	}

	public long GetUpdatedValue() {
		return mUpdatedValue;
	}

	@Override
	public String toString() {
		return new StringBuilder("CustomCounterOperation: time=").append(LocalTimeMsSince1970())
				.append(", organizationKey=").append(mOrganizationKey)
				.append(", counterName=").append(mCounterName)
				.append(", operation=").append(mOperation)
				.append(", value=").append(mValue).toString();
	}
}
