/*
 * Column list variant whose holders show publish date, view and reply counts and the category
 * name, while hiding the author, avatar and time views. Type 3 builds a CategoryGridHolder with
 * three covers, type 4 a CategoryCardHolder with one. Both holders set the main card background
 * colour, a 14dp top margin on the title, 14dp side margins on the cover area and a round radius
 * of 4 on the covers. A tap on a row tagged with a Column reports only its id through
 * FreeDataRouter.reportLongFlagInt.
 */
package app.live.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.column.api.Column;

public class ColumnListAdapter3 extends ColumnListAdapter2 {

    public ColumnListAdapter3(Context context) {
        super(context);
    }

    @Override
    public ColumnViewHolder<Column> createColumnHolder(ViewGroup parent, int itemType) {
        switch (itemType) {
            case 3:
                return CategoryGridHolder.create(parent);
            case 4:
                return CategoryCardHolder.create(parent);
            default:
                return HiddenViewHolder.create(parent);
        }
    }

    @Override
    public void onItemClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof Column) {
            Column column = (Column) tag;
            // Passes only the column id, a false flag and checkLogin(), with no title, banner or
            // author as the feed and rank adapters send.
            FreeDataRouter.reportLongFlagInt(view.getContext(),
                    column.id, false, checkLogin());
        }
    }

    /**
     * Constant 0, passed as the last argument of reportLongFlagInt; overridable by subclasses.
     */
    public int checkLogin() {
        return 0;
    }

    static class CategoryGridHolder extends ColumnGridHolder {
        /**
         * Found by id in the constructor; it is null if the layout lacks publish_time, which the
         * null checks in hideExtras and bindData allow for.
         */
        TextView publishTime;

        public static CategoryGridHolder create(ViewGroup parent) {
            View root = ColumnLayoutInflater.inflateTitle(1, parent);
            CategoryGridHolder holder = new CategoryGridHolder(root);
            return holder;
        }

        LinearLayout tagContainer;

        public CategoryGridHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.layer_color_card_main));

            publishTime = itemView.findViewById(R.id.publish_time);
            tagContainer = itemView.findViewById(R.id.tag_container);

            // titleView and tagContainer are used without null checks, so the layout from
            // inflateTitle(1, ...) must contain both with margin layout params, or the constructor
            // throws.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            // One dp value serves as both the title's top margin and the tag container's side
            // margins, e.g. 14dp at density 2.0 becomes 28px.
            int padding = DensityUtils.dp(itemView.getContext(), 14);
            lp.topMargin = padding;
            titleView.setLayoutParams(lp);

            ViewGroup.MarginLayoutParams tagLp =
                    (ViewGroup.MarginLayoutParams) tagContainer.getLayoutParams();
            tagLp.leftMargin = padding;
            tagLp.rightMargin = padding;
            tagContainer.setLayoutParams(tagLp);
            // modify round radius
            coverView1.setRoundRadius(4);
            coverView2.setRoundRadius(4);
            coverView3.setRoundRadius(4);
        }

        @Override
        public void hideExtras(Column column) {
            if (authorView != null) {
                authorView.setVisibility(View.GONE);
            }
            if (avatarView != null) {
                avatarView.setVisibility(View.GONE);
            }
            if (timeView != null) {
                timeView.setVisibility(View.GONE);
            }
            // publishTime is made visible in place of the hidden time view.
            if (publishTime != null) {
                publishTime.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void bindData(Column bundle) {
            super.bindData(bundle);
            if (viewCountView != null) {
                viewCountView.setText(CountFormatter3.formatCompactLong(bundle.getViewCount()));
            }
            if (replyCountView != null) {
                replyCountView.setText(CountFormatter3.formatCompactLong(bundle.getReplyCount()));
            }
            if (publishTime != null) {
                // publicTime is multiplied by 1000L, which treats it as seconds and yields
                // milliseconds in long arithmetic. For example, 90 becomes 90000 before formatDay,
                // with no int overflow.
                publishTime.setText(DensityUtils.formatDay(1000L * bundle.publicTime));
            }
            if (categoryView != null) {
                categoryView.setText(bundle.getCategoryName());
            }
        }
    }

    static class CategoryCardHolder extends ColumnStandardHolder {
        TextView publishTime;

        public static CategoryCardHolder create(ViewGroup parent) {
            View root = ColumnLayoutInflater.inflate(1, parent);
            CategoryCardHolder holder = new CategoryCardHolder(root);
            return holder;
        }

        public CategoryCardHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.layer_color_card_main));
            publishTime = itemView.findViewById(R.id.publish_time);
            // titleView and coverView are dereferenced without null checks, so the layout from
            // inflate(1, ...) must provide both.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            int padding = DensityUtils.dp(itemView.getContext(), 14);
            lp.topMargin = padding;
            titleView.setLayoutParams(lp);

            // The single cover gets the same side margins as the grid holder's tag container.
            ViewGroup.MarginLayoutParams coverlp =
                    (ViewGroup.MarginLayoutParams) coverView.getLayoutParams();
            coverlp.leftMargin = padding;
            coverlp.rightMargin = padding;
            coverView.setLayoutParams(coverlp);
            // modify round radius
            coverView.setRoundRadius(4);
        }

        @Override
        public void hideExtras(Column column) {
            if (authorView != null) {
                authorView.setVisibility(View.GONE);
            }
            if (avatarView != null) {
                avatarView.setVisibility(View.GONE);
            }
            if (timeView != null) {
                timeView.setVisibility(View.GONE);
            }
            if (publishTime != null) {
                publishTime.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void bindData(Column bundle) {
            // The base binding runs first, so the counters, category and date written below
            // overwrite anything it set on those views.
            super.bindData(bundle);
            if (replyCountView != null) {
                replyCountView.setText(CountFormatter3.formatCompactLong(bundle.getReplyCount()));
            }
            if (categoryView != null) {
                categoryView.setText(bundle.getCategoryName());
            }

            if (publishTime != null) {
                publishTime.setText(DensityUtils.formatDay(1000L * bundle.publicTime));
            }

            if (viewCountView != null) {
                viewCountView.setText(CountFormatter3.formatCompactLong(bundle.getViewCount()));
            }
        }
    }
}
