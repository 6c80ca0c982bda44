/*
 * Address value made of country, state, city and street strings, exposed through WfAddressItf. The
 * fields are set once in the constructor and never changed. Any of them may be null, and the
 * getters return each one exactly as stored.
 */
package com.bratenor.core.impl;

import com.bratenor.types.loc.WfAddressItf;

//--------------------------------------------------------------------------------------
public class WfAddress implements WfAddressItf
{
	//----------------------------------------------------------------------------------
	private String	mCountry;
	private String	mState;
	private String	mCity;
	private String	mStreet;
	
	//----------------------------------------------------------------------------------
	private static WfAddress	Create
	(
		String country,
		String state,
		String city,
		String street
	)
	{
		WfAddress	instance = new WfAddress (country, state, city, street);
		return instance;
	}
	
	
	// return copy of the given WfAddress
	public static WfAddress	Duplicate (WfAddress other)
	{
		// A null source gives a null copy. Otherwise the copy shares the same String objects,
		// which is enough because Java strings cannot change.
		WfAddress res = null;
		if (other != null)
		{
			res = Create
			(
				other.mCountry, 
				other.mState, 
				other.mCity, 
				other.mStreet
			);
		}
		
		return res;
	} // Duplicate()
	
	
	// ------------------------------------------------------------------------------
	private WfAddress
	(
		String country, 
		String state, 
		String city, 
		String street
	)
	{
		mCountry = country;
		mState = state;
		mCity = city;
		mStreet = street;
	}
	
	//------------------------------------------------------------------------------
	@Override
	public String GetCountry()
	{
		return mCountry;
	}

	//------------------------------------------------------------------------------
	@Override
	public String GetState()
	{
		return mState;
	}

	//------------------------------------------------------------------------------
	@Override
	public String GetCity()
	{
		return mCity;
	}

	//------------------------------------------------------------------------------
	@Override
	public String GetStreet()
	{
		return mStreet;
	}
	
	//==============================================================================
}
