/*
 * Downloads one text file over HTTP and stores its trimmed contents as the collected encrypted key
 * in EnginePrefs. loadRSAKey resets the state and issues a GET, after which the HTTP client calls
 * back with the return code, each header, each body part and finally completion. A return code
 * that is neither OK nor an auto-redirection sets mErrorCode, which makes later body parts cancel
 * and keeps completion from storing anything. Body bytes are appended on the calling thread, while
 * logging and the completion work run as tasks on the global thread pool.
 */
package com.bratenor.base;

import com.bratenor.cross.factories.urlc.WfHttpClient;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.util.WfNetUtils;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.UnsupportedEncodingException;

public class WeFiRSAKeyLoader implements WfHttpDataReceiverItf{

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
	public static final String KEY_URL_BASE_PROPERTY = "wefi.rsaKeyUrlBase";

	private boolean    mActive = false;
	private boolean mErrorCode = false;
	private WfByteArray mRequestBody=null;
	private int mRequestIndex ;
	private WfByteArray mResponseBody;
	// 0 would mean no limit
	private int mTimeoutMsec = 30000;
	/**
	 * Count of filled bytes in mResponseBody, since the buffer itself may be longer.
	 */
	private int mResponseLength;
	private String  mResponseBodyStr;
	private String mResponseJsonObj;

	/**
	 * FileName is the path segment placed between the base URL and /ek.txt. A failure to issue the
	 * request is only logged and not reported to the caller.
	 */
	public void loadRSAKey(String FileName){
		
    	mActive = true;
    	mErrorCode = false;
		mRequestBody = null;
		mRequestIndex = 0;
		mResponseLength = 0;
		// The system property KEY_URL_BASE_PROPERTY replaces the storage host's base URL (runs and tests).
		final String httpUrl = System.getProperty(KEY_URL_BASE_PROPERTY, "https://storage.example/site_us/Public/")+FileName+"/ek.txt";
	    final WfHttpClientItf httpClient =  new WfHttpClient(true);
	    try {
	    	// Returns once the request is issued, and the response then arrives through the
	    	// callbacks below with this object as receiver.
	    	httpClient.IssueHttpGet(httpUrl, this, mTimeoutMsec, null, null);
	    }
	    catch(WfException  excp){
		   LOG.e("loadRSAKey Exception: ", excp);
	    }
	}
	@Override
	public void HttpDataReceiver_OnFollowingRedirection(String actualUrl, WfUnknownItf context) {
		LOG.d("HttpDataReceiver_OnFollowingRedirection: ", actualUrl, " ", context);
	}
	@Override
	public THttpProgressDecision HttpDataReceiver_OnReturnCode(
			final int retCode, final String actualUrl,final  WfUnknownItf context) {
		//We ignore redirection notices
		final boolean okCode = WfNetUtils.isHttpOk(retCode);
	    final boolean autoRedirect = WfNetUtils.IsHttpAutoRedirection(retCode);
	    // The logging and the clearing of mActive run later on the pool, while the decision below
	    // goes back to the HTTP client at once.
	    new WeFiRunnable(PoolExecutor.GLOBAL_TASKS, "WeFiRSAKeyLoader.loadRSAKey") {

			@Override
			public void onRun() throws Exception {
				final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
				LOG.d("HttpDataReceiver_OnReturnCode: ", retCode, " ", actualUrl, " ", context);
		    	mActive = false;
		    	LOG.d("Return code received: "+ retCode);
		    	
			}
	    }.submitOnThreadPool();
	    
		// This is the only place mErrorCode is set; cancelling stops the download, and
		// ReturnedCodeOk turns false for the later callbacks.
		if (!okCode && !autoRedirect) {
			mErrorCode  = true;
			return THttpProgressDecision.HPD_CANCEL;
	    }
		return THttpProgressDecision.HPD_CONTINUE;
	}
	@Override
	public THttpProgressDecision HttpDataReceiver_OnHeader(
			final String name, final String value, final WfUnknownItf context) {
		
		 // Headers are only logged; Content-Length is not used to size the buffer, which grows
		 // part by part instead.
		 new WeFiRunnable(PoolExecutor.GLOBAL_TASKS, 
				 "WeFiRSAKeyLoader.loadRSAKey") {

				@Override
				public void onRun() throws Exception {
					final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
					LOG.d("HttpDataReceiver_OnHeader: ", name, " ", value, " ", context);
					if (name.equals("Content-Length")) {
						LOG.d("Received Content-Length: " + value);
						return;
					 }
				}
		    }.submitOnThreadPool();
		return THttpProgressDecision.HPD_CONTINUE;
	}
	@Override
	public THttpProgressDecision HttpDataReceiver_OnBodyPart(
			final byte[] data, final int length, final boolean last,
			final WfUnknownItf context) {
		new WeFiRunnable(PoolExecutor.GLOBAL_TASKS, 
				 "WeFiRSAKeyLoader.loadRSAKey") {

				@Override
				public void onRun() throws Exception {
					final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
					LOG.d("HttpDataReceiver_OnBodyPart: ", length, " ", last, " ", context);
				}
		    }.submitOnThreadPool();
		// Copied here, on the HTTP thread: it reuses the buffer once this call returns, and
		// OnComplete comes only after the last part.
		if (ReturnedCodeOk()) {
			// Grows the buffer to exactly the total so far. For example, a 100-byte part and then
			// a 50-byte part give a 100-byte buffer, then a 150-byte one with the first 100 bytes
			// copied over and the new 50 appended after them.
			int newLen = length + mResponseLength;
			ReallocBody(newLen);
			byte[] buffer = mResponseBody.GetArray();
			for (int i=0; i<length; i++) {
				buffer[mResponseLength] = data[i];
				mResponseLength++;
			}
		}
		if(ReturnedCodeOk()){
			return THttpProgressDecision.HPD_CONTINUE;
		}
		else{
			return THttpProgressDecision.HPD_CANCEL;
		}
	}
	@Override
	public void HttpDataReceiver_OnComplete(final TWfHttpResult result, final WfUnknownItf context) {
		// Runs on the pool after the last body part and reads the buffer that was filled on the
		// HTTP thread.
		new WeFiRunnable(PoolExecutor.GLOBAL_TASKS, 
				 "WeFiRSAKeyLoader.loadRSAKey") {
				 

				@Override
				public void onRun() throws Exception {
					final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
					LOG.d("HttpDataReceiver_OnComplete: ", result, " ", context);
					LOG.d("HTTP request done: result = " + result);
					// Both the transport result and the return code must be good, so a finished
					// transfer with a rejected code still lands in the error branch.
					if (result == TWfHttpResult.WF_HTTP_OK && ReturnedCodeOk())
					{
						// ResponseNotEmpty tests the buffer's length, not mResponseLength.
						if(ResponseNotEmpty()){
							ResponseBodyToString();
							EnginePrefs.getInstance().setCollectEncryptedKey(mResponseBodyStr);
							LOG.d("WeFiRSAKeyLoader",mResponseBodyStr);
							
						}
						else{
							LOG.e("Response is empty");
						}
					}
					else{
						LOG.e("HTTP error - " + result);
						LOG.e("Network error: " + result);
						// Drops the buffer, so the next download starts with a new one.
						mResponseBody=null;
			    		mActive=false;
					}
				}
		    }.submitOnThreadPool();
	}
	
