package com.bratenor.types.sys;

public interface WfPermissionsInfoItf
{
	long GetPermsBitFlag();
}
