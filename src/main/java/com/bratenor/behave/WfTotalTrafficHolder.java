/*
 * Groups six Traffic values and an int bit flag so they can be passed around as one object. It has
 * no logic, and its public fields can be reassigned after creation.
 */
package com.bratenor.behave;

public class WfTotalTrafficHolder {
	public Traffic mIgnoreGlitchesTraffic;
	public Traffic mPositiveTraffic;
	public Traffic mNegativeTraffic;
	public Traffic mIncreaseTraffic;
	public Traffic mStartAbsTraffic;
	public Traffic mEndAbsTraffic;
	/**
	 * Stored exactly as passed to Create; the caller decides which bits are set.
	 */
	public int mUsedApisBitflag;
	
	/**
	 * The only way to build an instance; the arguments map one to one, in order, onto the fields.
	 */
	public static WfTotalTrafficHolder Create(Traffic ignoreGlitchesTraffic, Traffic positiveTraffic,
											 Traffic negativeTraffic, Traffic increaseTraffic,
											 Traffic startAbsTraffic, Traffic endAbsTraffic,
											 int usedApisBitflag)
	{
		WfTotalTrafficHolder retVal = new WfTotalTrafficHolder(ignoreGlitchesTraffic, positiveTraffic,
				negativeTraffic, increaseTraffic, startAbsTraffic, endAbsTraffic, usedApisBitflag);
		return retVal;
	}
	
	private WfTotalTrafficHolder(Traffic ignoreGlitchesTraffic, Traffic positiveTraffic,
								Traffic negativeTraffic, Traffic increaseTraffic,
								Traffic startAbsTraffic, Traffic endAbsTraffic,
								int usedApisBitflag) {
		 mIgnoreGlitchesTraffic = ignoreGlitchesTraffic;
		 mPositiveTraffic = positiveTraffic;
		 mNegativeTraffic = negativeTraffic;
		 mIncreaseTraffic = increaseTraffic;
		 mStartAbsTraffic = startAbsTraffic;
		 mEndAbsTraffic = endAbsTraffic;
		 mUsedApisBitflag = usedApisBitflag;
	}
}
