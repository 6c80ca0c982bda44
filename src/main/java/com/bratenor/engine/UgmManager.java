/*
 * Drives user-generated tagging of the connected access point. The observer and analytics are told
 * the outcome at once from a category worked out locally, and a UgmVenueWebUpdate is then started
 * on the thread pool to send the tag to the server. Only the latest web update is kept in
 * m_webUpdate. Later calls to sendUgmVenueWebUpdateIfRequired resubmit it when it has not
 * succeeded, is not running, and the same network is still connected with a category or affinity
 * that differs from what was sent.
 */
package com.bratenor.engine;

import android.text.TextUtils;

import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.UgmSourceType;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.ArrayList;

public class UgmManager {
	/**
	 * Holds only the most recent update; each ugmVenueWebUpdate call replaces it, and it is null
	 * until the first call.
	 */
	private UgmVenueWebUpdate m_webUpdate;
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.UGM);
	private EngineContext m_engCtx;
	
	public UgmManager(EngineContext engCtx){
    	m_engCtx = engCtx;
	}
	
	public void ugmVenueWebUpdate(WeFiAPInfo activeAp, WeFiApAffinity wefiAffinity, 
			UgmDialogType ugmType, WeANDSFUgmCategory venue, UgmObserverItf ugmObserver)
	{
		LOG.d("UgmManager.ugmVenueWebUpdate: affinity=", wefiAffinity, ",venue=", venue);

		// The observer is notified before any network traffic, so the UI sees the tag take effect
		// whether or not the server call later succeeds.
		boolean ugmHandledOnClient = notifyUgmUpdateFinishedBeforeWebUpdate(activeAp, wefiAffinity, venue, ugmObserver);
		String cnc = String.valueOf(m_engCtx.cpBridge().clientId());
		String cnu = String.valueOf(m_engCtx.cpBridge().userId());
		
		m_webUpdate = new UgmVenueWebUpdate(ugmObserver, activeAp, wefiAffinity, ugmType, venue, cnc, cnu);
		// Submission comes before the success mark. If the update was handled on the client, the
		// retry check never resubmits it, and the onRun loop stops after its first attempt because
		// it finds m_isSuccess already set.
		m_webUpdate.submitOnThreadPool();

		if (ugmHandledOnClient)
		{
			m_webUpdate.setSucceded();
		}
	}

	public void sendUgmVenueWebUpdateIfRequired(AccessPointItf curAp, UgmObserverItf ugmObserver, ArrayList<AccessPointItf> visibleAps) 
	{
		try	{
			WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
			// A fresh update reports as in progress from construction until onRun finishes,
			// because its counter starts at 0 rather than the not-in-progress value, so it cannot
			// be resubmitted before its first run ends.
			if ( (m_webUpdate != null) && (!m_webUpdate.isSuccess()) && (!m_webUpdate.getIsInProgress()) //run only once
				 && (wifiCmds.isConnected()) && (curAp != null) ) 
			{
                LOG.d("sendUgmVenueWebUpdateIfRequired: web Update runnable = " , (m_webUpdate == null) ? "NULL" : (m_webUpdate.getIsInProgress() ? "IN PROGRESS" : (m_webUpdate.isSuccess()? "SUCCEEDED" : "EXISTS")));
                
				WeFiAPInfo webUpdateAp = m_webUpdate.getActiveAp();
                String connectedSsid = ( (curAp.GetSsid() != null)? curAp.GetSsid().toString() : "" );
                
                TEncMode connectedEncType = curAp.GetEncMode();
            			
                String webUpdateSsid = webUpdateAp.getSSID();
                TEncMode webUpdateEncType = CrossConversion.fromWeANDSFEncryptionType(webUpdateAp.getEncType());

                // The connected AP counts as the tagged network only if both its SSID and its
                // encryption mode match. A null SSID on the current AP is compared as an empty
                // string.
                if(  TextUtils.equals(connectedSsid, webUpdateSsid) && connectedEncType.equals(webUpdateEncType) )
	            {
	            	String webUpdateBssid = webUpdateAp.getBSSIDAsString();
		            
	            	boolean isAssociatedWithAp = false;
               
		            // Looks for the tagged BSSID among the visible APs, so a resend is only tried
		            // while that exact access point is in range.
		            for (AccessPointItf ap : visibleAps)
		            {
		            	String visibleBssid = ap.GetBssid().toString();
                    
		            	if ( TextUtils.equals(webUpdateBssid,visibleBssid) )
		            	{
		            		isAssociatedWithAp = true;
		            		break;
		            	}
		            }
		            
		            if(isAssociatedWithAp)
		            {
		            	TCategory connectedApCategory = curAp.GetCategory();
		            	TAffinity connectedApAffinity = curAp.GetAffinity();
		            	
		            	TCategory webUpdateApCategory = CrossConversion.fromWeANDSFApCategories(webUpdateAp.getCategory());
		            	TAffinity webUpdateApAffinity = CrossConversion.fromWeFiApAffinity(webUpdateAp.getAffinity());            	                        		            
		            	
		            	// The current AP still showing a different category or affinity from what
		            	// was tagged is taken to mean the last tagging did not take effect, so the
		            	// same update object is run again.
		            	if( ( connectedApCategory != webUpdateApCategory) || ( connectedApAffinity != webUpdateApAffinity) )
		            	{
		            		LOG.d("sendUgmVenueWebUpdateIfRequired: last tagging failed on ", webUpdateAp, ", send again");
                       
		            		m_webUpdate.submitOnThreadPool();                       
		            	}
		            }
	            }
			}
        }
		catch(Throwable t){
        	ErrorReportsMngr.errorReport(t);
        }		
    }
		
	/**
	 * Works out the category to report locally and returns whether the server result can be
	 * ignored. A category is chosen only for APA_NONE with a venue. A clear-tag venue keeps NONE
	 * and returns true. A WEFI_VENUE venue uses its category name, or COFFEESHOP when that name is
	 * empty. Any other source type defaults to COFFEESHOP. Every other case reports NONE and
	 * returns false.
	 */
	private boolean notifyUgmUpdateFinishedBeforeWebUpdate(WeFiAPInfo activeAp, WeFiApAffinity wefiAffinity, WeANDSFUgmCategory venue, UgmObserverItf ugmObserver)
	{
		boolean ugmHandledOnClient = false;
		WeANDSFApCategories newCatory = WeANDSFApCategories.NONE;

		if (wefiAffinity.equals(WeFiApAffinity.APA_NONE)) //ugm update
	    {
	    	if (venue != null) //no affinity but venue send
	        {
	    		if (venue.getSrcType().equals(UgmSourceType.CLEAR_TAG_VENUE)) //app locally updated only the affinity - we still want to untag UGM
	            {
	    			ugmHandledOnClient = true;
	            }
	    		else if (venue.getSrcType().equals(UgmSourceType.WEFI_VENUE))
	            {
	    			if (!TextUtils.isEmpty(venue.getCategory()))
	    			{
	    				newCatory = WeANDSFApCategories.fromString(venue.getCategory());
		    		}
	    			else
	    			{
	    				newCatory = WeANDSFApCategories.COFFEESHOP;
	    			}
	            }
	    		else //no affinity and FOURSQUARE_VENUE -> default category
                {
	    			newCatory = WeANDSFApCategories.COFFEESHOP;
                }
	        }
	    }

	    // Analytics and the observer are always called with success true, whatever the branch.
	    AnalyticsManager.getInstance().trackUGMEvent(WeFiLocationDetector.getLastLocation(), newCatory, wefiAffinity, activeAp,1);
	        
	    ugmObserver.onUGMUpdateFinished(true, activeAp, newCatory, wefiAffinity);
	        
	    return ugmHandledOnClient;	    	
	}
}
