package com.bratenor.util.lang.lang;

public enum TStringNormalization
{
	SN_NONE,
	SN_ALL_LOWERCASE,
	SN_ALL_UPPERCASE
}
