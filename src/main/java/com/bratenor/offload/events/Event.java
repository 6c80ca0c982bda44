package com.bratenor.offload.events;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One offload event (a network error, a bad server answer, a file kept or deleted...) as saved by
 * WfOffloadEventSender: its type code and time, and for events about an EDR the EDR's identity,
 * the request and the answer.
 */
public class Event
{
	private final byte m_type;
	private final long m_localTime;
	private final double m_edrVersion;
	private final long m_wefiVersion;
	private final String m_mdn;
	private final String m_mdnDigits;
	private final long m_cnc;
	private final String m_imei;
	private final String m_simSN;
	private final String m_simSNNoPadding;
	private final String m_request;
	private final String m_response;
	private final String m_extra;

	public Event(byte type, long localTime)
	{
		this(type, localTime, 0, 0, null, null, 0, null, null, null, null, null, null);
	}

	public Event(byte type, long localTime, double edrVersion, long wefiVersion, String mdn, String mdnDigits, long cnc, String imei,
			String simSN, String simSNNoPadding, String request, String response, String extra)
	{
		m_type = type;
		m_localTime = localTime;
		m_edrVersion = edrVersion;
		m_wefiVersion = wefiVersion;
		m_mdn = mdn;
		m_mdnDigits = mdnDigits;
		m_cnc = cnc;
		m_imei = imei;
		m_simSN = simSN;
		m_simSNNoPadding = simSNNoPadding;
		m_request = request;
		m_response = response;
		m_extra = extra;
	}

	public byte getEventType()
	{
		return m_type;
	}

	public long getLocalTime()
	{
		return m_localTime;
	}

	/**
	 * The event as JSON; absent values are left out.
	 */
	public JSONObject getJsonObj() throws JSONException
	{
		JSONObject o = new JSONObject();
		o.put("eventType", (int) m_type);
		o.put("localTime", m_localTime);
		if (m_edrVersion != 0)
			o.put("edrVersion", m_edrVersion);
		if (m_wefiVersion != 0)
			o.put("wefiVersion", m_wefiVersion);
		if (m_cnc != 0)
			o.put("cnc", m_cnc);
		putIfSet(o, "mdn", m_mdn);
		putIfSet(o, "mdnDigits", m_mdnDigits);
		putIfSet(o, "imei", m_imei);
		putIfSet(o, "simSN", m_simSN);
		putIfSet(o, "simSNNoPadding", m_simSNNoPadding);
		putIfSet(o, "request", m_request);
		putIfSet(o, "response", m_response);
		putIfSet(o, "extra", m_extra);
		return o;
	}

	private static void putIfSet(JSONObject o, String key, String value) throws JSONException
	{
		if (value != null)
			o.put(key, value);
	}

	@Override
	public String toString()
	{
		try
		{
			return getJsonObj().toString();
		}
		catch (JSONException e)
		{
			return "Event{type=" + m_type + "}";
		}
	}
}
