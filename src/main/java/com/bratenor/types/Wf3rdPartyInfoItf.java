package com.bratenor.types;

import com.bratenor.types.opn.TOpnOperatorType;

/**
 * What a third party (the host app or the operator) says about a network: the user's affinity to
 * it and the operator's relationship with it. OPN_NONE / APA_NONE mean "not said".
 */
public interface Wf3rdPartyInfoItf
{
	TAffinity GetAffinity();
	TOpnOperatorType GetRelationship();
}
