package conf.wrap;

/**
 * A premium Wi-Fi provider from the premium list: its name, login decoration and account URLs.
 */
public interface WfPremiumProviderItf
{
	String Name();
	String LoginName(String userName);
	boolean HasCredentials();
	void SetLoginPrefix(String loginPrefix);
	void SetLoginSuffix(String loginSuffix);
	String AccountCreateUrl();
	String AccountEditUrl();
	String AccountEditUrl(String userName, String password);
	String BalanceUrl();
	String BalanceUrl(String userName, String password);
	String BalancePrefix();
	String BalanceSuffix();
	String BalanceTag();
	String RechargeUrl();
	String RechargeUrl(String userName, String password);
	String ForgotPasswordUrl();
	String SupportUrl();
}
