package com.bratenor.behave.notif;

/**
 * UXT measurement files were deleted unsent. Behaviour notification EUxtMeasurementDeleted.
 */
public class UxtMeasurementsDeleted extends BaseNotif {

	private TUxtDeleteReason mDeleteReason;
	private int mDeletedFileCount;

	public UxtMeasurementsDeleted(long localTimeMsSince1970, TUxtDeleteReason deleteReason, int deletedFileCount) {
		super(TCode.EUxtMeasurementDeleted, localTimeMsSince1970);
		mDeleteReason = deleteReason;
		mDeletedFileCount = deletedFileCount;
	}

	public TUxtDeleteReason GetDeleteReason() {
		return mDeleteReason;
	}

	public int GetdeletedFileCount() {
		return mDeletedFileCount;
	}

	@Override
	public String toString() {
		return new StringBuilder("UxtMeasurementsDeleted: time=").append(LocalTimeMsSince1970())
				.append(", deleteReason=").append(mDeleteReason)
				.append(", deletedFileCount=").append(mDeletedFileCount).toString();
	}
}
