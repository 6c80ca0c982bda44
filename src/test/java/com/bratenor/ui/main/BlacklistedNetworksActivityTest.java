package com.bratenor.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.UiTestRig;
import com.wefiuilibs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** Blacklisted networks: only blacklisted spots are listed; removing one clears its preference. */
@RunWith(RobolectricTestRunner.class)
public class BlacklistedNetworksActivityTest {

    @Test
    public void listsBlacklistedSpotsAndRemovesOne() {
        UiTestRig.reset();
        UiTestRig.acceptEula();
        UiTestRig.gui();
        List<UiTestRig.Cmd> cmds = UiTestRig.engineReady();
        BlacklistedNetworksActivity screen = Robolectric.buildActivity(BlacklistedNetworksActivity.class).setup().get();
        UiTestRig.gui().getGuiEventsHandler().init(
                UiTestRig.state(WeFiWiFiState.IDLE, WeFiCellDataState.CONNECTED, WeFiWiFiAvailabilities.NONE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("getPreferncesList", cmds.get(cmds.size() - 1).name);

        WeFiSpotPreference blocked = spot("CafeNet", WeFiUserPreference.UPRF_BLACKLIST);
        UiTestRig.gui().getGuiEventsHandler().onPreferncesListUpdate(
                Arrays.asList(spot("HomeNet", WeFiUserPreference.UPRF_NONE), blocked));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.blacklistedListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("CafeNet", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        UiTestRig.idle();
        UiTestRig.Cmd set = null;
        for (UiTestRig.Cmd c : cmds) {
            if (c.name.equals("setUserPreference")) {
                set = c;
            }
        }
        assertEquals(WeFiUserPreference.UPRF_NONE, ((WeFiSpotPreference) set.args.get(0)).getUserPreference());
        assertEquals("CafeNet", ((WeFiSpotPreference) set.args.get(0)).getSsid());
    }

    private static WeFiSpotPreference spot(String ssid, WeFiUserPreference pref) {
        WeFiSpotPreference spot = new WeFiSpotPreference();
        spot.setSsid(ssid);
        spot.setUserPreference(pref);
        return spot;
    }
}
