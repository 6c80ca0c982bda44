package com.bratenor.types.loc;

public interface WfAddressItf
{
	String GetCountry();
	String GetState();
	String GetCity();
	String GetStreet();
}
