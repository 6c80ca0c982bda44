package com.bratenor.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.wefiuilibs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The operator (OPN / WISPr) accounts: lists the realms the engine knows and lets the user save the
 * log-in details of one. Opened from Settings, from a notification and from the save-credentials
 * dialog (action wefi.action.AccountsActivity); with the extras hasRealm=true and opnRealmId the
 * credentials dialog of that realm opens as soon as the list arrives.
 */
public class AccountsActivity extends WeFiActionBarActivity
{
    /** The extras WeFiIntentsMgr.showSaveAccountCred puts. */
    public static final String HAS_REALM_EXTRA_NAME = "hasRealm";
    public static final String OPN_REALM_ID_EXTRA_NAME = "opnRealmId";

    private final List<WeFiOpnRealmInfo> m_realms = new ArrayList<WeFiOpnRealmInfo>();
    private ArrayAdapter<String> m_adapter;
    private String m_realmToOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.accounts_layout);
            setTitle(R.string.settingsAcountsTitle);
            if (getIntent().getBooleanExtra(HAS_REALM_EXTRA_NAME, false))
            {
                m_realmToOpen = getIntent().getStringExtra(OPN_REALM_ID_EXTRA_NAME);
            }
            m_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
            ListView list = (ListView) findViewById(R.id.accountsListView);
            list.setAdapter(m_adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    showCredentialsDialog(m_realms.get(position));
                }
            });
        }
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    public void init(WeFiExtendedState weFiState)
    {
        super.init(weFiState);
        GuiSingleWefiApp.getInstance().cmds().requestRealmsList();
    }

    @Override
    public void onRealmListUpdate(List<WeFiOpnRealmInfo> opnRealmList)
    {
        super.onRealmListUpdate(opnRealmList);
        m_realms.clear();
        if (opnRealmList != null)
        {
            m_realms.addAll(opnRealmList);
        }
        m_adapter.clear();
        for (WeFiOpnRealmInfo realm : m_realms)
        {
            String name = realm.getRealmDisplayName() != null ? realm.getRealmDisplayName() : realm.getRealmId();
            m_adapter.add(realm.hasCredentials() ? name + " (" + realm.getUserName() + ")" : name);
        }
        findViewById(R.id.accountsEmptyText).setVisibility(m_realms.isEmpty() ? View.VISIBLE : View.GONE);

        if (m_realmToOpen != null)
        {
            for (WeFiOpnRealmInfo realm : m_realms)
            {
                if (m_realmToOpen.equals(realm.getRealmId()))
                {
                    m_realmToOpen = null;
                    showCredentialsDialog(realm);
                    break;
                }
            }
        }
    }

    private void showCredentialsDialog(final WeFiOpnRealmInfo realm)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.account_credentials_dialog_layout, null);
        final EditText user = (EditText) view.findViewById(R.id.accountUserEditText);
        final EditText pass = (EditText) view.findViewById(R.id.accountPasswordEditText);
        final CheckBox autoLogin = (CheckBox) view.findViewById(R.id.accountAutoLoginCheckBox);
        if (realm.getUserName() != null)
        {
            user.setText(realm.getUserName());
        }
        autoLogin.setChecked(realm.autoLogin() || !realm.hasCredentials());

        new AlertDialog.Builder(this)
                .setTitle(realm.getRealmDisplayName() != null ? realm.getRealmDisplayName() : realm.getRealmId())
                .setView(view)
                .setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String userName = user.getText().toString().trim();
                        String password = pass.getText().toString();
                        if (userName.isEmpty() || password.isEmpty())
                        {
                            showMessage(R.string.usernamePasswordRequired);
                            return;
                        }
                        GuiSingleWefiApp.getInstance().cmds().saveRealmCredentials(realm.getRealmId(), userName, password, autoLogin.isChecked());
                        GuiSingleWefiApp.getInstance().cmds().requestRealmsList();
                    }
                })
                .setNegativeButton(R.string.dialogCancel, null)
                .show();
    }

    private void showMessage(int textId)
    {
        new AlertDialog.Builder(this).setMessage(textId).setPositiveButton(R.string.dialogOK, null).show();
    }

    @Override
    public WeFiActivityType getActivityType()
    {
        return WeFiActivityType.ACCOUNTS_SCREEN_ACTIVITY;
    }
}
