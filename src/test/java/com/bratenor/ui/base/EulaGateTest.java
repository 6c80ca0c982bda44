package com.bratenor.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.ui.RealTabHostShadow;
import com.bratenor.ui.UiTestRig;
import com.bratenor.ui.main.homescreen.HomeScreenActivity;
import com.wefiuilibs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The launcher is the EULA gate: launcher -> EULA -> accept -> home screen and engine start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class})
public class EulaGateTest {

    @Before
    public void setUp() {
        UiTestRig.reset();
    }

    @Test
    public void firstRunOpensTheEulaAndAcceptStartsTheApp() {
        ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        ShadowActivity shadowHome = shadowOf(home.get());
        Intent eulaIntent = shadowHome.getNextStartedActivity();
        assertEquals(WeFiEulaActivity.class.getName(), eulaIntent.getComponent().getClassName());
        assertTrue(eulaIntent.getBooleanExtra("acceptRequiredExtraKey", false));
        assertNull("the home screen waits for the EULA", home.get().findViewById(R.id.tvTabTitle));

        WeFiEulaActivity eula = Robolectric.buildActivity(WeFiEulaActivity.class, eulaIntent).setup().get();
        eula.findViewById(R.id.acceptButton).performClick();
        assertTrue(eula.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(eula).getResultCode());
        assertTrue(SingleWeFiApp.isEulaAlreadyApproved(eula));

        assertFalse("no engine start with the EULA accepted before the result", engineStartedAccepted());

        shadowHome.receiveResult(eulaIntent, Activity.RESULT_OK, null);
        assertNotNull(home.get().findViewById(R.id.tvTabTitle));
        assertTrue(engineStartedAccepted());
    }

    /** Whether an engine start with eulaAccepted=true was asked for since the last call. */
    private static boolean engineStartedAccepted() {
        boolean accepted = false;
        Intent started;
        while ((started = shadowOf(UiTestRig.context()).getNextStartedService()) != null) {
            if ("com_bratenor_wefi_EngineService".equals(started.getAction())
                    && started.getBooleanExtra(SingleWeFiApp.EXTRA_ACCEPT_EULA_KEY, false)) {
                accepted = true;
            }
        }
        return accepted;
    }

    @Test
    public void closingTheEulaRejectsItAndClosesTheLauncher() {
        ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        Intent eulaIntent = shadowOf(home.get()).getNextStartedActivity();
        WeFiEulaActivity eula = Robolectric.buildActivity(WeFiEulaActivity.class, eulaIntent).setup().get();

        eula.findViewById(R.id.closeButton).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(eula).getResultCode());
        assertTrue(SingleWeFiApp.isEulaRejected(eula));
        shadowOf(home.get()).receiveResult(eulaIntent, Activity.RESULT_CANCELED, null);

        assertTrue(home.get().isFinishing());
        assertFalse(SingleWeFiApp.isEulaAlreadyApproved(eula));
    }

    @Test
    public void acceptedEulaGoesStraightToTheHomeScreen() {
        UiTestRig.acceptEula();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        assertNotNull(home.findViewById(R.id.tvTabTitle));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertTrue(next == null || !WeFiEulaActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
