package com.bratenor.ui.base.dialog.listener;

import com.bratenor.sdk.common.Venue;

/**
 * Hears which venue the user picked in the venues list, or that the place is not listed.
 */
public interface OnVenueChosenListener {
    void onVenueChosen(Venue venue);

    void onVenueNotListedChosen();
}
