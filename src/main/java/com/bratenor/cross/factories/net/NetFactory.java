package com.bratenor.cross.factories.net;

import com.bratenor.cross.factories.urlc.WfHttpClient;
import com.bratenor.net.WfConnectedPeersItf;
import com.bratenor.net.WfConnectedPeersObserverItf;
import com.bratenor.net.WfHostAddressItf;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfJsonArrayItf;
import com.bratenor.net.WfJsonObjectItf;
import com.bratenor.net.WfNameResolverItf;
import com.bratenor.net.WfNetFactoryItf;
import com.bratenor.net.WfSocketItf;
import com.bratenor.net.WfSocketObserverItf;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.Inet6Address;
import java.net.InetAddress;

/**
 * Android side of WfNetGlobals.
 * HTTP clients are WfHttpClient objects that don't force the active network: a request goes out
 * through the captive network when there is one, else the Wi-Fi network, else the default route
 * (the scheme of the URL decides on SSL, so the ssl flag needs nothing more).
 */
public class NetFactory implements WfNetFactoryItf
{
	@Override
	public WfHttpClientItf AllocateHttpClient(boolean sslSocket)
	{
		return new WfHttpClient(false);
	}

	@Override
	public WfSocketItf AllocateSocket(WfSocketObserverItf observer, boolean sslSocket)
	{
		return new WfSocket(observer, sslSocket);
	}

	@Override
	public WfJsonObjectItf AllocateJsonObject()
	{
		return new WfJsonObject(new JSONObject());
	}

	@Override
	public WfJsonObjectItf AllocateJsonObject(String string) throws Exception
	{
		return new WfJsonObject(new JSONObject(string));
	}

	@Override
	public WfJsonArrayItf AllocateJsonArray()
	{
		return new WfJsonArray(new JSONArray());
	}

	@Override
	public WfJsonArrayItf AllocateJsonArray(String string) throws Exception
	{
		return new WfJsonArray(new JSONArray(string));
	}

	@Override
	public WfNameResolverItf AllocateNameResolver()
	{
		return new WfNameResolverItf()
		{
			@Override
			public WfHostAddressItf[] Resolve(String host)
			{
				try
				{
					InetAddress[] all = InetAddress.getAllByName(host);
					WfHostAddressItf[] res = new WfHostAddressItf[all.length];
					for (int i = 0; i < all.length; i++)
						res[i] = new HostAddress(all[i]);
					return res;
				}
				catch (Exception e)
				{
					return new WfHostAddressItf[0];
				}
			}
		};
	}

	/** No peer discovery on this platform: nothing calls it. */
	@Override
	public WfConnectedPeersItf AllocateConnectedPeers(WfConnectedPeersObserverItf observer)
	{
		throw new UnsupportedOperationException("connected peers test is not supported");
	}

	static class HostAddress implements WfHostAddressItf
	{
		final InetAddress mAddr;

		HostAddress(InetAddress addr)
		{
			mAddr = addr;
		}

		@Override
		public String GetAddress()
		{
			return mAddr.getHostAddress();
		}

		@Override
		public boolean IsIpv6()
		{
			return mAddr instanceof Inet6Address;
		}

		@Override
		public String toString()
		{
			return GetAddress();
		}
	}
}
