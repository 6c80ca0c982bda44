package conf;

// Locking object for all config files.
public class WfConfigCritical {

	public static WfConfigCritical mGlobalCritical;
	
	/**
	 * Created once; later calls keep the existing lock object.
	 */
	public static void Create() {
		if (mGlobalCritical == null)
			mGlobalCritical = new WfConfigCritical();
	}
	
	private WfConfigCritical() {
	}
}
