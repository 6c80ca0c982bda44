package com.bratenor.types.loc;

public interface WfLocationItf
{
	double GetLatitude();
	double GetLongitude();
}
