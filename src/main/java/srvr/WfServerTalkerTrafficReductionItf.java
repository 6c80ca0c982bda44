package srvr;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Gate and settings interface for deciding when the server talker may contact the server.
 */
public interface WfServerTalkerTrafficReductionItf extends WfUnknownItf
{
    /**
     * A main method which determines if ServerTalk is ok to start or not.
     * This method is a gate into TalkToServer, that returns true if its ok to talk to Server
     * according the traffic limitations and other limitations.
     * @param trigger is an indication of who asked for server talk.
     * @return the status of whether the conversation is ok.
     */
    public boolean CanStartServerTalkerConversation(String trigger);

    /**
     * Returns if the last reported location is far from our current location
     * (In comparison to configurations from server)
     * @param lat The latitude of current location
     * @param lng the longitude of current location
     * @return true or false according to whether last reported location is too
     * far from current location
     */
    public boolean LargeDistFromLastReportedLocation(double lat, double lng);


    /**
     * Tells whether the minimum time from last talk with server to current time had passed
     */
    public boolean MinTimeSinceLastTalkPassed(long now);

    /**
     * When true, time and new-data conditions are skipped, but traffic limits and delays still
     * apply.
     */
    public void SetTalkAlways(boolean val);

    /**
     * Sets whether init info from the server has been received and cache is loaded.
     */
    public void SetInfoAndCacheInitialized(boolean val);

    /**
     * True while the delay requested by the server has not yet elapsed.
     */
    public boolean IsServerDelayOn();

    /**
     * Sets whether current ServerTalker instance has been triggered with force talk.
     * Note that setting ServerTalker for force talk does NOT mean that other limitations and
     * consumes are waived (well, mostly), merely the minimum time between two consecutive calls of
     * ServerTalker. See more explanation inside the relevant method.
     * @param isForce whether the ServerTalker was invoked with force or not
     */
    public void SetIsForceTalk(boolean isForce);


    /**
     * sets the time last force talk was triggered. This time if then compared with
     * current time in order to observe rule of minimal time between sequential calls
     * of server talker for the purpose of force talking. See rule inside
     * the methods using this timestamp for more details
     * @param time the timestamp in which last force call was triggered. NOT in which it finished,
     *             rather when it started.
     */
    public void SetLastForceTalkTriggerTime(long time);

    /**
     * Connection type seen by the most recent CanStartServerTalkerConversation call, not the live
     * state.
     */
    public boolean GetWasConnectedToCell();

}
