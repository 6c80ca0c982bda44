package com.bratenor.sdk.common;

/**
 * A screen of the GUI was opened.
 */
public class ActivityOpenedEvent extends WeFiStatEventsITF {

    private WeFiActivityType m_activityType;

    public ActivityOpenedEvent(WeFiActivityType activityType) {
        super(StatEventType.ACTIVITY_OPENED);
        m_activityType = activityType;
    }

    public WeFiActivityType getActivityType() {
        return m_activityType;
    }

    @Override
    public String toString() {
        return "ActivityOpened:" + m_activityType;
    }
}
