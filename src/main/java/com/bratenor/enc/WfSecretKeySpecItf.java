package com.bratenor.enc;

import com.bratenor.util.lang.lang.WfUnknownItf;

public interface WfSecretKeySpecItf extends WfUnknownItf
{
	// the key bytes
	byte[] GetEncoded();
	int GetEncodedLength();
}
