package com.bratenor.types;

/**
 * Gives the behaviour records the current cell (null when there is none) and its quality.
 */
public interface WfCellDataSupplierItf
{
	WfCellItf GetCellData();
	int GetCellQuality();
}
