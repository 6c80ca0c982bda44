/*
 * Performs one HTTP GET or POST on a worker runnable and streams what comes back to a receiver
 * callback. onRun can append query parameters to the URL and picks a network. prepareClient then
 * opens and configures the connection, and prepareRequest applies headers and the method, with
 * preparePostRequest writing any body. After connecting, the receiver is handed the status code,
 * then each header, then each body chunk, and it can stop the transfer at any of these steps by
 * returning a decision other than HPD_CONTINUE. m_result starts as a general error, becomes OK
 * only once the whole body has been read, and is reported to the receiver in the finally block.
 */
package com.bratenor.cross.factories.urlc;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.bratenor.cross.factories.net.WfHttpMethod;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.NoHttpResponseException;

public class WfHttpThread extends WeFiRunnable {

	private static LoggerWrapper LOG = LoggerWrapper
			.getLogger(LogSection.WF_HTTP_THREAD);
	/**
	 * Replaced inside onRun by the URL with the extra query parameters, so later log lines and
	 * receiver callbacks see the extended URL.
	 */
	private String m_url;
	private String m_contentType;
	private WfHttpMethod m_method;
	private boolean m_followRedirect;
	private WfUnknownItf m_context;
	/**
	 * Used as both the connect and the read timeout, in the milliseconds HttpURLConnection
	 * expects.
	 */
	private int m_timeout;
	private WfHttpDataSupplierItf m_dataSupplier;
	private WfHttpDataReceiverItf m_dataReceiver;
	/**
	 * Defaults to a general error, so a path that neither finishes processContent nor hits a
	 * mapped exception still reports a failure.
	 */
	private TWfHttpResult m_result;
	private boolean m_addExtraInfo;
	/**
	 * Applied with addRequestProperty, which appends values to a header instead of replacing them.
	 */
	private ArrayList<WfHttpClient.HeaderProperty> m_addProperties;
	/**
	 * Applied with setRequestProperty, which replaces any earlier value for the same key.
	 */
	private ArrayList<WfHttpClient.HeaderProperty> m_setProperties;
	/**
	 * When false, onRun tries the captive network, then the Wi-Fi network, before prepareClient
	 * falls back to the default route.
	 */
	private boolean m_use_active_network = true;
	
	public WfHttpThread(WfHttpMethod method, boolean bFollowRedirect,
			String url, String contentType,
			WfHttpDataSupplierItf dataSupplier,
			WfHttpDataReceiverItf dataReceiver, int timeout,
			Object objThreadItf, WfUnknownItf context,
			ArrayList<WfHttpClient.HeaderProperty> addProperties,
			ArrayList<WfHttpClient.HeaderProperty> setProperties,
			boolean addExtraInfo, boolean use_active_network)
			throws WfException {
		super(null, "WfHttpThread");
		m_method = method;
		m_followRedirect = bFollowRedirect;
		m_url = url;
		m_contentType = contentType;
		m_dataSupplier = dataSupplier;
		m_dataReceiver = dataReceiver;
		m_timeout = timeout;
		m_context = context;
		m_result = TWfHttpResult.WF_HTTP_GENERAL_ERROR;
		m_addProperties = addProperties;
		m_setProperties = setProperties;
		m_addExtraInfo = addExtraInfo;
		m_use_active_network = use_active_network;
	}

