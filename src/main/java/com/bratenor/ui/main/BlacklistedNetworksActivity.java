package com.bratenor.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiActionBarActivity;
import com.wefiuilibs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The networks the user blacklisted (spot preference UPRF_BLACKLIST), from the engine's preference
 * list. Tapping one and confirming sets its preference back to UPRF_NONE, so it may be connected
 * automatically again.
 */
public class BlacklistedNetworksActivity extends WeFiActionBarActivity
{
    private final List<WeFiSpotPreference> m_blacklisted = new ArrayList<WeFiSpotPreference>();
    private ArrayAdapter<String> m_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.blacklisted_networks_layout);
            setTitle(R.string.settingsBlacklistedNetworksTitle);
            m_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
            ListView list = (ListView) findViewById(R.id.blacklistedListView);
            list.setAdapter(m_adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    confirmRemove(m_blacklisted.get(position));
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
        GuiSingleWefiApp.getInstance().cmds().getPreferncesList();
    }

    @Override
    public void onPreferncesListUpdate(List<WeFiSpotPreference> preferredSpotList)
    {
        super.onPreferncesListUpdate(preferredSpotList);
        m_blacklisted.clear();
        m_adapter.clear();
        if (preferredSpotList != null)
        {
            for (WeFiSpotPreference pref : preferredSpotList)
            {
                if (pref != null && pref.getUserPreference() == WeFiUserPreference.UPRF_BLACKLIST)
                {
                    m_blacklisted.add(pref);
                    m_adapter.add(pref.getSsid());
                }
            }
        }
        findViewById(R.id.blacklistedEmptyText).setVisibility(m_blacklisted.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void confirmRemove(final WeFiSpotPreference pref)
    {
        new AlertDialog.Builder(this)
                .setTitle(pref.getSsid())
                .setMessage("Remove " + pref.getSsid() + " from the blacklist?")
                .setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        pref.setUserPreference(WeFiUserPreference.UPRF_NONE);
                        GuiSingleWefiApp.getInstance().cmds().setUserPreference(pref);
                        GuiSingleWefiApp.getInstance().cmds().getPreferncesList();
                    }
                })
                .setNegativeButton(R.string.dialogCancel, null)
                .show();
    }

    @Override
    public WeFiActivityType getActivityType()
    {
        return WeFiActivityType.SETTINGS_ACTIVITY;
    }
}
