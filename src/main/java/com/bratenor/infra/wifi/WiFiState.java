package com.bratenor.infra.wifi;

/**
 * Wi-Fi card and connection state as the engine resolves it from the supplicant and network
 * broadcasts.
 */
public enum WiFiState
{
	UNKNOWN,
	DISABLED,
	DISABLING,
	ENABLING,
	DISCONNECTED,
	DISCONNECTING,
	ASSOCIATING,
	OBTAINING_IPADDR,
	CONNECTED
}
