package com.bratenor.sdk.common;

/**
 * MemberNull and MemberExists are the two values of the byte that marks whether a packet member is
 * present.
 */
class WeFiCommonSdkConsts {

	/*****************************************************************
	 * Packet Encoding: for extra data that passed in Packet.
	 *****************************************************************/
	public static final int TOTAL_EXTRA_INFO_LENGTH = 5;
	/****		Member Exist		****/
	public static final byte MemberNull = (byte)0; /**<Member Doesn't exist*/
	public static final byte MemberExists = (byte)1; /**<Member Exists*/

	/****	Campaigns Sensitive Properties	****/
	private final static int CAMPAIGN_ID_LENGTH = 4;

	/****	Longs Sensitive Properties		****/
	private final static int MEDIUM_LENGTH = 1;
	
}
