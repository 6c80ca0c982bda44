package com.bratenor.behave;

/** Hears the end of a file upload. */
public interface BehaviorFileUploadStatusItf
{
	/** errorOrNull is null when the upload succeeded. */
	void BehaviorFileUploadStatus_OnComplete(String errorOrNull);
}
