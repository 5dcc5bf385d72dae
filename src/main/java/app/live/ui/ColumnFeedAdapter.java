/*
 * Adapts ColumnFeed items to the column list by converting each one with covert() into a Column
 * and handing the batch to setColumns or appendColumns of ColumnListAdapter2. Item types 3 and 4
 * get a grid holder and a card holder; any other type gets a hidden holder. Both holders inset
 * their root by 12dp on the sides and half that on top and bottom, and show the category name and
 * a compact reply count. A tap on a row tagged with a Column reports it through FreeDataRouter
 * with the values of getListType and checkLogin.
 */
package app.live.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.column.api.Column;
import com.bilibili.column.api.ColumnFeed;

import java.util.ArrayList;
import java.util.List;

public class ColumnFeedAdapter extends ColumnListAdapter2 {
    /**
     * Type 3 maps to the grid holder and type 4 to the card holder; unknown types fall back to
     * HiddenViewHolder instead of failing.
     */
    @Override
    public ColumnViewHolder<Column> createColumnHolder(ViewGroup parent, int itemType) {
        switch (itemType) {
            case 3:
                return FeedGridHolder.create(parent);
            case 4:
                return FeedCardHolder.create(parent);
            default:
                return HiddenViewHolder.create(parent);
        }
    }

    public ColumnFeedAdapter(Context context) {
        super(context);
    }

    @Override
    public void onItemClick(View view) {
        // Only views tagged with a Column trigger reporting; any other tag, including null, is
        // ignored.
        Object tag = view.getTag();
        if (tag instanceof Column) {
            Column column = (Column) tag;
            FreeDataRouter.reportDetailed(view.getContext(), column.id,
                    column.getTitle(), column.bannerUrl, column.getAuthorMid(),
                    getListType(), false, checkLogin());
        }
    }

    /**
     * Constant 0, passed as the list-type argument of reportDetailed; subclasses can override it.
     */
    public int getListType() {
        return 0;
    }

    /**
     * Constant 5, passed as the last argument of reportDetailed; being public and non-final, a
     * subclass can change it.
     */
    public int checkLogin() {
        return 5;
    }

    /**
     * Null or empty input returns early and leaves the current columns as they are instead of
     * clearing them. Otherwise the list is pre-sized to the feed count and keeps the feed order.
     */
    public void setFeeds(List<ColumnFeed> feeds) {
        if (feeds == null || feeds.isEmpty()) {
            return;
        }
        List<Column> newColumns = new ArrayList<>(feeds.size());
        for (ColumnFeed feed : feeds) {
            newColumns.add(feed.covert());
        }
        setColumns(newColumns);
    }

    /**
     * Same conversion as setFeeds, but the result is added after the existing columns through
     * appendColumns; null or empty input is a no-op.
     */
    public void appendFeeds(List<ColumnFeed> feeds) {
        if (feeds == null || feeds.isEmpty()) {
            return;
        }
        List<Column> newColumns = new ArrayList<>(feeds.size());
        for (ColumnFeed feed : feeds) {
            newColumns.add(feed.covert());
        }
        appendColumns(newColumns);
    }

    static class FeedCardHolder extends ColumnStandardHolder {
        public static FeedCardHolder create(ViewGroup parent) {
            View root = ColumnLayoutInflater.inflate(2, parent);
            FeedCardHolder holder = new FeedCardHolder(root);
            return holder;
        }

        public FeedCardHolder(View itemView) {
            super(itemView);
            // The cast assumes the inflated root carries margin layout params; when the params are
            // null, the margin change is skipped.
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            // 前后留间隔
            if (lp != null) {
                // Converts 12dp to pixels for the current density and truncates. At density 3.0
                // this gives 36px, so the margins become 36px left and right and 18px top and
                // bottom.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        itemView.getResources().getDisplayMetrics());
                lp.setMargins(padding, padding / 2, padding, padding / 2);
                itemView.setLayoutParams(lp);
            }
        }

        /**
         * In the card layout only the view count is hidden; the category and reply views stay
         * visible for bindData to fill.
         */
        @Override
        public void hideExtras(Column column) {
            if (viewCountView != null) {
                viewCountView.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindData(Column bundle) {
            // The base binding runs first, so the texts set below take precedence over anything it
            // wrote to these views.
            super.bindData(bundle);
            if (categoryView != null) {
                categoryView.setText(bundle.getCategoryName());
            }
            if (replyCountView != null) {
                replyCountView.setText(CountFormatter3.formatCompactLong(bundle.getReplyCount()));
            }
        }
    }

    static class FeedGridHolder extends ColumnGridHolder {
        public static FeedGridHolder create(ViewGroup parent) {
            // Uses the title layout variant of the inflater, unlike the card holder, which uses
            // inflate.
            View root = ColumnLayoutInflater.inflateTitle(2, parent);
            FeedGridHolder holder = new FeedGridHolder(root);
            return holder;
        }

        public FeedGridHolder(View itemView) {
            super(itemView);
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            // 前后留间隔
            if (lp != null) {
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        itemView.getResources().getDisplayMetrics());
                lp.setMargins(padding, padding / 2, padding, padding / 2);
                itemView.setLayoutParams(lp);
            }
        }

        /**
         * The grid layout hides the category view; its viewCountView carries the category name
         * instead, set in bindData.
         */
        @Override
        public void hideExtras(Column column) {
            if (categoryView != null) {
                categoryView.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindData(Column bundle) {
            super.bindData(bundle);
            if (viewCountView != null) {
                viewCountView.setText(bundle.getCategoryName());
            }
            if (replyCountView != null) {
                replyCountView.setText(CountFormatter3.formatCompactLong(bundle.getReplyCount()));
            }
        }
    }
}
