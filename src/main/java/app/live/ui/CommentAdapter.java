/*
 * Feeds a RecyclerView with one comment thread: the root comment at position 0, then pinned
 * replies, then a footer row, then the remaining replies. The root, pinned and regular replies
 * come from setCommentData, prependComments and appendComments, and the adapter stamps them with
 * the upper's mid when that is known. bindHolder maps each adapter position to an index in the
 * shared comments list, so getItemViewType, getItemCount, bindHolder and removeAt must all agree
 * on the layout [root][pinned 1..p][footer at p+1][rest]. The holder classes bind each row and
 * route block and report callbacks back to the host, which is held only weakly.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bilibili.app.live.core.api.BiliComment;
import com.bilibili.app.live.core.api.BiliCommentList;
import com.bilibili.app.live.core.api.BiliCommentListWithRoot;
import com.bilibili.app.live.core.widget.CommentLayoutV2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.android.log.BLog;
import tv.danmaku.bili.R;

/**
 * pinnedComments holds the same objects as the first p entries of comments. Every position offset
 * below relies on that.
 */
public class CommentAdapter extends RecyclerView.Adapter {

    protected BiliCommentList.UpperInfo upperInfo = null;
    /**
     * Total reply count shown in the footer prompt. It is set from the server feedback count and
     * reset to comments.size() after a removal.
     */
    int replyCount = 0;
    /**
     * The host is kept in a WeakReference, so the adapter never keeps it from being collected.
     * Every user must check get() for null.
     */
    private WeakReference<CommentListHost> pageRef;
    private BiliComment rootComment;
    List<BiliComment> comments = new ArrayList<>();
    private List<BiliComment> hotComments = new ArrayList<>();
    private List<BiliComment> pinnedComments = new ArrayList<>();

    private boolean hasLoaded = false;


    public CommentAdapter(CommentListHost fragment) {
        this.pageRef = new WeakReference<>(fragment);
    }

    /**
     * Only stamps when upperInfo has a positive mid. A root set before setUpperInfo is not stamped
     * afterwards.
     */
    private void applyUpperMid(BiliComment root) {
        if (root != null) {
            if (upperInfo != null && upperInfo.mid > 0) {
                root.setUpperMid(upperInfo.mid);
            }
        }
    }

    /**
     * Replaces rather than merges the pinned list with the new batch.
     */
    private void setPinnedComments(List<BiliComment> commentList) {
        pinnedComments.clear();
        pinnedComments.addAll(commentList);
    }

