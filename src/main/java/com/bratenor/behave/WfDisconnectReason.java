/*
 * Notification carrying why a connection ended, when it ended and which storage item type it
 * belongs to, created with the EDisconnectReason code and rendered as one text line by toString.
 */
package com.bratenor.behave;

import com.bratenor.behave.notif.BaseNotif;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.behave.notif.TCode;

public class WfDisconnectReason extends BaseNotif {
	
	private TDisconnectReason mDisconnectReason;
	private long mLocalTmConnEnd;
	/**
	 * Holds one of the TStorageItemType codes, though any int is accepted.
	 */
	private int mStorageItemType;
	/**
	 * eventTimeMsec becomes the connection-end time. The reason reads DSR_UNKNOWN if none
	 * is given.
	 */
	public WfDisconnectReason(long eventTimeMsec, TDisconnectReason disconnectReason, int storageItemType) {
		super(TCode.EDisconnectReason);
		mStorageItemType = storageItemType;
		mDisconnectReason = disconnectReason != null ? disconnectReason : TDisconnectReason.DSR_UNKNOWN; // default is unknown
		mLocalTmConnEnd = eventTimeMsec;
	}
	
	
	public TDisconnectReason GetDisconnectReason() {
		return mDisconnectReason;
	}
	
	/**
	 * Unlike the constructor, stores the argument as given, with no DSR_UNKNOWN default for null.
	 */
	public void SetDisconnectReason(TDisconnectReason disconnectReason) {
		mDisconnectReason = disconnectReason;
	}
	public long GetLocalTmConnEnd() {
		return mLocalTmConnEnd;
	}
	
	public void SetLocalTmConnEnd(long localTmConnEnd) {
		mLocalTmConnEnd = localTmConnEnd;
	}
	
	public int GetStorageItemType() {
		return mStorageItemType;
	}
	
	public void SetStorageItemType(int storageItemType) {
		mStorageItemType = storageItemType;
	}
	
	/**
	 * Both the reason and the storage type go through name lookups; an unrecognised storage code
	 * prints as NOT_SUPPORTED.
	 */
	@Override
	public String toString() {
		String disconnectReason = WfEnumToString.DisconnectReasonStr(mDisconnectReason);
		String storageItemType = TStorageItemType.fromStorageItemTypeToString(mStorageItemType);
		
		return "DisconnectReason: time=" + mLocalTmConnEnd + ", reason=" + disconnectReason + ", StorageType=" + storageItemType + ".";
    }
}
