package com.bratenor.ui.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.bratenor.ui.UiTestRig;
import com.wefiuilibs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import conf.WfConfig;
import conf.WfConfigItf;

/** The configuration editor shows a branch's values and writes an edited one back. */
@RunWith(RobolectricTestRunner.class)
public class DevConfigActivityTest {

    @Test
    public void showsABranchAndEditsAValue() throws Exception {
        UiTestRig.reset();
        UiTestRig.gui();
        WfConfigItf config = UiTestRig.engineConfig();
        config.SetInt32("/wefi/runtime", "devConfigTest", 7);

        DevConfigActivity screen = Robolectric.buildActivity(DevConfigActivity.class).setup().get();
        EditText path = screen.findViewById(R.id.devConfigFilterEditText);
        path.setText("/wefi/runtime");
        path.onEditorAction(EditorInfo.IME_ACTION_DONE);

        ListView list = screen.findViewById(R.id.devConfigListView);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals("devConfigTest = 7")) {
                row = i;
            }
        }
        assertTrue("value listed", row >= 0);
        list.performItemClick(null, row, row);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("9");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        UiTestRig.idle();
        assertEquals(9, WfConfig.GetInstance().GetInt32("/wefi/runtime", "devConfigTest", 0));
    }
}
