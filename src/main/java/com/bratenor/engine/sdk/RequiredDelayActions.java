package com.bratenor.engine.sdk;

/**
 * SDK requests that may only come so often (see RequiredDelayActionsMap).
 */
public enum RequiredDelayActions
{
	WIFI_ON_OFF,
	REFRESH
}
