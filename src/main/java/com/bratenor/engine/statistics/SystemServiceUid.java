package com.bratenor.engine.statistics;

/**
 * Android system uids whose traffic is not tied to an installed package (android_filesystem_config).
 */
public enum SystemServiceUid
{
	AID_ROOT(0),
	AID_SYSTEM(1000),
	AID_RADIO(1001),
	AID_BLUETOOTH(1002),
	AID_MEDIA(1013),
	AID_DHCP(1014),
	AID_WIFI(1010),
	AID_DNS(1051);

	private final int m_uid;

	SystemServiceUid(int uid)
	{
		m_uid = uid;
	}

	public int uid()
	{
		return m_uid;
	}
}
