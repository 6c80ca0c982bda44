/*
 * Builds a shared RSA public key once, when the class loads, from the fixed modulus and exponent
 * held below.
 */
package com.bratenor.engine.sdk;

import android.util.Log;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

public class SdkCertificateInfo
{
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.SDK);
	// RSA keys
	private static final String s_Seperator = ",";
	private static final BigInteger s_mod = new BigInteger("84750435675222964113627084315280287353103538243030432027981073199550048124419");
	private static final BigInteger s_exp = new BigInteger("65537");
	/**
	 * Static fields are set in the order they are written, so s_mod, s_exp and LOG exist before
	 * createPublicKey runs. Moving this line above them would pass nulls.
	 */
	private static final PublicKey s_pubKey = createPublicKey();


	public SdkCertificateInfo(String certificateBytes) 
	{		
	}

	public boolean isExpired()
	{
		return false;
	}
	
	public WeANDSFResults isValid(Long currentTimeStamp)
	{
		WeANDSFResults ret = WeANDSFResults.OK;		
		 
		 return ret;
	}

    private static PublicKey createPublicKey()
    {
    	PublicKey ret = null;
		  	 try
		   	 {
				RSAPublicKeySpec pubSpec = new RSAPublicKeySpec(s_mod,s_exp);
				KeyFactory f = KeyFactory.getInstance("RSA");
				// If key building throws, the stack trace is logged and the shared key stays null.
				ret = f.generatePublic(pubSpec);
		   	 }
			 catch (Exception e)
			 {
				 LOG.e(Log.getStackTraceString(e));
			 }
		   	 
		   return ret;

    }

	
}
