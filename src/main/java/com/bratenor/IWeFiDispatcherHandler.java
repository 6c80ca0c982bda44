package com.bratenor;

/**
 * Interface that used only in WeFiKeepAliveDispatcher
 */
public interface IWeFiDispatcherHandler {
    /**
     * Called directly on configuration updates and from the handler thread after screen changes.
     */
    void serviceLifecycleChanger();
}
