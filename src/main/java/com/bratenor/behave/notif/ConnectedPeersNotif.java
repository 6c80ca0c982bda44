package com.bratenor.behave.notif;

import com.bratenor.types.Bssid;
import java.util.ArrayList;

/**
 * Peers seen on the connected network. Behaviour notification EConnectedPeers.
 */
public class ConnectedPeersNotif extends BaseNotif {

	private boolean mError;
	private ArrayList<Bssid> mList;

	public ConnectedPeersNotif(long localTimeMsSince1970, boolean error, ArrayList<Bssid> list) {
		super(TCode.EConnectedPeers, localTimeMsSince1970);
		mError = error;
		mList = list;
	}

	public boolean GetError() {
		return mError;
	}

	public ArrayList<Bssid> GetList() {
		return mList;
	}

	@Override
	public String toString() {
		return new StringBuilder("ConnectedPeersNotif: time=").append(LocalTimeMsSince1970())
				.append(", error=").append(mError)
				.append(", list=").append(mList).toString();
	}
}
