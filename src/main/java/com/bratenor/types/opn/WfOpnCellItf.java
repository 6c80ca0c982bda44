package com.bratenor.types.opn;

public interface WfOpnCellItf extends WfOpnBaseItf
{
	WfOpnCellItf Clone();
}
