package com.bratenor.notifications.states;

import android.content.Intent;

/**
 * "A new version is on the store" notification (update importance UPI_MARKET): a click opens the
 * app's store page.
 */
public class SoftwareUpdateOnGooglePlay extends SoftwareUpdateAPKReady {

	public SoftwareUpdateOnGooglePlay(String path) {
		super(path);
	}

	@Override
	protected Intent getIntent() {
		return PlayStoreIntent(m_fullPathOfDownloadedApk);
	}
}
