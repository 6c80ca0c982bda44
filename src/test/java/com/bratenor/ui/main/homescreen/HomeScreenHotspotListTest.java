package com.bratenor.ui.main.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;
import android.widget.TextView;

import com.bratenor.engine.EngineTestRig;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFVenue;
import com.bratenor.ui.RealTabHostShadow;
import com.bratenor.ui.UiTestRig;
import com.wefiuilibs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The home screen's hotspot list (List): the find-Wi-Fi search around the device's location, and what it found. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class})
public class HomeScreenHotspotListTest {

    @Test
    public void listShowsTheNetworksFoundAroundTheDevice() throws InterruptedException {
        UiTestRig.reset();
        UiTestRig.acceptEula();
        shadowOf(UiTestRig.context()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        EngineTestRig.deviceLocation(32.0860, 34.7810);
        // the GUI's init starts its find-Wi-Fi
        UiTestRig.gui();
        UiTestRig.engineReady();
        List<UiTestRig.Cmd> engine = UiTestRig.recordEngineService();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();

        // the user picks List; the device's next fix
        shadowOf(home).clickMenuItem(R.id.hotspotsList);
        EngineTestRig.deviceLocation(32.0860, 34.7810);
        UiTestRig.Cmd search = null;
        for (int i = 0; i < 100 && search == null; i++) {
            UiTestRig.idle();
            Thread.sleep(20);
            for (UiTestRig.Cmd c : engine) {
                search = c.name.equals("searchNetworksInVicinity") ? c : search;
            }
        }
        assertNotNull("searches asked of the engine: " + engine, search);
        WeANDSFSearchFilter filter = (WeANDSFSearchFilter) search.args.get(2);
        assertEquals(32.0860, filter.getFocusLocation().getLatitude(), 1e-6);
        assertEquals(34.7810, filter.getFocusLocation().getLongitude(), 1e-6);

        // the engine's answer (the list's last row shows the tag-more text)
        WeANDSFSearchResponse[] found = {new WeANDSFSearchResponse(), new WeANDSFSearchResponse()};
        found[0].setSSID("CafeNet");
        found[0].setVenue(new WeANDSFVenue());
        UiTestRig.gui().getGuiEventsHandler().onSearchResponse(Arrays.asList(found), true);
        UiTestRig.idle();
        ListView list = home.findViewById(R.id.searchResultsListView);
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.networkNameTextView);
        assertEquals("CafeNet", row.getText().toString());
    }
}
