package com.bratenor.sdk.common;

/**
 * A notification (or SPOC popup) was clicked; ap is the access point it was about, or null.
 */
public class NotificationClickedEvent extends WeFiStatEventsITF {

    private WeFiNotifClickType m_notifType;
    private WeFiAPInfo m_ap;

    public NotificationClickedEvent(WeFiNotifClickType notifType, WeFiAPInfo ap) {
        super(StatEventType.NOTIFICATION_CLICKED);
        m_notifType = notifType;
        m_ap = ap;
    }

    public WeFiNotifClickType getNotifType() {
        return m_notifType;
    }

    public WeFiAPInfo getAp() {
        return m_ap;
    }

    @Override
    public String toString() {
        return "NotificationClicked:" + m_notifType;
    }
}
