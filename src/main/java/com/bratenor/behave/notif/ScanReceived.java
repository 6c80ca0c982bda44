package com.bratenor.behave.notif;

import com.bratenor.types.core.AccessPointItf;
import java.util.ArrayList;

/**
 * A scan was merged; carries the access point list. Behaviour notification EScanReceived.
 */
public class ScanReceived extends BaseNotif {

	private ArrayList<AccessPointItf> mApList;

	public ScanReceived(long localTimeMsSince1970, ArrayList<AccessPointItf> apList) {
		super(TCode.EScanReceived, localTimeMsSince1970);
		mApList = apList;
	}

	public ArrayList<AccessPointItf> GetApList() {
		return mApList;
	}

	@Override
	public String toString() {
		return new StringBuilder("ScanReceived: time=").append(LocalTimeMsSince1970())
				.append(", apList=").append(mApList).toString();
	}
}
