package conf;

/**
 * The flat map of nodes behind one in-memory branch, as its nodes see it.
 */
/* package private */ interface WfMemoryConfigSupplierItf {

	void PutNode(String fullPath, WfConfigKeyItf node);
	// null when no node has that path
	WfConfigKeyItf GetNode(String fullPath);
	boolean RemoveNode(String fullPath);
	void RenameNode(String nodeParentPath, String fromName, String toName);
	WfConfigNotifyItf GetChangeNotifier();
	// Both return the number of open children before the call.
	int ChildIsOpened();
	int ChildIsClosed();
}
