package com.bratenor.ui.base.cptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.UiTestRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

/** Connect from the find-Wi-Fi screens: the engine connects, and the password is kept for next time. */
@RunWith(RobolectricTestRunner.class)
public class WeFiRegisterNetworkTest {

    @Test
    public void connectsThroughTheEngineAndRemembersThePassword() throws Exception {
        UiTestRig.reset();
        UiTestRig.acceptEula();
        UiTestRig.gui();
        List<UiTestRig.Cmd> cmds = UiTestRig.engineReady();
        WeFiAPInfo ap = new WeFiAPInfo();
        ap.setSSID("CafeNet");
        WeFiExtendedState state = UiTestRig.state(WeFiWiFiState.IDLE, WeFiCellDataState.CONNECTED, WeFiWiFiAvailabilities.NONE);
        state.setVisibleAPList(new WeFiAPInfo[]{ap});
        UiTestRig.gui().getGuiEventsHandler().onScanReceived(state);

        assertNull(Realm.getDefaultInstance().where(WefiNetwork.class).equalTo("bssid", "00:11:22:33:44:55").findFirst());
        Boolean issued = new WeFiRegisterNetwork()
                .execute("CafeNet", "secret", WeANDSFEncryptionType.WPA2_ENCRYPTED, "00:11:22:33:44:55")
                .get(40, TimeUnit.SECONDS);

        assertTrue(issued);
        UiTestRig.Cmd connect = cmds.get(cmds.size() - 1);
        assertEquals("connect", connect.name);
        assertEquals(ap, connect.args.get(0));
        assertEquals("secret", connect.args.get(1));
        assertEquals("secret", Realm.getDefaultInstance().where(WefiNetwork.class).equalTo("bssid", "00:11:22:33:44:55").findFirst().getPass());
    }
}
