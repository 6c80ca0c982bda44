package com.bratenor.ui.base.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.wefiuilibs.R;

/**
 * Opened by AcceptTermsPopupMan when the active operator spot needs its terms accepted and does not
 * log in by itself: "Always accept" turns auto-login on for the spot's realm, "Ignore" puts the SSID
 * on the ignore list so the question is not asked again. Back closes it without a choice.
 */
public class AcceptTermSaveOpnDialogActivity extends DisplayDialogActivity {

    private String m_ssid;
    private String m_realmId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.accept_terms_dialog_layout);

            WeFiExtendedState state = getCurrentState();
            WeFiAPInfo activeAP = (state != null) ? state.getActiveAP() : null;
            if (activeAP == null) {
                LOG.d("AcceptTermSaveOpnDialogActivity: no active spot, nothing to ask");
                finish();
                return;
            }
            m_ssid = activeAP.getSSID();
            WeFiOpnInfo opnInfo = activeAP.getOpnInfo();
            WeFiOpnRealmInfo realmInfo = (opnInfo != null) ? opnInfo.getRealmInfo() : null;
            m_realmId = (realmInfo != null) ? realmInfo.getRealmId() : null;

            ((TextView) findViewById(R.id.acceptTermsText)).setText(
                    m_ssid + ": " + getString(R.string.webLoginRequired) + ". Accept its terms automatically from now on?");

            findViewById(R.id.acceptTermsAlwaysButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_realmId != null) {
                        GuiSingleWefiApp.getInstance().cmds().setAcceptTermsAutoLogin(m_realmId, true);
                    }
                    finish();
                }
            });
            findViewById(R.id.acceptTermsIgnoreButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AcceptTermsPopupMan.addToIgnoredList(m_ssid);
                    finish();
                }
            });
        } catch (Throwable t) {
            ErrorReportsMngr.errorReport(t);
        }
    }

    @Override
    public WeFiActivityType getActivityType() {
        return WeFiActivityType.UGM_DIALOG_ACTIVITY;
    }
}
