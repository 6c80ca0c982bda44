/*
 * Keeps a find-Wi-Fi screen's no-internet label and its network search in step with connectivity
 * and location availability while the activity is in the foreground. onCreate and onResume start a
 * 15-second fixed-rate check. The check is performNetworkServicesAvailability, which posts to the
 * main looper to show or hide the label. If no location service is on or there is no internet, it
 * arms a one-shot retry 2 seconds later; otherwise it refreshes the search and cancels that retry.
 * onPause cancels both scheduled tasks. Subclasses supply the label's view id and the current
 * network fragment, and search responses and request errors go to the shared find-Wi-Fi manager.
 */
package com.bratenor.ui.main.findwifi;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.ui.base.WeFiActionBarActivity;
import com.bratenor.ui.findwifi.WeFiFindWiFiBaseFragment;
import com.bratenor.ui.findwifi.WeFiFindWifiMgr;
import com.bratenor.ui.findwifi.WeFiFindWifiUtils;
import com.bratenor.util.infra.WeFiScheduledFuture;
import com.bratenor.util.infra.WeFiThreadPool;
import com.bratenor.util.infra.WeFiTimerTask;
import com.bratenor.infra.ers.ErrorReportsMngr;

import java.util.List;

/**
 * Base activity for the screens that show Wi-Fi network information.
 */
public abstract class WeFiNetworksInfoActivity extends WeFiActionBarActivity {

	// Timers and timer tasks used in this class
	// no internet connectivity test task
	private WeFiScheduledFuture m_scheduledCheckInternetTask;
	/**
	 * Set by setNoConnectionMessage; while true, the availability check keeps the no-internet
	 * label hidden even when there is no internet.
	 */
	private boolean m_dsablNoConnMessage = false;
	// location service enabled check task
	private WeFiScheduledFuture m_scheduledNoInternetTask;

	/**
	 * Runs every 15 s (scheduled in onCreate and again on resume). It re-runs the availability check only while
	 * isNoInternet() reports no internet; otherwise the tick does nothing.
	 */
	private WeFiTimerTask m_checkInternetTimerTask = new WeFiTimerTask(
			"LocEnblCheck") {
		@Override
		public void onTimerRun() {
			LOG.d("Run Check Internet Timer");
			if (WeFiFindWifiUtils.isNoInternet()) {
				performNetworkServicesAvailability();
			}
		}
	};

	/**
	 * One-shot retry armed by scheduleLocEnblCheckTimer. Its run calls
	 * performNetworkServicesAvailability, which arms it again while location or internet is
	 * missing, so it repeats about every 2 s until both are available or the activity pauses.
	 */
	private WeFiTimerTask m_noInternetTimerTask = new WeFiTimerTask(
			"LocEnblCheck") {
		@Override
		public void onTimerRun() {
			LOG.d("Run No Internet Timer");

			if (WeFiFindWifiMgr.getInstance().isNotValidLocation()) {
				// we have no valid location, ask for a location update
				WeFiFindWifiMgr.getInstance().updateLocation();
			}

			performNetworkServicesAvailability();
		}
	};

	private void scheduleLocEnblCheckTimer() {
		m_scheduledNoInternetTask = WeFiThreadPool.scheduleOneTimeTask(
				m_noInternetTimerTask, 2000L);
	}

	private void stopLocEnblCheckTimer() {
		if (m_scheduledNoInternetTask != null) {
			m_scheduledNoInternetTask.cancel(true);
			m_scheduledNoInternetTask = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_scheduledCheckInternetTask = WeFiThreadPool.scheduleFixedRateTask(
				m_checkInternetTimerTask, 15000L, 15000L);
		performNetworkServicesAvailability();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null future means onPause cancelled the check, so it is restarted and run at once; on
		// the first resume after onCreate the future is already set and nothing is repeated.
		if (m_scheduledCheckInternetTask == null) {
			m_scheduledCheckInternetTask = WeFiThreadPool.scheduleFixedRateTask(
					m_checkInternetTimerTask, 15000L, 15000L);
			performNetworkServicesAvailability();
		}
	}

	@Override
	public void onPause() {
		try {
			if (m_scheduledCheckInternetTask != null) {
				m_scheduledCheckInternetTask.cancel(true);
				m_scheduledCheckInternetTask = null;
			}
			// The retry must stop too, or it would keep re-arming itself through the availability
			// check while paused.
			stopLocEnblCheckTimer();
		} catch (Throwable err) {
			ErrorReportsMngr.errorReport(err);
		}
		super.onPause();
	}

	protected abstract int getNoInternetMessageViewId();

	public abstract WeFiFindWiFiBaseFragment getNetworkFragment();

	public void setNoConnectionMessage(CharSequence text,
			boolean showMessageOnEmptyView) {
		m_dsablNoConnMessage = showMessageOnEmptyView;
		TextView noConnectionMassage = ((TextView) findViewById(getNoInternetMessageViewId()));
		if (noConnectionMassage != null) {
			noConnectionMassage.setText(text);
			// The label is hidden here in every case; the next availability check decides whether
			// to show it again.
			noConnectionMassage.setVisibility(View.GONE);
		}
	}

	/**
	 * Tests internet and location; if either is not available, keeps the timer
	 * that checks for internet and location. The help message is shown when
	 * there is no internet.
	 */
	private void performNetworkServicesAvailability() {
		// Timer tasks call this from pool threads, so the view work is posted to the main looper
		// rather than run on the caller's thread.
		Handler myHandler = new Handler(getApplicationContext().getMainLooper());
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					boolean isNoInternet = WeFiFindWifiUtils
							.isNoInternet();
					View noConnectionMassageLable = findViewById(getNoInternetMessageViewId());

					if (noConnectionMassageLable != null) {
						if (isNoInternet && !m_dsablNoConnMessage) {
							noConnectionMassageLable.setVisibility(View.VISIBLE);
						} else {
							noConnectionMassageLable.setVisibility(View.GONE);
						}
					}

					if (WeFiLocationDetector.isAllLocationServicesDisabled()
							|| isNoInternet) {
						scheduleLocEnblCheckTimer();
					} else {
						WeFiFindWifiMgr.getInstance().refreshSearch();
						stopLocEnblCheckTimer();
					}
				} catch (Throwable e) {
					ErrorReportsMngr.errorReport(e);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> networksList) {
		WeFiFindWifiMgr.getInstance().notifySearchResponse(networksList);
	}

	@Override
	public void onRequestError(WeFiRequests req, WeANDSFResults err) {
		WeFiFindWifiMgr.getInstance().notifyRequestError(req, err);
		LOG.d("WeFiWiFiMapActivity.onRequestError - reqType=,", req, "error=",
				err);
	}
}
