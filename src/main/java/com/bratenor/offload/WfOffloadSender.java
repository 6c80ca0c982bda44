/*
 * Queues EDR records, posts each one in turn as UTF-8 JSON over a Wi-Fi HTTP client to the URL
 * last set by buildUrl, and mirrors the queue into a binary file so it survives restarts. The
 * class is both the request body supplier and the response receiver for that client, and each
 * receiver callback hands its work to the OFFLOAD thread pool. The head EDR leaves the queue only
 * when an HTTP OK return code arrives. A failed send is retried after a delay up to the configured
 * count and then reported to the observer as a NACK. A successful response is parsed for grant
 * status, quota, postpone time and phone numbers, and the next queued EDR is sent. The fields
 * mActive, mErrorCode, mResponseBody and mResponseLength carry one request's state across these
 * callbacks.
 */
package com.bratenor.offload;

import android.text.TextUtils;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.util.WfNetUtils;
import com.bratenor.offload.edr.Edr;
import com.bratenor.offload.enums.TEdrType;
import com.bratenor.offload.enums.TEndReason;
import com.bratenor.offload.enums.TGrantStatus;
import com.bratenor.offload.events.Event;
import com.bratenor.offload.events.TEvent;
import com.bratenor.offload.events.WfOffloadEventSender;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.WeFiThreadPool;
import com.bratenor.util.infra.WeFiTimerTask;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfig;
import conf.WfConfigItf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;

