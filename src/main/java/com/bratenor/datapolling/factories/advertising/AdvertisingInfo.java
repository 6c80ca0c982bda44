package com.bratenor.datapolling.factories.advertising;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * The Google advertising id and its limit-ad-tracking flag, read through Play services'
 * AdvertisingIdClient when the app has it (play-services-ads-identifier); without it, or off Play
 * services, tracking counts as limited and the id is empty. Must not be called on the main thread
 * (Play services refuses it there).
 */
public class AdvertisingInfo
{
	private static final String CLIENT_CLASS = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

	private static Object info(Context context) throws Exception
	{
		if (Looper.myLooper() == Looper.getMainLooper())
			throw new IllegalStateException("AdvertisingInfo called on the main thread");
		Class<?> client = Class.forName(CLIENT_CLASS);
		Method get = client.getMethod("getAdvertisingIdInfo", Context.class);
		return get.invoke(null, context);
	}

	public static boolean isLimitAdTrackingEnabled(Context context)
	{
		try
		{
			Object info = info(context);
			return (Boolean) info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info);
		}
		catch (Throwable t)
		{
			return true;
		}
	}

	public static String getAdvertisingId(Context context)
	{
		try
		{
			Object info = info(context);
			Object id = info.getClass().getMethod("getId").invoke(info);
			return (id == null) ? "" : id.toString();
		}
		catch (Throwable t)
		{
			return "";
		}
	}
}
