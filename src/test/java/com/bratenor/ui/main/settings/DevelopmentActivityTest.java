package com.bratenor.ui.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.bratenor.ui.UiTestRig;
import com.bratenor.ui.base.cptv.WeFiCaptiveBrowserActivity;
import com.wefiuilibs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Development tools: the configuration editor and the captive browser in debug mode. */
@RunWith(RobolectricTestRunner.class)
public class DevelopmentActivityTest {

    private DevelopmentActivity m_dev;

    @Before
    public void setUp() {
        UiTestRig.reset();
        UiTestRig.acceptEula();
        UiTestRig.gui();
        UiTestRig.engineReady();
        m_dev = Robolectric.buildActivity(DevelopmentActivity.class).setup().get();
    }

    @Test
    public void configurationOpensTheConfigEditor() {
        SettingsTestSupport.click(m_dev, m_dev.getString(R.string.developmentConfiguration));
        Intent next = shadowOf(m_dev).getNextStartedActivity();
        assertEquals(DevConfigActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void captiveBrowserOpensInDebugMode() {
        SettingsTestSupport.click(m_dev, m_dev.getString(R.string.developmentCaptiveBrowserTitle));
        Intent next = shadowOf(m_dev).getNextStartedActivity();
        assertEquals(WeFiCaptiveBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Debug", false));
    }

    @Test
    public void aNumberTooLongForTheSettingIsRefused() {
        SettingsTestSupport.click(m_dev, m_dev.getString(R.string.developmentServerTalkMinTimeSetTitle));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText("99999999999");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UiTestRig.idle();
        assertEquals("Invalid number.", ShadowToast.getTextOfLatestToast());
    }
}
