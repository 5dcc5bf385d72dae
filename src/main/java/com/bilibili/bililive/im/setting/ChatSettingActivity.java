/*
 * Runs the chat settings screen. The mute switch sends each user change to ChatGroupPresenter, and
 * the presenter writes values back through setMuted, which detaches the listener while it sets the
 * switch so nothing is sent again. The group list is built once in onCreate from the type-2
 * conversations in ConversationManager2 and handed to ChatGroupAdapter.
 */
package com.bilibili.bililive.im.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.bilibili.bilibililive.im.entity.ChatGroup;
import com.bilibili.bilibililive.im.entity.Conversation;

import java.util.ArrayList;
import java.util.List;

import app.live.ui.ChatGroupAdapter;
import app.live.ui.ChatGroupContract;
import app.live.ui.ChatGroupPresenter;
import app.live.ui.ConversationManager2;
import app.live.ui.R;

/**
 * The chat settings: the mute switch, sent to the server by ChatGroupPresenter (which sets it back when the
 * server refuses), and one row per group of the chat's conversations, whose switch turns that group's
 * notifications on or off (ChatGroupAdapter).
 */
public class ChatSettingActivity extends FragmentActivity implements ChatGroupContract.View2, CompoundButton.OnCheckedChangeListener {
    private ChatGroupPresenter presenter;
    private CompoundButton muteSwitch;

    public static Intent getIntent(Context context) {
        return new Intent(context, ChatSettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_chat_setting_activity);
        // The presenter must exist before the switch listener is set, since any check change calls
        // it.
        presenter = new ChatGroupPresenter(this, this);
        muteSwitch = (CompoundButton) findViewById(R.id.mute_switch);
        // From here on every change to the switch, by the user or by code, reaches
        // onCheckedChanged unless the listener is detached.
        muteSwitch.setOnCheckedChangeListener(this);

        List<ChatGroup> groups = new ArrayList<>();
        for (Conversation conversation : ConversationManager2.getInstance().getConversations()) {
            // Only type-2 conversations that carry a group are listed, in the manager's order; the
            // list is not refreshed while the screen is open.
            if (conversation.getType() == 2 && conversation.getGroup() != null) {
                groups.add(conversation.getGroup());
            }
        }
        ChatGroupAdapter adapter = new ChatGroupAdapter(this);
        RecyclerView groupList = (RecyclerView) findViewById(R.id.group_list);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        groupList.setAdapter(adapter);
        adapter.setGroups(groups);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle is sent at once, with no batching.
        presenter.setMuteStatus(isChecked);
    }

    /** Shows the mute setting without sending it again. */
    @Override
    public void setMuted(boolean mute) {
        // Without detaching, setChecked would fire onCheckedChanged and send the presenter's own
        // value back to it, which could loop.
        muteSwitch.setOnCheckedChangeListener(null);
        muteSwitch.setChecked(mute);
        muteSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void showToastRes(int resId) {
        // The message is a string resource id that comes from the presenter.
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
