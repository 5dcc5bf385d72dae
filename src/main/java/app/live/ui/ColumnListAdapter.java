/*
 * Column list adapter that adds like handling and item navigation on top of ColumnListAdapter2,
 * whose columns list it reads and updates. It creates one ColumnItemLikeController, passing itself
 * as both login host and like listener, and hands that controller to each like-capable view holder
 * it builds. When tapped, the view holders update the like icon and count on screen, then ask the
 * controller to toggle the like. Like results reach onLikeChanged or updateLikeCount, which change
 * the Column's like state and refresh its row. Row clicks open the column detail through
 * FreeDataRouter, and getIdsString joins the ids of the last items.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.column.R;
import com.bilibili.column.api.Column;

import java.util.List;

public class ColumnListAdapter extends ColumnListAdapter2 implements ColumnItemLikeController.LoginHost, ColumnItemLikeController.LikeListener {

    private ColumnItemLikeController presenter;

    public ColumnListAdapter(Context context, Fragment fragment) {
        super(context);
        // The controller keeps the hosting fragment; onItemClick and the holders pass
        // presenter.fragment when routing.
        this.presenter = new ColumnItemLikeController(this, fragment, this);
    }

    @Override
    public ColumnViewHolder<Column> createColumnHolder(ViewGroup parent, int viewType) {
        // View types 3, 4 and 999 get like-capable holders built from different inflated layouts;
        // every other type gets a HiddenViewHolder.
        switch (viewType) {
            case 3:
                return ColumnGridViewHolder.create(parent, presenter);
            case 4:
                return ColumnCardViewHolder.create(parent, presenter);
            case 999:
                return ColumnSimpleViewHolder.create(parent, presenter);
            default:
                return HiddenViewHolder.create(parent);
        }
    }

    /**
     * Only the like state is set here, chosen from the direction of the change. A count above the
     * stored one marks the column liked, a lower one unliked, and an equal count is skipped.
     * Example: stored 10 and count 11 give likeState 1. The loop does not stop at the first match,
     * so every column with that id is updated and refreshed.
     */
    public void updateLikeCount(long columnId, int count) {
        if (columns != null) {
            for (int i = 0; i < columns.size(); i++) {
                Column column = columns.get(i);
                if (columnId == column.id && count != column.getLikeCount()) {
                    if (count > column.getLikeCount()) {
                        column.likeState = 1;
                        column.changeMyLikeState(true);
                    } else {
                        column.likeState = 0;
                        column.changeMyLikeState(false);
                    }
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onItemClick(View view) {
        // Only views whose tag is a Column are routed; other clicks are ignored. The false flag
        // and the values of getSource and getFromType go to the router unchanged.
        Object tag = view.getTag();
        if (tag instanceof Column) {
            Column column = (Column) tag;
            FreeDataRouter.reportFragmentDetailed(view.getContext(), presenter.fragment,
                    column.id,
                    column.getTitle(),
                    column.bannerUrl,
                    column.getAuthorMid(),
                    getSource(),
                    false,
                    getFromType()
                    );
        }
    }

    @Override
    public void onLikeChanged(boolean isLike, Column column, boolean fromOuter) {
        // Nothing happens when the column already has the requested state. When fromOuter is true
        // the state is stored but no row is redrawn.
        if (isLike != column.isMyLike()) {
            column.likeState = isLike ? 1 : 0;
            column.changeMyLikeState(isLike);
            if (!fromOuter) {
                notifyItemChanged(columns.indexOf(column));
            }
        }
    }

    /**
     * 从末尾倒序获取最多size条专栏的id，用逗号分隔
     * @param size 最多取多少条专栏
     * @return "id1,id2,id3"
     */
    public String getIdsString(int size) {
        // Example: ids 1,2,3,4,5 with size 3 give "5,4,3"; size 9 walks the whole list and gives
        // "5,4,3,2,1".
        if (columns == null || columns.isEmpty() || size == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int totalSize = columns.size();
        if (totalSize >= size) {
            for (int i = totalSize - 1; i >= totalSize - size; i--) {
                sb.append(String.valueOf(columns.get(i).id));
                sb.append(",");
            }
        } else {
            for (int i = totalSize - 1; i >= 0; i--) {
                sb.append(String.valueOf(columns.get(i).id));
                sb.append(",");
            }
        }
        // A negative size takes the first branch, but its loop runs zero times, so the builder
        // stays empty and an empty string is returned here.
        if (sb.length() < 1) {
            return "";
        }
        // Drops the trailing comma left by the last append.
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    public List<Column> getColumns() {
        return columns;
    }

    /**
     * Default route values used by onItemClick; both are 0 here and a subclass can override them.
     */
    public int getFromType() {
        return 0;
    }

    public int getSource() {
        return 0;
    }


    /**
     * Card-style row holder that fills reply, category, view and like counts and handles like and
     * reply taps. bindData must run before onClick, because onClick reads the column stored there.
     */
    static class ColumnCardViewHolder extends ColumnStandardHolder {

        private Column column;
        private ColumnItemLikeController presenter;

        public ColumnCardViewHolder(View itemView, ColumnItemLikeController presenter) {
            super(itemView);
            this.presenter = presenter;
        }

        public static ColumnCardViewHolder create(ViewGroup parent, ColumnItemLikeController presenter) {
            View itemView = ColumnLayoutInflater.inflateSection(2, parent);
            return new ColumnCardViewHolder(itemView, presenter);
        }

        private void setLikedTint() {
            likeIcon.setImageTintList(2131100021);
            likeView.setTextColor(likeView.getContext().getResources().getColor(2131100021));
        }

        private void setUnlikedTint() {
            likeIcon.setImageTintList(2131099914);
            likeView.setTextColor(likeView.getContext().getResources().getColor(2131099914));
        }

        @Override
        public void hideExtras(Column data) {
            if (timeView != null) {
                timeView.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindData(Column data) {
            super.bindData(data);
            this.column = data;
            // A reply count of zero or less shows as blank text instead of a number.
            if (replyCountView != null) {
                if (data.getReplyCount() <= 0) {
                    replyCountView.setText("");
                } else {
                    replyCountView.setText(CountFormatter3.formatCompactLong(data.getReplyCount()));
                }
            }
            if (categoryView != null) {
                String str;
                // With zero or fewer views the category name stands alone; otherwise the formatted
                // view count is appended to it.
                if (data.getViewCount() <= 0) {
                    str = data.getCategoryName();
                } else {
                    str = data.getCategoryName() + "" + CountFormatter3.formatCompactLong(data.getViewCount()) + "";
                }
                categoryView.setText(str);
            }
            if (viewCountView != null) {
                viewCountView.setText(CountFormatter3.formatCompactLong(data.getViewCount()));
            }
            if (likeView != null) {
                if (data.getLikeCount() <= 0) {
                    likeView.setText("");
                } else {
                    likeView.setText(CountFormatter3.formatCompactLong(data.getLikeCount()));
                }
            }
            // A column the user likes gets the tint from setUnlikedTint and any other gets the
            // tint from setLikedTint. onClick uses the same pairing for its on-screen update.
            if (data.isMyLike()) {
                setUnlikedTint();
            } else {
                setLikedTint();
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Any of the three like view ids counts as a like tap. If checkLogin returns false,
            // the tap does nothing further here.
            if (v.getId() == R.id.btn_like_icon || v.getId() == R.id.btn_like || v.getId() == R.id.like_icon) {
                if (presenter.checkLogin()) {
                    // The display is changed before the controller call, using the stored count.
                    // Liking shows count + 1; unliking shows count - 1, or blank when that is zero
                    // or less. Example: a liked column with 1 like shows blank after the tap.
                    if (!column.isMyLike()) {
                        LikeAnimationHelper.play(likeIcon);
                        // set tint
                        setUnlikedTint();
                        likeView.setText(String.valueOf(CountFormatter3.formatCompactLong(column.getLikeCount() + 1)));
                    } else {
                        setLikedTint();
                        if (column.getLikeCount() - 1 <= 0) {
                            likeView.setText("");
                        } else {
                            likeView.setText(String.valueOf(CountFormatter3.formatCompactLong(column.getLikeCount() - 1)));
                        }
                    }
                    presenter.toggleLike(column, column.id);
                }
            } else if (v.getId() == R.id.btn_reply) {
                // Reply taps route straight to the column's detail; unlike like taps they are not
                // gated by checkLogin here.
                FreeDataRouter.reportFragmentEvent(v.getContext(), presenter.fragment, column.id, -2, 0);
            }
        }
    }

    /**
     * List row holder that only stores the bound column, leaving count display to
     * ColumnListHolder. Like and reply taps follow the same steps as ColumnCardViewHolder but
     * write to likeCountView.
     */
    static class ColumnSimpleViewHolder extends ColumnListHolder {

        private Column column;
        private ColumnItemLikeController presenter;

        public ColumnSimpleViewHolder(View itemView, ColumnItemLikeController presenter) {
            super(itemView);
            this.presenter = presenter;
        }

        public static ColumnSimpleViewHolder create(ViewGroup parent, ColumnItemLikeController presenter) {
            View itemView = ColumnLayoutInflater.inflateGrid(2, parent);
            return new ColumnSimpleViewHolder(itemView, presenter);
        }

        private void setLikedTint() {
            likeIcon.setImageTintList(2131100021);
            likeCountView.setTextColor(likeCountView.getContext().getResources().getColor(2131100021));
        }

        private void setUnlikedTint() {
            likeIcon.setImageTintList(2131099914);
            likeCountView.setTextColor(likeCountView.getContext().getResources().getColor(2131099914));
        }

        /**
         * Nothing is hidden for this row type.
         */
        @Override
        public void hideExtras(Column column) {
        }

        @Override
        public void bindData(Column data) {
            super.bindData(data);
            this.column = data;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (v.getId() == R.id.btn_like_icon || v.getId() == R.id.btn_like || v.getId() == R.id.like_icon) {
                if (presenter.checkLogin()) {
                    if (!column.isMyLike()) {
                        LikeAnimationHelper.play(likeIcon);
                        // set tint
                        setUnlikedTint();
                        likeCountView.setText(String.valueOf(CountFormatter3.formatCompactLong(column.getLikeCount() + 1)));
                    } else {
                        setLikedTint();
                        if (column.getLikeCount() - 1 <= 0) {
                            likeCountView.setText("");
                        } else {
                            likeCountView.setText(String.valueOf(CountFormatter3.formatCompactLong(column.getLikeCount() - 1)));
                        }
                    }
                    presenter.toggleLike(column, column.id);
                }
            } else if (v.getId() == R.id.btn_reply) {
                FreeDataRouter.reportFragmentEvent(v.getContext(), presenter.fragment, column.id, -2, 0);
            }
        }
    }

    /**
     * Grid row holder with the same binding and tap handling as ColumnCardViewHolder, but it
     * writes like counts to likeCountView.
     */
    static class ColumnGridViewHolder extends ColumnGridHolder {
        private Column column;
        private ColumnItemLikeController presenter;

        public ColumnGridViewHolder(View itemView, ColumnItemLikeController presenter) {
            super(itemView);
            this.presenter = presenter;
        }

        public static ColumnGridViewHolder create(ViewGroup parent, ColumnItemLikeController presenter) {
            View itemView = ColumnLayoutInflater.inflateBanner(2, parent);
            return new ColumnGridViewHolder(itemView, presenter);
        }

        private void setLikedTint() {
            likeIcon.setImageTintList(2131100021);
            likeCountView.setTextColor(likeCountView.getContext().getResources().getColor(2131100021));
        }

        private void setUnlikedTint() {
            likeIcon.setImageTintList(2131099914);
            likeCountView.setTextColor(likeCountView.getContext().getResources().getColor(2131099914));
        }

        @Override
        public void hideExtras(Column data) {
            if (timeView != null) {
                timeView.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindData(Column data) {
            super.bindData(data);
            this.column = data;
            if (replyCountView != null) {
                if (data.getReplyCount() <= 0) {
                    replyCountView.setText("");
                } else {
                    replyCountView.setText(CountFormatter3.formatCompactLong(data.getReplyCount()));
                }
            }
            if (categoryView != null) {
                String str;
                if (data.getViewCount() <= 0) {
                    str = data.getCategoryName();
                } else {
                    str = data.getCategoryName() + "" + CountFormatter3.formatCompactLong(data.getViewCount()) + "";
                }
                categoryView.setText(str);
            }
            if (viewCountView != null) {
                viewCountView.setText(CountFormatter3.formatCompactLong(data.getViewCount()));
            }
            if (likeCountView != null) {
                if (data.getLikeCount() <= 0) {
                    likeCountView.setText("");
                } else {
                    likeCountView.setText(CountFormatter3.formatCompactLong(data.getLikeCount()));
                }
            }
            if (data.isMyLike()) {
                setUnlikedTint();
            } else {
                setLikedTint();
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (v.getId() == R.id.btn_like_icon || v.getId() == R.id.btn_like || v.getId() == R.id.like_icon) {
                if (presenter.checkLogin()) {
                    if (!column.isMyLike()) {
                        LikeAnimationHelper.play(likeIcon);
                        // set tint
                        setUnlikedTint();
                        likeCountView.setText(String.valueOf(CountFormatter3.formatCompactLong(column.getLikeCount() + 1)));
                    } else {
                        setLikedTint();
                        if (column.getLikeCount() - 1 <= 0) {
                            likeCountView.setText("");
                        } else {
                            likeCountView.setText(String.valueOf(CountFormatter3.formatCompactLong(column.getLikeCount() - 1)));
                        }
                    }
                    presenter.toggleLike(column, column.id);
                }
            } else if (v.getId() == R.id.btn_reply) {
                FreeDataRouter.reportFragmentEvent(v.getContext(), presenter.fragment, column.id, -2, 0);
            }
        }
    }
}
