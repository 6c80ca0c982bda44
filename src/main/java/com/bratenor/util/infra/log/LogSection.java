package com.bratenor.util.infra.log;

/**
 * The enum is the key of the level and wrapper maps. A section with no level of its own falls back
 * to the global minimum level.
 */
public enum LogSection

{
	/**
	 * -------------------------------------------------------------------------------------
	 *                        THIS IS THE ONLY PLACE TO ADD SECTIONS !
	 * -------------------------------------------------------------------------------------
	 *Add a new channel by specifying module name / channel name
	 *Note: the SECTION describes some area or component which is printed in the log
	 */
 
	//App
			Engine						(" Engine"),
			WiFi						("   WiFi"),
			Gui							("    GUI"),
			Statistics					("  Stats"),
			Location					("LocDtct"),
			SDK							("    SDK"),
			Analytics					("Anlytcs"),
			UpgradeMan					("UpgrdMn"),
			
			Cross						("  CROSS"), //Specific java modules that belong to both main sections (UsedByApp & UsedByEngine)
			WeFiApplication				("    App"),
			NotifMan					("NotifMn"),
			ApListMan					("ApLstMn"),

			CrossPlatformBridge			("CpBrdge"),
			
			//Engine
			Logger						(" Logger"),	// The ID of the Logger itself
			ErrorsReport				(" ErrRep"),
			CONN_MODE					("ConMode"),
			CONN_SWITCHER				("CnSwchr"),  
			CMD_DSP						("CmdDspr"),
			EVNTS_HNDLR					("EvHndlr"),
			INFRA						("  Infra"),
			CELL_IMPL					("CellImp"),

			CROSS_IMPL						(" CpImpl"),
			
			FOURSQUARE					("4Square"),
			UTILS						("  Utils"),

			CONNECTIVITY_MGR		    ("CnctMgr"),
			
			WF_HTTP_THREAD				(" WfHttp"),
			WF_JASON					("wfJason"),

			UNIT_TESTS					("UntTsts"),
			/**
			 * FlowLogger sets this section to level 4 when that class loads.
			 */
			APP_FLOW					("AppFlow"),
			OS							("OsEvnts"),
			Tech						("   Tech"),
			SdkClientsCollection		("SdkColl"),
			WeANDSFSpots                ("WeSpots"),
			EngineSrv					("EngnSrv"),
			TRAFFIC_COUNTER				("Traffic"),
			MULTIPLE_INSTANCES			("MltInst"),
			SDK_COMMON					("SDK_CMN"),

			GUI_OS_OBJECTS				("GuiOsOb"),
			
			FTP							("    FTP"),
			UGM							("    UGM"),
			LOW_LVL_NtfMngr				("LwNotif"),
			WPA2_ENTERPRISE				("WPA2Ent"),
			POPUP_MAN					("PopupMn"),
			POPUP_GUI					("PopupUi"),
			OFFLOAD_SENDER              ("OffSend"),
			OFFLOAD_MGR                 (" OffMgr"), 
			OFFLOAD_STT                 (" OffStt"),
			OFFLOAD_EVENT_SENDER        (" Events"),

			PERMISSIONS                 (" PerMgr"),
			SOCKET                      (" Socket"),
			SESSION_DATA                ("Session Data"),
			TRIAL                       ("  Trial"),
			NETWORK_SCORE               ("  Score"),
			LOCATION_DIALOG				("LocPerm"),
			PHONE_DIALOG				("PhoPerm"),
		    WHITELIST_DIALOG			("Whitels"),
			FCM							("   FCM"),
			PERIODIC_WATCHER			("Watcher");
	
	/**
	 * Printed right after the thread field. Most values are seven characters, left-padded with
	 * spaces, so the section columns line up in the output.
	 */
	private final String m_stringValue;

	private LogSection(String stringVal) {
		m_stringValue = stringVal;
	}

	public String stringValue() {
		return m_stringValue;
	}

}
