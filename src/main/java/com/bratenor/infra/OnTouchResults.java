package com.bratenor.infra;

/**
 * How a setting's value was reached from a touch: its default, or the opposite of its default.
 */
public enum OnTouchResults
{
	CALCULATED_DEFAULT_FALSE,
	CALCULATED_DEFAULT_TRUE,
	CALCULATED_OPPOSITE_DEFAULT_FALSE,
	CALCULATED_OPPOSITE_DEFAULT_TRUE
}
