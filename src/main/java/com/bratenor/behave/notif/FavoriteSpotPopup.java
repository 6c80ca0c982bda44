package com.bratenor.behave.notif;

import com.bratenor.types.Bssid;
import com.bratenor.util.types.Ssid;

/**
 * The favourite-spot popup was shown. Behaviour notification EFavoriteSpotPopup.
 */
public class FavoriteSpotPopup extends CnrEventBase {

	public FavoriteSpotPopup(long localTimeMsSince1970, long cnr, Bssid bssid, Ssid ssid) {
		super(TCode.EFavoriteSpotPopup, localTimeMsSince1970, cnr, bssid, ssid);
	}

	@Override
	public String toString() {
		return new StringBuilder("FavoriteSpotPopup: time=").append(LocalTimeMsSince1970()).toString();
	}
}
