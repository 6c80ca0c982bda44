package com.bratenor.sdk.common;

/**
 * How the connected network is tagged: its SSID, the user's affinity to it and its category.
 */
public class WeANDSFApTag {

    private String m_ssid;
    private WeFiApAffinity m_affinity = WeFiApAffinity.APA_NONE;
    private WeANDSFApCategories m_category = WeANDSFApCategories.NONE;

    public WeANDSFApTag() {
    }

    public String getSsid() {
        return m_ssid;
    }

    public void setSsid(String ssid) {
        m_ssid = ssid;
    }

    public WeFiApAffinity getAffinity() {
        return m_affinity;
    }

    public void setAffinity(WeFiApAffinity affinity) {
        m_affinity = affinity;
    }

    public WeANDSFApCategories getCategory() {
        return m_category;
    }

    public void setCategory(WeANDSFApCategories category) {
        m_category = category;
    }

    @Override
    public String toString() {
        return "ssid=" + m_ssid + ",affinity=" + m_affinity + ",category=" + m_category;
    }
}
