package com.bratenor.sdk.common;

/**
 * Told of every setting that changes (registered through IWefiSettingChanger).
 */
public interface SettingChangeLstnrItf {

    void onSettingsChanged(SettingsProperties property, WeFiSettingsData settings);
}
