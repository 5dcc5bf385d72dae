/*
 * Lists favorited columns. Type 3 builds FavoriteListHolder from the title layout and type 4
 * builds FavoriteViewHolder from the standard layout. Both add a 14dp title top margin, hide the
 * reply, author, avatar and time views, and show the formatted favorite time in one counter slot.
 * A tap on a ColumnFavorite hands its uri to FreeDataRouter.reportUriCount, first adding a from
 * query parameter from checkLogin() when the uri has none. onColumnBound forwards each column it
 * receives to an optional ColumnClickListener.
 */
package app.live.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.column.api.Column;
import com.bilibili.column.api.ColumnFavorite;

public class FavoriteColumnAdapter extends ColumnListAdapter2 {
    /**
     * Optional; while it is null, onColumnBound does nothing.
     */
    private ColumnClickListener clickListener;

    @Override
    public ColumnViewHolder<Column> createColumnHolder(ViewGroup parent, int itemType) {
        switch (itemType) {
            case 3:
                return FavoriteListHolder.create(parent);
            case 4:
                return FavoriteViewHolder.create(parent);
            default:
                return HiddenViewHolder.create(parent);
        }
    }

    public FavoriteColumnAdapter(Context context) {
        super(context);
    }

    @Override
    public void onItemClick(View view) {
        // Only ColumnFavorite tags are handled; a row tagged with a plain Column does nothing
        // here.
        Object tag = view.getTag();
        if (tag instanceof ColumnFavorite) {
            ColumnFavorite item = (ColumnFavorite) tag;
            Uri uri = Uri.parse(item.uri);
            String from = uri.getQueryParameter("from");
            // A non-empty from already in the uri is kept as is. Otherwise from=checkLogin() is
            // appended, so a uri without a query ends up with from=0 added.
            if (!TextUtils.isEmpty(from)) {
                FreeDataRouter.reportUriCount(view.getContext(), item.uri);
            } else {
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("from",
                        String.valueOf(checkLogin()));
                FreeDataRouter.reportUriCount(view.getContext(), builder.build().toString());
            }
        }
    }

    public void setClickListener(ColumnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Calls onColumnClick for every column passed to this hook; taps go through onItemClick, which
     * does not use the listener.
     */
    @Override
    public void onColumnBound(Column column) {
        if (clickListener != null) {
            clickListener.onColumnClick(column);
        }
    }

    /**
     * Constant 0, appended as the from query value when the uri has none.
     */
    public int checkLogin() {
        return 0;
    }

    /**
     * Callback installed through setClickListener and invoked from onColumnBound.
     */
    public interface ColumnClickListener {
        void onColumnClick(Column column);
    }

    static class FavoriteListHolder extends ColumnGridHolder {

        public FavoriteListHolder(View itemView) {
            super(itemView);
            // titleView is used without a null check, so the title layout must contain it with
            // margin layout params.
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            lp.topMargin = DensityUtils.dp(itemView.getContext(), 14);
            titleView.setLayoutParams(lp);
        }

        public static FavoriteListHolder create(ViewGroup parent) {
            View root = ColumnLayoutInflater.inflateTitle(2, parent);
            FavoriteListHolder holder = new FavoriteListHolder(root);
            return holder;
        }

        /**
         * The grid variant also hides the category view but keeps the view count slot, which
         * bindData fills with the favorite time.
         */
        @Override
        public void hideExtras(Column column) {
            if (replyCountView != null) {
                replyCountView.setVisibility(View.GONE);
            }
            if (authorView != null) {
                authorView.setVisibility(View.GONE);
            }
            if (avatarView != null) {
                avatarView.setVisibility(View.GONE);
            }
            if (timeView != null) {
                timeView.setVisibility(View.GONE);
            }
            if (categoryView != null) {
                categoryView.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindData(Column bundle) {
            super.bindData(bundle);
            if (viewCountView != null) {

                    // favoriteTime is scaled from seconds to milliseconds in long arithmetic
                    // before formatTime, and the result is passed to String.format as its
                    // argument.
                    viewCountView.setText(String.format(StringDecoder.decode(new byte[]{}), DensityUtils.formatTime(1000L * bundle.favoriteTime)));
            }
        }
    }

    static class FavoriteViewHolder extends ColumnStandardHolder {

        public static FavoriteViewHolder create(ViewGroup parent) {
            View root = ColumnLayoutInflater.inflate(2, parent);
            FavoriteViewHolder holder = new FavoriteViewHolder(root);
            return holder;
        }

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            lp.topMargin = DensityUtils.dp(itemView.getContext(), 14);
            titleView.setLayoutParams(lp);
        }

        /**
         * The card variant hides the view count but keeps the category slot, which bindData fills
         * with the favorite time.
         */
        @Override
        public void hideExtras(Column column) {
            if (replyCountView != null) {
                replyCountView.setVisibility(View.GONE);
            }
            if (authorView != null) {
                authorView.setVisibility(View.GONE);
            }
            if (avatarView != null) {
                avatarView.setVisibility(View.GONE);
            }
            if (timeView != null) {
                timeView.setVisibility(View.GONE);
            }
            if (viewCountView != null) {
                viewCountView.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindData(Column bundle) {
            super.bindData(bundle);
            if (categoryView != null) {

                    // Same favorite-time formatting as the grid holder, written into the category
                    // slot instead.
                    categoryView.setText(String.format(StringDecoder.decode(new byte[]{}), DensityUtils.formatTime(1000L * bundle.favoriteTime)));
            }
        }
    }
}
