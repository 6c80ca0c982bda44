package com.bratenor.cross.factories.urlc;

import com.bratenor.cross.factories.net.WfHttpMethod;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;

/*******************************************************************************************
 * Hide all Java HTTP client mechanisms to issue an HTTP GET or POST in separate thread
 * At any time only one request can be active
*******************************************************************************************/
public class WfHttpClient implements WfHttpClientItf
{
	/**
	 * Shared by all instances and only ever incremented, so thread names keep counting up across
	 * clients, e.g. WfHttp(1), WfHttp(2) and so on.
	 */
	private static int m_threadCounter  = 1;
	
	/**
	 * Holds the most recent request thread. It stays set after the request ends and is replaced by
	 * the next request.
	 */
	private Thread m_httpThread;
	// If true force request to leave via active network (which may be cellular)
	private boolean	m_use_active_network = true; 
	// If true HTTP client will follow redirection by itself
	private boolean	m_followRedirect = false;
	// Lists additional request properties to be added
	private ArrayList<HeaderProperty> m_addProperties; 
	// Lists additional request properties to be set
	private ArrayList<HeaderProperty> m_setProperties;
	// True if one request is already being served
	private boolean m_active = false; 
	/*******************************************************************************************
	 * Hold a property to be set as an HTTP header
	*******************************************************************************************/
	class HeaderProperty
	{
		public String field;
		public String newValue;
		
		/*******************************************************************************************
		 * Hold a property to be set as an HTTP header
		*******************************************************************************************/
		HeaderProperty (String field, String newValue)
		{
			this.field = field;
			this.newValue = newValue;
		}
	}

	/*******************************************************************************************
	 * 
	 * @param use_active_network true to force requests to leave via the active network
	*******************************************************************************************/
	public WfHttpClient (boolean use_active_network)
	{
		// This is fixed for the client's lifetime; every request it issues gets this value.
		m_use_active_network  = use_active_network;
	}

	/*******************************************************************************************
	 * Cancel possibly already active request
	*******************************************************************************************/
	@Override
	public void Cancel()
	{
		synchronized (this)
		{
			if (!m_active)
				return;
			// The request thread is only interrupted, not joined, so it may still be running when
			// the client already reports inactive and accepts a new request.
			m_httpThread.interrupt();	
			// The flag is also cleared when the request thread ends (raiseHttpThread).
			m_active = false;
		}
	}
	
	/*******************************************************************************************
	 * Declare whether redirection shall be followed by the HTTP client or not
	 * Default is FALSE
	 * Must be called before a request has been started
	 * @param follow true to follow redirection
	*******************************************************************************************/
	@Override
	public void FollowRedirection(boolean follow)
	{
		synchronized (this)
		{
			if (m_active)
				throw new IllegalStateException("Java HTTP client asked to follow redirection after already started");
			// The value is taken into each request when it is issued. It is refused while a
			// request is active.
			m_followRedirect = follow; 
		}
	}
	
	/*******************************************************************************************
	 * 
	 * @return true if active
	*******************************************************************************************/
	@Override
	public boolean IsActive()
	{
		synchronized (this)
		{
			return m_active;
		}
	}

	/*******************************************************************************************
	 * Take the next thread name from the counter shared by all instances
	 * @return thread name
	*******************************************************************************************/
	private static synchronized String nextThreadName ()
	{
		return "WfHttp(" + m_threadCounter++ + ")";
	}

	/*******************************************************************************************
	 * Start a new named thread running the request and mark the client active
	 * @param httpThread request to run
	*******************************************************************************************/
	private void raiseHttpThread (WeFiRunnable httpThread)
	{
		// Callers hold the lock on this instance, so the active check, thread creation and setting
		// m_active happen as one step for this client.
		final WeFiRunnable request = httpThread;
		m_httpThread = new Thread (new Runnable() {
			@Override
			public void run() {
				try {
					request.run();
				} finally {
					// The request is over: a later Issue call may start the next one, unless a
					// newer request of this client is already running.
					synchronized (WfHttpClient.this) {
						if (m_httpThread == Thread.currentThread())
							m_active = false;
					}
				}
			}
		}, nextThreadName ()); 
        // The submit time is stamped before the thread starts, so the running request never sees
        // it unset.
        httpThread.setSubmitTimeNow ();
		m_httpThread.start ();
		// The flag is set after start, but under the caller's lock, so no other Issue call on this
		// client can get in between.
		m_active = true;
	}

