package com.bratenor.core;

import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.TStayConnectedEvent;
import com.bratenor.types.TVoipCallEvent;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnFilter;

/** Picks the next connection (implemented by the AP manager). */
public interface ConnPickerItf
{
	void SetConnectionMode(TConnMode connMode, TConnModeReason connModeReason, AccessPointItf connectedAp);
	TConnMode GetConnectionMode();
	TConnFilter GetConnFilter();
	void NotifyVoipCallEvent(TVoipCallEvent event);
	void NotifyStayConnectedEvent(TStayConnectedEvent event);
}
