package com.bratenor.cross.factories.hessian;

import com.bratenor.hessian.THesResult;
import com.bratenor.hessian.WfHesClientItf;
import com.bratenor.hessian.WfHesFactoryItf;
import com.bratenor.hessian.WfHesResponseHandlerItf;
import com.bratenor.util.infra.WeFiScheduledFuture;
import com.bratenor.util.infra.WeFiThreadPool;
import com.bratenor.util.infra.WeFiTimerTask;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;
import com.caucho.hessian.io.CountableInputStream;
import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;
import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.SerializerFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Android side of WfHesGlobals. Each client makes one call at a time: the call is written as a
 * Hessian 2 call (com.caucho:hessian), POSTed to the URL on a thread of its own, and the reply
 * (Hessian 2, or Hessian 1 from an older server) is read back into the app's packet classes.
 * A timer ends a call that takes longer than its time limit.
 */
public class WeFiHesFactory implements WfHesFactoryItf
{
	static final String CONTENT_TYPE = "x-application/hessian";

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Cross);
	private static int s_threadCounter = 1;

	private final SerializerFactory mSerializerFactory;

	public WeFiHesFactory()
	{
		mSerializerFactory = new SerializerFactory(WeFiHesFactory.class.getClassLoader());
		// the packet classes are plain beans
		mSerializerFactory.setAllowNonSerializable(true);
	}

	@Override
	public WfHesClientItf AllocateHessianClient()
	{
		return new HesClient();
	}

	private static synchronized int nextThreadNumber()
	{
		return s_threadCounter++;
	}

	private class HesClient implements WfHesClientItf
	{
		private Call mCall;

		@Override
		public void Send(String url, String method, Object request, WfHesResponseHandlerItf handler,
						 long timeoutMillis, WfUnknownItf platformSpecific, WfUnknownItf context) throws WfException
		{
			final Call call;
			synchronized (this)
			{
				if (mCall != null && !mCall.mDone)
					throw new WfException("Hessian call already running: " + mCall.mMethod);
				byte[] body;
				try
				{
					body = encodeCall(method, request);
				}
				catch (IOException e)
				{
					throw new WfException("Hessian encoding of " + method + " failed: " + e);
				}
				call = new Call(this, url, method, body, handler, timeoutMillis, context);
				mCall = call;
			}
			call.mTimer = WeFiThreadPool.scheduleOneTimeTask(new WeFiTimerTask("HesTimeout:" + method)
			{
				@Override
				protected void onTimerRun()
				{
					call.onTimeout();
				}
			}, timeoutMillis);
			new Thread(call, "WfHes(" + nextThreadNumber() + ")").start();
		}

		@Override
		public void Cancel()
		{
			Call call;
			synchronized (this)
			{
				call = mCall;
				mCall = null;
			}
			if (call != null)
				call.cancel();
		}
	}

	byte[] encodeCall(String method, Object request) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Hessian2Output out = new Hessian2Output(bytes);
		out.setSerializerFactory(mSerializerFactory);
		out.call(method, new Object[] { request });
		out.flush();
		return bytes.toByteArray();
	}

	/** Reads a reply; a fault reply throws the fault's exception. */
	Object decodeReply(InputStream is) throws Throwable
	{
		int code = is.read();
		if (code == 'H')
		{
			is.read();
			is.read();
			Hessian2Input in = new Hessian2Input(is);
			in.setSerializerFactory(mSerializerFactory);
			return in.readReply(null);
		}
		if (code == 'r')
		{
			is.read();
			is.read();
			HessianInput in = new HessianInput(is);
			in.setSerializerFactory(mSerializerFactory);
			in.startReplyBody();
			Object value = in.readObject();
			in.completeReply();
			return value;
		}
		throw new IOException("not a Hessian reply, first byte " + code);
	}

	/** One call; ends exactly once (reply, error, time-out) unless cancelled first. */
	private class Call implements Runnable
	{
		final HesClient mClient;
		final String mUrl;
		final String mMethod;
		final byte[] mBody;
		final WfHesResponseHandlerItf mHandler;
		final long mTimeout;
		final WfUnknownItf mContext;
		volatile WeFiScheduledFuture mTimer;

		boolean mDone;
		boolean mTimedOut;
		HttpURLConnection mConn;

		Call(HesClient client, String url, String method, byte[] body, WfHesResponseHandlerItf handler,
			 long timeout, WfUnknownItf context)
		{
			mClient = client;
			mUrl = url;
			mMethod = method;
			mBody = body;
			mHandler = handler;
			mTimeout = timeout;
			mContext = context;
		}

		@Override
		public void run()
		{
			THesResult result;
			Object response;
			HttpURLConnection conn = null;
			try
			{
				conn = (HttpURLConnection) new URL(mUrl).openConnection();
				synchronized (this)
				{
					if (mDone)
						return;
					mConn = conn;
				}
				int limit = (int) Math.max(1, Math.min(Integer.MAX_VALUE, mTimeout));
				conn.setConnectTimeout(limit);
				conn.setReadTimeout(limit);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", CONTENT_TYPE);
				conn.setFixedLengthStreamingMode(mBody.length);
				OutputStream os = conn.getOutputStream();
				os.write(mBody);
				os.close();

				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK)
					throw new IOException("HTTP " + code + " from " + mUrl);
				CountableInputStream counted = new CountableInputStream(new BufferedInputStream(conn.getInputStream()));
				try
				{
					response = decodeReply(counted);
				}
				finally
				{
					counted.close();
				}
				LOG.d("WeFiHesFactory: ", mMethod, " reply read, ", counted.getRecievedBytes(), " bytes");
				result = THesResult.WF_HES_OK;
			}
			catch (Throwable e)
			{
				synchronized (this)
				{
					result = (mTimedOut || e instanceof SocketTimeoutException) ? THesResult.WF_HES_TIMEOUT : THesResult.WF_HES_ERROR;
				}
				LOG.w("WeFiHesFactory: ", mMethod, " to ", mUrl, " failed: ", result, " ", e.toString());
				response = e;
			}
			finally
			{
				if (conn != null)
					conn.disconnect();
			}
			finish(result, response);
		}

		void onTimeout()
		{
			HttpURLConnection conn;
			synchronized (this)
			{
				if (mDone)
					return;
				mTimedOut = true;
				conn = mConn;
			}
			LOG.w("WeFiHesFactory: ", mMethod, " timed out after ", mTimeout, " ms");
			if (conn != null)
				conn.disconnect();
			// the request thread may still be blocked in connect; the call ends here
			finish(THesResult.WF_HES_TIMEOUT, null);
		}

		void cancel()
		{
			HttpURLConnection conn;
			synchronized (this)
			{
				if (mDone)
					return;
				mDone = true;
				conn = mConn;
			}
			stopTimer();
			if (conn != null)
				conn.disconnect();
		}

		private void finish(THesResult result, Object response)
		{
			synchronized (this)
			{
				if (mDone)
					return;
				mDone = true;
			}
			stopTimer();
			synchronized (mClient)
			{
				if (mClient.mCall == this)
					mClient.mCall = null;
			}
			mHandler.OnHessianResponse(mClient, result, response, mContext);
		}

		private void stopTimer()
		{
			WeFiScheduledFuture timer = mTimer;
			if (timer != null)
				timer.cancel(false);
		}
	}
}
