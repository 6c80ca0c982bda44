package com.bratenor.types;

import com.bratenor.types.opn.TOpnOperatorType;

public class Wf3rdPartyInfo implements Wf3rdPartyInfoItf
{
	private final TAffinity mAffinity;
	private final TOpnOperatorType mRelationship;

	// A copy of info, so a later change of the given object does not reach the holder; null for null.
	public static Wf3rdPartyInfo CloneInterface(Wf3rdPartyInfoItf info)
	{
		if (info == null)
			return null;
		return new Wf3rdPartyInfo(info.GetAffinity(), info.GetRelationship());
	}

	public TAffinity GetAffinity()
	{
		return mAffinity;
	}

	public TOpnOperatorType GetRelationship()
	{
		return mRelationship;
	}

	private Wf3rdPartyInfo(TAffinity affinity, TOpnOperatorType relationship)
	{
		mAffinity = affinity;
		mRelationship = relationship;
	}
}
