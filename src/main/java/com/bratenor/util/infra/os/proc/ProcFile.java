/*
 * A File that reads its whole text when constructed and can travel in a Parcel as its path plus
 * that text.
 */
package com.bratenor.util.infra.os.proc;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.util.base.BaseUtil;

import java.io.File;
import java.io.IOException;

public class ProcFile extends File implements	Parcelable
{
	public static final Parcelable.Creator<ProcFile> CREATOR = new Parcelable.Creator<ProcFile>() {

		@Override
		public ProcFile createFromParcel(final Parcel parcel) {
			return new ProcFile(parcel);
		}

		@Override
		public ProcFile[] newArray(final int size) {
			return new ProcFile[size];
		}
	};

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Written in the same order the parcel constructor reads them back: path first, then
		// content.
		parcel.writeString(getAbsolutePath());
		parcel.writeString(content);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A missing file or a read failure yields an empty string; read errors are printed, not
	 * thrown.
	 */
	public static String readFile(String fileName, String charset) throws IOException {
		byte[] data = null;
		try {
			if (new File(fileName).exists()) {
				data = BaseUtil.readEntireFile(new File(fileName));
			}
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return data != null ? new String(data, charset) : "";
	}

	protected final String content;

	protected ProcFile(String fileName, String charset) throws IOException {
		super(fileName);
		this.content = readFile(fileName, charset);
	}

	protected ProcFile(final Parcel parcel) {
		super(parcel.readString());
		this.content = parcel.readString();
	}

	/**
	 * Returns the character count of the text read at construction, not the file's size on disk.
	 */
	@Override
	public long length() {
		return this.content.length();
	}
}
