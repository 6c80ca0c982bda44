package conf;

/**
 * Told of every value change of a branch. oldValue is null for a new value, newValue null for a
 * removed one.
 */
public interface WfConfigNotifyItf {

	void WfConfigNotify_OnChange(String keyPath, WfConfigValueItf oldValue, WfConfigValueItf newValue);
}
