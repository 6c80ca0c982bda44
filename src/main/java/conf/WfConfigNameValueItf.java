package conf;

public interface WfConfigNameValueItf {

	String GetName();
	WfConfigValueItf GetValue();
}
