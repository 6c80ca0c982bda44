package com.bratenor.ui.main.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

import java.util.ArrayList;
import java.util.List;

import conf.TConfigValueType;
import conf.WfConfStr;
import conf.WfConfig;
import conf.WfConfigKeyItf;
import conf.WfConfigNameValueItf;
import conf.WfConfigValueItf;

/**
 * Debug screen of the engine configuration (WfConfig): type a branch path (e.g. /wefi/general),
 * see its values, tap one to change it. It runs in the engine process, where WfConfig lives.
 */
public class DevConfigActivity extends Activity {

    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

    private final List<WfConfigNameValueItf> m_values = new ArrayList<WfConfigNameValueItf>();
    private ArrayAdapter<String> m_adapter;
    private EditText m_pathText;
    private String m_path = WfConfStr.mGeneralPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_config_layout);
        setTitle(R.string.developmentConfiguration);
        m_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.devConfigListView);
        list.setAdapter(m_adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editValue(m_values.get(position));
            }
        });
        m_pathText = (EditText) findViewById(R.id.devConfigFilterEditText);
        m_pathText.setText(m_path);
        m_pathText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    m_path = v.getText().toString().trim();
                    showBranch();
                    return true;
                }
                return false;
            }
        });
        showBranch();
    }

    private void showBranch() {
        m_values.clear();
        m_adapter.clear();
        try {
            WfConfigKeyItf key = WfConfig.GetInstance().GetItemByAbsolutePath(m_path);
            if (key == null) {
                toast("No branch " + m_path);
                return;
            }
            key.Open();
            try {
                for (WfConfigNameValueItf nv : key.GetValues()) {
                    m_values.add(nv);
                    m_adapter.add(nv.GetName() + " = " + valueText(nv.GetValue()));
                }
            } finally {
                key.Close();
            }
        } catch (Exception e) {
            LOG.e("DevConfigActivity: can't read ", m_path, ": ", e);
            toast("Can't read " + m_path + ": " + e.getMessage());
        }
    }

    private static String valueText(WfConfigValueItf value) throws Exception {
        switch (value.GetType()) {
            case CVT_INT32: return String.valueOf(value.GetInt32());
            case CVT_INT64: return String.valueOf(value.GetInt64());
            default: return value.GetString();
        }
    }

    private void editValue(final WfConfigNameValueItf nv) {
        final EditText input = new EditText(this);
        final TConfigValueType type = nv.GetValue().GetType();
        try {
            input.setText(valueText(nv.GetValue()));
        } catch (Exception e) {
            LOG.e("DevConfigActivity: can't read ", nv.GetName(), ": ", e);
        }
        if (type != TConfigValueType.CVT_STRING) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
        new AlertDialog.Builder(this)
                .setTitle(nv.GetName())
                .setView(input)
                .setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        try {
                            WfConfigKeyItf key = WfConfig.GetInstance().GetItemByAbsolutePath(m_path);
                            key.Open();
                            try {
                                switch (type) {
                                    case CVT_INT32: key.SetInt32(nv.GetName(), Integer.parseInt(text)); break;
                                    case CVT_INT64: key.SetInt64(nv.GetName(), Long.parseLong(text)); break;
                                    default: key.SetString(nv.GetName(), text); break;
                                }
                            } finally {
                                key.Close();
                            }
                        } catch (Exception e) {
                            toast("Can't set " + nv.GetName() + ": " + e.getMessage());
                        }
                        showBranch();
                    }
                })
                .setNegativeButton(R.string.dialogCancel, null)
                .show();
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
