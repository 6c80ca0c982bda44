package com.bratenor.engine;

import com.google.gson.Gson;

import wefi.cl.ReqBehaviorV10;

/**
 * The behaviour report request as JSON, for the clients told that a report was sent.
 */
public class BehaviorRequestHandler
{
	private static final Gson GSON = new Gson();

	public static String fromReqBehaviorToJsonStr(ReqBehaviorV10 req)
	{
		return (req == null) ? null : GSON.toJson(req);
	}
}
