package com.bratenor.behave;

import com.bratenor.types.hes.TConnType;

/** Uploads a file over HTTP (implemented by core.net.WfFileUpload). */
public interface BehaviorFileUploadProviderItf
{
	/** Posts the file at path to url over the given connection; status hears the end. */
	void BehaviorFileUploadProvider_UploadFile(String path, String url, TConnType connType, BehaviorFileUploadStatusItf status);
}
