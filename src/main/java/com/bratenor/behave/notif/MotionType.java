package com.bratenor.behave.notif;

import com.bratenor.behave.TMotionType;

/**
 * An activity-recognition sample. Behaviour notification EMotionType.
 */
public class MotionType extends BaseNotif {

	private TMotionType mMotionType;
	private byte mConfidence;

	public MotionType(long localTimeMsSince1970, TMotionType motionType, byte confidence) {
		super(TCode.EMotionType, localTimeMsSince1970);
		mMotionType = motionType;
		mConfidence = confidence;
	}

	public TMotionType GetMotionType() {
		return mMotionType;
	}

	public byte GetConfidence() {
		return mConfidence;
	}

	@Override
	public String toString() {
		return new StringBuilder("MotionType: time=").append(LocalTimeMsSince1970())
				.append(", motionType=").append(mMotionType)
				.append(", confidence=").append(mConfidence).toString();
	}
}