	private boolean ResponseNotEmpty(){
		if(mResponseBody==null){
			return false;
		}
		else{
			return (mResponseBody.GetLength()>0);
		}
	}
	
	private boolean ReturnedCodeOk(){
		return  (!mErrorCode);
	}
	/**
	 * Only grows: a null or shorter buffer is replaced by a new one of the requested length with
	 * the first mResponseLength bytes copied over, and a long enough buffer is kept.
	 */
	private void ReallocBody(int length) {
		if (((mResponseBody == null) || (mResponseBody.GetLength() < length))) {
			LOG.d("Realloc response body: " + length);
			WfByteArray newBuf = WfByteArray.Create(length);
			if (mResponseBody !=null){
				byte [] bufRef = mResponseBody.GetArray();
				byte [] newBufRef = newBuf.GetArray();
				for (int i=0 ; i<mResponseLength ; i++) {
					newBufRef[i] = bufRef[i];
				}
			}
			mResponseBody = newBuf;
		}
	}
	
	private void ResponseBodyToString(){

		// Set first, so that an encoding failure leaves this value instead of the previous
		// response.
		mResponseBodyStr=WfStringUtils.NullString();

		try {
			// Only the mResponseLength filled bytes are decoded, as UTF-8, and trimming then drops
			// surrounding whitespace such as a trailing newline.
			mResponseBodyStr = WfStringUtils.BytesToString(mResponseBody.GetArray(), 0, mResponseLength, "UTF-8");
			trimResponseString();
			LOG.d("response: "+mResponseBodyStr);
		} catch (UnsupportedEncodingException e1) {

			LOG.e("Failed to encode HTTP response bytes into String", e1, "UTF-8");
		}
	}

    private void trimResponseString()   {
        mResponseBodyStr = mResponseBodyStr.trim();

    }
	
}
