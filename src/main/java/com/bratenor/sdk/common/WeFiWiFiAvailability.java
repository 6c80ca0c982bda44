package com.bratenor.sdk.common;

/**
 * The most important kind of Wi-Fi around (open, approved, captive...) and the access point the
 * engine recommends for it. Part of WeFiExtendedState.
 */
public class WeFiWiFiAvailability {

    private WeFiWiFiAvailabilities m_mostImportant = WeFiWiFiAvailabilities.NONE;
    private WeFiAPInfo m_recAccessPnt;

    public WeFiWiFiAvailability() {
    }

    public WeFiWiFiAvailabilities MostImportant() {
        return m_mostImportant;
    }

    public void setMostImportant(WeFiWiFiAvailabilities mostImportant) {
        m_mostImportant = mostImportant;
    }

    public WeFiAPInfo RecommendedAccessPoint() {
        return m_recAccessPnt;
    }

    public void setRecAccessPnt(WeFiAPInfo recAccessPnt) {
        m_recAccessPnt = recAccessPnt;
    }

    public void shallowCloneInto(WeFiWiFiAvailability other) {
        other.m_mostImportant = m_mostImportant;
        other.m_recAccessPnt = m_recAccessPnt;
    }

    @Override
    public String toString() {
        return m_mostImportant + "/" + ((m_recAccessPnt != null) ? m_recAccessPnt.getSSID() : "null");
    }
}