	@Override
	public void onRun() {
		long thread_start_millis = WeFiTimeType.currentTimeMillis();
		long bytes = 0;
		HttpURLConnection urlc = null;
		try {
			if (m_addExtraInfo) {
				char delimiter = '?';
				if (m_url.indexOf('?') >= 0) {
					delimiter = '&';
				}
				// additional data in URL
				IWefiSettingChanger settingChanger = SingleWeFiApp.settingChanger();
				long cnc = settingChanger.getWfConfidentialCnc();
				String platform = android.os.Build.VERSION.RELEASE;
				String app = WeFiVersionManager.getPackageName();
				String hostAppVer = WeFiVersionManager.getAppVersionName();
				String wefiVer = WeFiVersionManager.weFiVer();
				String env = settingChanger.getWfServerId();
				String domain = settingChanger.getDomainId();
				String tag = settingChanger.getInstallationTag();
				String groupIds = settingChanger.getWfGroupIds();
				// Every value except cnc and the literal "android" goes through encodeQueryValue,
				// which UTF-8 encodes it and leaves null as null.
				m_url = BaseUtilExt.buildStr(m_url, delimiter, "cnc=", cnc, 
						"&osPlatform=", "android", "&osVersion=", encodeQueryValue(platform),
						"&hostApp=", encodeQueryValue(app), "&hostAppVer=", encodeQueryValue(hostAppVer), "&wefiVer=", encodeQueryValue(wefiVer), "&env=", encodeQueryValue(env), "&domain=", encodeQueryValue(domain), "&tag=", encodeQueryValue(tag)
						,"&group=",encodeQueryValue(groupIds));
			}

			LOG.d("<WfHttpThread> starting http: method=", m_method,
					", url=", m_url);
            
            // A null network tells prepareClient to use the active default network.
            Network selectedNetwork = null;
            if( !m_use_active_network ) {
                selectedNetwork = SingleWeFiApp.getInstance().getCaptiveNetwork();
                if( selectedNetwork == null ) {
                    selectedNetwork = SingleWeFiApp.getInstance().getWiFiNetwork();
                }
            }
			// prepareClient returns null on IOException and prepareRequest passes null through
			// unchanged, so the check below covers both failures.
			urlc = prepareClient(m_url, selectedNetwork);
			urlc = prepareRequest(urlc);			

			if (urlc != null) {
				urlc.connect();
				// Checked right after connecting so an interrupted worker stops before the status
				// and headers are read.
				checkIfThreadCancelled();

				// getResponseMessage returns null when no valid HTTP status line could be read,
				// and then nothing reaches the receiver and m_result stays a general error.
				if (urlc.getResponseMessage() != null) {
					int rc = urlc.getResponseCode();
					LOG.d("WfHttpThread received ResponseCode=", rc);
					THttpProgressDecision decision = m_dataReceiver
							.HttpDataReceiver_OnReturnCode(rc, m_url, m_context);

					// The status code goes to the receiver first, and a non-continue decision
					// aborts before any header is delivered.
					checkIfCallackCancelled(decision);
					
					Map<String,List<String>> hfs = urlc.getHeaderFields();
					processHeaders(hfs);
					// processContent is the only place that sets m_result to OK.
					bytes = processContent(urlc);
				}
			} else {
				LOG.e("<WfHttpThread> error creating request");
			}
		}
		catch (WeFiHttpCancelException e) {
			// A cancellation, whether from the receiver or from a thread interrupt, is reported as
			// a general error, the same as an unknown failure.
			LOG.i("<WfHttpThread> cancel url: ", m_url);
			m_result = TWfHttpResult.WF_HTTP_GENERAL_ERROR;
		} catch (org.apache.http.NoHttpResponseException ex) {
			LOG.e("<WfHttpThread> connect timeout url: ", m_url, " error: ",
					ex);
			m_result = TWfHttpResult.WF_HTTP_TIMEOUT;

		} catch (SocketTimeoutException e) {
			LOG.e("<WfHttpThread> socket timeout url: ", m_url, " error: ", e);
			m_result = TWfHttpResult.WF_HTTP_TIMEOUT;
		} catch (ConnectException e) {
			LOG.e("<WfHttpThread> connect url: ", m_url, " error: ", e);
			m_result = TWfHttpResult.WF_HTTP_CONNECTION_REFUSED;
		} catch (java.net.UnknownHostException ex) {
			LOG.e("<WfHttpThread> unknown host url: ", m_url, " error: ", ex);
			m_result = TWfHttpResult.WF_HTTP_UNRESOLVED_HOST;
		}catch (java.net.SocketException se) {
			// A SocketException whose cause text mentions a timeout, such as "Connection timed
			// out", is reported as a timeout; any other is a general error.
			boolean general = true;
			if (se.getCause() != null) {
				// Locale.US keeps the lowercasing stable under locales such as Turkish, where 'I'
				// lowercases differently.
				String cause = se.getCause().toString().toLowerCase(Locale.US);
				if (cause.contains("timedout") ||
					cause.contains("timeout") ||
					cause.contains("timed out")) {
					LOG.e("<WfHttpThread> socket timeout url: ", m_url, " error: ", se);
					m_result = TWfHttpResult.WF_HTTP_TIMEOUT;
					general = false;
				}
			}
			if (general) {
				logGeneralError(se);
				m_result = TWfHttpResult.WF_HTTP_GENERAL_ERROR;
			}
		} catch (Throwable e) {
			logGeneralError(e);
			m_result = TWfHttpResult.WF_HTTP_GENERAL_ERROR;
		} finally {
			// Runs before disconnect on every exit path, including cancellation, whenever a
			// receiver is set, so the receiver always learns the final result.
			if (null != m_dataReceiver) {
				m_dataReceiver.HttpDataReceiver_OnComplete(m_result, m_context);
			}
			
			if (urlc != null) {
				urlc.disconnect();
			}
			long thread_end_millis = WeFiTimeType.currentTimeMillis();
			LOG.d("<WfHttpThread> ending http url: ", m_url, 
			 " countBytes= ", bytes, " took: ", (thread_end_millis - thread_start_millis)," miliseconds");
		}
	}

