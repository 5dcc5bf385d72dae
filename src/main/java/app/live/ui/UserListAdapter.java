/*
 * Lists users in one of two layouts chosen by mode. In mode 2, row 0 shows the user count, rows 1
 * to n are swipeable user rows with a delete menu, and one extra row follows. Other modes show
 * plain user rows that report taps. The loading flag is passed to each swipeable row and to the
 * load-more row; showLoading and hideLoading flip it and redraw every row. Positions map to list
 * indexes through getUser, which returns null when out of range.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.bilibililive.im.entity.User;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.StaticImageView;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Swipeable row. Its fields are assigned by bindViews inside the SwipeItem constructor, which
     * is why they have no initializers.
     */
    static class MemberSwipeHolder extends SwipeItem {

        TextView nameText;
        StaticImageView avatar;
        ImageButton deleteButton;
        TextView actionText;

        public MemberSwipeHolder(Context context, View menuView, View contentView) {
            super(context, menuView, contentView);
        }

        @Override
        public void bindViews(View parent) {
            // parent is the whole swipe layout, so ids from both the inflated menu and the content
            // view are found here.
            deleteButton = (ImageButton) parent.findViewById(R.id.imbtn_delete);
            avatar = (StaticImageView) parent.findViewById(R.id.iv_face);
            nameText = (TextView) parent.findViewById(R.id.tv_name);
            actionText = (TextView) parent.findViewById(R.id.swipe_layout);
        }

        public void bind(final User user, final OnUserDeleteListener onUserDeleteListener, final boolean isLoading) {
            // Nothing is bound without a user or before the views exist; getUser returns null for
            // out-of-range rows.
            if (avatar == null || avatar.getContext() == null || user == null) {
                return;
            }

            Context context = avatar.getContext();
            if (!TextUtils.isEmpty(user.getFace())) {

                ImageLoader.displayImage(context, avatar, user.getFace(), R.drawable.bili_default_avatar_default_shadow);
            } else {
                avatar.setImageResource(R.drawable.bili_default_avatar_shadow);
            }

            // Uses the nickname first, then the numeric id if it is positive; with neither, the
            // recycled text stays as it was.
            if (!TextUtils.isEmpty(user.getNickName())) {
                nameText.setText(user.getNickName());
            } else if (user.getId() > 0) {
                nameText.setText(String.valueOf(user.getId()));
            }

            // isLoading carries the adapter's loading flag. When true, the delete button shows,
            // the avatar moves to its right and swiping is enabled.
            deleteButton.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            if (isLoading) {

                RelativeLayout.LayoutParams layoutParams = null;
                // The avatar's existing RelativeLayout params are reused when present; params of
                // any other type are left untouched.
                if (avatar.getLayoutParams() == null) {
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else if (avatar.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    layoutParams = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
                }
                if (layoutParams != null) {
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.imbtn_delete);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    avatar.setLayoutParams(layoutParams);
                }

                enableSwipe();
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, UserListAdapter.class);
                        // The delete button only slides the menu open; removal happens through the
                        // menu action.
                        openMenu();
                    }
                });
                actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, UserListAdapter.class);
                        // The row closes before the deletion is reported, so it is not left open
                        // when the list changes.
                        closeMenu();
                        if (onUserDeleteListener != null) {
                            onUserDeleteListener.onUserDelete(user);
                        }
                    }
                });
            } else {
                // With the flag off, the row cannot be swiped and its delete button does nothing.
                disableSwipe();
                deleteButton.setOnClickListener(null);
            }
        }

    }

    static class CountHolder extends RecyclerView.ViewHolder {

        TextView countText;

        public CountHolder(View itemView) {
            super(itemView);

            countText = (TextView) itemView.findViewById(R.id.count);
        }

        public void bindCount(int count) {
            if (itemView == null || itemView.getContext() == null) {
                return;
            }

            Context context = itemView.getContext();
            // The count is formatted through a string resource; the caller passes users.size(),
            // which excludes the count and trailing rows.
            String text = context.getString(R.string.bili_live_member_num_format, count);
            countText.setText(text);
        }

    }

    static class UserHolder extends RecyclerView.ViewHolder {

        StaticImageView avatar;
        TextView nameText;

        public UserHolder(View itemView) {
            super(itemView);
            avatar = (StaticImageView) itemView.findViewById(R.id.iv_face);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public void bind(final User user, final OnUserClickListener listener) {
            if (itemView == null || itemView.getContext() == null || user == null) {
                return;
            }

            Context context = itemView.getContext();
            // An empty face leaves whatever image the recycled view already had.
            if (!TextUtils.isEmpty(user.getFace())) {
                ImageLoader.displayImage(context, avatar, user.getFace(), R.drawable.bili_default_avatar_default_shadow);
            }

            if (!TextUtils.isEmpty(user.getNickName())) {
                nameText.setText(user.getNickName());
            } else if (user.getId() > 0) {
                nameText.setText(String.valueOf(user.getId()));
            }

            if (listener != null) {
                // The handler captures this row's user, so each bind replaces it with one for the
                // current user.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, UserListAdapter.class);
                        if (listener != null && user != null) {
                            listener.onUserClick(user);
                        }
                    }
                });
            }
        }

    }

    static class LoadMoreHolder extends RecyclerView.ViewHolder {

        public LoadMoreHolder(View view) {
            super(view);
        }

        public void bind(final LoadMoreListener listener, final boolean isLoading) {
            // isLoading is captured at bind time. Because showLoading and hideLoading rebind every
            // row, the click stops or resumes calling onLoadMore.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, UserListAdapter.class);
                    if (listener != null && !isLoading) {
                        listener.onLoadMore();
                    }
                }
            });
        }

    }

    public interface LoadMoreListener {

        void onLoadMore();

    }

    public interface OnUserClickListener {

        void onUserClick(User user);
    }

    public interface OnUserDeleteListener {

        void onUserDelete(User user);
    }

    /**
     * View types. TYPE_COUNT and TYPE_LOAD_MORE also serve as the stable ids of those two rows in
     * getItemId.
     */
    private static final int TYPE_COUNT = 1;
    private static final int TYPE_LOAD_MORE = 2;
    private static final int TYPE_USER_DELETE = 3;
    private static final int TYPE_USER = 4;

    /**
     * Owned list; setUsers copies elements into it, so later edits to the caller's list do not
     * reach the adapter.
     */
    private List<User> users = new ArrayList<>();

    /**
     * 2 selects the count and swipe-delete layout; any other value selects plain tappable rows.
     */
    private int mode;

    private Context context;
    private LayoutInflater inflater;

    private boolean loading = false;

    private UserListAdapter.LoadMoreListener loadMoreListener;
    private UserListAdapter.OnUserClickListener clickListener;
    private OnUserDeleteListener deleteListener;


    public UserListAdapter(Context context, int mode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mode = mode;
        // Stable ids keep each row's view tied to the same user across notifyDataSetChanged.
        setHasStableIds(true);
    }

    private User getUser(int position) {
        // Returns null for an empty list or any out-of-range index; the extra rows of mode 2 rely
        // on this.
        if (users == null || users.isEmpty()) {
            return null;
        }
        if (position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    @Override
    public int getItemCount() {
        if (mode == 2) {
            // Mode 2 always adds the count row and one trailing row. Example: 3 users give 5 rows,
            // at positions 0 to 4.
            return users.size() + 1 + 1;
        }

        return users.size();
    }

    @Override
    public long getItemId(int position) {
        // mode 2: count row first, load-more row last while fewer than 10 users
        if (mode == 2) {
            if (position == 0) {
                return TYPE_COUNT;
            } else if (users.size() < 10 && position == users.size() + 1) {
                return TYPE_LOAD_MORE;
            }

            // User rows are offset by the count row. With 10 or more users the trailing row falls
            // through to here, getUser returns null, and the row's position becomes its id.
            User user = getUser(position - 1);
            return user == null ? position : user.getId();
        }

        User user = getUser(position);
        return user == null ? position : user.getId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CountHolder) {
            ((CountHolder) holder).bindCount(users.size());
        } else if (holder instanceof LoadMoreHolder) {
            if (loadMoreListener != null) {
                ((LoadMoreHolder) holder).bind(loadMoreListener, loading);
            }
        } else if (holder instanceof SwipeItem.SwipeHolder) {
            // The cast holds because every SwipeHolder is created in onCreateViewHolder from a
            // MemberSwipeHolder.
            MemberSwipeHolder swipeHolder = (MemberSwipeHolder) SwipeItem.getItemHolder(holder);
            // Closing first means a recycled row that was left open starts closed for its new
            // user.
            swipeHolder.closeMenu();
            // position - 1 skips the count row.
            swipeHolder.bind(getUser(position - 1), deleteListener, loading);
        } else if (holder instanceof UserHolder) {
            User user = getUser(position);
            ((UserHolder) holder).bind(user, clickListener);
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setClickListener(OnUserClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDeleteListener(OnUserDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public int getItemViewType(int position) {

        // mode 2: count row first, load-more row last while fewer than 10 users
        if (mode == 2) {
            if (position == 0) {
                return TYPE_COUNT;
            } else if (users.size() < 10 && position == users.size() + 1) {
                return TYPE_LOAD_MORE;
            }

            // Every other mode-2 row is a delete row, including the trailing row once there are 10
            // or more users. With 12 users, position 13 gets this type and binds a null user,
            // which bind ignores.
            return TYPE_USER_DELETE;
        }

        // Outside mode 2 there is no count row, so each position is a list index.
        return TYPE_USER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_COUNT) {
            return new CountHolder(inflater.inflate(R.layout.bili_app_list_item_manager_header, parent, false));
        } else if (viewType == TYPE_LOAD_MORE) {
            return new LoadMoreHolder(inflater.inflate(R.layout.bili_app_list_item_load_more, parent, false));
        } else if (viewType == TYPE_USER_DELETE) {
            // Menu and content are inflated without a parent, which drops the XML root's layout
            // params, so both get explicit ones at a fixed 60dp height.
            int height = (int) ResourceUtils.dpToPx(context, 60.0F);
            View menuView = inflater.inflate(R.layout.bili_app_layout_swipe_menu_delete, null);
            menuView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
            View contentView = inflater.inflate(R.layout.bili_app_list_item_manager, null);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            SwipeItem userSwipeItem = new MemberSwipeHolder(context, menuView, contentView);
            // Returns the SwipeHolder built in the SwipeItem constructor; onBindViewHolder reaches
            // the item through getItemHolder.
            return userSwipeItem.getHolder();
        }

        return new UserHolder(inflater.inflate(R.layout.bili_app_list_item_manager, parent, false));
    }

    public void showLoading() {
        loading = true;
        // Redraws every row so the swipe rows and the load-more row pick up the new flag.
        notifyDataSetChanged();
    }

    public void hideLoading() {
        loading = false;
        notifyDataSetChanged();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setUsers(List<User> users) {
        // Clears and refills in place without notifying, so the display changes only on the next
        // notify call. A null or empty argument leaves the list empty.
        if (this.users == null) {
            this.users = new ArrayList<>();
        } else {
            this.users.clear();
        }
        if (users != null && users.size() > 0)
            this.users.addAll(users);
    }

    public void addUser(User user) {
        if (user != null && users != null) {
            // Appends at the end; in mode 2 the new user appears just before the trailing row.
            users.add(user);
            notifyDataSetChanged();
        }
    }

    public void removeUser(User user) {
        // contains and remove match through User.equals, and only the first equal entry is
        // removed.
        if (user != null && users != null && users.contains(user)) {
            users.remove(user);
            notifyDataSetChanged();
        }
    }

    public void updateUsers(List<User> newMembers) {
        // Merges by id: every current user whose id matches a new member takes that member's face
        // and nickname, and unmatched new members are not added. Example: current ids [5, 7] with
        // new [7 with face f] updates id 7 and redraws; new [9] changes nothing and skips the
        // redraw. When ids repeat, the last matching new member wins.
        if (newMembers != null && !newMembers.isEmpty() && users != null) {
            boolean changed = false;
            for (User newMember : newMembers) {
                for (User oldMember : users) {
                    if (newMember.getId() == oldMember.getId()) {
                        oldMember.setFace(newMember.getFace());
                        oldMember.setNickName(newMember.getNickName());
                        changed = true;
                    }
                }
            }

            if (changed) {
                notifyDataSetChanged();
            }
        }

    }
}
