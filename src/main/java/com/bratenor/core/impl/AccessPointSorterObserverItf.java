package com.bratenor.core.impl;

/** Hears the sorter. */
public interface AccessPointSorterObserverItf
{
	/** A sort parameter changed; the list needs sorting again. */
	void AccessPointSorter_OnParamsChanged();
}
