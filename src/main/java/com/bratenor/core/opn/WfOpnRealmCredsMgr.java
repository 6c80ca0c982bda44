package com.bratenor.core.opn;

import java.util.HashMap;
import java.util.Map;

/**
 * The credentials the user gave for each operator realm, and whether a login found them wrong.
 * Giving empty credentials removes them.
 */
public class WfOpnRealmCredsMgr
{
	private static class Creds implements WfOpnRealmCredsItf
	{
		private final String mRealmId;
		private final String mUsername;
		private final String mPassword;
		private boolean mWrong;
		private boolean mAllowAutoLogin = true;

		Creds(String realmId, String username, String password, boolean wrong)
		{
			mRealmId = realmId;
			mUsername = username;
			mPassword = password;
			mWrong = wrong;
		}

		@Override
		public String Username()
		{
			return mUsername;
		}

		@Override
		public String Password()
		{
			return mPassword;
		}

		@Override
		public String WisprUsername()
		{
			return mUsername;
		}

		@Override
		public String WisprPassword()
		{
			return mPassword;
		}

		@Override
		public String RealmId()
		{
			return mRealmId;
		}

		@Override
		public boolean AllowAutoLogin()
		{
			return mAllowAutoLogin;
		}

		@Override
		public boolean IsWrong()
		{
			return mWrong;
		}

		@Override
		public WfOpnRealmCredsItf Clone()
		{
			Creds c = new Creds(mRealmId, mUsername, mPassword, mWrong);
			c.mAllowAutoLogin = mAllowAutoLogin;
			return c;
		}
	}

	private final Map<String, Creds> mCreds = new HashMap<String, Creds>();

	private WfOpnRealmCredsMgr()
	{
	}

	public static WfOpnRealmCredsMgr Create()
	{
		return new WfOpnRealmCredsMgr();
	}

	/** New credentials are not known to be wrong. */
	public synchronized void SetCredentials(String realmId, String username, String password)
	{
		if (username == null || username.length() == 0)
		{
			mCreds.remove(realmId);
			return;
		}
		mCreds.put(realmId, new Creds(realmId, username, (password == null) ? "" : password, false));
	}

	/** A copy of the realm's credentials, or null when none were given. */
	public synchronized WfOpnRealmCredsItf GetCreds(String realmId)
	{
		Creds c = mCreds.get(realmId);
		return (c == null) ? null : c.Clone();
	}

	/** A copy of creds that says whether the realm lets the app log in by itself. */
	public static WfOpnRealmCredsItf WithAutoLogin(WfOpnRealmCredsItf creds, boolean allowAutoLogin)
	{
		if (!(creds instanceof Creds))
			return creds;
		Creds c = (Creds) creds.Clone();
		c.mAllowAutoLogin = allowAutoLogin;
		return c;
	}

	public synchronized void SetWrongCreds(String realmId, boolean wrong)
	{
		Creds c = mCreds.get(realmId);
		if (c != null)
		{
			c.mWrong = wrong;
		}
	}
}
