package com.bratenor.engine;

import com.bratenor.types.TAffinity;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.opn.TOpnOperatorType;

/**
 * What a host app told about a network (through the SDK): the user's affinity to it and the
 * operator's relationship to it.
 */
public class WeFi3rdPartyNetworkInfo implements Wf3rdPartyInfoItf
{
	private TAffinity m_affinity = TAffinity.APA_NONE;
	private TOpnOperatorType m_relationship;

	public void SetAffinity(TAffinity affinity)
	{
		m_affinity = affinity;
	}

	public void SetRelationship(TOpnOperatorType relationship)
	{
		m_relationship = relationship;
	}

	@Override
	public TAffinity GetAffinity()
	{
		return m_affinity;
	}

	@Override
	public TOpnOperatorType GetRelationship()
	{
		return m_relationship;
	}

	@Override
	public String toString()
	{
		return "WeFi3rdPartyNetworkInfo{affinity=" + m_affinity + ", relationship=" + m_relationship + "}";
	}
}
