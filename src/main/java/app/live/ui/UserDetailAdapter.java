/*
 * Shows a member list in which rows with a negative role are section headers and the other rows
 * are users, each with an avatar, name, role or fan medal, guard badge and an optional checkbox.
 * The constructor, setUsers and updateUsers count roles 1 and 2 as managers and role 3 as members;
 * the headers print those counts. A boolean array indexed by adapter position remembers checkbox
 * state. enterEditMode shows checkboxes, while exitEditMode and setUsers clear the array. Checkbox
 * toggles and row taps go to the OnMemberActionListener when one is set.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bilibililive.im.entity.UserDetail;
import com.bilibili.bilibililive.uibase.widget.ForegroundRelativeLayout;
import com.bilibili.bililive.im.conversation.widget.FansMedalView;
import com.bilibili.magicasakura.widgets.TintCheckBox;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

public class UserDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnMemberActionListener {
        void onUserChecked(boolean isChecked, UserDetail userDetail, int position);

        void onUserSelected(long uid, String name);

    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private View dividerLine;

        HeaderHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_play_info);
            dividerLine = view.findViewById(R.id.divider_line);
        }
    }

    public static class MemberHolder extends RecyclerView.ViewHolder {
        private TintCheckBox checkBox;
        private ImageView avatar;
        private TextView nameText;
        private FansMedalView medalView;
        private ImageView guardIcon;
        private ForegroundRelativeLayout itemLayout;

        public MemberHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.iv_face);
            nameText = (TextView) view.findViewById(R.id.tv_nickname);
            checkBox = (TintCheckBox) view.findViewById(R.id.ck_speak);
            guardIcon = (ImageView) view.findViewById(R.id.iv_guard_icon);
            medalView = (FansMedalView) view.findViewById(R.id.tv_medal);
            itemLayout = (ForegroundRelativeLayout) view.findViewById(R.id.user_item_layout);
        }

    }
    private Context context;
    private OnMemberActionListener listener;
    private List<UserDetail> users;
    private LayoutInflater inflater;
    private int memberCount;
    private int managerCount;
    /**
     * Checked flags by adapter position, header rows included. updateUsers keeps the old array, so
     * it can be shorter than the list.
     */
    private boolean[] checked;
    /**
     * 0 hides every checkbox; 1 shows them for eligible users.
     */
    private int editMode;
    private int viewerRole;
    private String medalName;
    /**
     * Holds the same role as viewerRole and is passed to the owner and admin medal views.
     */
    private final int currentRole;

    public UserDetailAdapter(Context context, List<UserDetail> users, int role, int fansNum, String medalName) {
        editMode = 0;
        this.context = context;
        viewerRole = role;
        currentRole = role;
        this.medalName = medalName;
        inflater = LayoutInflater.from(context);
        this.users = users;
        // Header rows have negative roles and are not counted. Example: roles [-1, 1, 2, -2, 3, 3,
        // 0] give managerCount 2 and memberCount 2; role 0 counts in neither.
        for (UserDetail user : users) {
            if (user.role > 0 && user.role < 3) {
                managerCount++;
            } else if (user.role == 3) {
                memberCount++;
            }
        }

        checked = new boolean[users.size()];
    }

    private void bindHeader(HeaderHolder holder, int position) {
        UserDetail user = users.get(position);
        // Role -1 headers show managerCount and role -2 headers show memberCount, each followed by
        // a closing parenthesis; any other negative role leaves the recycled text unchanged.
        if (TextUtils.isEmpty(medalName)) {
            if (user.role == -1) {
                holder.titleText.setText(StringDecoder.decode(new byte[]{}) + managerCount + ")");
            } else if (user.role == -2) {
                holder.titleText.setText(StringDecoder.decode(new byte[]{}) + memberCount + ")");
                return;
            }
        } else {
            if (user.role == -1) {
                holder.titleText.setText(StringDecoder.decode(new byte[]{}) + managerCount + ")");
                return;
            } else if (user.role == -2) {
                holder.titleText.setText(StringDecoder.decode(new byte[]{}) + memberCount + ")");
                return;
            }
        }
    }

    private void bindMember(MemberHolder holder, int position) {
        final UserDetail user = users.get(position);
        // The checkbox appears only in edit mode, and only for a user whose role number is higher
        // than the viewer's. For example, viewer role 2 sees boxes on role-3 users but not on role
        // 1 or 2.
        if (editMode == 0) {
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else if (user.role > viewerRole) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        holder.checkBox.setTag(position);
        // The old listener is detached first because holders are recycled; otherwise setChecked
        // below would fire the previous row's listener and write into its slot.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Positions at or past the array length, possible after updateUsers grows the list, skip
        // the restore.
        if (position < checked.length) {
            holder.checkBox.setChecked(checked[position]);
        }
        final int index;
        // Both branches use the same index. The check only limits the elevation call to API 21 and
        // above, where view elevation exists.
        if (SdkVersion.isSdkAtLeast(21)) {
            ViewHelper.setElevation(holder.guardIcon, ResourceUtils.dpToPx(context, 4.0F));
            index = position;
        } else {
            index = position;
        }
        holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is reported first and then stored, so a later rebind of this
                // position restores it.
                ClickTracker.onCheckedChanged(buttonView, isChecked);
                if (listener != null) {
                    listener.onUserChecked(isChecked, user, index);
                }

                // Toggles at positions beyond the array are reported but not remembered.
                if (index < checked.length) {
                    checked[index] = isChecked;
                }

            }
        });
        if (!TextUtils.isEmpty(user.face)) {
            ImageLoader.displayImage(context, holder.avatar, user.face, R.drawable.bili_default_avatar_default_shadow_bg);
        } else {
            holder.avatar.setImageResource(R.drawable.bili_default_avatar_shadow);
        }

        // Reset to visible because a recycled holder may have been hidden; only the role-3 branch
        // hides it again.
        holder.medalView.setVisibility(View.VISIBLE);
        if (user.role == 1) {
            holder.medalView.setOwnerView(currentRole);
        } else if (user.role == 2) {
            holder.medalView.setAdminView(currentRole);
        } else if (user.role == 3) {//普通用户，有粉丝牌显示粉丝牌，没有隐藏
            // A role-3 user shows the fan medal only with a non-zero fansLevel and a non-empty
            // adapter medal name.
            if (user.fansLevel == 0) {
                holder.medalView.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(medalName)) {
                    holder.medalView.setVisibility(View.GONE);
                } else {
                    holder.medalView.setVisibility(View.VISIBLE);
                    holder.medalView.setFansMedal(medalName, user.fansLevel, user.fansMedalColor);
                }
            }
        }

        // Guard levels 3, 2 and 1 each get their own badge; any other level hides the icon.
        if (user.guardLevel == 3) {
            holder.guardIcon.setVisibility(View.VISIBLE);
            holder.guardIcon.setImageResource(R.drawable.bili_app_icon_live_badge_zongdu);
        } else if (user.guardLevel == 2) {
            holder.guardIcon.setVisibility(View.VISIBLE);
            holder.guardIcon.setImageResource(R.drawable.bili_app_icon_live_badge_tidu);
        } else if (user.guardLevel == 1) {
            holder.guardIcon.setVisibility(View.VISIBLE);
            holder.guardIcon.setImageResource(R.drawable.bili_app_icon_live_badge_jidi);
        } else {
            holder.guardIcon.setVisibility(View.GONE);
        }

        holder.nameText.setText(user.nickName);
        // The listener is rebuilt on every bind, so a tap reports the uid and nickname of the
        // row's current user.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, UserDetailAdapter.class);
                if (UserDetailAdapter.this.listener != null) {
                    UserDetailAdapter.this.listener.onUserSelected(user.uid, user.nickName);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so the type and bind methods never index into it.
        return users != null && users.size() != 0 ? users.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        UserDetail user = users.get(position);
        // A negative role marks a header row (type 0); every other role is a member row (type 1).
        if (user.role < 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class, which matches the view type chosen in onCreateViewHolder.
        if (holder instanceof MemberHolder) {
            bindMember((MemberHolder) holder, position);
        } else if (holder instanceof HeaderHolder) {
            bindHeader((HeaderHolder) holder, position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new HeaderHolder(inflater.inflate(R.layout.bili_app_list_item_member_header, parent, false));
        } else {
            return new MemberHolder(inflater.inflate(R.layout.bili_app_list_item_member, parent, false));
        }
    }

    /**
     * Only redraws; earlier checked flags stay until exitEditMode or setUsers.
     */
    public void enterEditMode() {
        editMode = 1;
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        editMode = 0;
        // A fresh array clears every selection.
        checked = new boolean[users.size()];
        notifyDataSetChanged();
    }

    public void setListener(OnMemberActionListener listener) {
        this.listener = listener;
    }

    public void setUsers(List<UserDetail> users) {
        // Full reset: a new selection array, edit mode off, counts recomputed, then a redraw.
        checked = new boolean[users.size()];
        editMode = 0;
        this.users = users;
        managerCount = 0;
        memberCount = 0;
        for (UserDetail user : users) {
            if (user.role > 0 && user.role < 3) {
                managerCount++;
            } else if (user.role == 3) {
                memberCount++;
            }
        }

        notifyDataSetChanged();
    }

    public void updateUsers(List<UserDetail> users) {
        // Swaps the list and recounts but keeps edit mode and the checked array, so selections
        // stay tied to positions, not users.
        this.users = users;
        managerCount = 0;
        memberCount = 0;
        for (UserDetail user : users) {
            if (user.role > 0 && user.role < 3) {
                managerCount++;
            } else if (user.role == 3) {
                memberCount++;
            }
        }

        notifyDataSetChanged();
    }
}
