package com.bratenor.infra.offload;

import com.bratenor.engine.offload.*;

/**
 * The user's identities reported with offload data.
 */
public interface IUserIdentify
{
	long getCnc();
	String getMdn();
	String getMdnDigits();
	String getImei();
	String getSimSerialNumber();
	String getSimSerialNumberNoPadding();
}
