package com.bratenor.enc;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import com.bratenor.util.lang.lang.WfByteArray;

/**
 * A message digest: update with the data, then digest, which returns the hash and resets the
 * digest for the next message.
 */
public interface WfMessageDigestItf extends WfUnknownItf
{
	void update(byte[] input, int offset, int len) throws WfException;
	WfByteArray digest() throws WfException;
}
