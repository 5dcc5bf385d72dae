/*
 * Backs a RecyclerView list of Column rows, with subclasses supplying row holders and click
 * handling. Binding attaches shared click and long-click listeners and stores the Column as the
 * row view's tag; those listeners read the tag back, and recycling removes them. getItemViewType
 * and createColumnViewHolder agree on a fallback type that gives a hidden zero-height row. After
 * setEditable(true), a long press opens a dialog whose action, when a network is available,
 * unfollows a favorite through the ColumnLikeController and removes it from the list. The adapter
 * is also that controller's login host: it checks the account and logs out in the background when
 * authentication fails.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.column.api.Column;
import com.bilibili.column.api.ColumnFavorite;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class ColumnListAdapter2 extends RecyclerView.Adapter implements ColumnLikeController.LoginHost, ColumnLikeController.StateListener {
    protected List<Column> columns;
    protected Context context;
    protected ColumnLikeController favoritePresenter;
    /**
     * Created once in the constructor and reused for every row. The long-click listener loads the
     * pressed row's tag into it before showing it, and its click handler reads that data back.
     */
    private MessageDialog2 actionMenu;
    private boolean editable;
    /**
     * One shared instance is set on every bound row. It forwards to the subclass's onItemClick,
     * which can find the row's Column in the view tag.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClickTracker.onClick(view);
            CrashTrail.getInstance().onClickEventEnter(view, ColumnListAdapter2.class);
            ColumnListAdapter2.this.onItemClick(view);
        }
    };
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View view) {
            ClickTracker.onLongClick(view);
            // Returning false when not editable leaves the long press unconsumed, so no menu
            // appears.
            if (!ColumnListAdapter2.this.editable) {
                return false;
            }
            // onBindViewHolder set the tag to the row's Column, so the dialog carries that item
            // into its click handler.
            ColumnListAdapter2.this.actionMenu.setData(view.getTag());
            ColumnListAdapter2.this.actionMenu.showMessage(2131691325);
            return true;
        }
    };

    // Placeholder holder for unsupported item types; it is hidden and takes no space.
    static class HiddenViewHolder extends ColumnViewHolder<Column> {
        public HiddenViewHolder(View itemView) {
            super(itemView);
            itemView.setVisibility(View.GONE);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        public static HiddenViewHolder create(View itemView) {
            return new HiddenViewHolder(itemView);
        }

        public static HiddenViewHolder create(ViewGroup parent) {
            return create(new View(parent.getContext()));
        }

        @Override
        public void bindData(Column column) {
        }

        @Override
        public void hideExtras(Column column) {
        }
    }

    /**
     * Called for every view type except the hidden fallback -2233, so implementations see 3, 4,
     * 999 or any other type a subclass's getItemViewType returns.
     */
    public abstract ColumnViewHolder<Column> createColumnHolder(ViewGroup viewGroup, int i);

    public abstract void onItemClick(View view);

    public ColumnListAdapter2(Context context) {
        this.context = context;
        this.editable = false;
        this.columns = new ArrayList();
        // The adapter passes itself twice, as the controller's LoginHost and as its StateListener.
        this.favoritePresenter = new ColumnLikeController(ColorUtils3.from(context), this, this);
        this.actionMenu = new MessageDialog2(context);
        this.actionMenu.setClickListener(new MessageDialog2.ClickListener() {
            @Override
            protected void onClick(MessageDialog2 messageDialog) {
                // With no connection the list is left unchanged and only a toast is shown.
                if (NetworkMonitor.getInstance().isConnectedOrMobile()) {
                    Object obj = messageDialog.getData();
                    // Only ColumnFavorite data is handled; any other tag ends the handler with no
                    // change.
                    if ((obj instanceof ColumnFavorite)) {
                        ColumnFavorite favorite = (ColumnFavorite) obj;
                        if (ColumnListAdapter2.this.favoritePresenter != null) {
                            ColumnListAdapter2.this.favoritePresenter.unfollow(favorite.id, true);
                        }
                        // The row is dropped and the list refreshed only if the item was still
                        // present. onColumnBound is the subclass hook that is told which favorite
                        // was removed.
                        if (ColumnListAdapter2.this.columns.remove(obj)) {
                            ColumnListAdapter2.this.onColumnBound(favorite);
                            ColumnListAdapter2.this.notifyDataSetChanged();
                            return;
                        }
                        return;
                    }
                    return;
                }
                ToastUtils.show(messageDialog.getContext(), 2131693293);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColumnViewHolder(parent, viewType);
    }

    public ColumnViewHolder<Column> createColumnViewHolder(ViewGroup parent, int viewType) {
        // Must match the fallback type returned by getItemViewType(int). Rows with no image and a template other
        // than 3 or 4 get this zero-height holder instead of a subclass holder.
        if (viewType == -2233) {
            return HiddenViewHolder.create(new View(parent.getContext()));
        }
        return createColumnHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        onViewRecycled((ColumnViewHolder) holder);
    }

    /**
     * Clearing the listeners stops a recycled view from triggering clicks until it is bound again.
     */
    public void onViewRecycled(ColumnViewHolder<Column> holder) {
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ColumnViewHolder) holder, position);
    }

    public void onBindViewHolder(ColumnViewHolder<Column> holder, int position) {
        // Out-of-range positions and null entries leave the holder as it was, with no listeners or
        // tag.
        if (this.columns != null && position < this.columns.size() && position >= 0) {
            Column column = this.columns.get(position);
            if (column != null) {
                holder.itemView.setOnClickListener(this.itemClickListener);
                holder.itemView.setOnLongClickListener(this.itemLongClickListener);
                holder.itemView.setTag(column);
                holder.bindData(column);
                // hideExtras runs after bindData, so it can act on the views that bindData has
                // filled.
                holder.hideExtras(column);
            }
        }
    }

    /**
     * Empty by default. It is called from the dialog's removal path with the removed favorite.
     */
    public void onColumnBound(Column column) {
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < getItemCount()) {
            Column column = this.columns.get(position);
            if (column != null) {
                // A non-empty recImage takes priority over templateId, so a row with an image and
                // template 3 gets type 999.
                if (!TextUtils.isEmpty(column.recImage)) {
                    return 999;
                }
                switch (column.templateId) {
                    case 3:
                        return 3;
                    case 4:
                        return 4;
                    default:
                        break;
                }
            }
        }
        return -2233;
    }

    @Override
    public int getItemCount() {
        return this.columns == null ? 0 : this.columns.size();
    }

    /**
     * Replaces the content by clearing and then appending. Because the list is empty when
     * appendColumns runs, a non-empty new list is announced with a full refresh.
     */
    public void setColumns(List<? extends Column> columns) {
        if (this.columns != null) {
            this.columns.clear();
            appendColumns(columns);
        }
    }

    public void appendColumns(List<? extends Column> columns) {
        if (this.columns != null && columns != null && !columns.isEmpty()) {
            int count = this.columns.size();
            this.columns.addAll(columns);
            // An empty list gets a full refresh; otherwise only the new range is announced. For
            // example, 5 existing rows plus 3 new gives notifyItemRangeInserted(5, 3).
            if (count == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(count, columns.size());
            }
        }
    }

    public void addColumns(List<? extends Column> columns, boolean isMore) {
        int i = 0;
        if (this.columns != null && columns != null && !columns.isEmpty()) {
            int count = this.columns.size();
            // start is shifted by one when isMore is set; the insert is announced at count
            if (isMore) {
                i = 1;
            }
            // For example, 4 existing rows with isMore set gives notifyItemRangeInserted(4, n). A list that was empty
            // gets a full refresh in either mode.
            int start = i + count;
            this.columns.addAll(columns);
            if (start == (isMore ? 1 : 0)) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(count, columns.size());
            }
        }
    }

    /**
     * Always does a full refresh, even when the list was already empty.
     */
    public void clearColumns() {
        if (this.columns != null) {
            this.columns.clear();
            notifyDataSetChanged();
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public void onLikeStateChanged(int state) {
    }

    @Override
    public void onFavoriteChanged(boolean success, long message, boolean isFollow) {
    }

    @Override
    public void onAttentionChanged(boolean success, boolean isFollow) {
    }

    /**
     * Returns false when there is no context or the account is not logged in. Only the
     * not-logged-in case calls FreeDataRouter.reportId.
     */
    private boolean checkLogin() {
        if (this.context != null) {
            boolean isLogin = AccountManager.get(this.context.getApplicationContext()).isLogin();
            if (isLogin) {
                return true;
            }
            FreeDataRouter.reportId(this.context, 100);
            return false;
        }
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        return checkLogin();
    }

    /**
     * The logout is wrapped in a Callable and passed to Task.callInBackground rather than called
     * directly on this thread.
     */
    @Override
    public void onAuthFailed() {
        Task.callInBackground(new Callable<Void>() {
            public Void call() throws Exception {
                AccountManager.get(ColumnListAdapter2.this.context).logout();
                return null;
            }
        });
    }
}