	private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
		return value == null ? null : URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * Writes to the plain Android log as well as the section logger, then walks the cause chain.
	 */
	private void logGeneralError(Throwable e) {
		
		// First put to print stack output:
		Log.e("<WfHttpThread>", "general error: " + e);
		
		LOG.e("<WfHttpThread> general error: ", m_url, " error: ", e);
		Throwable cause = e;
		int lev = 0;
		while ((cause = cause.getCause()) != null) {
			LOG.e("<WfHttpThread>   caused by: ", cause);
			// lev is incremented after the comparison, so up to twelve causes are logged before
			// the "..." line ends a deep chain.
			if (lev++ > 10) {
				LOG.e("<WfHttpThread>   caused by: ...");
				break;
			}
		}
	}
	
	private HttpURLConnection prepareClient(String url, Network selectedNetwork) {
		HttpURLConnection urlc=null;
		NetworkInfo selectedNetworkInfo = null;
		String networkTypeStr = "";
		try {
			ConnectivityManager cm = SingleWeFiApp.getInstance().ConnMgr();
			
			// Network.openConnection exists only from API 21, so on older devices the selected
			// network is ignored and the default connection is used.
			if (selectedNetwork != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				selectedNetworkInfo = cm.getNetworkInfo(selectedNetwork);
				networkTypeStr = "Selected";
				urlc = (HttpURLConnection) selectedNetwork.openConnection(new URL(url));
			}
			else {
				selectedNetworkInfo = cm.getActiveNetworkInfo();
				networkTypeStr = "Active";
				urlc = (HttpURLConnection) new URL(url).openConnection();
			}
			
			LOG.i("<WfHttpThread> prepareClient (", networkTypeStr, "): API=", Build.VERSION.SDK_INT, 
					", useActive=", m_use_active_network, ", follow=", m_followRedirect, ", network: ", selectedNetworkInfo, ", url=", url);
			
			urlc.setConnectTimeout(m_timeout);
			urlc.setReadTimeout(m_timeout);
			
			// Applied per connection, so this request follows redirects only when the caller asked
			// for it.
			urlc.setInstanceFollowRedirects(m_followRedirect);
		} catch (IOException e) {
			LOG.e("<WfHttpThread> Error checking internet connection: ", e, " ",
					networkTypeStr, m_use_active_network, m_followRedirect, selectedNetworkInfo,url);
			urlc = null;
		}
		return urlc;
	}

