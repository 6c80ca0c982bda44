package com.bratenor.core.impl;

import com.bratenor.core.type.WfMotionType;

/** One activity-recognition sample: the motion type and its confidence (0-100). */
public class WfMotionActivity
{
	private final WfMotionType mType;
	private final int mConfidence;

	private WfMotionActivity(WfMotionType type, int confidence)
	{
		mType = type;
		mConfidence = confidence;
	}

	public static WfMotionActivity Create(WfMotionType type, int confidence)
	{
		return new WfMotionActivity(type, confidence);
	}

	public WfMotionType GetType()
	{
		return mType;
	}

	public int GetConfidence()
	{
		return mConfidence;
	}

	@Override
	public String toString()
	{
		return mType + " (" + mConfidence + "%)";
	}
}
