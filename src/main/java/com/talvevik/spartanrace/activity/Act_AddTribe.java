/*
 * Creates a tribe: name, description and the followed members to invite, picked with
 * ChooseTargetMember. The chat service creates the room (SmackHandlerEvent.createGroup, the
 * creator being the owner in the description) and invites the members; its creategroup reply
 * posts the sticky REFRESH event the tribes list waits for and closes this screen.
 */
package com.talvevik.spartanrace.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.chat.SmackHandlerEvent;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.dialog.ChooseTargetMember;
import com.talvevik.spartanrace.dialog.IDialogListener;
import com.talvevik.spartanrace.model.ViewEventModel;
import com.talvevik.spartanrace.utils.Enums;
import com.talvevik.spartanrace.utils.JSONUtils;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;
import com.talvevik.spartanraces.smackcorechat.Config;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_AddTribe extends BaseActivity implements IDialogListener {
    private EditText edtName;
    private EditText edtDesc;
    private EditText edtMembers;
    private HashMap<String, ProfileInfoItem> members = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_tribe);
        initToolbar(getString(R.string.create_tribe), R.drawable.ic_cancel);
        edtName = (EditText) findViewById(R.id.edt_name);
        edtDesc = (EditText) findViewById(R.id.edt_desc);
        edtMembers = (EditText) findViewById(R.id.edt_members);
        edtMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseTargetMember dialog = ChooseTargetMember.newInstanceAlert(getString(R.string.tribe_members_hint), 0);
                dialog.setListener(Act_AddTribe.this);
                dialog.show(getSupportFragmentManager(), ChooseTargetMember.class.getSimpleName());
            }
        });
        findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTribe();
            }
        });
    }

    /**
     * The invited members go to the service as their chat ids joined by ";".
     */
    private void createTribe() {
        String name = edtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            edtName.setError(getString(R.string.tribe_name_hint));
            return;
        }
        String invites = "";
        for (String uid : members.keySet()) {
            invites += (invites.length() == 0 ? "" : ";") + uid + "@" + Config.HOST;
        }
        UserLoginedInfo me = UserLoginedInfo.get(this);
        showLoading(false);
        SmackHandlerEvent.getInstance().createGroup(name, me.getJid(), "", "",
                edtDesc.getText().toString().trim(), me.getUserId(), invites);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDialogFinish(String tag, boolean positiveButton, Object data) {
        if (positiveButton && data instanceof HashMap) {
            members = (HashMap<String, ProfileInfoItem>) data;
            String names = "";
            for (ProfileInfoItem item : members.values()) {
                names += (names.length() == 0 ? "" : ", ") + item.getDisplayName();
            }
            edtMembers.setText(names);
        }
    }

    @Override
    public void onItemRecevied(String action, Object data) {
        if (data != null && "com.talvevik.spartanrace.callback.creategroup".equals(action)) {
            closeLoading();
            try {
                if (new JSONUtils().getBoolean(new JSONObject(data.toString()), "result", false)) {
                    EventBus.getDefault().postSticky(new ViewEventModel(Enums.ViewType.REFRESH));
                    finish();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showWarning(getString(R.string.create_tribe), getString(R.string.tribe_create_failed), getString(R.string.text_close));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
