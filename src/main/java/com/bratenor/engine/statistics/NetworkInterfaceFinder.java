package com.bratenor.engine.statistics;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.os.factories.ConnectivityMngrItf;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.Logger;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

/**
 * This class identifies the name of a network interface according to its type.
 * The detected name is kept (and persisted) for later usage, and is only detected again when no name is known.
 * When several active interfaces are found:
 * 		1. If exactly one of them was not saved yet for any type, it is taken.
 * 		2. Otherwise, for Wi-Fi, the interface whose IP matches the Wi-Fi IP is taken.
 */
class NetworkInterfaceFinder
{	
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Statistics);
    /**
     * Cache of connection type to interface name. It is filled from preferences in the static
     * block and only ever holds non-empty names. It is shared static state, with no
     * synchronization around it.
     */
    private static Map<WeFiDataConnectionType, String> m_interfaceNames = new EnumMap<WeFiDataConnectionType, String>(WeFiDataConnectionType.class);
    /**
     * Not final: it doubles each time the exception counter reaches it, so with back-to-back
     * failures the report point moves 20, 40, 80 and so on. A successful enumeration resets the
     * counter but not this threshold.
     */
    private static int NUM_OF_SOCKET_EXCEPTIONS_TO_REPORT = 20;
    private static int s_numOfSocketExceptions = 0;
    
	/**
	 * Pairs an interface with its first non-loopback IPv4 address.
	 */
	private static class NetworkInterfaceData
	{
		NetworkInterface m_networkInterface;
		InetAddress m_ip;

		NetworkInterfaceData(NetworkInterface networkInterface, InetAddress ip)
		{
			m_networkInterface = networkInterface;
			m_ip = ip;
		}

		@Override
		public String toString()
		{
			return BaseUtilExt.buildStr("Net Ifes: ", m_networkInterface, ", ip: ", m_ip);
		}
    }

    /**
     * Persisted names must be loaded before any lookup, so that filterKnownInterfaces treats them
     * as already taken.
     */
    static 
    {
    	loadInterfaceNames();
    }
    
	// ************************************************ Public Methods *************************************

    public static String getInterfaceName(WeFiDataConnectionType type)
	{
    	String interfaceName = m_interfaceNames.get(type);
    	if (TextUtils.isEmpty(interfaceName))
    	{
    		interfaceName = detectInterface(type);
    	}
    	
    	return interfaceName;
    }

	// ********************************************* Private Methods **********************************  

	/**
	* Attempts to detect the name of the interface from the system details.
	* @return The interface name (can be null): it can be necessary to get data from this interface. 
	*/
	private static String detectInterface(WeFiDataConnectionType type)
	{
		String interfaceName = m_interfaceNames.get(type);
		if (!TextUtils.isEmpty(interfaceName))
		{
			return interfaceName;
		}
		
		ConnectivityMngrItf connectivityMngr = OsObjects.factory().connectivityMngr();
		
		// get current active network info
		if (Logger.isLevelAllowed(LogSection.Statistics, 2))
		{
			NetworkInfo ni = connectivityMngr.getActiveNetworkInfo();
			if (ni == null)
			{
				LOG.d("NetworkInterfaceFinder: cannot find an active network info");
			}
			
			LOG.v("NetworkInterfaceFinder: active network info: ", ni);
		}
		
		// A type that is not connected returns before any interface is considered, so nothing is
		// saved for it.
		if (!isInterfaceConnected(type))
		{
			return null;
		}

		// get a list of active interfaces.
		ArrayList<NetworkInterfaceData> activeInterfaces = getActiveInterfaces();
		// An empty list is not an early exit. findInterfaceName then returns null, so nothing gets
		// saved.
		if (activeInterfaces.size() == 0)
		{
			LOG.w("NetworkInterfaceFinder: cannot find an active interface");
		}
		
		// find out according to its type which interface we should take
		interfaceName = findInterfaceName(type, activeInterfaces);
		
		// Also reached when no active interface was found at all.
		if (TextUtils.isEmpty(interfaceName))
		{
			LOG.w("NetworkInterfaceFinder: found several active interfaces: ", activeInterfaces);
		}
		
		// save name
		saveInterfaceName(type, interfaceName);
		
		return interfaceName;
	}
	
	private static boolean isInterfaceConnected(WeFiDataConnectionType type)
	{
		ConnectivityMngrItf connectivityMngr = OsObjects.factory().connectivityMngr();
		NetworkInfo networkInfo = connectivityMngr.getNetworkInfo(type);

		if (networkInfo == null)
		{
			LOG.d("NetworkInterfaceFinder: cannot find NetworkInfo for interface type ", type);
			return false; // no network info for this type, so it is not connected
		}
		
		if (Logger.isLevelAllowed(LogSection.Statistics, 2))
		{
			LOG.v("NetworkInterfaceFinder: requested network info: ", networkInfo);
		}
		
		return networkInfo.isConnected();		
	}
	
	private static String findInterfaceName(WeFiDataConnectionType type, ArrayList<NetworkInterfaceData> activeInterfaces)
	{
		// if we found one active interface - we return it
		if (activeInterfaces.size() == 1)
		{
			return activeInterfaces.get(0).m_networkInterface.getName();	
		}
		
		// If we have more than one network interface, we can check if one of the network interfaces was not previously used.
		String detectedInterface = filterKnownInterfaces(activeInterfaces); // get the name of the only unknown interface
		
		// if no single unknown interface was found, for Wi-Fi we try to match by IP
		if(TextUtils.isEmpty(detectedInterface) && WeFiDataConnectionType.WIFI.equals(type))
		{
			// compare the ip of each active interface with the Wi-Fi ip
			String ip = OsObjects.factory().wifiCmds().getIpAsStr();
			Iterator<NetworkInterfaceData> iter = activeInterfaces.iterator();
			while (iter.hasNext())
			{
				NetworkInterfaceData ifc = iter.next();
				// Exact string match against the Wi-Fi IP text, and the first match wins. A null
				// Wi-Fi IP matches nothing.
				if (ifc.m_ip.getHostAddress().equals(ip))
				{
					LOG.d("NetworkInterfaceFinder: filtered active interfaces by IP");
					detectedInterface = ifc.m_networkInterface.getName();
					break;
				}
			}	
		}
		
		return detectedInterface;
	}
	
	/**
	 * Returns a name only when exactly one active interface is absent from the cache for every
	 * type. For example, with wlan0 cached and wlan0 plus rmnet0 active, this returns rmnet0. Zero
	 * or two unknowns give null.
	 */
	private static String filterKnownInterfaces(ArrayList<NetworkInterfaceData> activeInterfaces)
	{
		int foundUnknowns = 0;
		String iterfaceName = null;

		// check for the interface names that we already found
		Iterator<NetworkInterfaceData> iter = activeInterfaces.iterator();
		while (iter.hasNext())
		{
			NetworkInterfaceData ifc = iter.next();		

			String name = ifc.m_networkInterface.getName();
			if (!m_interfaceNames.containsValue(name))
			{
				foundUnknowns++;
				iterfaceName = name;
			}
		}

		// in case of several active interfaces, keeps only the currently unknown interface
		if (foundUnknowns == 1)
		{
			LOG.d("NetworkInterfaceFinder: filtered active interfaces");
			return iterfaceName;	
		}

		return null;
	}

	/**
	 * One entry per interface that has a non-loopback IPv4 address, in enumeration order.
	 * Interfaces without one are logged but not listed.
	 */
	private static ArrayList<NetworkInterfaceData> getActiveInterfaces()
	{
		ArrayList<NetworkInterfaceData> activeInterfaces = new ArrayList<NetworkInterfaceData>();
		try
		{
			int counter = 1;
			Enumeration<NetworkInterface> enm;

			enm = NetworkInterface.getNetworkInterfaces();
			if (enm != null)
			{
				while (enm.hasMoreElements())
				{
					Enumeration<InetAddress> inetAddresses;
					NetworkInterface next = enm.nextElement();
					inetAddresses = next.getInetAddresses();
					String addr = "";
					if (inetAddresses != null)
					{
						while (inetAddresses.hasMoreElements())
						{
							boolean isLoopback;
							InetAddress inetaddr = inetAddresses.nextElement();
							isLoopback = inetaddr.isLoopbackAddress();
							addr += ", [" + inetaddr.toString() + "(" + isLoopback + "," + inetaddr.getClass().getSimpleName() + ")]";
							// take the first IPv4 & not loopback address of the interface
							if (!isLoopback && Inet4Address.class.equals(inetaddr.getClass()))
							{
								NetworkInterfaceData data = new NetworkInterfaceData(next, inetaddr);
								activeInterfaces.add(data);
								break;
							}
						}
					}
					LOG.d("getActiveInterfaces: ", counter++, ") name=", next.getName(), ", inetAddresses=", addr);
				}
			}
			
			// Reached only after the whole enumeration succeeded.
			s_numOfSocketExceptions = 0; // reset the counter
		}
		catch (SocketException e)
		{
			s_numOfSocketExceptions++;
			if(s_numOfSocketExceptions == NUM_OF_SOCKET_EXCEPTIONS_TO_REPORT)
			{
				NUM_OF_SOCKET_EXCEPTIONS_TO_REPORT = NUM_OF_SOCKET_EXCEPTIONS_TO_REPORT * 2;

				LOG.e(BaseUtilExt.buildStr("numOfSocketExceptions=", s_numOfSocketExceptions, ", all network info= ", OsObjects.factory().connectivityMngr().getAllNetworkInfo()));
			}
		}
		catch (NullPointerException e)
		{
			LOG.e("NetworkInterfaceFinder.getActiveInterfaces - NullPointerException, ", e.getMessage(), "\nstack trace - ", e.getStackTrace());
		}
		catch (Throwable e)
		{
			// any other failure is logged; the interfaces collected so far are returned
			LOG.e("NetworkInterfaceFinder.getActiveInterfaces - ", e.toString(), "\nstack trace - ", e.getStackTrace());
		}
		return activeInterfaces;
	}

    private static void saveInterfaceName(WeFiDataConnectionType type, String interfaceName)
    {
    	String prevIfaceName = m_interfaceNames.get(type);
    	// Empty or unchanged names cause no cache or preference write.
    	if (!TextUtils.isEmpty(interfaceName) && !interfaceName.equals(prevIfaceName))
    	{
    		// A name already held by another type is only logged. It is still saved, so two types
    		// can end up with the same name.
    		for (WeFiDataConnectionType existingInterfaceType :  m_interfaceNames.keySet())
    		{
    			if (!existingInterfaceType.equals(type))
    			{
    				String existingInterfaceName = m_interfaceNames.get(existingInterfaceType);
    				if (interfaceName.equals(existingInterfaceName))
    				{
	    				LOG.w("NetworkInterfaceFinder: interface name ", interfaceName, " is already used for ", existingInterfaceType);
    				}
    			}
    		}
    		
    		if (!TextUtils.isEmpty(prevIfaceName))
    		{
    			LOG.w("NetworkInterfaceFinder: network interface ", type, " changed. last: ", prevIfaceName);
    		}

   			LOG.d("NetworkInterfaceFinder: saving interface ", type, " name: ", interfaceName);
    		// Cache and preferences are updated together, so the next load in a new process sees
    		// the same mapping.
    		m_interfaceNames.put(type, interfaceName);
    		EnginePrefsItf setter = EnginePrefs.getInstance();
    		setter.setNetworkInterfaceName(type, interfaceName);
    	}
    }

    /**
     * Only non-empty stored names are loaded. Other types stay unmapped and will be detected on
     * first use.
     */
    private static void loadInterfaceNames()
    {
    	EnginePrefsItf gt = EnginePrefs.getInstance();
    	for (WeFiDataConnectionType type : WeFiDataConnectionType.values())
    	{
    		String name = gt.getNetworkInterfaceName(type);
    		if (!TextUtils.isEmpty(name))
    		{
    			m_interfaceNames.put(type, name);
        		LOG.d("NetworkInterfaceFinder: ", type, " interface name: ", name);
    		}
    	}
    }
    
}
