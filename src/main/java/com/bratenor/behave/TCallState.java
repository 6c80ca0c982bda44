package com.bratenor.behave;

import com.bratenor.util.lang.xcpt.WfException;

public enum TCallState
{
	CST_INCOMING_CALL (0),		///< Incoming call - currently ringing
	CST_OUTGOING_CALL (1),		///< Outgoing call
	CST_ENDED_CALL (2),			///< Call terminated
	CST_UNANSWERED_CALL (3),	///< Unanswered call. After missed call or rejected call
	/**
	 * The ids are not contiguous. 4 is unused, so FromIntToEnum(4) throws.
	 */
	CST_IDLE (5);				///< Idle, no calls on the phone
	
	////////////////////////////////// PRIVATE //////////////////////////////////
	 private int mId;
	//////////////////////////////////////////////////////////////////////////////
 
	/*
	 *Implementing class c'tor
	 */
	TCallState(int id) 
	{
	  mId = id;
	}
	
	/*
	 * Converting from enum type to int type
	 */
	public int FromEnumToInt()
	{
	  return mId;  
	}
	/*
	 * Converting from int type to enum type
	 */
	public static TCallState FromIntToEnum(int iParam) throws WfException
	{
		for (TCallState call_state : TCallState.values())
		{
		    if (call_state.mId == iParam)
			    return call_state;
		}
			
		// Unknown ids throw rather than return null. The message names the array class, for
		// example "Illegal TCallState[]: 4".
		throw new WfException("Illegal " + TCallState.values().getClass().getSimpleName() + ": " + iParam);
 	}	
}