	private HttpURLConnection prepareRequest(HttpURLConnection urlConnection) throws WfException, IOException {
		if (urlConnection != null) {
			// Set properties go first and added ones after, so a key in both lists ends with the
			// set value followed by the added values.
			if (m_setProperties != null) {
				for (WfHttpClient.HeaderProperty prop : m_setProperties) {
					urlConnection.setRequestProperty(prop.field, prop.newValue);
					LOG.d("<WfHttpThread> setRequestProperty key: ",
							prop.field, " value: ", prop.newValue);
				}
			}
			if (m_addProperties != null) {
				for (WfHttpClient.HeaderProperty prop : m_addProperties) {
					
					urlConnection.addRequestProperty(prop.field, prop.newValue);
					LOG.d("<WfHttpThread> addRequestProperty key: ", prop.field, 
							" value: ", prop.newValue);
				}
			}

			switch (m_method) {
			case HTTP_GET:
				urlConnection.setRequestMethod("GET");
				break;
			case HTTP_POST:
				urlConnection.setRequestMethod("POST");
				urlConnection = preparePostRequest(urlConnection);
				break;
			// Any other method leaves the connection at HttpURLConnection's default of GET.
			default:
				LOG.w("<WfHttpThread> unsupported http request");
			}
		}
		return urlConnection;
	}

	private HttpURLConnection preparePostRequest(HttpURLConnection urlConnection) throws WfException, IOException {
		urlConnection.setDoInput(true);
		// A body can only be written to a connection opened for output.
		urlConnection.setDoOutput(true);
		if (m_contentType != null) {
			urlConnection.setRequestProperty("Content-Type", m_contentType);
			LOG.d("<WfHttpThread> setRequestProperty key: Content-Type",
					" value: ", m_contentType);
		}

		if (null != m_dataSupplier) {
			// The declared total drives the loop. For 2500 bytes the parts are 1024, 1024 (452
			// left), then a 452-byte part, which is shorter than the buffer and ends the loop. A
			// total of zero still opens the output stream but writes nothing.
			int sum = m_dataSupplier.HttpDataSupplier_GetTotalDataLength();
			OutputStream os = urlConnection.getOutputStream();
			final int BUFF_SIZE = 1024;
			byte[] buff = new byte[BUFF_SIZE];

			while (sum > 0) {
				int len = m_dataSupplier
						.HttpDataSupplier_GetNextDataPart(buff, BUFF_SIZE);
				if (len < BUFF_SIZE)
					sum = 0;
				else
					sum -= len;

				// Written after sum is updated, so the final short part is still sent.
				os.write(buff, 0, len);
			}
			os.flush();
			// Closing the stream completes the request body before urlc.connect is called in
			// onRun.
			os.close();
		}

		return urlConnection;
	}

	/**
	 * Header values are joined with ", ", so ["a","b"] becomes "a, b". The entry with a null key,
	 * which HttpURLConnection uses for the status line, is skipped. Each header gets its own
	 * receiver callback and can cancel the transfer.
	 */
	private void processHeaders(Map<String, List<String>> currertHeaderFields)
			throws WeFiHttpCancelException {
		if (null != currertHeaderFields) {
			for (Map.Entry<String, List<String>> entry : currertHeaderFields
					.entrySet()) {
				if (entry != null && entry.getKey() != null) {
					String key = entry.getKey();
					String value = "";

					List<String> list = entry.getValue();
					Iterator<String> itr = list.iterator();
					if (itr.hasNext()) {
						StringBuilder sb = new StringBuilder();
						sb.append(itr.next());
						while (itr.hasNext()) {
							sb.append(", ").append(itr.next());
						}
						value = sb.toString();
					}

					LOG.d("<WfHttpThread> header: ", key, " value: ", value);

					THttpProgressDecision decision = m_dataReceiver
							.HttpDataReceiver_OnHeader(key, value, m_context);

					checkIfCallackCancelled(decision);
				}
			}
		}
	}

