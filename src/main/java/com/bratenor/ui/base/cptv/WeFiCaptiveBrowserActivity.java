package com.bratenor.ui.base.cptv;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiBaseActionBarActivity;
import com.wefiuilibs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shows a captive portal's login page so the user can log in. The page is loaded over the Wi-Fi
 * network (extra "android.net.extra.NETWORK", else the current Wi-Fi network): the process is bound
 * to it while the screen is open, so the portal is reached even when the system would send traffic
 * over cellular. With the boolean extra "Debug" each loaded page is saved under the app's home
 * folder (captive/), named after the network and the location.
 */
public class WeFiCaptiveBrowserActivity extends WeFiBaseActionBarActivity {

	public static final String EXTRA_NETWORK = "android.net.extra.NETWORK";
	public static final String EXTRA_DEBUG = "Debug";

	private WebView m_webView;
	private boolean m_debug;
	private boolean m_boundToNetwork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.captive_browser_layout);
			setTitle(R.string.captiveBrowserTitle);
			m_debug = getIntent().getBooleanExtra(EXTRA_DEBUG, false);

			Network network = getIntent().getParcelableExtra(EXTRA_NETWORK);
			if (network == null) {
				network = SingleWeFiApp.getInstance().getWiFiNetwork();
			}
			bindToNetwork(network);

			final TextView urlText = (TextView) findViewById(R.id.captiveBrowserUrlText);
			final ProgressBar progress = (ProgressBar) findViewById(R.id.captiveBrowserProgress);
			m_webView = (WebView) findViewById(R.id.captiveBrowserWebView);
			m_webView.getSettings().setJavaScriptEnabled(true);
			m_webView.getSettings().setDomStorageEnabled(true);
			m_webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					progress.setProgress(newProgress);
				}
			});
			m_webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					urlText.setText(url);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					if (m_debug) {
						savePage(view);
					}
				}
			});
			m_webView.loadUrl(getString(R.string.captive_browser_url));
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	private void bindToNetwork(Network network) {
		if (network == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			LOG.d("WeFiCaptiveBrowserActivity: no Wi-Fi network to bind to");
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		m_boundToNetwork = cm != null && cm.bindProcessToNetwork(network);
		LOG.d("WeFiCaptiveBrowserActivity: bound to ", network, " = ", m_boundToNetwork);
	}

	private void savePage(WebView view) {
		view.evaluateJavascript("document.documentElement.outerHTML", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String html) {
				try {
					File dir = new File(SingleWeFiApp.getInstance().getHomeDir(), "captive");
					dir.mkdirs();
					File file = new File(dir, GuiSingleWefiApp.getInstance().getCaptiveFileName());
					try (FileOutputStream out = new FileOutputStream(file)) {
						out.write(String.valueOf(html).getBytes(StandardCharsets.UTF_8));
					}
					LOG.d("WeFiCaptiveBrowserActivity: page saved to ", file);
				} catch (Exception e) {
					LOG.e("WeFiCaptiveBrowserActivity: can't save the page: ", e);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (m_webView != null && m_webView.canGoBack()) {
			m_webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (m_boundToNetwork && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				cm.bindProcessToNetwork(null);
			}
		}
		super.onDestroy();
	}

	@Override
	public WeFiActivityType getActivityType() {
		return null;
	}
}
