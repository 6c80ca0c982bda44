package com.bratenor.sdk.common;

/**
 * A notification the server asked the app to show (id, title, text, and whether the user may
 * clear it). Part of WeFiExtendedState.
 */
public class WeFiOpaNotifData {

    private int m_id;
    private String m_title;
    private String m_text;
    private boolean m_clearable = true;

    public WeFiOpaNotifData() {
    }

    public int getId() {
        return m_id;
    }

    public void setId(int id) {
        m_id = id;
    }

    public String getTitle() {
        return m_title;
    }

    public void setTitle(String title) {
        m_title = title;
    }

    public String getText() {
        return m_text;
    }

    public void setText(String text) {
        m_text = text;
    }

    public boolean getClearable() {
        return m_clearable;
    }

    public void setClearable(boolean clearable) {
        m_clearable = clearable;
    }

    @Override
    public String toString() {
        return "id=" + m_id + ",title=" + m_title + ",clearable=" + m_clearable;
    }
}
