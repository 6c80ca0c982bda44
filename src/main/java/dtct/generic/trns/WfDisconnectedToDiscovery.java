package dtct.generic.trns;

import com.bratenor.util.lang.xcpt.WfException;

/** Handle transition from Disconnected state to Discovery state.
 *  The same operations are needed as for transition from existent to discovered state.
 */
public class WfDisconnectedToDiscovery extends WfToDiscovery
{
    /**
     * Factory; the constructor is private, so instances come only from here. No work is added to
     * the base transition.
     */
    public static WfDisconnectedToDiscovery Create() throws WfException
    {
        return new WfDisconnectedToDiscovery();
    }

    private WfDisconnectedToDiscovery()
    {
    }


    /*
     *  Get name for debug
     */
    @Override
    public String DebugName()
    {
        return "Disconnected -> Discovery";
    }

}
