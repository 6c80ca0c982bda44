package com.bratenor.behave;

/** One community cache file as reported in the behaviour report. */
public interface BehaviorCacheFileDataItf
{
	String GetName();

	int GetFileId();

	long GetServerTimestamp();
}
