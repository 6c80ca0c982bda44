package com.bratenor.engine.analytics;

/**
 * The install referrer values ReferrerReceiver reads and stores: campaign and channel ids, the
 * carrier the install came from, the installation tag and the medium.
 */
class ReferrerReceiverParams
{
	int m_campaignID;
	int m_channelID;
	String m_sourceCarrier;
	String m_installationTag;
	int m_medium;

	ReferrerReceiverParams(int campaignID, int channelID, String sourceCarrier, String installationTag, int medium)
	{
		m_campaignID = campaignID;
		m_channelID = channelID;
		m_sourceCarrier = sourceCarrier;
		m_installationTag = installationTag;
		m_medium = medium;
	}

	@Override
	public String toString()
	{
		return "ReferrerReceiverParams{campaign=" + m_campaignID + ", channel=" + m_channelID + ", carrier=" + m_sourceCarrier + ", tag="
				+ m_installationTag + ", medium=" + m_medium + "}";
	}
}
