/*
 * Decides, on each connection state update, whether to open a popup activity about the current
 * Wi-Fi network, and remembers which SSIDs already got it so each is offered once. init loads
 * remembered SSIDs from a text file in the app home directory into a set; checkIfUGMPopUpNeeded
 * tests the set and the active AP's attributes, launches the activity, then adds the SSID to the
 * set and appends it to the file. init must run first so the set holds SSIDs from earlier runs and
 * the file path is set. The same setting gates both steps.
 */
package com.bratenor.ui.base.dialog;

import android.content.Intent;
import android.text.TextUtils;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiProfileStatus;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiUgmStatus;
import com.bratenor.util.base.BaseUtil;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashSet;

public class UgmPopupMan {
	
	/**
	 * In-memory list of SSIDs already offered; entries are only ever added.
	 */
	private HashSet<String> m_displayUGMSet = new HashSet<String>();
	/**
	 * Set only in init and only when the setting is on; stays null otherwise.
	 */
	private File m_ugmIgnoredSsidsFile;
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.POPUP_MAN);

	public void init(){
		if(SingleWeFiApp.settingChanger().getShowUGMDialogForUserProfiles()){
			// One SSID per line, in the format written by updateUgmIgnoredSpots.
			m_ugmIgnoredSsidsFile = new File(SingleWeFiApp.getInstance().getHomeDir(),"ugmIgnore.txt"); 
			if(m_ugmIgnoredSsidsFile.exists())
			try {
            	FileInputStream fis = new FileInputStream(m_ugmIgnoredSsidsFile);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
				try {
				String ssid = null;
				while ((ssid = reader.readLine()) != null) {
					// Lines are trimmed before being added, so whitespace around a line in the
					// file is dropped.
					ssid = ssid.trim();
					LOG.v("PopupMan loading ignored UGM spot ",ssid);
					m_displayUGMSet.add(ssid);
				}
				} finally {
				reader.close();
				fis.close();
				}
				
			} catch (Throwable t) {
				LOG.e("PopupMan error reading ugm ignored SSids ",t);
			}
		}
	}
	
    public void checkIfUGMPopUpNeeded(WeFiExtendedState extendedState) {
		if (SingleWeFiApp.settingChanger().getShowUGMDialogForUserProfiles() &&
				extendedState != null) {
			// MONITOR connection mode never triggers the popup.
			if (extendedState.getConnectionMode() == WeFiConnectionModeType.MONITOR)
				return;
			WeFiAPInfo activeAp = extendedState.getActiveAP();
			if (activeAp == null)
				return;
			String ssid = activeAp.getSSID();
			WeANDSFInternetStatus inetRes = extendedState.getInetRes();
			WeFiProfileStatus profStat = activeAp.getProfileStatus();
			WeFiUgmStatus ugmStat = activeAp.getUgmStatus();
			WeFiApAffinity affinity = activeAp.getAffinity();
			WeANDSFApCategories cat = activeAp.getCategory();
			boolean isOpn = activeAp.getIsOpn();
			WeFiServerState serverState = extendedState.getServerState();		
			boolean alreadyShown = m_displayUGMSet.contains(ssid);			
			// An AP id of 0 counts as not acquired; any other value counts as acquired.
			boolean cneAcquired = activeAp.getWeFiApId() == 0 ? false : true;
			
			LOG.d("check UGM dialog display ",
				"ssid: ",ssid," inetStat: ",inetRes," profStat: ",profStat,
				" ugmStat: ",ugmStat, " aff: ", affinity, " cat: ",cat,
				" opn: ",isOpn," srvrState: ",serverState,
				" alreadyShown: " , alreadyShown);
            // Every condition must hold: UGMS_ALLOWED status, APA_NONE affinity, NONE category,
            // HAS_PROFILE_NOT_CREATED_BY_WEFI profile status, isOpn false, a non-empty SSID, a
            // nonzero AP id, WF_INTERNET_VERIFIED internet status, and the SSID not already
            // offered.
            if (WeFiUgmStatus.UGMS_ALLOWED.equals(ugmStat) &&
            		WeFiApAffinity.APA_NONE.equals(affinity) &&
            		WeANDSFApCategories.NONE.equals(cat) &&
        		WeFiProfileStatus.HAS_PROFILE_NOT_CREATED_BY_WEFI.equals(profStat) &&
            		!isOpn && !(TextUtils.isEmpty(ssid)) && cneAcquired &&
            		WeANDSFInternetStatus.WF_INTERNET_VERIFIED.equals(inetRes)
            		 && !alreadyShown){
				Intent intent = new Intent(SingleWeFiApp.getInstance().App(),UgmDialogActivity.class);
				// The activity receives the whole extended state plus the popup type value under
				// these two keys.
				intent.putExtra("wefiextendedstate", extendedState);
				intent.putExtra("ugmtype", UgmDialogType.UGM_DIALOG_TAG_POPUP.getValue());
				// FLAG_ACTIVITY_NEW_TASK lets the platform start an activity from a context that
				// is not itself an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SingleWeFiApp.getInstance().startActivity(intent,true);
				// Recorded right after launch, in memory and on disk, so the same SSID is not
				// offered again in this run or after a restart.
				m_displayUGMSet.add(ssid);
				updateUgmIgnoredSpots(ssid);
            		} 
		}
    }

	
	/**
	 * Opens the file in append mode and writes the SSID plus a newline, keeping earlier entries;
	 * I/O errors are logged, not thrown.
	 */
	private void updateUgmIgnoredSpots(String spotName) {
		try {
			FileOutputStream ostream = new FileOutputStream(m_ugmIgnoredSsidsFile, true);
			OutputStreamWriter exOstreamWriter = new OutputStreamWriter(ostream);
			try {
			String fullline = BaseUtil.buildStr(spotName, "\n");
			exOstreamWriter.append(fullline);
			LOG.v("PopupMan adding spot to ignorelist ",  spotName);
			exOstreamWriter.flush();
			} finally {
			exOstreamWriter.close();
			ostream.close();
			}
		} catch (IOException ioex) {
			LOG.e("ProfilesTracker error writing to wefi profile snapshot ", ioex);
		}
        
	}
	
}
