package conf;

/**
 * Observer of config values, registered with WfConfigItf.AddObserver. fullPath is the full path
 * of the value: "<key path>/<value name>".
 */
public interface WfConfigObserverItf {

	void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf newValue);
	void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue);
	void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue);
}
