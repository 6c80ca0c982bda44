/*
 * Maps each accessor of WeFiFindWifiResItf to one resource, so the shared find-WiFi UI draws with
 * this app's assets; WeFiGuiInitListener passes an instance to WeFiFindWifiMgr.init. The class has
 * no fields and each method just reads one R field, so a single instance can serve any number of
 * callers. Every dimen, drawable, string, color and layout here carries an fw_ prefix that the
 * method name lacks, while view IDs keep their bare names.
 */
package com.bratenor.wefi;

import com.bratenor.airvoice.R;
import com.bratenor.ui.common.WeFiFindWifiResItf;

/**
 * Supplies the find-WiFi UI with this app's resource IDs from com.bratenor.airvoice.R. Each method
 * returns a resource ID, not a value, and its kind (dimen, id, drawable, string, color, layout)
 * must match how the caller uses it.
 */
class WeFiFindWifiRes implements WeFiFindWifiResItf {
    @Override
    public int activityVerticalSpace() {
        return R.dimen.fw_activityVerticalSpace;
    }

    /**
     * A view ID, so the caller looks it up inside an inflated layout rather than loading it as a
     * resource.
     */
    @Override
    public int androidPlayStoreLintTextView() {
        return R.id.androidPlayStoreLintTextView;
    }

    @Override
    public int blue_background() {
        return R.drawable.fw_blue_background;
    }

    @Override
    public int connectButton() {
        // Method and resource names differ here: the button's view ID is btnConnect.
        return R.id.btnConnect;
    }

    @Override
    public int dialogOK() {
        return R.string.fw_dialogOK;
    }

    /**
     * A string resource ID; the caller must resolve it to text.
     */
    @Override
    public int findwifTurnOnLocationService() {
        return R.string.fw_findwifTurnOnLocationService;
    }

    @Override
    public int green_background() {
        return R.drawable.fw_green_background;
    }

    /**
     * Each ic_list_* method returns the drawable of the same name with the fw_ prefix; adding
     * another such icon needs a method in WeFiFindWifiResItf and a matching fw_ drawable.
     */
    @Override
    public int ic_list_airport() {
        return R.drawable.fw_ic_list_airport;
    }

    @Override
    public int ic_list_biz() {
        return R.drawable.fw_ic_list_biz;
    }

    @Override
    public int ic_list_coffee() {
        return R.drawable.fw_ic_list_coffee;
    }

    @Override
    public int ic_list_education() {
        return R.drawable.fw_ic_list_education;
    }

    @Override
    public int ic_list_entertainment() {
        return R.drawable.fw_ic_list_entertainment;
    }

    @Override
    public int ic_list_hotel() {
        return R.drawable.fw_ic_list_hotel;
    }

    @Override
    public int ic_list_library() {
        return R.drawable.fw_ic_list_library;
    }

    @Override
    public int ic_list_medical() {
        return R.drawable.fw_ic_list_medical;
    }

    @Override
    public int ic_list_municipal() {
        return R.drawable.fw_ic_list_municipal;
    }

    @Override
    public int ic_list_onboard() {
        return R.drawable.fw_ic_list_onboard;
    }

    @Override
    public int ic_list_other() {
        return R.drawable.fw_ic_list_other;
    }

    @Override
    public int ic_list_res_share() {
        return R.drawable.fw_ic_list_res_share;
    }

    @Override
    public int ic_list_restaurant() {
        return R.drawable.fw_ic_list_restaurant;
    }

    @Override
    public int ic_list_shopping() {
        return R.drawable.fw_ic_list_shopping;
    }

    @Override
    public int ic_list_tourist() {
        return R.drawable.fw_ic_list_tourist;
    }

    @Override
    public int ic_list_transportation() {
        return R.drawable.fw_ic_list_transportation;
    }

    @Override
    public int ic_spot_image_wifi_sign() {
        return R.drawable.fw_ic_spot_image_wifi_sign;
    }

    /**
     * Returns the ID of a view, not a coordinate.
     */
    @Override
    public int latitudeId() {
        return R.id.latitudeId;
    }

    @Override
    public int longitudeId() {
        return R.id.longitudeId;
    }

    @Override
    public int navigationButton() {
        return R.id.navigationButton;
    }

    @Override
    public int networkAddressTextView() {
        return R.id.networkAddressTextView;
    }

    @Override
    public int networkDistanceTextView() {
        return R.id.networkDistanceTextView;
    }

    @Override
    public int networkIcon() {
        return R.id.networkIcon;
    }

    @Override
    public int networkNameTextView() {
        return R.id.networkNameTextView;
    }

    @Override
    public int searchResultsListView() {
        return R.id.searchResultsListView;
    }

    @Override
    public int weFiSecondaryColor() {
        return R.color.fw_weFiSecondaryColor;
    }

    @Override
    public int wifiMapListNoHotspotsAroundYou() {
        return R.string.fw_wifiMapListNoHotspotsAroundYou;
    }

    @Override
    public int wifiMapListTagMore() {
        return R.string.fw_wifiMapListTagMore;
    }

    /**
     * Layout IDs from here on are for inflating, not for finding views.
     */
    @Override
    public int wifi_map_list_item_layout() {
        return R.layout.fw_wifi_map_list_item_layout;
    }

    @Override
    public int wifi_map_list_layout() {
        return R.layout.fw_wifi_map_list_layout;
    }

    @Override
    public int wifi_map_no_navigation_application_dialog_layout() {
        return R.layout.fw_wifi_map_no_navigation_application_dialog_layout;
    }

    /**
     * Names differ here: the method says wifi_scan_item_layout but the layout is
     * fw_scan_item_layout, without wifi_.
     */
    @Override
    public int wifi_scan_item_layout() {
        return R.layout.fw_scan_item_layout;
    }
}
