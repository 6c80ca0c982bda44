package conf;

/**
 * What the start of the core sees of the config besides WfConfigItf: activating the
 * change notifications once everything is set up.
 */
public interface WfConfigInternalItf extends WfConfigItf {

	// Delivers the changes queued so far; from then on changes reach the observers at once.
	void Activate();
}
