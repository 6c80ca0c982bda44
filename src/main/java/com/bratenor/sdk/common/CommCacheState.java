/*
 * Enumerates common cache states with the integer codes used to carry them through an Android
 * Parcel. writeToParcel writes the code and CREATOR reads it back through readInt, while
 * NOT_SUPPORTED (0x8000) stands for codes readInt does not recognise.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * This class is a representation of the common cache state types<br>
 *  	DOWNLOAD_START,<br>
 *  	DOWNLOAD_COMPLETE
 *        
 */
public enum CommCacheState implements Parcelable {


	DOWNLOAD_START(0)  // Download has started.
  , DOWNLOAD_COMPLETE(1) 
  , NOT_SUPPORTED(0x8000) ;
	
	public static final Parcelable.Creator<CommCacheState>
    CREATOR = new Parcelable.Creator<CommCacheState>() {
		public CommCacheState createFromParcel(Parcel in) {
			return CommCacheState.readInt(in.readInt());
		}

		public CommCacheState[] newArray(int size) {
			return new CommCacheState[size];
		}
	};
	
		private final int m_Value;

		private CommCacheState(int val) {
			m_Value = val;
		}

		/**
		 * Unlike the parcel path, which can yield NOT_SUPPORTED, this falls back to DOWNLOAD_START
		 * and logs an exception. For example, fromInt(7) returns DOWNLOAD_START.
		 */
		public static CommCacheState fromInt(int val) {

			CommCacheState res = readInt(val);

			if (res == NOT_SUPPORTED) {
				res = DOWNLOAD_START;
				WeLog.ex(new Exception("CommCacheState unknown value"), "Value=", val);
			}

			return res;
		}

		/**
		 * Only codes 0 and 1 map to a real state. Everything else, including 0x8000, gives
		 * NOT_SUPPORTED, so NOT_SUPPORTED survives a parcel round trip.
		 */
		private static CommCacheState readInt(int val) {

			CommCacheState res = NOT_SUPPORTED;

			switch (val) {
				case 0:
					res = DOWNLOAD_START;
					break;
				case 1:
					res = DOWNLOAD_COMPLETE;
					break;
			}

			return res;
		}

		@Override
		public int describeContents() {

			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(m_Value);

		}
	

}
