package com.bratenor.infra;

/**
 * How a touch handler answers: the gesture detector's result as it is or inverted, each with the
 * default answer used when the detector fails.
 */
public enum OnTouchResults
{
	CALCULATED_DEFAULT_FALSE(false),
	CALCULATED_DEFAULT_TRUE(true),
	CALCULATED_OPPOSITE_DEFAULT_FALSE(false),
	CALCULATED_OPPOSITE_DEFAULT_TRUE(true);

	private final boolean m_default;

	OnTouchResults(boolean defaultValue)
	{
		m_default = defaultValue;
	}

	/**
	 * The result to use when the gesture detector gives none.
	 */
	public boolean val()
	{
		return m_default;
	}
}
