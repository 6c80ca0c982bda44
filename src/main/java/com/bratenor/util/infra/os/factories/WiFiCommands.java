/*
 * Two queries: whether Wi-Fi is switched on and whether it is connected.
 */
package com.bratenor.util.infra.os.factories;

public interface WiFiCommands {
	  boolean	isOn();
	  boolean	isConnected();
 }
