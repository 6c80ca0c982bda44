package com.bratenor.infra.prefs;

/**
 * Whether this app manages the connections (CM_AUTO) or only monitors them (NON_CM_MONITOR).
 */
public enum ConnectionManagerMode
{
	CM_AUTO,
	NON_CM_MONITOR;

	/**
	 * Reads the name case-insensitively; null or an unknown name gives CM_AUTO.
	 */
	public static ConnectionManagerMode fromString(String value)
	{
		if (value != null)
		{
			for (ConnectionManagerMode m : values())
			{
				if (m.name().equalsIgnoreCase(value.trim()))
					return m;
			}
		}
		return CM_AUTO;
	}
}
