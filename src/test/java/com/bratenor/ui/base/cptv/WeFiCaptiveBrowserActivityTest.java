package com.bratenor.ui.base.cptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.webkit.WebView;

import com.bratenor.ui.UiTestRig;
import com.wefiuilibs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;

/** The captive browser loads the portal page over the Wi-Fi network it is given. */
@RunWith(RobolectricTestRunner.class)
public class WeFiCaptiveBrowserActivityTest {

    @Test
    public void loadsThePortalPageBoundToTheWifiNetworkUntilClosed() {
        UiTestRig.reset();
        UiTestRig.acceptEula();
        UiTestRig.gui();
        Network wifi = ShadowNetwork.newInstance(7);
        Intent intent = new Intent("com.bratenor.ui.base.cptv.WeFiCaptiveBrowserActivity")
                .setClass(UiTestRig.context(), WeFiCaptiveBrowserActivity.class)
                .putExtra("android.net.extra.NETWORK", wifi);
        ActivityController<WeFiCaptiveBrowserActivity> controller = Robolectric.buildActivity(WeFiCaptiveBrowserActivity.class, intent).setup();
        WeFiCaptiveBrowserActivity browser = controller.get();

        ConnectivityManager cm = (ConnectivityManager) UiTestRig.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(wifi, cm.getBoundNetworkForProcess());
        WebView page = browser.findViewById(R.id.captiveBrowserWebView);
        assertEquals(browser.getString(R.string.captive_browser_url), shadowOf(page).getLastLoadedUrl());

        controller.pause().stop().destroy();
        assertNull(cm.getBoundNetworkForProcess());
    }
}
