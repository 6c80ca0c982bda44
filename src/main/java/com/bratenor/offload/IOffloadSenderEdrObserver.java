package com.bratenor.offload;

import org.json.JSONObject;

/**
 * Sees each parsed answer of the offload server (tests).
 */
public interface IOffloadSenderEdrObserver
{
	void onEdrResponse(JSONObject response);
}
