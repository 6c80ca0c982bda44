/*
 * Keeps a registry of connected SDK clients keyed by identity, guarded by one static lock.
 * addCallback registers a client and gives it a fresh unique id. executeDirectAction runs an
 * action for one client, and broadcast runs it for every client whose level flags contain a given
 * bit. A RemoteException thrown by an action marks that client as dead, and the client is removed.
 * Adding or removing a client that carries the onGetTechInfo flag also writes the
 * tech-application-active preference.
 */
package com.bratenor.engine.sdk;

import android.os.RemoteException;
import android.os.SystemClock;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.sdk.callback.ServiceDisconnectAction;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.sdk.common.IWeANDSFCallback;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSdkClientVersion;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Handles all clients and their requests
 *
 */
public class SdkClientsSmartCollection
{
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.SdkClientsCollection);
    /**
     * The lock is static, so every instance shares it, though each instance has its own map.
     */
    private static final Object s_lockObject = new Object();

    private Map<WeFiSdkClientIdentity,SdkClient> m_clientsMap;

	/*****************************************************************************************
	 * 					Constructors and initializers
	 */
    public SdkClientsSmartCollection()
    {
    	m_clientsMap = BaseUtilExt.createMap();
    }

	/*****************************************************************************************
	 * 					Getters and Setters
	 */
	
    public void addCallback(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, 
    		SdkCertificateInfo certificateInfo, WeFiSdkClientVersion clientVer, WeANDSFCallingAppInfo appInfo)
    {
        addCallback(clntId,new SdkClient(callback,certificateInfo,clientVer,appInfo));
    }
    
	public void addCallback(WeFiSdkClientIdentity clntId, SdkClient client)
    {
        if(clntId == null)
        {
        	LOG.e("clntId given null inside addCallback! aborting...");
        	return;
        }
    	
    	synchronized(s_lockObject)
    	{
	       	// A new id is assigned when the given id is 0 or the identity is not yet a key. A
	       	// known identity keeps its existing SdkClient, and the new one is dropped.
	       	if (clntId.uniqueId() == 0 || m_clientsMap.get(clntId) == null)
	        {
	       		// the given uniqueId is not trusted - a new one is taken from the clock
	        	long newUniqueId = SystemClock.elapsedRealtime();
				// This changes the caller's own identity object, for example to an elapsedRealtime
				// value of 123456. It happens before put, so the stored key carries the new id.
				clntId.setUniqueId(newUniqueId);
	        	
	        	LOG.d("Adding client=",client,", clientId=",clntId);
	        	
	            m_clientsMap.put(clntId,client);
	            // Has an effect only if the identity has the onGetTechInfo bit set.
	            updateIsTechApplicationActive(clntId, true);
	        }
	        else
	        {
	        	LOG.d("Client already exists, nothing to do");
	        }
    	}
    }
	
	public void executeDirectAction(WeFiSdkClientIdentity clntId, SdkAction action)
	{
        try
        {
			LOG.ds("SdkClientsSmartCollection.executeDirectAction called ");
            String clientResStr = "null";
            if (clntId != null)
            {
                clientResStr = clntId.toString();
            }

            // Returns null for a null identity, zero flags or a zero id. The action then runs only
            // if it accepts a null callback, and it may receive a null client.
            SdkClient client = getClient(clntId);
            IWeANDSFCallback cb = null;
            if( (client != null) && client.callback() != null) { cb = client.callback(); }
            if (cb != null || action.nullCallbackAllowed())
            {
            	action.activate(client,clntId);
            }
            else
            {
            	LOG.e("executeDirectAction: execution not allowed! nullCallbackAllowed="
            			, action.nullCallbackAllowed(), ", SdkClient=null or callback=null, action="
            			, action.getClass().getName(), ", ClientId=", clientResStr);
            }
        }
        catch (RemoteException e)
        {
        	LOG.i("Client is dead - removing it: "+clntId.toString());
            // Removing the client here means later broadcasts and lookups skip it.
            removeClient(clntId);
        }
	}
	
    // notify all clients who've registered to the specific bitwiseId event
    public void broadcast(SdkAction action, WeFiCallbackBitFlags bitwiseId)
    {
    	synchronized(s_lockObject)
    	{
	        LOG.ds("SdkClientsSmartCollection.broadcast called ");

        	Set<WeFiSdkClientIdentity> clientsSet = m_clientsMap.keySet();
        	// Dead clients are collected and removed after the loop, so the key set is not changed
        	// while it is being iterated.
        	ArrayList<WeFiSdkClientIdentity> deadClients = new ArrayList<WeFiSdkClientIdentity>();
	        for(WeFiSdkClientIdentity clntId : clientsSet)
	        {
	            // Bit test. levelFlags 0b0110 with a bit value of 0b0100 gives a nonzero result,
	            // so that client is notified. Flags 0b0001 would be skipped.
	            if((clntId.levelFlags() & bitwiseId.getValue()) > 0)
	            {
	                SdkClient client = m_clientsMap.get(clntId);
                    try
                    {
                        IWeANDSFCallback cb = client.callback();
                        if (cb != null || action.nullCallbackAllowed())
                        {
                            action.activate(client,clntId);
                        }
                        else
                        {
                            LOG.e("SdkClientsMap.broadcast: execution not allowed! nullCallbackAllowed="
                                    , action.nullCallbackAllowed(), ", callback=null, action="
                                    , action.getClass().getName());
                        }
                    }
                    catch (RemoteException e)
                    {
                        deadClients.add(clntId);
                    }
	            }
	        }
	        
	        for(WeFiSdkClientIdentity clntId : deadClients)
	        {
	        	removeClient(clntId);
	        }
	        
	        // After a disconnect broadcast, every remaining client is dropped and the tech
	        // preference is reset for those carrying the bit.
	        if(action instanceof ServiceDisconnectAction)
	        {
	        	LOG.i("SdkClientsMap.broadcast: ServiceDisconnectAction - clear all clients");	        	
	        	for(WeFiSdkClientIdentity clntId : m_clientsMap.keySet())
	        	{
	        		updateIsTechApplicationActive(clntId, false);
	        	}
	        	m_clientsMap.clear();
	        }
    	}
    }
    
    public SdkClient getClient(WeFiSdkClientIdentity clntId)
    {
        SdkClient client = null;

        // Both flags and id must be nonzero, so an identity whose id is still 0 is never looked
        // up.
        if(clntId != null && clntId.levelFlags() != 0 && clntId.uniqueId() != 0)
        {
            synchronized(s_lockObject)
            {
                client = m_clientsMap.get(clntId);
            }

            if(client != null)
            {
                LOG.i("getClient: client found ",clntId);
            }
            else
            {
                LOG.i("getClient: didn't find client ",clntId);
            }
        }
        else
        {
            LOG.i("getClient: one of the values is null - clntId=",clntId);
            LOG.i("getClient: returning null");
        }

        return client;
    }
    
    public void setRequiredInternet(WeFiSdkClientIdentity clntId, boolean requiresInternet)
    {
    	SdkClient client = getClient(clntId);
    	// Writes only when the value actually changes.
    	if(client != null && client.requiresInternet() != requiresInternet)
    	{
    		client.setRequiresInternet(requiresInternet);
    	}
    }

    
	/*****************************************************************************************
	 * 					Methods
	 */
    public SdkClient removeClient(WeFiSdkClientIdentity clntId)
    {
    	synchronized(s_lockObject)
    	{
    		LOG.d("Removing client: ",clntId);
    		SdkClient $ = null;
    		// Removing an unknown identity returns null and leaves the preference untouched.
    		if(m_clientsMap.containsKey(clntId))
    		{
                $ = m_clientsMap.remove(clntId);
                updateIsTechApplicationActive(clntId, false);
    		}
    		return $;
    	}
    }

    public int numOfInetRequiring()
    {
    	LOG.ds("SdkClientsSmartCollection.numOfInetRequiring called ");

    	int counter = 0;
    	synchronized(s_lockObject)
    	{
    		Collection<SdkClient> clnts =  m_clientsMap.values();
    		// Counted under the lock, so the count reflects one consistent state of the map.
    		for(SdkClient client : clnts)
    		{
    			if(client.requiresInternet())
    			{
    				counter++;
    			}
    		}
    	}
    	return counter;
    }
    
    public int size()
    {
    	synchronized(s_lockObject){
    		return m_clientsMap.size();
    	}
    }

    /**
     * Writes a single shared preference, so the most recent add or remove of an onGetTechInfo
     * client decides its value.
     */
    private void updateIsTechApplicationActive(WeFiSdkClientIdentity clntId, boolean isTech) {
        // If the client status has the Get Tech Status bit set.
        if((clntId.levelFlags() & WeFiCallbackBitFlags.onGetTechInfo.getValue()) > 0){
            EnginePrefs.getInstance().setIsTechApplicationActive(isTech);
        }
    }
}
