/*
 * Renders one flat list in a RecyclerView that mixes four kinds of rows: collapsible section
 * headers, users, chat groups and plain labels. getItemViewType maps each element's class to a
 * view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches to a
 * bind method using the same class tests. A header click expands or collapses its section by
 * splicing the section's items into or out of the shared list right after the header, then reports
 * the header to the group listener. User and group clicks report a type code, id, name and image
 * to the item listener.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bilibililive.im.entity.ChatGroup;
import com.bilibili.bilibililive.im.entity.User;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * This backing list is shared with the caller. expandGroup and collapseGroup change it in
     * place, and setItems replaces it without notifying.
     */
    private List<Object> items;

    private OnItemClickListener itemClickListener;

    private OnGroupClickListener groupClickListener;

    public ContactsAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    private void bindGroup(GroupViewHolder holder, final ChatGroup group) {

        final boolean hasMedal = group != null && !TextUtils.isEmpty(group.getFansMedalName()) && group.getType() == 0;

        // Reset to GONE first because holders are recycled. Otherwise a medal left visible by an
        // earlier group would show on this one.
        holder.medalView.setVisibility(View.GONE);

        if (hasMedal) {
            holder.medalView.setText(group.getFansMedalName());
            holder.medalView.setVisibility(View.VISIBLE);
        }

        holder.nameView.setText(group.getName());

        // An empty cover URL falls straight back to the placeholder image instead of going through
        // ImageLoader.
        if (!TextUtils.isEmpty(group.getCover())) {
            ImageLoader.displayImage(context, holder.coverView, group.getCover(), 2131233137);
        } else {
            holder.coverView.setImageResource(2131233137);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ContactsAdapter.class);


                UPEventReporter.report(StringDecoder.decode(new byte[]{}));


                if (itemClickListener != null) {
                    // Type 2 tells the listener the row is a chat group; bindUser sends 1 for
                    // users.
                    itemClickListener.onItemClick(2, group.getId(), group.getName(), group.getCover(), v);
                }

            }
        });

        // Both branches set the visibility, so a recycled holder never keeps the badge state of a
        // previous group.
        if (group.getType() == 2) {
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }
    }

    private void bindGroupHeader(final GroupHeaderViewHolder holder, final ListSection section) {

        // When selectedPosition is -1 the count is the section's item total, so 5 users give a
        // title like Title(5). Otherwise selectedPosition itself is shown as the count.
        int count = section.selectedPosition == -1 ? section.items.size() : section.selectedPosition;

        holder.titleView.setText(section.title + "(" + count + ")");

        holder.expandView.setSelected(section.expanded);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ContactsAdapter.class);

                // Branch on the state before flipping it, so an expanded section is collapsed. The
                // flag is toggled only afterwards, and both the selector and the group listener
                // see the new state.
                if (section.expanded) {
                    collapseGroup(section);
                } else {
                    expandGroup(section);
                }
                section.expanded = !section.expanded;

                holder.expandView.setSelected(section.expanded);
                if (groupClickListener != null) {
                    groupClickListener.onGroupClick(section);
                }
            }
        });
    }

    private void bindSection(SectionViewHolder holder, LabelHolder labelHolder) {
        holder.titleView.setText(labelHolder.getName());
    }

    private void bindUser(UserViewHolder holder, final User user) {
        holder.nameView.setText(user.getNickName());

        if (!TextUtils.isEmpty(user.getFace())) {
            ImageLoader.displayImage(context, holder.avatarView, user.getFace(), 2131233137);
        } else {
            holder.avatarView.setImageResource(2131233137);
        }

        // Levels 1 and 2 put a left drawable on the name. Every other level clears it, which also
        // removes a drawable left by a recycled holder.
        switch (user.getVipLevel()) {
            case 1:
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                        2131234028, 0, 0, 0);
                break;
            case 2:
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                        2131234011, 0, 0, 0);
                break;
            default:
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ContactsAdapter.class);

                UPEventReporter.report(StringDecoder.decode(new byte[]{}));


                if (itemClickListener != null) {
                    itemClickListener.onItemClick(1, user.getId(), user.getNickName(), user.getFace(), v);
                }
            }
        });
    }

    /**
     * Inserts the section's items directly after its header. For example, a header at index 3 with
     * 4 items puts them at 4 to 7 and notifies that range. The items are expected to be absent
     * from the list already, which the section's expanded flag tracks.
     */
    private void expandGroup(ListSection section) {
        int position = items.indexOf(section);

        items.addAll(position + 1, section.items);


        notifyItemRangeInserted(position + 1, section.items.size());
    }

    private void collapseGroup(ListSection section) {
        int position = items.indexOf(section);

        // Removal goes by equality over the whole list, not by position. The notified range
        // assumes the items sat right after the header.
        items.removeAll(section.items);


        notifyItemRangeRemoved(position + 1, section.items.size());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);

        // The class tests here mirror getItemViewType. An element of any other class binds
        // nothing, although it still receives a header holder.
        if (item instanceof ListSection) {
            bindGroupHeader((GroupHeaderViewHolder) holder, (ListSection) item);
        } else if (item instanceof User) {
            bindUser((UserViewHolder) holder, (User) item);
        } else if (item instanceof ChatGroup) {
            bindGroup((GroupViewHolder) holder, (ChatGroup) item);
        } else if (item instanceof LabelHolder) {
            bindSection((SectionViewHolder) holder, (LabelHolder) item);
        }
    }

    public void setGroupClickListener(OnGroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Does not notify. The caller must refresh afterwards, as ContactsListFragment.showContacts
     * does with notifyDataSetChanged.
     */
    public void setItems(List<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof ListSection) {
            return 1;
        } else if (item instanceof User) {
            return 2;
        } else if (item instanceof ChatGroup) {
            return 3;
        } else if (item instanceof LabelHolder) {
            return 4;
        }
        // Any unrecognised element class falls back to 1, the header type.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 3, 2 and 4 get group, user and label rows; 1 and any other value get a header row.
        // Each view is inflated with no parent.
        if (viewType == 3) {
            return new GroupViewHolder(View.inflate(context, 2131428839, null));
        } else if (viewType == 2) {
            return new UserViewHolder(View.inflate(context, 2131428840, null));
        } else if (viewType == 4) {
            return new SectionViewHolder(View.inflate(context, 2131428842, null));
        } else {
            return new GroupHeaderViewHolder(View.inflate(context, 2131428841, null));
        }
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView nameView;

        UserViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(2131298611);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar_view);
        }
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView, badgeView;
        TextView nameView;
        TextView medalView;

        GroupViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(2131298611);
            medalView = (TextView) itemView.findViewById(2131298452);
            coverView = (ImageView) itemView.findViewById(2131296475);
            badgeView = (ImageView) itemView.findViewById(R.id.badge_view);
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        SectionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(2131300240);
        }
    }

    /**
     * Title text and expand indicator of a section header. The indicator's selected state mirrors
     * ListSection.expanded.
     */
    static class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView expandView;

        GroupHeaderViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(2131300240);
            expandView = (ImageView) itemView.findViewById(R.id.expand_view);
        }
    }

    /**
     * Called after a header click has expanded or collapsed its section and flipped its expanded
     * flag.
     */
    public interface OnGroupClickListener {
        void onGroupClick(ListSection section);
    }

    /**
     * type is 1 for a user and 2 for a chat group, and uid carries that user's or group's id.
     */
    public interface OnItemClickListener {
        void onItemClick(int type, long uid, String nickName, String avatar, View v);
    }
}
