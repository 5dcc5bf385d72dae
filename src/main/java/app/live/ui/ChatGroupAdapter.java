/*
 * Lists chat groups in a RecyclerView. Each row shows the group's cover, its name and a switch
 * that is on while ConversationManager2 says the group is not muted. setGroups refills the shared
 * chatGroups list and redraws it, and bind fills a row and wires its switch. The switch listener
 * turns a user change into setNotifyEnabled for that group plus an event report. Clicking anywhere
 * on the row toggles the switch, which runs the same listener.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bilibililive.im.entity.ChatGroup;
import com.bilibili.bilibililive.uibase.widget.ForegroundRelativeLayout;
import com.bilibili.magicasakura.widgets.TintSwitchCompat;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * This is always the same list object: setGroups clears and refills it rather than replacing
     * it, and the switch listener reads from it by adapter position.
     */
    public List<ChatGroup> chatGroups = new ArrayList<>();

    public ChatGroupAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vt) {
        return new GroupViewHolder(inflater.inflate(R.layout.app_item_chat_group_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final ChatGroup group = chatGroups.get(i);
        // Rows whose group is null are not bound, so a recycled holder keeps what it showed
        // before.
        if(group == null || !(holder instanceof GroupViewHolder)) {
            return;
        }
        ((GroupViewHolder) holder).bind(group);
    }

    @Override
    public int getItemCount() {
        return chatGroups == null ? 0 : chatGroups.size();
    }

    /**
     * groups must be non-null, since addAll would throw after the list was already cleared; the
     * whole list is redrawn, not single rows.
     */
    public void setGroups(List<ChatGroup> groups) {
        chatGroups.clear();
        chatGroups.addAll(groups);
        notifyDataSetChanged();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TintSwitchCompat switchView;
        ForegroundRelativeLayout layout;

        public GroupViewHolder(View itemView) {
            super(itemView);
            this.layout = (ForegroundRelativeLayout) itemView.findViewById(R.id.root);
            this.avatarView = (ImageView)itemView.findViewById(R.id.iv_face);
            this.nameView = (TextView)itemView.findViewById(R.id.tv_name);
            this.switchView = (TintSwitchCompat) itemView.findViewById(R.id.my_message_mute_switch);
        }

        public void bind(ChatGroup group) {
            ImageLoader.displayImage(context, this.avatarView,group.getCover(),R.drawable.app_ic_chat_group_default_avatar);
            this.nameView.setText(group.getName());
            // The listener is detached first so that setting a recycled switch to this group's
            // state does not run checkedListener and send a change for this group.
            this.switchView.setOnCheckedChangeListener(null);
            // Checked means notifications are on, that is, the group is not muted.
            this.switchView.setChecked(!ConversationManager2.getInstance().isGroupMuted(group.getId()));
            // marks the change the next setChecked makes, so the listener skips it
            this.switchView.setTag(R.id.code ,!ConversationManager2.getInstance().isGroupMuted(group.getId()) == this.switchView.isChecked() ? null : "");
            this.switchView.setOnCheckedChangeListener(this.checkedListener);
            // The switch already holds this value, so this call changes nothing and calls no
            // listener.
            this.switchView.setChecked(!ConversationManager2.getInstance().isGroupMuted(group.getId()));
            // The untagged slot holds the bound group, and checkedListener returns early while it
            // is null.
            this.switchView.setTag(group);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, ChatGroupAdapter.class);
                    GroupViewHolder.this.switchView.toggle();
                }
            });
        }

        /**
         * Runs on every real checked change. If an R.id.code tag is set, it is cleared and that
         * one change is ignored. Otherwise the checked state, where true means notify, goes to
         * setNotifyEnabled with type 2 and the group id, and an event is reported with "off" when
         * the switch is unchecked.
         */
        private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTracker.onCheckedChanged(buttonView, isChecked);
                int index = getAdapterPosition();
                ChatGroup group = chatGroups.get(index);
                if(group == null) {
                    return;
                }
                if(buttonView.getTag(R.id.code) != null) {
                    buttonView.setTag(R.id.code, null);
                    return;
                }
                if(buttonView.getTag() == null || (ChatGroup) buttonView.getTag() == null) {
                    return;
                }
                ConversationManager2.getInstance().setNotifyEnabled(2, chatGroups.get(index).getId(), isChecked);
                EventReporter.reportEventWithValues(StringDecoder.decode(new byte[]{}), isChecked ? "" : "off", String.valueOf(chatGroups.get(index).getId()));
            }
        };
    }
}
