package com.bratenor.core.impl;

/** Carrier customisation of the sorter. */
public interface AccessPointSorterCustomizationItf
{
	/** True when the spot must never be picked. */
	boolean IsAccessPointProhibited(AccessPoint spot);
}
