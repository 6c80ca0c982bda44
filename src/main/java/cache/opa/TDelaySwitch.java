/*
 * Maps the delay-switch setting to and from the integer stored in the rules table's delay_switch
 * column; FromIntToEnum throws WfException for any other integer.
 */
package cache.opa;

import com.bratenor.util.lang.xcpt.WfException;

public  enum TDelaySwitch
{
	NTS_NO_DELAY_SWITCH(0),		// NoSwitch == true
	NTS_DELAY_SWITCH(1);		// NoSwitch == false
	private int mId;

	public static TDelaySwitch FromIntToEnum(int aId) throws WfException
	{
		for (TDelaySwitch value : TDelaySwitch.values())
		{
			if (value.mId == aId)
			{
				return value;
			}
		}
		throw new WfException("Illegal " + values().getClass().getSimpleName() + ": " + aId);
	}

	public int FromEnumToInt()
	{
		return mId;
	}
	
	private TDelaySwitch(int aId)
	{
		mId = aId;
	}
}
