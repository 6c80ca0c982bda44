package com.bratenor.core.opn;

/**
 * One operator realm from the community cache, with the credentials and auto-login choice the
 * user gave for it.
 */
public class WfOpnRealm implements WfOpnRealmItf
{
	private final String mId;
	private final String mDisplayName;
	private final TOpnRealmType mType;
	private final String mPrompt;
	private boolean mAutoLogin;
	private WfOpnRealmCredsItf mCredentials;

	private WfOpnRealm(String id, String displayName, TOpnRealmType type, boolean autoLogin, String prompt)
	{
		mId = id;
		mDisplayName = displayName;
		mType = type;
		mAutoLogin = autoLogin;
		mPrompt = prompt;
	}

	/** autoLogin is the realm's default until the user chooses. */
	public static WfOpnRealm Create(String id, String displayName, TOpnRealmType type, boolean autoLogin, String prompt)
	{
		return new WfOpnRealm(id, displayName, type, autoLogin, prompt);
	}

	public static WfOpnRealm UpCast(WfOpnRealmItf realm)
	{
		return (WfOpnRealm) realm;
	}

	@Override
	public WfOpnRealm Clone()
	{
		WfOpnRealm copy = new WfOpnRealm(mId, mDisplayName, mType, mAutoLogin, mPrompt);
		copy.mCredentials = (mCredentials == null) ? null : mCredentials.Clone();
		return copy;
	}

	@Override
	public String GetId()
	{
		return mId;
	}

	@Override
	public String GetDisplayName()
	{
		return mDisplayName;
	}

	@Override
	public TOpnRealmType GetType()
	{
		return mType;
	}

	public String GetPrompt()
	{
		return mPrompt;
	}

	@Override
	public boolean HasCredentials()
	{
		return mCredentials != null && mCredentials.Username() != null && mCredentials.Username().length() > 0;
	}

	@Override
	public WfOpnRealmCredsItf GetCredentials()
	{
		return (mCredentials == null) ? null : WfOpnRealmCredsMgr.WithAutoLogin(mCredentials, mAutoLogin);
	}

	public void SetCredentials(WfOpnRealmCredsItf credentials)
	{
		mCredentials = credentials;
	}

	@Override
	public boolean IsAutoLogin()
	{
		return mAutoLogin;
	}

	public void SetAutoLogin(boolean autoLogin)
	{
		mAutoLogin = autoLogin;
	}

	@Override
	public boolean IsWrongCredentials()
	{
		return mCredentials != null && mCredentials.IsWrong();
	}

	@Override
	public String toString()
	{
		return "realm " + mId + " (" + mDisplayName + "), type=" + mType + ", creds=" + HasCredentials() + ", auto=" + mAutoLogin;
	}
}