	/*******************************************************************************************
	 * Issue an HTTP GET request
	 * @param compUrl complete URL
	 * @param dataReceiver receiver of data when request arrives
	 * @param timeoutMsec how long (milliseconds) to wait for reply
	 * @param jcxt user's context pushed back when app calls back
	 * @param pushBackObj when app calls result cb this will also be delivered 
	*******************************************************************************************/
	@Override
	public void IssueHttpGet (String compUrl, WfHttpDataReceiverItf dataReceiver, int timeoutMsec, 
								  WfUnknownItf jcxt, WfUnknownItf pushBackObj)
	throws WfException
	{
		IssueHttpGet(compUrl, dataReceiver, timeoutMsec, jcxt, pushBackObj, false);
	}
	
	/*******************************************************************************************
	 * Issue an HTTP GET request
	 * @param compUrl complete URL
	 * @param dataReceiver receiver of data when request arrives
	 * @param timeoutMsec how long (milliseconds) to wait for reply
	 * @param jcxt user's context pushed back when app calls back
	 * @param pushBackObj when app calls result cb this will also be delivered
	 * @param trustAllCAs skip certificate validation
	*******************************************************************************************/
	@Override
	public void IssueHttpGet (String compUrl, WfHttpDataReceiverItf dataReceiver, int timeoutMsec, 
								  WfUnknownItf jcxt, WfUnknownItf pushBackObj, boolean trustAllCAs)
	throws WfException
	{
 		// Connection type is fixed to Wi-Fi. The private overload ignores it anyway.
 		WfHttpClient.this.IssueHttpGetEx(compUrl, dataReceiver, timeoutMsec, TConnType.CNT_WIFI, jcxt, pushBackObj, trustAllCAs); 
	}

	/*******************************************************************************************
	 * Issue an HTTP GET request
	 * @param compUrl complete URL
	 * @param dataReceiver receiver of data when request arrives
	 * @param timeoutMsec how long (milliseconds) to wait for reply
	 * @param via type of connection (ignored, Wi-Fi is passed on)
	 * @param jcxt user's context pushed back when app calls back
	 * @param pushBackObj when app calls result cb this will also be delivered 
	*******************************************************************************************/
	@Override
	public void IssueHttpGetEx (String compUrl, WfHttpDataReceiverItf dataReceiver, int timeoutMsec, TConnType via, 
									WfUnknownItf jcxt, WfUnknownItf pushBackObj)
	throws WfException
	{
		// The via argument is dropped: Wi-Fi is always passed on, and certificate validation is
		// never skipped on this path.
		IssueHttpGetEx(compUrl, dataReceiver, timeoutMsec, TConnType.CNT_WIFI, jcxt, pushBackObj, false); 
	}

	/*******************************************************************************************
	 * Issue an HTTP GET request
	 * @param compUrl complete URL
	 * @param dataReceiver receiver of data when request arrives
	 * @param timeoutMsec how long (milliseconds) to wait for reply
	 * @param via type of connection (not used)
	 * @param jcxt user's context pushed back when app calls back
	 * @param pushBackObj when app calls result cb this will also be delivered
	 * @param trustAllCAs skip certificate validation
	*******************************************************************************************/
	private void IssueHttpGetEx (String compUrl, WfHttpDataReceiverItf dataReceiver, int timeoutMsec, TConnType via,
										  WfUnknownItf jcxt, WfUnknownItf pushBackObj, boolean trustAllCAs)
	throws WfException
	{
		synchronized (this)
		{
			// Only one request at a time. A second Issue call fails here rather than queueing.
			if (m_active)
				throw new WfException("already active");
		
			// Remember caller's context, push back with results
			WfHttpThread httpThread = new WfHttpThread(WfHttpMethod.HTTP_GET, m_followRedirect,
					   									compUrl, null,
					   									null, dataReceiver, timeoutMsec,
					   									jcxt, pushBackObj, m_addProperties, m_setProperties, trustAllCAs, 
					   									m_use_active_network);
			raiseHttpThread (httpThread);
		}
		
	}

