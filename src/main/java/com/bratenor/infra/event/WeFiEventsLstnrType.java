package com.bratenor.infra.event;

/**
 * The kinds of engine event listeners. EventsHandler keeps one listener per kind.
 */
public enum WeFiEventsLstnrType
{
	GUI,
	SDK,
	NOTIF_MAN,
	POPUP_MAN,
	SOUND_MAN,
	FTP_MAN,
	CRASH_MNGR,
	DISCONNECT_REASON
}