class WfOffloadSender implements IOffloadSender, WfHttpDataReceiverItf, WfHttpDataSupplierItf {
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.OFFLOAD_SENDER);
	private final String SIM_CONF_PATH = "/wefi/preferences/sim";

	// logic parameters
	private final int HTTP_RESPONSE_POSTPONE_TIME = 60000; //1 min
	/**
	 * Wait in milliseconds before scheduleEdrSend resends the head EDR after a failed attempt that
	 * still has retries left.
	 */
	private final long SCHEDULE_EDR_SEND_DELAY = 5000; //5 sec

	private final int fileVersion01 = 0xABCD0001;

	/**
	 * Written as the first int32 of the queue file; loading rejects any file whose first int32
	 * differs from it.
	 */
	private final int fileVersion = 0xABCD0001;
	/**
	 * Written after the last EDR and read back after the EDRs on load, so a file cut short or read
	 * out of step fails this check.
	 */
	private static final int VALIDITY_VERIFIER = 0x01020306;

	private final String FILE_NAME;
	private final String DIR_PATH;

	/**
	 * Static, so every instance posts to the value set by the last buildUrl call; it is empty
	 * until buildUrl runs, and sendEDR reads it when each request starts.
	 */
	private static String sUrl = "";
	/**
	 * Number of attempts allowed per EDR; the failure path compares it with mRetries, which counts
	 * from 1.
	 */
	private int mRequestRetries;
	private int mResponseTime;

	/**
	 * The head is the EDR in flight; it stays queued until an OK return code arrives, so a failed
	 * one is persisted and resent.
	 */
	private Queue<Edr> mEdrQueue;
	private Edr mCurrentEdr;
	private TEdrType mCurrentEdrType;

	private IOffloadSenderObserver mObserver;
	private IOffloadSenderEdrObserver mObserverForTesting;

	private WfOffloadEventSender mEventSender;

	/**
	 * Session id and sequence number of the in-flight EDR; a successful response must echo both or
	 * a wrong-values event is saved.
	 */
	private long mSessionId;
	private int mSeqNumber;

	/**
	 * True while a POST is outstanding; sendEDR starts nothing while it is set, so at most one
	 * request is in flight at a time.
	 */
	private boolean mActive;
	/**
	 * UTF-8 bytes of the head EDR's JSON; the supplier methods stream it using mRequestIndex as
	 * the read cursor.
	 */
	private WfByteArray mRequestBody;
	/**
	 * Response buffer grown by ReallocBody; it can be longer than mResponseLength, which counts
	 * only the bytes actually filled.
	 */
	private WfByteArray mResponseBody;
	private int mRequestIndex;
	private int mResponseLength;
	/**
	 * Set when the return code is neither OK nor auto-redirection; the body and complete callbacks
	 * check it through ReturnedCodeOk.
	 */
	private boolean mErrorCode;
	/**
	 * Flips after each exhausted retry cycle to choose between HTTP_RESPONSE_POSTPONE_TIME and 0
	 * as the NACK postpone value.
	 */
	private boolean mFirstRetriesCycle;
	/**
	 * Attempt number for the head EDR, reset to 1 after a success or after the last attempt fails.
	 */
	private int mRetries;

	private String mResponseBodyStr;
	private String mResponseJsonObj;

	private boolean DEBUG = false;

	WfOffloadSender(IOffloadSenderObserver observer) {
		this(observer, null);
	}

	WfOffloadSender(IOffloadSenderObserver observer, IOffloadSenderEdrObserver observerForTesting) {
		// The file sits at the home dir plus "/Offload/edr_queue.bin"; DIR_PATH is its folder, so
		// saveQueueToFile can create it before writing.
		FILE_NAME = DEBUG ? "" : BaseUtilExt.buildStr(SingleWeFiApp.getInstance().getHomeDir(), "/Offload/", "edr_queue.bin");
		DIR_PATH = DEBUG ? "" : BaseUtilExt.buildStr(SingleWeFiApp.getInstance().getHomeDir(), "/Offload/");

		mActive = false;
		mRequestBody = null;
		mErrorCode = false;
		mFirstRetriesCycle = true;
		mRetries = 1; // all currents request are the first retry
		mRequestRetries = 0;

		mEdrQueue = new LinkedList<Edr>();
		mEventSender = null;
		mObserver = observer;
		mObserverForTesting = observerForTesting;

		// Loading runs later on the pool, so the constructor returns with an empty queue, and
		// loaded EDRs are appended after any that sendEDR adds in the meantime.
		loadEdrQueueFromFile();
	}

	@Override
	public void startEventSender() {
		// Must run before any failure or response event is saved, since saveEvent uses
		// mEventSender; until then the save throws inside its try and the event is only logged.
		mEventSender = WfOffloadEventSender.getInstance();
		mEventSender.onRegister();
	}

	@Override
	public void setResponseTime(int responseTime) {
		mResponseTime = responseTime;
	}

	@Override
	public void setRequestRetries(int retries) {
		mRequestRetries = retries;
	}

	@Override
	public void sendEDR(Edr edr) throws Exception {
		LOG.d("Queue << ", TEdrType.readInt(edr.getType()));
		// Appends at the tail; if a request is already active the new EDR waits until a completed
		// response chains to it.
		mEdrQueue.add(edr);
		sendEDR();
	}

	private void sendEDR() throws Exception {
		LOG.d("edr queue size: ", mEdrQueue.size());
		LOG.d("mActive: ", mActive);
		// element() peeks without removing, so the same head is resent on retry until OnReturnCode
		// removes it.
		if (!mActive && mEdrQueue.size() > 0) {
			mActive = true;

			// Clears the previous request's error flag and body cursors so this request's
			// callbacks start from zero.
			mErrorCode = false;
			mRequestBody = null;
			mRequestIndex = 0;
			mResponseLength = 0;

			Edr edr = mEdrQueue.element();
			mCurrentEdr = edr;
			mCurrentEdrType = TEdrType.readInt(edr.getType());
			mSessionId = edr.getSessionId();
			mSeqNumber = edr.getSeqNumber();
			String url = sUrl;
			String request = edr.getJsonObj().toString();

			try {
				// If encoding fails the exception is logged and mRequestBody stays null.
				mRequestBody = WfStringUtils.GetBytes(request, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				LOG.e("Failed to encode JSON into bytes", e, "UTF-8");
			} catch (Exception e) {
				LOG.e("sendEDR() Exception: ", e);
			}

			WfHttpClientItf httpClient = WfNetGlobals.AllocateHttpClient(TConnType.CNT_WIFI,
					TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT, true);

			LOG.d("Send EDR: [EDR] ", edr.toString());
			LOG.d("request: ", request);

			try {
				// This object serves as both the data receiver and the data supplier; on
				// WfException mActive is cleared so a later sendEDR call can start again, and the
				// EDR stays at the head.
				httpClient.IssueHttpPost(url, "application/json; charset=UTF-8", this, this, mResponseTime, null, null);
			} catch (WfException e) {
				LOG.e("Send EDR Exception: ", e);
				mActive = false;
			}
		}
	}

	@Override
	public void HttpDataReceiver_OnFollowingRedirection(final String url, final WfUnknownItf context) {
		LOG.d("HttpDataReceiver_OnFollowingRedirection: ", url, " ", context);
	}

	@Override
	public THttpProgressDecision HttpDataReceiver_OnReturnCode(final int retCode, final String actualUrl, final WfUnknownItf context) {
		final boolean okCode = WfNetUtils.isHttpOk(retCode);
		final boolean autoRedirect = WfNetUtils.IsHttpAutoRedirection(retCode);

		// Queue changes run on the OFFLOAD pool; the file is rewritten after every return code so
		// it follows the queue.
		WeFiRunnable runnable = new WeFiRunnable(PoolExecutor.OFFLOAD, "Offload.Sender") {
			@Override
			public void onRun() throws Exception {
				LoggerWrapper logger = LoggerWrapper.getLogger(LogSection.OFFLOAD_SENDER);
				logger.d("HttpDataReceiver_OnReturnCode: ", retCode, " ", actualUrl, " ", context);
				logger.d("Return code received: " + retCode);

				if (okCode) {
					logger.d("remove edr from queue");
					mEdrQueue.remove();
					mFirstRetriesCycle = true;
					mRetries = 1;
				}

				saveQueueToFile(mEdrQueue);
			}
		};

		runnable.submitOnThreadPool();

		// mErrorCode is set on the caller's thread before returning, so OnBodyPart, which checks
		// it synchronously, also cancels; a redirection code continues without setting it.
		if (!okCode && !autoRedirect) {
			mErrorCode = true;
			return THttpProgressDecision.HPD_CANCEL;
		}

		return THttpProgressDecision.HPD_CONTINUE;
	}

	@Override
	public THttpProgressDecision HttpDataReceiver_OnHeader(final String name, final String value, final WfUnknownItf context) {
		WeFiRunnable runnable = new WeFiRunnable(PoolExecutor.OFFLOAD, "Offload.Sender") {
			@Override
			public void onRun() throws Exception {
				LoggerWrapper logger = LoggerWrapper.getLogger(LogSection.OFFLOAD_SENDER);
				logger.d("HttpDataReceiver_OnHeader: ", name, " ", value, " ", context);

				// Only an exact, case-sensitive "Content-Length" pre-sizes the buffer; a value
				// that is not numeric makes parseInt throw inside the runnable.
				if (name.equals("Content-Length")) {
					logger.d("Received Content-Lengthe: " + value);
					int contentLength = Integer.parseInt(value);

					ReallocBody(contentLength);
				}
			}
		};

		runnable.submitOnThreadPool();

		return THttpProgressDecision.HPD_CONTINUE;
	}

	@Override
	public THttpProgressDecision HttpDataReceiver_OnBodyPart(final byte[] data, final int dataLength,
			final boolean isLast, final WfUnknownItf context) {
		WeFiRunnable runnable = new WeFiRunnable(PoolExecutor.OFFLOAD, "Offload.Sender") {
			@Override
			public void onRun() throws Exception {
				LoggerWrapper logger = LoggerWrapper.getLogger(LogSection.OFFLOAD_SENDER);
				logger.d("HttpDataReceiver_OnBodyPart: ", dataLength, " ", isLast, " ", context);

				// Appends the chunk after the bytes already held, for example 100 buffered plus 50
				// arriving grows the buffer to at least 150 and leaves mResponseLength at 150.
				if (ReturnedCodeOk()) {
					ReallocBody(dataLength + mResponseLength);

					byte[] array = mResponseBody.GetArray();

					for (int i = 0; i < dataLength; i++) {
						array[mResponseLength] = data[i];
						mResponseLength++;
					}
				}
			}
		};

		runnable.submitOnThreadPool();

		// Decided on the caller's thread from the flag set in OnReturnCode, not from the queued
		// runnable.
		if (ReturnedCodeOk())
			return THttpProgressDecision.HPD_CONTINUE;
		else
			return THttpProgressDecision.HPD_CANCEL;
	}

	@Override
	public void HttpDataReceiver_OnComplete(final TWfHttpResult result, final WfUnknownItf context) {
		WeFiRunnable runnable = new WeFiRunnable(PoolExecutor.OFFLOAD, "Offload.Sender") {
			@Override
			public void onRun() throws Exception {
				LoggerWrapper logger = LoggerWrapper.getLogger(LogSection.OFFLOAD_SENDER);
				logger.d("HttpDataReceiver_OnComplete: ", result, " ", context);
				logger.d("HTTP request done: result = " + result);

				// Failure covers both a transport error and a return code that was rejected even
				// though the transport result is OK.
				if ((result != TWfHttpResult.WF_HTTP_OK) || (ReturnedCodeOk() == false)) {
					logger.e("HTTP error - " + result);

					logger.e("Network error: " + result);
					// Maps the transport result to a matching event and end reason; a rejected
					// return code with an OK result keeps the general-error pair.
					TEvent networkErrorEvent = TEvent.WF_HTTP_GENERAL_ERROR;
					TEndReason networkErrorReason = TEndReason.WF_HTTP_GENERAL_ERROR;
					if (result == TWfHttpResult.WF_HTTP_TIMEOUT) {
						networkErrorEvent = TEvent.WF_HTTP_TIMEOUT;
						networkErrorReason = TEndReason.WF_HTTP_TIMEOUT;
					} else if (result == TWfHttpResult.WF_HTTP_CONNECTION_REFUSED) {
						networkErrorEvent = TEvent.WF_HTTP_CONNECTION_REFUSED;
						networkErrorReason = TEndReason.WF_HTTP_CONNECTION_REFUSED;
					} else if (result == TWfHttpResult.WF_HTTP_CONNECTION_CLOSED) {
						networkErrorEvent = TEvent.WF_HTTP_CONNECTION_CLOSED;
						networkErrorReason = TEndReason.WF_HTTP_CONNECTION_CLOSED;
					} else if (result == TWfHttpResult.WF_HTTP_UNRESOLVED_HOST) {
						networkErrorEvent = TEvent.WF_HTTP_UNRESOLVED_HOST;
						networkErrorReason = TEndReason.WF_HTTP_UNRESOLVED_HOST;
					} else if (result == TWfHttpResult.WF_HTTP_GENERAL_ERROR) {
						networkErrorEvent = TEvent.WF_HTTP_GENERAL_ERROR;
						networkErrorReason = TEndReason.WF_HTTP_GENERAL_ERROR;
					}

					// Dropping the buffer and clearing mActive lets the scheduled retry, or a
					// later sendEDR call, start a fresh request.
					mResponseBody = null;
					mActive = false;

					logger.d("mRetries=", mRetries, " mFirstRetriesCycle=", mFirstRetriesCycle);
					logger.d("QueueSize=", mEdrQueue.size(), " QueueHead="
							, mEdrQueue.isEmpty() ? null : TEdrType.readInt(mEdrQueue.element().getType()), " mCurrentEdrType=", mCurrentEdrType.name());

					// With mRequestRetries 3, attempts 1 and 2 fail and raise mRetries to 2 and 3,
					// each followed by a resend after the delay; attempt 3 fails with mRetries
					// equal to 3, so the event is saved and the observer told, and no resend is
					// scheduled although the EDR stays queued.
					if (mRetries == mRequestRetries) {
						// last retry failed
						saveEvent(networkErrorEvent.getByte(), null);
						mRetries = 1;

						// END EDRs save the event but never send a NACK to the observer.
						if (mCurrentEdrType != TEdrType.END) {
							if (mFirstRetriesCycle) {
								mFirstRetriesCycle = false;
								mObserver.onNackResponse(networkErrorReason.getByte(), HTTP_RESPONSE_POSTPONE_TIME);
							} else {
								mObserver.onNackResponse(networkErrorReason.getByte(), 0);
								mFirstRetriesCycle = true;
							}
						}
					} else { // more retries left - retry after a short delay
						mRetries++;
						scheduleEdrSend();
					}

				} else { // response OK
					mActive = false;
					JSONObject jsonObj = null;

					// retrieve the returned JSON object
					if (ResponseNotEmpty()) {
						ResponseBodyToString();

						try {
							jsonObj = new JSONObject(mResponseBodyStr);
							mResponseJsonObj = jsonObj.toString();

							// A missing or mismatched echo is only recorded as an event; parsing
							// of the rest of the response goes on.
							if (!jsonObj.has("sessionId") || (jsonObj.getLong("sessionId") != mSessionId)
									|| !jsonObj.has("seqNumber") || (jsonObj.getLong("seqNumber") != mSeqNumber)) {
								saveEvent(TEvent.SERVER_RESPONSE_WRONG_VALUES.getByte(), mResponseJsonObj);
							}

							// The server's number is stored in the SIM config only when none is
							// stored yet; an error here is logged and does not stop the grant
							// handling below.
							if (jsonObj.has("mdn")) {
								try {
									String mdn = jsonObj.getString("mdn");
									if (!TextUtils.isEmpty(mdn)) {
										WfConfigItf config = WfConfig.GetInstance();

										if (config.GetString(SIM_CONF_PATH, "mdn", "").equals("")) {
											config.SetString(SIM_CONF_PATH, "mdn", mdn);
										}
									}
								} catch (Exception e) {
									logger.e(e);
								}
							}
							if (jsonObj.has("mdnDigits")) {
								try {
									String mdnDigits = jsonObj.getString("mdnDigits");
									if (!TextUtils.isEmpty(mdnDigits)){
										WfConfigItf config = WfConfig.GetInstance();
										if (config.GetString(SIM_CONF_PATH, "mdnDigits", "").equals("")){
											config.SetString(SIM_CONF_PATH, "mdnDigits", mdnDigits);
										}
									}
								} catch (Exception e) {
									logger.e(e);
								}
							}

							if (jsonObj.has("grantStatus")) {
								// The int is cast to a byte and compared with the ACK byte; every
								// other value takes the NACK branch.
								byte grantStatus = (byte) jsonObj.getInt("grantStatus");
								mObserver.onGrantStatusReceived(grantStatus);

								if (grantStatus == TGrantStatus.ACK.getByte()) {
									/*** ACK ***/
									if (jsonObj.has("quotaSize")) {
										long quotaSize = jsonObj.getLong("quotaSize");
										logger.d("received quotaSize: ", quotaSize);
										mObserver.onQuotaSizeReceived(quotaSize);
									} else {
										// save event - missing quotaSize
										saveEvent(TEvent.SERVER_RESPONSE_NO_QUOTA.getByte(), mResponseJsonObj);
									}
								} else {
									/*** NACK ***/
									int postponeTime = 0;
									if (jsonObj.has("postponeTime")) {
										postponeTime = jsonObj.getInt("postponeTime");
										logger.d("received postponeTime: ", postponeTime);
										mObserver.onPostponeTimeReceived(postponeTime);
									} else {
										// save event - missing postponeTime
										saveEvent(TEvent.SERVER_RESPONSE_MISSING_VALUES.getByte(), mResponseJsonObj);
									}

									// The NACK goes to the observer only when nothing else is
									// queued and the EDR just sent is not END, with postponeTime 0
									// if the field was missing.
									if ((mEdrQueue != null) && (mEdrQueue.size() == 0)
											&& (mCurrentEdrType != TEdrType.END)) {
										mObserver.onNackResponse(grantStatus, postponeTime);
									}
								}
							}

						} catch (Exception e) {
							logger.ex(e);
						}
					} else {
						logger.e("Response is empty");

						// save event - empty response
						saveEvent(TEvent.EMPTY_RESPONSE.getByte(), mResponseJsonObj);
					}

					if (mObserverForTesting != null) {
						mObserverForTesting.onEdrResponse(jsonObj);
					}

					// Chains to the next queued EDR; mActive was cleared above, so sendEDR starts
					// it straight away.
					if (mEdrQueue.size() > 0) {
						sendEDR();
					}
				}  // response OK
			}
		};

		runnable.submitOnThreadPool();
	}

	/**
	 * Builds the event from the in-flight EDR's identifiers and JSON plus the optional server
	 * response; any exception, such as a missing event sender, is logged and the event is dropped.
	 */
	private void saveEvent(byte type, String response) {
		try {
			Event event = new Event(type, WeFiTimeType.localTimeInMillis(),
					mCurrentEdr.getEdrVersion(), mCurrentEdr.getWefiVersion(),
					mCurrentEdr.getMdn(), mCurrentEdr.getMdnDigits(), mCurrentEdr.getCnc(), mCurrentEdr.getImei(),
					mCurrentEdr.getSimSN(), mCurrentEdr.getSimSNNoPadding(),
					mCurrentEdr.getJsonObj().toString(), response, null);

			mEventSender.saveEvent(event);
		} catch (Exception e) {
			LOG.e("Event Exception: ", e);
		}
	}

	@Override
	public int HttpDataSupplier_GetTotalDataLength() throws WfException {
		return mRequestBody.GetLength();
	}

	@Override
	public int HttpDataSupplier_GetNextDataPart(final byte[] buf, final int bufMaxSize) throws WfException {
		int dataLeft = mRequestBody.GetLength() - mRequestIndex;
		int copySize = maxOf(minOf(dataLeft, bufMaxSize), 0);
		byte[] array = mRequestBody.GetArray();

		if (copySize > 0) {
			for (int i = 0; i < copySize; i++) {
				buf[i] = array[mRequestIndex++];
			}
		}

		return copySize;
	}

	/**
	 * True only when a buffer exists and at least one body byte was appended; a buffer pre-sized
	 * from Content-Length alone still counts as empty.
	 */
	private boolean ResponseNotEmpty() {
		if (mResponseBody == null)
			return false;

		if (mResponseLength > 0)
			return true;
		else
			return false;
	}

	private boolean ReturnedCodeOk() {
		return !mErrorCode;
	}

	/**
	 * Grows only, copying the first mResponseLength bytes into the new array; a request no larger
	 * than the current length keeps the buffer unchanged.
	 */
	private void ReallocBody(int length) {
		if ((mResponseBody == null) || (mResponseBody.GetLength() < length)) {
			LOG.d("Realloc response body: " + length);
			WfByteArray newBuf = WfByteArray.Create(length);

			if (mResponseBody != null) {
				byte[] oldArray = mResponseBody.GetArray();
				byte[] newArray = newBuf.GetArray();

				for (int i = 0; i < mResponseLength; i++) {
					newArray[i] = oldArray[i];
				}
			}

			mResponseBody = newBuf;
		}
	}

	/**
	 * Decodes only the filled bytes, then trims surrounding whitespace; if decoding throws, the
	 * string is left at the NullString value.
	 */
	private void ResponseBodyToString() {
		mResponseBodyStr = WfStringUtils.NullString();

		try {
			mResponseBodyStr = WfStringUtils.BytesToString(mResponseBody.GetArray(), 0, mResponseLength, "UTF-8");

			trimResponseString();

			LOG.d("response: " + mResponseBodyStr);
		} catch (UnsupportedEncodingException e) {
			LOG.e("Failed to encode HTTP response bytes into String", e, "UTF-8");
		}
	}

	private void trimResponseString() {
		mResponseBodyStr = mResponseBodyStr.trim();
	}

	@Override
	public String buildUrl(String host, String url, int port, boolean https) {
		String completeUrl = null;

		if (!TextUtils.isEmpty(host)) {
			StringBuilder sb = new StringBuilder("");
			boolean isValid;

			if (host.indexOf("://") < 0) {
				sb.append("http");
				if (https) {
					sb.append('s');
				}
				sb.append("://");
			}
			sb.append(host);

			isValid = (port > 0 && port <= 65535) ? true : false;
			if (isValid) {
				isValid = (https) ? (port != 443 ? true : false) : (port != 80 ? true : false); // 443 is the default https port, 80 is the default http port
			}

			if (isValid) {
				sb.append(':');
				sb.append(port);
			}

			if (url != null && url.length() > 0) {
				if (url.charAt(0) != '/') {
					sb.append('/');
				}
				sb.append(url);
			}

			completeUrl = sb.toString();
		}

		LOG.d("buildUrl() url: ", completeUrl);

		sUrl = completeUrl;
		return completeUrl;
	}

	private void scheduleEdrSend() {
		// The timer only submits the resend to the OFFLOAD pool, and the resend does nothing if
		// the queue emptied during the delay.
		WeFiThreadPool.scheduleOneTimeTask(new WeFiTimerTask("WfOffloadSender Scheduler") {
			@Override
			public void onTimerRun() {
				WeFiRunnable runnable = new WeFiRunnable(PoolExecutor.OFFLOAD, "Offload.Sender.ScheduleEdrSend") {
					@Override
					public void onRun() throws Exception {
						if (mEdrQueue.size() > 0) {
							sendEDR();
						}
					}
				};

				runnable.submitOnThreadPool();
			}
		}, SCHEDULE_EDR_SEND_DELAY);
	}

	/**
	 * Close errors are ignored so the file manager is still closed and released back to the
	 * factory.
	 */
	private static void closeWriteFile(WfBinFileWriter file, FileMgrItf mgr) {
		if (null != file) {
			try {
				file.Close();
			} catch (IOException e) {
				// ignore
			}
		}
		LOG.d("Close write file.");
		closeAndRelease(mgr);
	}

	private static void closeReadFile(WfBinFileReader file, FileMgrItf mgr) {
		if (null != file) {
			try {
				file.Close();
			} catch (IOException e) {
				// ignore
			}
		}
		LOG.d("Close read file.");
		closeAndRelease(mgr);
	}

	private static void closeAndRelease(FileMgrItf mgr) {
		if (null != mgr) {
			mgr.Close();
			FileGlobals.GetFactory().ReleaseFileMgr(mgr);
			LOG.d("Close and release file.");
		}
	}

	/**
	 * The layout is version int32, save time int64, EDR count int32, each EDR through ToFile, then
	 * the verifier int32; the runnable iterates the queue it was passed when it runs, so it writes
	 * the contents at that later moment.
	 */
	private void saveQueueToFile(final Queue<Edr> edrQueue) {
		WeFiRunnable runnable = new WeFiRunnable(PoolExecutor.OFFLOAD, "Offload.Sender") {
			@Override
			public void onRun() throws Exception {
				LoggerWrapper logger = LoggerWrapper.getLogger(LogSection.OFFLOAD_SENDER);

				logger.d("saveQueueToFile()");

				FileMgrItf fileMgr = null;
				WfBinFileWriter file = null;
				String errorMsg = null;
				int retVal = -1;

				try
				{
					fileMgr = FileGlobals.GetFactory().CreateFileMgr();
					fileMgr.Open();

					file = WfBinFileWriter.Create(fileMgr);

					final File dir = new File(DIR_PATH);

					if (!dir.exists()) {
						// mkdir creates only the last folder, so the home dir must already exist.
						dir.mkdir();
					}

					file.Open(FILE_NAME);
					file.WriteInt32(fileVersion);
					file.WriteInt64(WeFiTimeType.localTimeInMillis());
					file.WriteInt32(edrQueue.size());
					logger.d("edrQueue size: ", edrQueue.size());

					for (Edr edr: edrQueue) {
						edr.ToFile(file);
					}

					file.WriteInt32(VALIDITY_VERIFIER);
					retVal = 0;
				} catch (Exception e) {
					logger.d("Saving edr_queue file: " + e);
					// A failed save is only logged; the queue in memory stays as it is.
					retVal = -1045;
					errorMsg = "Failed to save behave params: " + e.toString();
				} finally {
					closeWriteFile(file, fileMgr);

					logger.d("Saving edr_queue file: " + retVal);
				}

			}
		};

		runnable.submitOnThreadPool();
	}

	/**
	 * Reads the layout written by saveQueueToFile; a version mismatch aborts before any EDR is
	 * read.
	 */
	private void loadEdrQueueFromFile() {
		WeFiRunnable runnable = new WeFiRunnable(PoolExecutor.OFFLOAD, "Offload.Sender") {
			@Override
			public void onRun() throws Exception {
				LoggerWrapper logger = LoggerWrapper.getLogger(LogSection.OFFLOAD_SENDER);

				logger.d("loadEdrQueueFromFile()");

				FileMgrItf fileMgr = null;
				WfBinFileReader file = null;
				String errorMsg = null;
				int retVal = -1;

				final Queue<Edr> loadedQueue = new LinkedList<Edr>();

				try
				{
					fileMgr = FileGlobals.GetFactory().CreateFileMgr();
					fileMgr.Open();

					file = WfBinFileReader.Create(fileMgr);

					file.Open(FILE_NAME);
					int ver = file.ReadInt32();
					if (ver != fileVersion)
						throw new Exception("File version not as expected");

					// saved timestamp is not used
					file.ReadInt64();

					int queueSize = file.ReadInt32();
					logger.d("loadEdrQueueFromFile() loading ", queueSize, " edr to queue");
					for (int i=0;i<queueSize;i++) {
						Edr newEdr = new Edr();
						newEdr.FromFile(file, 0L);
						loadedQueue.add(newEdr);
					}
					// EDRs are appended before the verifier is read, so a failed verifier check
					// still leaves them in the queue.
					mEdrQueue.addAll(loadedQueue);

					int valid = file.ReadInt32();
					if (valid != VALIDITY_VERIFIER)
						throw new Exception("File corrupted: Validity verifier not as expected");

					retVal = 0;
				} catch (FileNotFoundException e) {
					logger.d("Cannot load edr_queue file - file not found");
					retVal = 1;
				} catch (Exception e) {
					retVal = 1;
					errorMsg = "Failed to load behave params. Resorting to defaults. Reason: " +
							e.toString();
				} finally {
					closeReadFile(file, fileMgr);
				}

				if (retVal != 0) {
					logger.d("Cannot load edr_queue file");
				}
			}
		};

		runnable.submitOnThreadPool();
	}

	/**
	 * Used with minOf to clamp the copy size in HttpDataSupplier_GetNextDataPart to between 0 and
	 * bufMaxSize.
	 */
	private static int maxOf(int a, int b) {
		if (a < b)
			return b;
		else
			return a;
	}

	private static int minOf(int a, int b) {
		if (a > b)
			return b;
		else
			return a;
	}
}
