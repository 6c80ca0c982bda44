package com.bratenor.cross.factories.net;

import com.bratenor.net.WfHostAddressItf;
import com.bratenor.net.WfSocketItf;
import com.bratenor.net.WfSocketObserverItf;
import com.bratenor.net.type.TSocketError;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Blocking TCP/SSL client socket. StartAsynchronously runs a reader thread that hands what arrives
 * to the observer given at allocation, with the context given to it, until the peer closes.
 */
class WfSocket implements WfSocketItf
{
	private final WfSocketObserverItf mObserver;
	private final boolean mSsl;
	private Socket mSocket;
	private int mSoTimeout = 0;
	private TSocketError mLastError = TSocketError.SE_NO_ERROR;
	private String mLastErrorString = "";

	WfSocket(WfSocketObserverItf observer, boolean ssl)
	{
		mObserver = observer;
		mSsl = ssl;
	}

	@Override
	public synchronized boolean SetSoTimeout(int timeout)
	{
		mSoTimeout = timeout;
		if (mSocket == null)
			return true;
		try
		{
			mSocket.setSoTimeout(timeout);
			return true;
		}
		catch (IOException e)
		{
			return Fail(e);
		}
	}

	@Override
	public boolean Connect(WfHostAddressItf remoteHost, String origHost, int remotePort, int timeoutMillis)
	{
		Socket s = null;
		try
		{
			s = new Socket();
			s.connect(new InetSocketAddress(remoteHost.GetAddress(), remotePort), timeoutMillis);
			s.setSoTimeout(mSoTimeout);
			if (mSsl)
			{
				SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
						.createSocket(s, origHost, remotePort, true);
				SSLParameters params = ssl.getSSLParameters();
				params.setEndpointIdentificationAlgorithm("HTTPS");
				ssl.setSSLParameters(params);
				ssl.startHandshake();
				s = ssl;
			}
			synchronized (this)
			{
				mSocket = s;
				mLastError = TSocketError.SE_NO_ERROR;
			}
			return true;
		}
		catch (IOException e)
		{
			if (s != null)
			{
				try
				{
					s.close();
				}
				catch (IOException ignored)
				{
				}
			}
			return Fail(e);
		}
	}

	@Override
	public boolean Send(byte[] buffer, int offset, int length)
	{
		Socket s = Current();
		if (s == null)
			return NotConnected();
		try
		{
			OutputStream out = s.getOutputStream();
			out.write(buffer, offset, length);
			out.flush();
			return true;
		}
		catch (IOException e)
		{
			return Fail(e);
		}
	}

	@Override
	public int Recv(byte[] buffer, int offset, int max)
	{
		Socket s = Current();
		if (s == null)
		{
			NotConnected();
			return -1;
		}
		try
		{
			int n = s.getInputStream().read(buffer, offset, max);
			if (n < 0)
			{
				SetError(TSocketError.SE_CONNECTION_CLOSED, "closed by peer");
				return 0;
			}
			return n;
		}
		catch (IOException e)
		{
			Fail(e);
			return -1;
		}
	}

	@Override
	public void StartAsynchronously(final WfUnknownItf context) throws WfException
	{
		final Socket s = Current();
		if (s == null)
			throw new WfException("socket not connected");
		if (mObserver == null)
			throw new WfException("socket has no observer");
		Thread reader = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				mObserver.Socket_OnConnected(WfSocket.this, context);
				byte[] buf = new byte[4096];
				try
				{
					InputStream in = s.getInputStream();
					int n;
					while ((n = in.read(buf)) > 0)
						mObserver.Socket_OnReceived(WfSocket.this, buf, n, context);
					SetError(TSocketError.SE_CONNECTION_CLOSED, "closed by peer");
				}
				catch (IOException e)
				{
					Fail(e);
				}
				mObserver.Socket_OnClosed(WfSocket.this, GetLastError(), context);
			}
		}, "WfSocket");
		reader.start();
	}

	@Override
	public synchronized TSocketError GetLastError()
	{
		return mLastError;
	}

	@Override
	public synchronized String GetLastErrorString()
	{
		return mLastErrorString;
	}

	@Override
	public void Close()
	{
		Socket s;
		synchronized (this)
		{
			s = mSocket;
			mSocket = null;
		}
		if (s != null)
		{
			try
			{
				s.close();
			}
			catch (IOException ignored)
			{
			}
		}
	}

	@Override
	public boolean IsSslSocket()
	{
		return mSsl;
	}

	private synchronized Socket Current()
	{
		return mSocket;
	}

	private boolean NotConnected()
	{
		SetError(TSocketError.SE_NOT_CONNECTED, "not connected");
		return false;
	}

	private synchronized void SetError(TSocketError err, String text)
	{
		mLastError = err;
		mLastErrorString = text;
	}

	private boolean Fail(IOException e)
	{
		TSocketError err;
		if (e instanceof SocketTimeoutException)
			err = TSocketError.SE_TIMEOUT;
		else if (e instanceof UnknownHostException)
			err = TSocketError.SE_UNRESOLVED_HOST;
		else if (e instanceof ConnectException)
			err = TSocketError.SE_CONNECTION_REFUSED;
		else
			err = TSocketError.SE_GENERAL_ERROR;
		SetError(err, String.valueOf(e.getMessage()));
		return false;
	}
}
