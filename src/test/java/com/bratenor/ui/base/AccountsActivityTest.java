package com.bratenor.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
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

/** Accounts: asks the engine for the realms, lists them, saves the credentials typed for one. */
@RunWith(RobolectricTestRunner.class)
public class AccountsActivityTest {

    @Test
    public void realmFromTheIntentOpensItsDialogAndSavesTheCredentials() {
        UiTestRig.reset();
        UiTestRig.acceptEula();
        UiTestRig.gui();
        List<UiTestRig.Cmd> cmds = UiTestRig.engineReady();
        Intent intent = new Intent(UiTestRig.context(), AccountsActivity.class)
                .putExtra("hasRealm", true).putExtra("opnRealmId", "operator.example");
        AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class, intent).setup().get();

        UiTestRig.gui().getGuiEventsHandler().init(
                UiTestRig.state(WeFiWiFiState.IDLE, WeFiCellDataState.CONNECTED, WeFiWiFiAvailabilities.NONE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UiTestRig.names(cmds).contains("requestRealmsList"));

        WeFiOpnRealmInfo realm = new WeFiOpnRealmInfo();
        realm.setRealmId("operator.example");
        realm.setRealmDisplayName("Operator Wi-Fi");
        UiTestRig.gui().getGuiEventsHandler().onRealmListUpdate(Arrays.asList(realm));
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = accounts.findViewById(R.id.accountsListView);
        assertEquals("Operator Wi-Fi", list.getAdapter().getItem(0));
        assertEquals(View.GONE, accounts.findViewById(R.id.accountsEmptyText).getVisibility());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View form = shadowOf(dialog).getView();
        ((EditText) form.findViewById(R.id.accountUserEditText)).setText("alice");
        ((EditText) form.findViewById(R.id.accountPasswordEditText)).setText("secret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        UiTestRig.idle();

        UiTestRig.Cmd save = null;
        for (UiTestRig.Cmd c : cmds) {
            if (c.name.equals("saveRealmCredentials")) {
                save = c;
            }
        }
        assertEquals(Arrays.asList("operator.example", "alice", "secret", true), save.args);
    }
}
