package com.bratenor.ui.base;

import com.bratenor.infra.IAnalyticsPrefs;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.WeFiAnalyticsEvents;
import com.bratenor.ui.common.GuiPrefs;

/**
 * The analytics settings of the GUI process, kept in the GUI preferences file under the same keys
 * the engine uses in its own file.
 */
public class GuiAnalyticsPrefs implements IAnalyticsPrefs
{
    private GuiPrefs prefs()
    {
        return (GuiPrefs) GuiPrefs.getInstance();
    }

    @Override
    public WeFiAnalyticsEvents getAnalyticsEvents()
    {
        return WeFiAnalyticsEvents.fromInt(prefs().getInt(WeFiPrefsDefaults.engine_getAnalyticsEventsKey(),
                WeFiPrefsDefaults.getInstance().engine_getAnalyticsEvents().getValue()));
    }

    @Override
    public long getKeepAliveEventSentMs()
    {
        return prefs().getLong(WeFiPrefsDefaults.engine_getKeepAliveEventSentMsKey(), 0);
    }

    @Override
    public void setKeepAliveEventSentMs(long value)
    {
        prefs().setLong(WeFiPrefsDefaults.engine_getKeepAliveEventSentMsKey(), value);
    }
}
