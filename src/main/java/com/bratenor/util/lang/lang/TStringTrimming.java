package com.bratenor.util.lang.lang;

public enum TStringTrimming
{
	ST_DO_NOTHING,
	ST_REMOVE_LEADING_AND_TRAILING_SPACES
}
