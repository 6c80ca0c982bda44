/*
 * Helpers for the Wi-Fi map. They format a distance in the unit chosen in GuiPrefs, and they build
 * a search filter centred on a point, with optional comma-separated free-text terms and a language
 * taken from the device locale.
 */
package com.bratenor.ui.findwifi;

import android.text.TextUtils;

import com.bratenor.sdk.common.WeANDSFLanguage;
import com.bratenor.sdk.common.WeANDSFLocation;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.ui.common.GuiPrefs;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.StringTokenizer;

public class WeFiWiFiMapGeneral {

    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

    /**
     * Returns null if the preferred unit is neither US nor METRIC; DecimalFormat follows the
     * default locale, so the decimal separator may be a comma.
     */
    public static String getDistanceString(double distanceMeters) {
        String distance = null;

        switch (GuiPrefs.getInstance().getDistanceUnits()) {
            case US:
                double distanceMiles;
                // Converts meters to feet and then to miles, so 1609.344 m gives 5280 ft, which is
                // shown as "1.00 mi".
                distanceMiles = (distanceMeters * 3.28084) / 5280.0;
                DecimalFormat df = new DecimalFormat("0.00");
                distance = df.format(distanceMiles);
                distance += " mi";
                break;
            case METRIC:
                // Exactly 1000 m stays in meters. 2340 m becomes "2.3 km", and trailing zeros are
                // dropped, so 2000 m gives "2 km".
                if (distanceMeters > 1000) {
                    distanceMeters /= 1000;
                    df = new DecimalFormat("#.#");
                    distance = df.format(distanceMeters);
                    distance += " km";
                } else {
                    int tmpDistance = (int) Math.round(distanceMeters);
                    String units = " m";
                    String roundedDistance = null;
                    if (tmpDistance < 100) {
                        roundedDistance = String.valueOf(tmpDistance);
                    } else if (tmpDistance % 10 < 5) {
                        roundedDistance = String.valueOf((tmpDistance / 10) * 10);
                    } else {
                        roundedDistance = String.valueOf((tmpDistance / 10 + 1) * 10);
                    }

                    distance = roundedDistance + units;
                }
                break;
        }
        LOG.d("WeFiwifiMapActivity.getDistanceString, distance = ", distance);
        return distance;
    }

    public static WeANDSFSearchFilter getSearchFilter(double latitude, double longitude, String searchText) {
        WeANDSFSearchFilter searchFilter = new WeANDSFSearchFilter();
        searchFilter.setSearchRadius(50000);
        searchFilter.setMaxResults(200);

        searchFilter.setIncludeCaptive(true);
        searchFilter.setIncludeSecure(true);
        WeANDSFLocation focusLocation = new WeANDSFLocation();
        focusLocation.setLatitude(latitude);
        focusLocation.setLongitude(longitude);
        searchFilter.setFocusLocation(focusLocation);
        searchFilter.setLanguage(getDeviceLanguage());
        if (!TextUtils.isEmpty(searchText)) {
            // Split the comma-separated search terms
            StringTokenizer st = new StringTokenizer(searchText, ",");
            // StringTokenizer skips empty tokens, so "cafe,,hotel " counts two tokens and fills
            // the array exactly; a token of only spaces still becomes an empty string after trim.
            String[] categoryArray = new String[st.countTokens()];
            int tokenIndex = 0;
            while (st.hasMoreTokens()) {
                String str = st.nextToken();
                str = str.trim();
                categoryArray[tokenIndex++] = str;
            }
            searchFilter.setFreeTextMatch(categoryArray);
        }
        LOG.d("WeFiWiFiMapActivity.getSearchFilter, filter = ", searchFilter);
        return searchFilter;
    }

    private static WeANDSFLanguage getDeviceLanguage() {
        // English is used unless the default locale's three-letter language code is "tha", the
        // only code mapped to THAI.
        WeANDSFLanguage language = WeANDSFLanguage.ENGLISH;
        final Locale deviceLocal = Locale.getDefault();
        String deviceLanguage = deviceLocal.getISO3Language();
        if (deviceLanguage != null && deviceLanguage.equals("tha"))
            language = WeANDSFLanguage.THAI;


        LOG.d("Device display language = ", deviceLanguage);
        return language;
    }

}
