package notif;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * A notification shown through the notification manager. Clearing it tells the manager, which
 * forgets clearable notifications.
 */
public class WfNotif implements WfNotifItf
{
	private final String mText;
	private final String mTitle;
	private final TNotifType mType;
	private int mId = -1;
	private WfNotifObserverItf mObserver;
	private WfUnknownItf mObserverContext;

	public static WfNotif Create(String text, String title, TNotifType type)
	{
		return new WfNotif(text, title, type);
	}

	private WfNotif(String text, String title, TNotifType type)
	{
		mText = text;
		mTitle = title;
		mType = (type == null) ? TNotifType.NTP_CLEARABLE : type;
	}

	void SetObserver(WfNotifObserverItf observer, WfUnknownItf context)
	{
		synchronized (this)
		{
			mObserver = observer;
			mObserverContext = context;
		}
	}

	public void SetId(int id)
	{
		mId = id;
	}

	public int GetId()
	{
		return mId;
	}

	public void Clear()
	{
		WfNotifObserverItf observer;
		WfUnknownItf context;
		synchronized (this)
		{
			observer = mObserver;
			context = mObserverContext;
		}
		if (observer != null)
			observer.Notif_OnClear(context);
	}

	public TNotifType GetType()
	{
		return mType;
	}

	public String GetText()
	{
		return mText;
	}

	public String GetTitle()
	{
		return mTitle;
	}

	@Override
	public String toString()
	{
		return "notif " + mId + " (" + mType + "): " + mTitle + " - " + mText;
	}
}
