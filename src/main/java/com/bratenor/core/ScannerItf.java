package com.bratenor.core;

/** Scans for Wi-Fi networks (implemented by the engine). */
public interface ScannerItf
{
	void SetObserver(ScannerObserverItf observer);
	/** Asks for a scan; results come to the observer. */
	void Scan();
}
