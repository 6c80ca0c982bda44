package com.bratenor.engine;

import android.net.Network;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

import java.net.URL;
import java.net.URLConnection;

/**
 * The device's part of a connection opened on a network (stand-in, for the start and the tests
 * through robolectric.properties): Android's opens it through the system's own DNS and sockets,
 * which the JVM has not; on the device stand-in, with its one network, it is the JVM's connection,
 * through the JVM's proxy (the captive-portal stand-in).
 */
@Implements(Network.class)
public class DeviceNetworkShadow extends ShadowNetwork
{
	@Implementation
	protected URLConnection openConnection(URL url) throws java.io.IOException
	{
		return url.openConnection();
	}
}