    /**
     * Same rule as applyUpperMid. Without upperInfo, or with mid <= 0, the list is left untouched.
     */
    private void applyUpperMidToList(List<BiliComment> list) {
        if (upperInfo != null && upperInfo.mid > 0) {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    BiliComment comment = list.get(i);
                    comment.setUpperMid(upperInfo.mid);
                }
            }
        }
    }


    /**
     * Type 0 is the root and 2 is the footer at pinned.size()+1. Type 3 is the last pinned reply
     * at pinned.size(), and 1 is any other reply. With no pinned items the footer is position 1,
     * because position 0 is caught first. For example, with p=2, positions are 0 root, 1 reply, 2
     * last pinned, 3 footer, then replies.
     */
    @Override
    public int getItemViewType(int i) {
        if (i == 0) {
            return 0;
        } else if (i == (pinnedComments.size() + 1)) {
            return 2;
        } else if (i == (pinnedComments.size())) {
            return 3;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public BaseViewHolder createHolder(ViewGroup viewGroup, int i) {
        return BaseViewHolder.create(viewGroup, i);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder u, int i) {
        bindHolder((BaseViewHolder) u, i);
    }

    /**
     * replyCount is copied before bindComment, so the footer's setMoreVisible formats the current
     * count.
     */
    public void bindHolder(BaseViewHolder holder, int position) {
        holder.replyCount = this.replyCount;
        if (position == 0) {
            holder.bindComment(rootComment, pageRef, false);
        } else if (getItemViewType(position) == 2) {
            holder.bindComment(null, pageRef, false);
            MoreHolder moreHolder = (MoreHolder) holder;
            moreHolder.setMoreVisible(comments.size() > 0);
        } else {
            // Pinned rows sit right after the root, so position 1 maps to comments[0]. For
            // example, with p=2, position 2 is comments[1].
            if (position <= pinnedComments.size()) {
                holder.bindComment(comments.get(position - 1), pageRef, false);
            } else {
                // After the footer, positions are shifted by two (root plus footer). For example,
                // with p=2, position 3 is the footer and position 4 is comments[2].
                holder.bindComment(comments.get(position - 2), pageRef, false);
            }
        }

    }


    /**
     * No rows at all until a root exists. With a root and no replies there is one row and no
     * footer. Otherwise the count is replies plus root plus footer, for example 5 comments gives
     * 7.
     */
    @Override
    public int getItemCount() {
        if (rootComment == null) {
            return 0;
        }
        return comments.size() + (comments.size() > 0 ? 2 : 1);

    }

    /**
     * Returns 0 for the root, otherwise the hot-list lookup, or -1 when neither matches.
     */
    public int findPosition(long rpId) {
        if (rootComment != null && rootComment.mRpId == rpId) {
            return 0;
        }
        return findPositionInHot(rpId);
    }

    /**
     * Returns the 1-based index of the first entry with the id, which is the adapter position when
     * the list is laid out directly after the root. Returns -1 when absent.
     */
    public int findIndexInList(long rpId, @NonNull List<BiliComment> list) {
        for (BiliComment biliComment : list) {
            if (biliComment.mRpId == rpId) {
                return 1 + list.indexOf(biliComment);
            }
        }
        return -1;
    }

    // Number of pixels of the reply item at the given position that lie outside the visible area.
    public int getHiddenHeight(RecyclerView recyclerView, int position) {
        // Only reply rows are measured. The root and footer rows report 0, as do rows with no
        // bound holder, such as off-screen ones.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null || !(holder instanceof ReplyCommentHolder)) {
            return 0;
        }
        View itemView = ((ReplyCommentHolder) holder).itemView;
        if (itemView == null) {
            BLog.w(StringDecoder.decode(new byte[]{}));
            return 0;
        }
        Rect visibleRect = new Rect();
        // getGlobalVisibleRect returns false when no part of the item is on screen. The distance
        // is then computed from the item's bounds in the list's coordinates.
        if (!itemView.getGlobalVisibleRect(visibleRect)) {
            Rect listRect = new Rect();
            recyclerView.getLocalVisibleRect(listRect);
            Rect itemRect = new Rect();
            itemView.getDrawingRect(itemRect);
            recyclerView.offsetDescendantRectToMyCoords(itemView, itemRect);
            // The result is how far the item's bottom lies below the list's visible bottom. For
            // example, an item bottom of 1400 against a list bottom of 1000 gives 400.
            return itemRect.bottom - listRect.bottom;
        }
        // Partially clipped: with a measured height of 300 and 120 pixels visible, 180 pixels are
        // hidden. A fully visible item returns 0.
        if (visibleRect.height() < itemView.getMeasuredHeight()) {
            return itemView.getMeasuredHeight() - visibleRect.height();
        }
        return 0;
    }

    /**
     * Returns 2 plus the index in hotComments, matching the root-plus-footer offset that
     * bindHolder applies to rows after the footer. Returns -1 for an empty list or no match.
     */
    public int findPositionInHot(long rpId) {
        if (hotComments == null || hotComments.isEmpty()) {
            return -1;
        }
        for (BiliComment biliComment : hotComments) {
            if (biliComment.mRpId == rpId) {
                return 2 + hotComments.indexOf(biliComment);
            }
        }
        return -1;
    }

    public void setRootComment(BiliComment biliComment) {
        applyUpperMid(biliComment);
        this.rootComment = biliComment;
    }

    public void setUpperInfo(BiliCommentList.UpperInfo upperInfo) {
        this.upperInfo = upperInfo;
    }

    /**
     * Resets the regular replies but not the pinned ones. clearPinned or clearAll handle those.
     * Call setUpperInfo first, or none of the new comments get the upper mid.
     */
    public void setCommentData(BiliCommentListWithRoot commentList) {
        comments.clear();
        this.replyCount = commentList.getFeedbackNum();
        setRootComment(commentList.rootReply);
        appendComments(commentList.mList);
    }

    public void clearPinned() {
        pinnedComments.clear();
    }

    public void setHotData(BiliCommentListWithRoot commentListWithRoot) {
        hotComments.clear();
        hotComments.addAll(commentListWithRoot.mList);
    }


    /**
     * Adds to the end, which places the batch after the footer.
     */
    public void appendComments(List<BiliComment> commentList) {
        comments.addAll(commentList);
        // Stamping after addAll still reaches the stored objects, because the same references are
        // in both lists.
        applyUpperMidToList(commentList);
        notifyDataSetChanged();
    }

    /**
     * The same batch becomes the pinned list and the head of comments. This keeps the invariant
     * that the first p comments are the pinned ones.
     */
    public void prependComments(List<BiliComment> commentList) {
        setPinnedComments(commentList);
        comments.addAll(0, commentList);
        applyUpperMidToList(commentList);
        notifyDataSetChanged();
    }

    void clearAll() {
        comments.clear();
        hotComments.clear();
        pinnedComments.clear();
    }

    /**
     * Expects a reply position: neither the root at 0 nor the footer. Position 0 would index
     * comments[-1].
     */
    protected void removeAt(int position) {
        // A pinned row leaves both lists at the same index, so the two stay aligned.
        if (position <= pinnedComments.size()) {
            comments.remove(position - 1);
            pinnedComments.remove(position - 1);
        } else {
            comments.remove(position - 2);
            // The hot index is the position past the footer minus the pinned count. For example,
            // with p=2, position 4 gives hot index 0. The bounds check skips rows that have no hot
            // counterpart.
            if (!hotComments.isEmpty() && ((position - 2 - pinnedComments.size()) < hotComments.size())) {
                hotComments.remove(position - 2 - pinnedComments.size());
            }
        }
        // pinnedComments has already shrunk, so 1 + pinnedComments.size() is the footer's new
        // position. It is refreshed to show the updated replyCount before the removal is animated.
        if (comments.size() > 0) {
            replyCount = comments.size();
            notifyItemChanged(1 + pinnedComments.size());
            notifyItemRemoved(position);
        } else {
            // With no replies left, the count falls from 3 rows to 1, taking the footer with it,
            // so the whole list is rebound.
            notifyDataSetChanged();
        }
    }

    /**
     * Searches only comments, which include the pinned ones but not hotComments or the root.
     */
    public boolean containsRpId(long rpId) {
        for (BiliComment biliComment : comments) {
            if (biliComment.mRpId == rpId) {
                return true;
            }
        }
        return false;
    }


    void refreshItem(int position) {
        notifyItemChanged(position);
    }


    /**
     * Base for all three row kinds. replyCount is written by bindHolder on every bind, and the
     * ButterKnife bind runs before subclasses look up their own views.
     */
    abstract static class BaseViewHolder extends BaseCommentListFragment.CommentViewHolder {
        int replyCount;

        public BaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Types 1 and 3 share the reply layout. Type 3 only marks the last pinned row in
         * getItemViewType.
         */
        static BaseViewHolder create(ViewGroup parent, int type) {
            switch (type) {
                case 0:
                    return RootCommentHolder.create(parent);
                case 1:
                case 3:
                    return ReplyCommentHolder.create(parent);
                case 2:
                    return MoreHolder.create(parent);
            }
            // Any other type yields null, which onCreateViewHolder would hand straight to
            // RecyclerView.
            return null;
        }
    }

    /**
     * Header row for the root comment. Its CommentLayoutV2 callback edits the bound comment and
     * reports changes to the host activity.
     */
    static class RootCommentHolder extends BaseViewHolder {

        WeakReference<CommentListHost> pageRef;
        BiliComment comment;
        CommentLayoutV2 commentLayout;
        LinearLayout upperLayout;

        private RootCommentHolder(View itemView) {
            super(itemView);
            this.commentLayout = (CommentLayoutV2) ButterKnife.findById(itemView, R.id.layout_layout_comment);
            this.upperLayout = (LinearLayout) ButterKnife.findById(itemView, R.id.upper_like_tip);
            commentLayout.setCommentActionCallBack(new CommentItemView.CommentActionToaster(itemView.getContext()) {
                @Override
                public void onSucceed() {
                    if (pageRef != null && pageRef.get() != null) {
                        ToastUtils.show(itemView.getContext(), itemView.getContext().getString(R.string.cannot_operate_comment_blocked));
                        // The current adapter position is posted to the host's data source. This
                        // lets the host act on this row.
                        pageRef.get().getDataSource().post(new BaseCommentListFragment.PositionHolder(getAdapterPosition()));
                    }
                }

                @Override
                public void onFailure(int i) {
                    super.onFailure(i);
                    if (pageRef != null && pageRef.get() != null && comment != null) {
                        // Result 1 sets the 2 bit of mAttr. Any other result clears it with a mask
                        // that also clears the top bit.
                        if (i == 1) {
                            comment.mAttr |= 2;
                        } else {
                            comment.mAttr &= 2147483645;
                        }
                        // autoScroll follows the new isUpperTop state, and the layout is rebound
                        // so the change shows at once.
                        if (pageRef.get() instanceof BaseCommentListFragment) {
                            ((BaseCommentListFragment) pageRef.get()).autoScroll = comment.isUpperTop();
                        }
                        commentLayout.bind(comment, pageRef);
                        Intent intent = new Intent();
                        intent.putExtra(StringDecoder.decode(new byte[]{}), true);
                        // -1 is Activity.RESULT_OK, telling the caller of the host activity that
                        // the comment changed.
                        pageRef.get().getHostActivity().setResult(-1, intent);
                    }
                }

                // Runs only while the host activity is alive and not finishing. The layout and the
                // model are both marked blocked before the row is refreshed.
                @Override
                public void onCancel() {
                    if (pageRef.get() != null) {
                        Activity activity = pageRef.get().getHostActivity();
                        if (activity != null && !activity.isFinishing()) {
                            ToastUtils.show(activity.getApplicationContext(), activity.getString(R.string.report_string));
                            if (commentLayout != null) {
                                commentLayout.markBlocked(activity, comment);
                            }
                            if (comment != null) {
                                comment.setCommentBlocked();
                            }
                            if (pageRef.get() instanceof CommentDetailListFragment) {
                                CommentDetailListFragment detailListFragment = (CommentDetailListFragment) pageRef.get();
                                detailListFragment.adapter.refreshItem(getAdapterPosition());
                                // Only blocking the root sets RESULT_OK on the activity. Blocking
                                // a reply in ReplyCommentHolder refreshes the row alone.
                                if (comment != null && comment.isRoot()) {
                                    Intent intent = new Intent();
                                    intent.putExtra(StringDecoder.decode(new byte[]{}), true);
                                    detailListFragment.getActivity().setResult(-1, intent);
                                }
                            }
                        }
                    }
                }
            });
        }

        static RootCommentHolder create(ViewGroup parent) {
            return new RootCommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comment_detail_header, parent, false));
        }

        /**
         * setIsUpper and setIsAssistant take the host's isRefreshing and isInputEnabled values
         * before bind, so the layout draws with them.
         */
        @Override
        protected void bindComment(BiliComment comment, WeakReference<CommentListHost> pageRef, boolean readOnly) {
            // Exits only when both the comment and the host are gone. Either one alone still
            // continues.
            if (comment == null && pageRef.get() == null) {
                return;
            }
            this.comment = comment;
            this.pageRef = pageRef;
            commentLayout.setIsUpper(pageRef.get().isRefreshing());
            commentLayout.setIsAssistant(pageRef.get().isInputEnabled());

            commentLayout.setHeaderMode(true);
            commentLayout.bind(this.comment, pageRef);
            commentLayout.refreshLayout();
            if (pageRef.get() instanceof CommentDetailListFragment) {
                final CommentDetailListFragment fragment = (CommentDetailListFragment) pageRef.get();
                // Highlighting needs a positive elapsedTime equal to this comment's id, and
                // reloadPending still false. Otherwise any earlier highlight is cleared, so
                // recycled views don't keep it.
                if (this.comment.mRpId != fragment.elapsedTime || fragment.reloadPending || fragment.elapsedTime <= 0) {
                    commentLayout.setBackgroundResource(0);
                    return;
                }
                commentLayout.setBackgroundResource(R.color.comment_highlight_background);
                // autoLoad is one-shot. The first highlighted bind clears it and, after 2000 ms,
                // sets reloadPending and removes the background, so later binds skip the
                // highlight.
                if (fragment.autoLoad) {
                    fragment.autoLoad = false;
                    fragment.getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragment.reloadPending = true;
                            commentLayout.setBackgroundResource(0);
                        }
                    }, 2000L);
                }
            }
        }
    }

    /**
     * Footer row between the pinned and regular replies. It shows a "more replies" prompt only
     * when asked.
     */
    static class MoreHolder extends BaseViewHolder {

        WeakReference<CommentListHost> pageRef;
        LinearLayout footerLayout;

        private MoreHolder(View itemView) {
            super(itemView);
            this.footerLayout = (LinearLayout) ButterKnife.findById(itemView, R.id.upper_like_tip);
        }

        static MoreHolder create(ViewGroup parent) {
            return new MoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comment_list_more, parent, false));
        }

        /**
         * Always starts hidden. bindHolder then calls setMoreVisible with whether any replies
         * exist.
         */
        @Override
        protected void bindComment(BiliComment comment, WeakReference<CommentListHost> pageRef, boolean readOnly) {
            this.pageRef = pageRef;
            this.footerLayout.setVisibility(View.GONE);
        }

        /**
         * Visibility changes only when the state actually differs.
         */
        void setMoreVisible(boolean b) {
            if (footerLayout != null) {
                if (b) {
                    if (footerLayout.getVisibility() != View.VISIBLE) {
                        footerLayout.setVisibility(View.VISIBLE);
                    }
                    TextView moreText = (TextView) footerLayout.findViewById(R.id.text_comment_more);
                    // The prompt is formatted with the holder's replyCount, which was copied in
                    // bindHolder just before.
                    moreText.setText(String.format(footerLayout.getContext().getString(R.string.bili_app_comment_reply_more_prompt), replyCount));
                } else if (footerLayout.getVisibility() != View.GONE) {
                    footerLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Row for every pinned or regular reply. Clicks come from the host, and long clicks use the
     * inherited listener set in the constructor.
     */
    static class ReplyCommentHolder extends BaseViewHolder {
        WeakReference<CommentListHost> pageRef;
        BiliComment comment;
        TextView tagView;
        CommentLayoutV2 commentLayout;

        private ReplyCommentHolder(View itemView) {
            super(itemView);
            this.tagView = (TextView) ButterKnife.findById(itemView, R.id.detail_tag);
            this.commentLayout = (CommentLayoutV2) ButterKnife.findById(itemView, R.id.layout_layout_comment);
            commentLayout.setCommentActionCallBack(new CommentItemView.CommentActionToaster(itemView.getContext()) {
                @Override
                public void onSucceed() {
                    if (pageRef != null && pageRef.get() != null) {
                        ToastUtils.show(itemView.getContext(), itemView.getContext().getString(R.string.cannot_operate_comment_blocked));
                        pageRef.get().getDataSource().post(new BaseCommentListFragment.PositionHolder(getAdapterPosition()));
                    }
                }

                @Override
                public void onCancel() {
                    if (pageRef.get() != null) {
                        Activity activity = pageRef.get().getHostActivity();
                        if (activity != null && !activity.isFinishing()) {
                            ToastUtils.show(activity.getApplicationContext(), activity.getString(R.string.report_string));
                            if (commentLayout != null) {
                                commentLayout.markBlocked(activity, comment);
                            }
                            if (comment != null) {
                                comment.setCommentBlocked();
                            }
                            if (pageRef.get() instanceof CommentDetailListFragment) {
                                CommentDetailListFragment detailListFragment = (CommentDetailListFragment) pageRef.get();
                                detailListFragment.adapter.refreshItem(getAdapterPosition());
                            }
                        }
                    }
                }
            });
            // The long-click listener is attached once per holder, not on each bind.
            itemView.setOnLongClickListener(longClickListener);
        }

        static ReplyCommentHolder create(ViewGroup parent) {
            return new ReplyCommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comment_detail_item, parent, false));
        }

        /**
         * Skips binding when there is no comment or the host is gone, leaving the previous content
         * in place.
         */
        @Override
        protected void bindComment(BiliComment comment, WeakReference<CommentListHost> pageRef, boolean readOnly) {
            if (comment == null || pageRef.get() == null) {
                return;
            }
            this.comment = comment;
            this.pageRef = pageRef;
            commentLayout.setIsUpper(pageRef.get().isRefreshing());
            commentLayout.setIsAssistant(pageRef.get().isInputEnabled());
            // The reply count comes from the comment's own mActualReplyCount, not the adapter-wide
            // replyCount.
            commentLayout.setReplyCount(this.comment.mActualReplyCount);
            commentLayout.bind(this.comment, pageRef);
            // The comment is stored as the view tag for the host's shared click listener.
            itemView.setTag(comment);
            if (pageRef.get() != null) {
                itemView.setOnClickListener(((CommentDetailListFragment) pageRef.get()).getItemClickListener());

                if (pageRef.get() instanceof CommentDetailListFragment) {
                    final CommentDetailListFragment fragment = (CommentDetailListFragment) pageRef.get();
                    // The tag shows only on the comment with id elapsedTime while it sits in the
                    // pinned range, meaning positions 1 through p.
                    if (this.comment.mRpId == fragment.elapsedTime && this.getAdapterPosition() <= fragment.getCommentAdapter().pinnedComments.size()) {
                        tagView.setVisibility(View.VISIBLE);
                    } else
                        tagView.setVisibility(View.GONE);
                    // Same highlight rule as the root row: a positive elapsedTime matching this
                    // comment's id, with reloadPending still false.
                    if (this.comment.mRpId != fragment.elapsedTime || fragment.reloadPending || fragment.elapsedTime <= 0) {
                        itemView.setBackgroundDrawable(null);
                        return;
                    }
                    itemView.setBackgroundResource(R.color.comment_highlight_background);

                    // Shares the single autoLoad flag with the root row. Whichever highlighted row
                    // binds first starts the 2000 ms timer that ends highlighting for both.
                    if (fragment.autoLoad) {
                        fragment.autoLoad = false;
                        fragment.getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragment.reloadPending = true;
                                itemView.setBackgroundDrawable(null);
                            }
                        }, 2000L);
                    }
                }
            }
        }
    }

}
