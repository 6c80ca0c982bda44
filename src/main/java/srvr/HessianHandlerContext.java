package srvr;

import com.bratenor.util.lang.lang.WfUnknownItf;

import java.util.concurrent.atomic.AtomicLong;

import srvr.hand.HessianHandlerItf;

/**
 * Ties a sent request to its handler. Each context has a unique id, so a late reply to an older
 * request can be told apart from the reply the talker waits for.
 */
public class HessianHandlerContext implements WfUnknownItf
{
	private static final AtomicLong sNextId = new AtomicLong(1);

	private final long mId;
	private final HessianHandlerItf mHandler;

	public static HessianHandlerContext Create(HessianHandlerItf handler)
	{
		return new HessianHandlerContext(sNextId.getAndIncrement(), handler);
	}

	/**
	 * The context a request was sent with, as given back by the Hessian client.
	 */
	public static HessianHandlerContext FromContext(Object context)
	{
		return (HessianHandlerContext) context;
	}

	private HessianHandlerContext(long id, HessianHandlerItf handler)
	{
		mId = id;
		mHandler = handler;
	}

	public long Id()
	{
		return mId;
	}

	public HessianHandlerItf Handler()
	{
		return mHandler;
	}

	public WfUnknownItf ToContext()
	{
		return this;
	}
}
