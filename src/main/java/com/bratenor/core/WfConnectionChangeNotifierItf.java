package com.bratenor.core;

/** Hears connection and credential changes. */
public interface WfConnectionChangeNotifierItf
{
	void ConnectionChange_OnConnectionChange();
	void ConnectionChange_OnCredentialsChanged();
}
