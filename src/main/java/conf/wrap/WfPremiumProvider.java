/*
 * Holds one premium provider's settings as strings and builds per-user URLs from them. Every
 * constructor input that is null is stored as an empty string, so the getters never return null.
 * The methods that take credentials expand a stored template by replacing each %USER% with the
 * login name and each %PASS% with the password. The no-argument overloads return the raw template,
 * so a copy can be built from it. Only the login prefix and suffix can change after creation, and
 * LoginName reads them on every call.
 */
package conf.wrap;

public class WfPremiumProvider implements WfPremiumProviderItf
{
	public static WfPremiumProvider Create(String accountCreateUrl, String accountEditUrl, String balancePrefix, String balanceSuffix, String balanceTag,
			String balanceUrl, String forgotPasswordUrl, String loginPrefix, String loginSuffix, String name, String rechargeUrl,
			String supportUrl, boolean hasCredentials)
	{
		return new WfPremiumProvider(accountCreateUrl, accountEditUrl, balancePrefix, balanceSuffix, balanceTag, balanceUrl, forgotPasswordUrl,
				loginPrefix, loginSuffix, name, rechargeUrl, supportUrl, hasCredentials);
	}

	@Override
	public String AccountCreateUrl()
	{
		return mAccountCreateUrl;
	}

	@Override
	public String AccountEditUrl(String userName, String password)
	{
		return InsertCredentials(mAccountEditUrl, userName, password);
	}

	/**
	 * Returns the template unexpanded, with any %USER% and %PASS% tokens still in place.
	 */
	public String AccountEditUrl()
	{
		return mAccountEditUrl;
	}

	@Override
	public String BalancePrefix()
	{
		return mBalancePrefix;
	}

	@Override
	public String BalanceSuffix()
	{
		return mBalanceSuffix;
	}

	@Override
	public String BalanceTag()
	{
		return mBalanceTag;
	}

	@Override
	public String BalanceUrl(String userName, String password)
	{
		return InsertCredentials(mBalanceUrl, userName, password);
	}
	
	public String BalanceUrl()
	{
		return mBalanceUrl;
	}
	
	@Override
	public String ForgotPasswordUrl()
	{
		return mForgotPasswordUrl;
	}

	@Override
	public String LoginName(String userName)
	{
		// The login name is the prefix, the user name and the suffix joined together: with prefix
		// "pre." and an empty suffix, user "bob" gives "pre.bob". A null user name is appended as
		// the text "null".
		return mLoginPrefix + userName + mLoginSuffix;
	}
	
	@Override
	public String Name()
	{
		return mName;
	}
	
	@Override
	public String RechargeUrl(String userName, String password)
	{
		return InsertCredentials(mRechargeUrl, userName, password);
	}
	
	public String RechargeUrl()
	{
		return mRechargeUrl;
	}

	@Override
	public String SupportUrl()
	{
		return mSupportUrl;
	}

	@Override
	public boolean HasCredentials()
	{
		return mHasCredentials;
	}

	public void SetLoginPrefix(String loginPrefix)
	{
		mLoginPrefix = loginPrefix;
	}

	public void SetLoginSuffix(String loginSuffix)
	{
		mLoginSuffix = loginSuffix;
	}

	//private
	private WfPremiumProvider(String accountCreateUrl, String accountEditUrl, String balancePrefix, String balanceSuffix, String balanceTag,
			String balanceUrl, String forgotPasswordUrl, String loginPrefix, String loginSuffix, String name, String rechargeUrl,
			String supportUrl, boolean hasCredentials)
	{
		mAccountCreateUrl = SafeString(accountCreateUrl);
		mAccountEditUrl = SafeString(accountEditUrl);
		mBalancePrefix = SafeString(balancePrefix);
		mBalanceSuffix = SafeString(balanceSuffix);
		mBalanceTag = SafeString(balanceTag);
		mBalanceUrl = SafeString(balanceUrl);
		mForgotPasswordUrl = SafeString(forgotPasswordUrl);
		mLoginPrefix = SafeString(loginPrefix);
		mLoginSuffix = SafeString(loginSuffix);
		mName = SafeString(name);
		mRechargeUrl = SafeString(rechargeUrl);
		mSupportUrl = SafeString(supportUrl);
		mHasCredentials = hasCredentials;
	}

	private String InsertCredentials(String url, String userName, String password)
	{
		String loginName = LoginName(userName);
		StringBuilder sb = new StringBuilder(url);
		// The user token is replaced first, with the full login name. For template
		// "u=%USER%&p=%PASS%", prefix "pre.", user "bob" and password "pw", the result is
		// "u=pre.bob&p=pw". If the template holds %PASS%, the password must not be null, because
		// StringBuilder.replace and length() reject a null string.
		Replace(sb, USER, loginName);
		Replace(sb, PASS, password);
		return sb.toString();
	}

	/**
	 * Each pass searches on from the end of the last inserted text and stops when no occurrence is left.
	 */
	private static void Replace(StringBuilder sb, String lookFor, String replaceWith)
	{
		int from = 0;
		for (;;)
		{
			int index = sb.indexOf(lookFor, from);
			if (index < 0)
			{
				break;
			}
			sb.replace(index, index + lookFor.length(), replaceWith);
			// Moving past the inserted text stops a replacement that itself contains the token
			// from being matched again, which would otherwise loop without end.
			from = index + replaceWith.length();
		}
	}

	private static String SafeString(String str)
	{
		return str != null ? str : "";
	}

	private static final String USER = "%USER%";
	private static final String PASS = "%PASS%";

	private String mAccountCreateUrl;
	private String mAccountEditUrl;
	private String mBalancePrefix;
	private String mBalanceSuffix;
	private String mBalanceTag;
	private String mBalanceUrl;
	private String mForgotPasswordUrl;
	private String mLoginPrefix;
	private String mLoginSuffix;
	private String mName;
	private String mRechargeUrl;
	private String mSupportUrl;
	private boolean mHasCredentials;

}
