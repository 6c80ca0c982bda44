package com.bratenor.types.core;

import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.types.Ssid;
import java.util.ArrayList;

public interface WfProfileItf
{
	void SetAsKey(TBeaconType type, Ssid ssid, TEncMode enc);
	void SetLastConnectedGmt(long gmt);
	TProfileModifier GetCreator();
	TBeaconType GetType();
	TEncMode GetEncMode();
	Ssid GetSsid();
	long GetLastConnectedGmt();
	ArrayList<String> ToCsvRecord();
}
