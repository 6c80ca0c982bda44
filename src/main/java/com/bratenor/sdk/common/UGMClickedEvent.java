package com.bratenor.sdk.common;

/**
 * The user answered a UGM (tag the network) dialog with the given domain.
 */
public class UGMClickedEvent extends WeFiStatEventsITF {

    private UgmDialogType m_dialogType;
    private WeFiUgmDomain m_domain;

    public UGMClickedEvent(UgmDialogType dialogType, WeFiUgmDomain domain) {
        super(StatEventType.UGM_CLICKED);
        m_dialogType = dialogType;
        m_domain = domain;
    }

    public UgmDialogType getDialogType() {
        return m_dialogType;
    }

    public WeFiUgmDomain getDomain() {
        return m_domain;
    }

    @Override
    public String toString() {
        return "UGMClicked:" + m_dialogType + "," + m_domain;
    }
}