	/**
	 * Returns the number of body bytes handed to the receiver, counted after decompression when
	 * the body is gzipped.
	 */
	private long processContent(HttpURLConnection urlc) throws IOException,
			WeFiHttpCancelException {
		InputStream in = null;
		int bytes = 0;
		if (urlc != null) {
			try {
				in = urlc.getInputStream();
				boolean isGzipped = false;
				for (Map.Entry<String, List<String>> e : urlc
						.getHeaderFields().entrySet()) {
					// Skips the null-keyed status-line entry so equalsIgnoreCase is never called
					// on null.
					if (e.getKey() == null)
						continue;
					String key = "Content-Encoding";
					if (e.getKey().equalsIgnoreCase(key)) {
						Iterator<String> itr = e.getValue().iterator();
						if (itr.hasNext()) {
							StringBuilder sb = new StringBuilder();
							sb.append(itr.next());
							while (itr.hasNext()) {
								sb.append(", ").append(itr.next());
							}
							String value = sb.toString();
							LOG.d("Content-Encoding - ", value);
							// Only a joined Content-Encoding value that equals "gzip" ignoring
							// case, such as "GZIP", causes the stream to be wrapped.
							if (value .equalsIgnoreCase( "gzip")) {
								isGzipped = true;
								break;
							}
						}
					}
				}
				if (isGzipped) {
					LOG.d("Content-Encoding" + " - GZIP stream opened");
					in = new GZIPInputStream(in);
				}
				else {
					LOG.d("Content-Encoding" + " - GZIP stream not found");
				}
				// The same 1024-byte buffer is reused for every read, so the receiver has to copy
				// any data it keeps before returning.
				byte[] buffer = new byte[1024];
				int len = in.read(buffer);

				while (len != -1) {
					// The interrupt is checked on each chunk so a long download stops soon after
					// the worker is cancelled.
					checkIfThreadCancelled();
					bytes += len;
					THttpProgressDecision decision = m_dataReceiver
							.HttpDataReceiver_OnBodyPart(buffer, len, false,
									m_context);
					checkIfCallackCancelled(decision);

					len = in.read(buffer);
				}

				// A final call with a null buffer, zero length and true marks the end of the body;
				// it is skipped if reading throws or the transfer is cancelled.
				m_dataReceiver
						.HttpDataReceiver_OnBodyPart(null, 0, true, m_context);
				m_result = TWfHttpResult.WF_HTTP_OK;
			} finally {
				// Closing in finally releases the stream even when a cancel exception or read
				// error leaves the loop early.
				if (in != null) {
					in.close();
				}
			}
		}
		return bytes;
	}

	/**
	 * Used only to unwind from any step of the transfer to onRun's catch block when the thread is
	 * interrupted or the receiver asks to stop.
	 */
	class WeFiHttpCancelException extends Exception {
		WeFiHttpCancelException(String msg) {
			super(msg);
		}
		private static final long serialVersionUID = -3568509411815776002L;
	}

	private void checkIfThreadCancelled() throws WeFiHttpCancelException {
		// isInterrupted reads the flag without clearing it.
		if (Thread.currentThread().isInterrupted() == false)
			return;

		cancel("terminated due to thread cancellation");
	}

	private void checkIfCallackCancelled(THttpProgressDecision decision)
			throws WeFiHttpCancelException {
		// Only HPD_CONTINUE lets the transfer go on; any other decision cancels it.
		if (decision == THttpProgressDecision.HPD_CONTINUE)
			return;

		cancel("cancelled by callback");
	}

	private void cancel(String string) throws WeFiHttpCancelException {
		throw new WeFiHttpCancelException(string);
	}
}
