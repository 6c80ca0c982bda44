package com.bratenor.types;

import com.bratenor.types.hes.TWimaxState;

public interface WfWimaxItf
{
	int GetBsid();
	int GetNap();
	int GetNsp();
	TWimaxState GetWimaxState();
	int GetRssi_dBm();
}