	/*******************************************************************************************
	 * Issue an HTTP POST request
	 * @param compUrl complete URL
	 * @param contentType content type of the posted data
	 * @param dataSupplier supplier of the data to be posted
	 * @param dataReceiver receiver of server answer
	 * @param timeoutMsec time limit to get reply
	 * @param jcxt context to be pushed back to caller when this arrives
	 * @param pushBackObj whenever app calls back pushback this, too
	*******************************************************************************************/
	@Override
	public void IssueHttpPost(String compUrl, String contentType, WfHttpDataSupplierItf dataSupplier, 
								  WfHttpDataReceiverItf dataReceiver, int timeoutMsec, 
								  WfUnknownItf jcxt, WfUnknownItf pushBackObj)
	throws WfException
	{
		IssueHttpPostEx(compUrl, contentType, dataSupplier, dataReceiver, timeoutMsec, TConnType.CNT_WIFI, jcxt, pushBackObj); 
	}

	/*******************************************************************************************
	 * Issue an HTTP POST request
	 * @param compUrl complete URL
	 * @param contentType content type of the posted data
	 * @param dataSupplier supplier of the data to be posted
	 * @param dataReceiver receiver of server answer
	 * @param timeoutMsec time limit to get reply
	 * @param via type of connection (not used)
	 * @param jcxt context to be pushed back to caller when this arrives
	 * @param pushBackObj whenever app calls back pushback this, too
	*******************************************************************************************/
	@Override
	public void IssueHttpPostEx(String compUrl, String contentType, WfHttpDataSupplierItf dataSupplier, 
									WfHttpDataReceiverItf dataReceiver, int timeoutMsec, TConnType via,
									WfUnknownItf jcxt, WfUnknownItf pushBackObj)
	throws WfException
	{
		synchronized (this)
		{
			if (m_active)
				throw new WfException("already active");
			
			// Remember caller's context, push back with results
			WfHttpThread httpThread = new WfHttpThread(WfHttpMethod.HTTP_POST, m_followRedirect, 
															compUrl, contentType, dataSupplier, dataReceiver, 
					   									timeoutMsec, jcxt, pushBackObj, m_addProperties, m_setProperties, false, 
					   									m_use_active_network);
			raiseHttpThread (httpThread);
		}
	}

	/*******************************************************************************************
	 * Add a property to be sent with HTTP request
	 * @param field header name
	 * @param newValue header value
	*******************************************************************************************/
	@Override
	public void AddRequestProperty(String field, String newValue)
	{
		// The list is created lazily, so it stays null until the first header is added. Requests
		// issued before then receive null.
		if (m_addProperties == null)
			m_addProperties = new ArrayList<HeaderProperty>();
		// Entries are never removed, so every header added applies to all later requests of this
		// client. Adding the same field twice keeps both entries.
		m_addProperties.add(new HeaderProperty(field, newValue));
	}
	
	/*******************************************************************************************
	 * Set a property to be sent with HTTP request
	 * This will remove any existing one 
	 * @param field header name
	 * @param newValue header value
	*******************************************************************************************/
	@Override
	public void SetRequestProperty (String field, String newValue)
	{
		if (m_setProperties == null)
			m_setProperties = new ArrayList<HeaderProperty>();
		// This only records the pair; replacing an existing header is left to the request thread.
		// Repeated calls for one field keep every entry, in call order.
		m_setProperties.add(new HeaderProperty(field, newValue));
	}
	
}
