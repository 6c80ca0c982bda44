/*
 * Holds one rule pairing an app with a network, plus a delay-switch setting and an optional
 * notification text and title. Create validates the fields, passes the network id to
 * WfCanonicalName.CreateInterface and rejects the record if the result reports an error; the
 * reader calls it for every stored row and the writer reads the fields back to build its insert.
 */
package cache.opa;

import com.bratenor.net.canon.WfCanonicalName;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.util.lang.lang.WfStringUtils;

public class WfOpaRuleRecord
{
	private String mAppName;
	private String mAppId;
	/**
	 * Throughput and foreground keep these defaults on every instance, because no constructor
	 * argument or setter changes them.
	 */
	private long mThroughput = 0;
	private TForeground mForeground = TForeground.FGD_FOREGROUND;
	private String mNetName;
	private String mNetId;
	/**
	 * The constructor overwrites these two defaults with whatever Create passes, even null.
	 */
	private TDelaySwitch mDelaySwitch = TDelaySwitch.NTS_NO_DELAY_SWITCH;
	private String mNotificationText;
	private TOpaNotifType mNotification = TOpaNotifType.OPT_NO_NOTIFICATION;
	private String mNotificationTitle;
	private WfCanonicalNameItf mCanonNet;

	/**
	 * The delay switch is not checked here; a null one is only rejected when WfOpaFileCreator
	 * writes the record.
	 */
	public static WfOpaRuleRecord Create(String aAppName, String aAppId, String aNetName, String aNetId, TDelaySwitch aDelaySwitch,
																TOpaNotifType aNotification, String aNotificationText, String aNotificationTitle) throws Exception
	{
		ValidateOrThrow(aAppName, aAppId, aNetName, aNetId, aNotification, aNotificationText, aNotificationTitle);
		// Errors from the canonical name surface as GetError text and are rethrown as a plain
		// Exception.
		WfCanonicalNameItf canon = WfCanonicalName.CreateInterface(aNetId);
		String error = canon.GetError();
		if (error != null)
		{
			throw new Exception(error);
		}
		WfOpaRuleRecord wfHotspot = new WfOpaRuleRecord(aAppName, aAppId, aNetName, aNetId, aDelaySwitch, aNotification, aNotificationText, aNotificationTitle,
																 canon);
		return wfHotspot;
	}

	private static void ValidateOrThrow(String aAppName, String aAppId, String aNetName, String aNetId, TOpaNotifType aNotification, String aNotificationText,
			String aNotificationTitle)
			throws Exception
	{
		if (IsNullOrEmpty(aAppId))
		{
			ThrowValidation("App Id is null or empty");
		}
		if (IsNullOrEmpty(aNetId))
		{
			ThrowValidation("Network Id is null or empty");
		}
		// Only a notification type with an id above zero needs a nonblank text and title; app name
		// and network name are never checked.
		if (aNotification.FromEnumToInt() > 0)
		{
			if (IsNullOrEmpty(aNotificationText))
			{
				ThrowValidation("Notification text is null or empty");				
			}
			if (IsNullOrEmpty(aNotificationTitle))
			{
				ThrowValidation("Notification title is null or empty");				
			}
		}
	}

	private static boolean IsNullOrEmpty(String aSsid)
	{
		if (aSsid == null)
		{
			return true;
		}
		return aSsid.trim().length() == 0;
	}

	private static void ThrowValidation(String aMsg) throws Exception
	{
		throw new Exception(aMsg);
	}

	private WfOpaRuleRecord(String aAppName, String aAppId, String aNetName, String aNetId, TDelaySwitch aDelaySwitch, TOpaNotifType aNotification,
			String aNotificationText, String aNotificationTitle, WfCanonicalNameItf aCanon)
	{
		mAppName = aAppName;
		mAppId = aAppId;
		mNetName = aNetName;
		mNetId = aNetId;

		mDelaySwitch = aDelaySwitch;
		mNotification = aNotification;
		mNotificationText = aNotificationText;
		mNotificationTitle = aNotificationTitle;
		mCanonNet = aCanon;
		
	}

	public String GetAppName()
	{
		return mAppName;
	}

	public String GetAppId()
	{
		return mAppId;
	}

	public long GetThroughput()
	{
		return mThroughput;
	}

	public TForeground GetForeground()
	{
		return mForeground;
	}

	public String GetNetName()
	{
		return mNetName;
	}

	public String GetNetId()
	{
		return mNetId;
	}

	public TDelaySwitch GetDelaySwitch()
	{
		return mDelaySwitch;
	}

	public TOpaNotifType GetNotification()
	{
		return mNotification;
	}

	public String GetNotificationText()
	{
		return mNotificationText;
	}

	public String GetNotificationTitle()
	{
		return mNotificationTitle;
	}

	public WfCanonicalNameItf GetCanonNetId()
	{
		return mCanonNet;
	}

	@Override
	public String toString()
	{
		// Leaves out the notification title and canonical network.
		String str = mAppName + ",appId=" + mAppId + ",throughput=" + mThroughput + ",foreground=" + mForeground + ",netName=" + mNetName
								+ ",netId=" + mNetId + ",noSwitch=" + mDelaySwitch + ",notification=" + mNotification + ",notificationText=" + mNotificationText;
		return str;
	}


	
	/**
	 * Shallow copy: the clone shares the same canonical-name object, and throughput and foreground
	 * start from their defaults again.
	 */
	public WfOpaRuleRecord Clone()
	{
		WfOpaRuleRecord clone = new WfOpaRuleRecord(mAppName, mAppId, mNetName, mNetId, mDelaySwitch, mNotification, 
																								mNotificationText, mNotificationTitle, mCanonNet);
		return clone;
	}

	/**
	 * Replaces %A with the app name and %N with the network name in the notification text
	 */
	public static String BuildNotificationText(WfOpaRuleRecord aOpaRule)
	{
		// With no notification text the result is WfStringUtils.NullString().
		String str = WfStringUtils.NullString();
		if (aOpaRule.GetNotificationText() != null)
		{
			// %A is replaced first, so a "%N" inside the app name is then replaced by the network
			// name too; for example "Use %A on %N" with app Maps and network Home gives "Use Maps
			// on Home".
			str = aOpaRule.GetNotificationText().replace("%A", aOpaRule.GetAppName() != null ? aOpaRule.GetAppName() : "");
			str = str.replace("%N", aOpaRule.GetNetName() != null ? aOpaRule.GetNetName() : "");
		}
		return str;
	}

}
