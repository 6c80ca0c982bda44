package com.bratenor.core.impl;

import com.bratenor.core.net.WfHttpUtils;

import uxt.WfUxtHttpUrlBuilderItf;

/** Builds the UXT upload URL with the app's http/https choice. */
public class WfUxtHttpUrlBuilder implements WfUxtHttpUrlBuilderItf
{
	private WfUxtHttpUrlBuilder()
	{
	}

	public static WfUxtHttpUrlBuilderItf Create()
	{
		return new WfUxtHttpUrlBuilder();
	}

	public String ReplaceHostAndBuildUrlBySecurity(String host, String path, int port)
	{
		return WfHttpUtils.BuildUrlBySecurity(host, path, port);
	}
}
