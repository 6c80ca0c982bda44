package com.bratenor.infra.event;

/**
 * Why the engine refused to start or an SDK client was refused. The int value travels in intents
 * (InitFailedDialogActivity); an unknown value reads back as NO_FAIL_REASON.
 */
public enum WeFiEventsInitFailedReason
{
	NO_FAIL_REASON(0),
	BINDING_FAILED(1),
	INVALID_KEY(2),
	KEY_EXPIRED(3),
	KEY_LEVEL_TOO_LOW(4),
	NOT_ACCEPTED_EULA(5),
	NOT_ALLOWED_BY_CARRIER(6),
	NOT_MASTER_WEFI_APP(7),
	STAY_IN_DORMANT_MODE(8),
	WEFI_ALREADY_INSTALLED(9);

	private final int m_value;

	WeFiEventsInitFailedReason(int value)
	{
		m_value = value;
	}

	public int value()
	{
		return m_value;
	}

	public static WeFiEventsInitFailedReason fromInt(int value)
	{
		for (WeFiEventsInitFailedReason r : values())
		{
			if (r.m_value == value)
				return r;
		}
		return NO_FAIL_REASON;
	}
}
