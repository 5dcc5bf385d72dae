/*
 * Feeds a RecyclerView of comments laid out in bands: an optional notice row at adapter position
 * 0, then a band of top comments followed by one extra row unless the list is upper-only, then a
 * floor band whose first entries are the hot comments and which may be split by a "more" row.
 * Every position lookup (getItemViewType, onBindViewHolder, removeAt and the locate methods)
 * derives its index from the same three offsets: getNoticeOffset, getTopCount and the showFooter
 * flag, so any change to the band layout must be made in all of them together. View types 0, 1, 2,
 * 4 and 6 select the holders built by BaseHolder.create and NoticeHolder.create, and each holder
 * reaches the host screen only through a weak reference. Mutators such as addTopComment,
 * addTopComments, setHotComments, setCachedComments and clearAll send no notify, so callers must
 * follow them with a refresh or with a method that issues one.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bilibili.app.live.comment.CommentActivity;
import com.bilibili.app.live.core.api.BiliComment;
import com.bilibili.app.live.core.api.BiliCommentList;
import com.bilibili.app.live.core.api.BiliCommentNotice;
import com.bilibili.app.live.core.widget.CommentLayoutV2;
import com.bilibili.app.live.widget.BLRelativeLayout;
import com.bilibili.lib.ui.ImageSpannableTextView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.danmaku.android.log.BLog;

public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Top comments in display order; entries before topInsertIndex were inserted one at a time by
     * addTopComment, and the rest were appended in bulk.
     */
    protected List<BiliComment> topComments = new ArrayList();
    protected List<BiliComment> floorComments = new ArrayList();
    /**
     * Hot comments; removeAt and the footer math assume the first hotComments.size() floor entries
     * are these same comments, and resetFloorList builds the floor that way.
     */
    protected List<BiliComment> hotComments = new ArrayList();
    /**
     * Comments held aside by setCachedComments and appended to the floor only by restoreCached;
     * locateCachedComment assumes they follow the hot comments and the "more" row.
     */
    protected List<BiliComment> cachedComments = new ArrayList();
    /**
     * Weak, so the adapter and its holders do not keep the host screen alive; the host may be
     * gone, so get() is checked before use.
     */
    protected WeakReference<CommentListHost> hostRef;
    /**
     * Next insertion slot for addTopComment; clearAll resets it to 0, and addTopComments reads a
     * value above 0 as "a single top comment was already added".
     */
    protected int topInsertIndex = 0;
    /**
     * When true, the top band has no extra row (getHeaderOffset is 0), and blocking a comment
     * reports back through the activity result instead of rebinding the row.
     */
    protected boolean isUpperOnly = false;
    /**
     * Non-null means adapter position 0 is the notice row and every other row shifts down by one.
     */
    protected BiliCommentNotice notice;
    /**
     * Supplies the mid stamped onto comments added through addTopComment, addTopComments,
     * prependFloorComment, addFloorComments or addReply; it must be set first, because comments
     * added earlier are not updated.
     */
    protected BiliCommentList.UpperInfo upperInfo = null;
    /**
     * When true, the floor band gets one data-less row (view type 4) right after the hot comments.
     */
    boolean showFooter = false;

    public CommentListAdapter(CommentListHost commentListHost, boolean isUpperOnly) {
        this.isUpperOnly = isUpperOnly;
        this.hostRef = new WeakReference<>(commentListHost);
    }

    /**
     * Stamps the comment only when the mid is positive; a null comment or a missing upperInfo
     * leaves things unchanged.
     */
    private void applyUpperMid(BiliComment biliComment) {
        if (!(biliComment == null || this.upperInfo == null || this.upperInfo.mid <= 0)) {
            biliComment.setUpperMid(this.upperInfo.mid);
        }
    }

    /**
     * Applies the same rule as applyUpperMid to each entry; null or empty lists are skipped.
     */
    private void applyUpperMidToList(List<BiliComment> replies) {
        if (this.upperInfo != null && this.upperInfo.mid > 0 && replies != null && replies.size() > 0) {
            for (int index = 0; index < replies.size(); index++) {
                replies.get(index).setUpperMid(this.upperInfo.mid);
            }
        }
    }

    /**
     * Turns a floor index into an adapter position by skipping the notice row and the top band;
     * for example, a notice plus 2 top comments and the extra row maps floor index 0 to position
     * 4.
     */
    private int offsetPosition(int index) {
        return index + getTopCount() + getNoticeOffset();
    }

    @Override
    public int getItemCount() {
        // Row total is the notice (0 or 1), plus the top band (its size plus the extra row, or 0),
        // plus the floor band (its size plus the "more" row when shown).
        return getNoticeOffset() + getTopCount() + getFloorCount();
    }

    /**
     * Returns how many pixels of a located comment are out of view, given a pair [adapter
     * position, reply index] as produced by locateComment, locateHotComment or
     * locateCachedComment.
     */
    public int computeHiddenOffset(RecyclerView recyclerView, int[] location) {
        View view = null;
        // A position with no bound holder, for example one scrolled far away, yields 0.
        RecyclerView.ViewHolder vc = recyclerView.findViewHolderForAdapterPosition(location[0]);
        if (vc == null) {
            return 0;
        }
        // Index -1 means the comment itself, and 3 or more means a reply beyond the three a
        // preview shows, so the whole comment layout is measured; ReplyPreviewHolder extends
        // CommentHolder, so both holders pass this check.
        if (location[1] == -1 || location[1] >= 3) {
            if (vc instanceof CommentHolder) {
                view = ((CommentHolder) vc).commentLayout;
            }
        } else if (vc instanceof ReplyPreviewHolder && ((ReplyPreviewHolder) vc).replyGroup != null) {
            // A reply index from 0 to 2 selects that reply's row inside the preview group.
            view = ((ReplyPreviewHolder) vc).replyGroup.getChildAt(location[1]);
        }
        if (view == null) {
            // Logs a warning and reports nothing hidden when no view could be resolved.
            BLog.w(EncodedStrings.decode(new byte[]{}));
            return 0;
        }
        Rect result = new Rect();
        // When the view is fully off-screen, its bottom is mapped into the RecyclerView's
        // coordinates and compared with the bottom of the visible area, giving a positive value
        // below the viewport and a non-positive one above it.
        if (!view.getGlobalVisibleRect(result)) {
            Rect local = new Rect();
            recyclerView.getLocalVisibleRect(local);
            Rect myRect = new Rect();
            view.getDrawingRect(myRect);
            recyclerView.offsetDescendantRectToMyCoords(view, myRect);
            return myRect.bottom - local.bottom;
        } else if (result.height() < view.getMeasuredHeight()) {
            return view.getMeasuredHeight() - result.height();
        } else {
            return 0;
        }
    }

    /**
     * Appends the reply under the first floor comment whose id is parentId, or which already holds
     * a reply with that id, so replies to replies land under their root; with no match, nothing
     * changes.
     */
    void addReply(long parentId, BiliComment cmt) {
        BiliComment itemToBeMod = null;
        int i = 0;
        int size = this.floorComments.size();
        outer:
        while (true) {
            if (i < size) {
                BiliComment it = this.floorComments.get(i);
                // Linear scan; the labelled break leaves both loops with i still pointing at the
                // matched root.
                if (it.mRpId != parentId) {
                    if (it.mReply != null) {
                        Iterator replyIterator = it.mReply.iterator();
                        while (true) {
                            if (replyIterator.hasNext()) {
                                if (((BiliComment) replyIterator.next()).mRpId == parentId) {
                                    itemToBeMod = it;
                                    break outer;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    i++;
                } else {
                    itemToBeMod = it;
                    break;
                }
            } else {
                break;
            }
        }
        if (itemToBeMod != null) {
            // The list is created lazily because comments without replies may carry a null list.
            if (itemToBeMod.mReply == null) {
                itemToBeMod.mReply = new ArrayList();
            }
            applyUpperMid(cmt);
            itemToBeMod.mReply.add(cmt);
            // Only the root's row is rebound, at the position offsetPosition gives for floor index
            // i.
            notifyItemChanged(offsetPosition(i));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder u, int position) {
        // Type 6 occurs only at position 0 while a notice is set.
        if (getItemViewType(position) == 6) {
            ((NoticeHolder) u).bind(this.notice, this.hostRef);
            return;
        }
        // Worked layout with a notice, 2 top comments, the extra row, 2 hot comments, 5 floor
        // comments and showFooter true gives 10 rows: 0 notice, 1–2 top, 3 extra row, 4–5 floor
        // 0–1, 6 "more" row, 7–9 floor 2–4.
        int tp = toListPosition(position);
        int topCount = getTopCount();
        // Top comments bind with isTop true, and the extra row at topCount - 1 receives a null
        // comment.
        if (tp < topCount - getHeaderOffset()) {
            ((BaseHolder) u).bindComment(this.topComments.get(tp), this.hostRef, true);
        } else if (tp < topCount) {
            ((BaseHolder) u).bindComment(null, this.hostRef, false);
        } else if (!this.showFooter || (tp - topCount) - this.hotComments.size() < 0) {
            ((BaseHolder) u).bindComment(this.floorComments.get(tp - topCount), this.hostRef, false);
        } else {
            // the "more" row sits right after the hot comments and has no data
            BiliComment cmt = null;
            // Past the "more" row, the floor index is one less than the row offset, hence tp - 1 -
            // topCount; the "more" row itself binds null.
            if (tp - topCount > this.hotComments.size()) {
                cmt = this.floorComments.get(tp - 1 - topCount);
            }
            ((BaseHolder) u).bindComment(cmt, this.hostRef, false);
        }
    }

    /**
     * Inserts at topInsertIndex and advances it, so successive calls keep their call order at the
     * head, ahead of anything appended by addTopComments; no notify is sent.
     */
    public final void addTopComment(BiliComment comment) {
        applyUpperMid(comment);
        List<BiliComment> list = this.topComments;
        int i = this.topInsertIndex;
        this.topInsertIndex = i + 1;
        list.add(i, comment);
    }

    public void setUpperInfo(BiliCommentList.UpperInfo upperInfo) {
        this.upperInfo = upperInfo;
    }

    /**
     * A notice that differs by reference is stored and position 0 is reported inserted; passing
     * the current instance again does nothing, and null removes row 0 only when a notice was set.
     */
    public void setNotice(@Nullable BiliCommentNotice notice) {
        if (notice != null) {
            if (notice != this.notice) {
                this.notice = notice;
                notifyItemInserted(0);
            }
        } else if (this.notice != null) {
            this.notice = null;
            notifyItemRemoved(0);
        }
    }

    public final void addTopComments(List<BiliComment> comments) {
        // A bulk batch is accepted only if addTopComment has already placed one or the batch has
        // at least three entries; for example, two comments with topInsertIndex 0 are dropped
        // silently.
        if (this.topInsertIndex > 0 || comments.size() >= 3) {
            applyUpperMidToList(comments);
            this.topComments.addAll(comments);
        }
    }

    /**
     * Only changes the flag, yet row counts and positions shift, so a refresh must follow, as
     * MoreHolder gets through resetFloorList.
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * Returns [adapter position, -1] for a top comment, otherwise the hot-comment lookup's result,
     * which is null when nothing matches; replies to top comments are not searched.
     */
    public int[] locateComment(long jumpId) {
        int result = indexOfTopComment(jumpId);
        if (result >= 0) {
            return new int[]{result, -1};
        }
        return locateHotComment(jumpId);
    }

    @Override
    public int getItemViewType(int i) {
        // Type 6 is the notice; after it, i is a list position. Type 0 is a plain comment, 1 a
        // comment with a reply preview, 2 the extra row after the top band, and 4 the "more" row.
        if (this.notice != null) {
            if (i == 0) {
                return 6;
            }
            i = toListPosition(i);
        }
        int topCount = getTopCount();
        if (i < topCount) {
            if (i < topCount - getHeaderOffset()) {
                BiliComment cmt = this.topComments.get(i);
                // A top comment gets a reply preview (type 1) only when the host exists, its
                // isEmpty() returns true and the comment has displayed replies.
                return (this.hostRef.get() == null || !this.hostRef.get().isEmpty() || cmt.getDisplayedReplyCount() <= 0) ? 0 : 1;
            } else if (this.isUpperOnly || i != topCount - 1) {
                return 0;
            } else {
                return 2;
            }
        } else if (i < topCount) {
            return 0;
        } else {
            // The row at floor offset hotComments.size() is the "more" row whenever it is shown.
            if (this.showFooter && (i - topCount) - this.hotComments.size() == 0) {
                return 4;
            }
            // Uses the same index shift as onBindViewHolder: rows after the "more" row map to
            // floor index minus one.
            BiliComment biliComment = (!this.showFooter || (i - topCount) - this.hotComments.size() < 0) ? this.floorComments.get(i - topCount) : this.floorComments.get((i - topCount) - 1);
            // Blocked comments and comments with zero displayed replies fall back to the plain
            // layout.
            return (biliComment == null || biliComment.getDisplayedReplyCount() == 0 || biliComment.checkCommentBlock()) ? 0 : 1;
        }
    }

    /**
     * Returns an adapter position, with the notice offset added since the top band starts right
     * after it, or -1 when not found.
     */
    public int indexOfTopComment(long jumpId) {
        if (this.topComments.isEmpty()) {
            return -1;
        }
        for (BiliComment topItem : this.topComments) {
            if (topItem.mRpId == jumpId) {
                return this.topComments.indexOf(topItem) + getNoticeOffset();
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The notice row uses its own holder type, outside the BaseHolder family.
        if (type == 6) {
            return NoticeHolder.create(viewGroup);
        }
        return BaseHolder.create(viewGroup, type);
    }

    /**
     * The new comment takes floor number head.mFloor + 1, or 1 on an empty floor; for example, a
     * head floor of 41 gives 42. It goes to floor index 0.
     */
    public void prependFloorComment(BiliComment cmt) {
        if (this.floorComments.size() == 0) {
            cmt.mFloor = 1;
        } else {
            cmt.mFloor = this.floorComments.get(0).mFloor + 1;
        }
        applyUpperMid(cmt);
        this.floorComments.add(0, cmt);
        // The inserted row sits directly after the notice and the top band.
        notifyItemInserted(offsetPosition(0));
    }

    public final void addFloorComments(List<BiliComment> comments) {
        // Null is ignored; entries are stamped and appended, then the whole list is refreshed.
        if (comments != null) {
            applyUpperMidToList(comments);
            this.floorComments.addAll(comments);
            notifyDataSetChanged();
        }
    }

    public boolean isShowFooter() {
        return this.showFooter;
    }

    final int getHotCount() {
        return this.hotComments.size();
    }

    /**
     * Converts an adapter position to a list position by dropping the notice row; the value is
     * unchanged when there is no notice.
     */
    final int toListPosition(int i) {
        return i - getNoticeOffset();
    }

    /** Reports the comments of a page as shown. */
    public void trackComments(List<BiliComment> comments) {
        // Sends one "comment_show" event per comment, keyed by its id as text.
        for (BiliComment comment : comments) {
            Analytics4.reportEvent("comment_show", String.valueOf(comment.mRpId));
        }
    }

    public void setHotComments(List<BiliComment> comments) {
        // Replaces only the hot list; floorComments and the view stay as they were until
        // resetFloorList or a refresh.
        this.hotComments.clear();
        this.hotComments.addAll(comments);
    }

    public void clearAll(boolean isRefresh) {
        // Empties all four lists and resets the top insertion slot; the notice survives unless
        // isRefresh is set, showFooter and upperInfo are kept, and nothing is notified.
        this.topInsertIndex = 0;
        if (isRefresh) {
            this.notice = null;
        }
        if (this.topComments != null) {
            this.topComments.clear();
        }
        if (this.floorComments != null) {
            this.floorComments.clear();
        }
        if (this.cachedComments != null) {
            this.cachedComments.clear();
        }
        if (this.hotComments != null) {
            this.hotComments.clear();
        }
    }

    /**
     * Searches hot comments and their replies: a root match gives [position, -1], a reply match
     * gives [root position, reply index], and no match gives null. Positions assume the hot
     * comments lead the floor band.
     */
    public int[] locateHotComment(long jumpId) {
        int[] result;
        if (this.hotComments == null || this.hotComments.isEmpty()) {
            return null;
        }
        for (BiliComment topItem : this.hotComments) {
            if (topItem.mRpId == jumpId) {
                result = new int[2];
                result[0] = getNoticeOffset() + getTopCount() + this.hotComments.indexOf(topItem);
                result[1] = -1;
                return result;
            } else if (!(topItem.mReply == null || topItem.mReply.isEmpty())) {
                for (BiliComment replyItem : topItem.mReply) {
                    if (replyItem.mRpId == jumpId) {
                        result = new int[2];
                        result[0] = getNoticeOffset() + getTopCount() + this.hotComments.indexOf(topItem);
                        result[1] = topItem.mReply.indexOf(replyItem);
                        return result;
                    }
                }
                continue;
            }
        }
        return null;
    }

    public void setCachedComments(List<BiliComment> replies) {
        this.cachedComments.clear();
        this.cachedComments.addAll(replies);
    }

    /**
     * Works like locateHotComment, but positions count past the hot comments and the "more" row;
     * for example, no notice, no top comments, 2 hot comments, footer shown and the third cached
     * comment give 0 + 0 + 2 + 1 + 2 = 5.
     */
    public int[] locateCachedComment(long id) {
        int[] result;
        for (BiliComment item : this.cachedComments) {
            if (item.mRpId == id) {
                result = new int[2];
                result[0] = getNoticeOffset() + getTopCount() + this.hotComments.size() + (this.showFooter ? 1 : 0) + this.cachedComments.indexOf(item);
                result[1] = -1;
                return result;
            } else if (!(item.mReply == null || item.mReply.isEmpty())) {
                for (BiliComment replyItem : item.mReply) {
                    if (replyItem.mRpId == id) {
                        result = new int[2];
                        result[0] = getNoticeOffset() + getTopCount() + this.hotComments.size() + (this.showFooter ? 1 : 0) + this.cachedComments.indexOf(item);
                        result[1] = item.mReply.indexOf(replyItem);
                        return result;
                    }
                }
                continue;
            }
        }
        return null;
    }

    int getNoticeOffset() {
        // Returns 1 while a notice row occupies position 0.
        return this.notice != null ? 1 : 0;
    }

    public void removeAt(int position) {
        // Takes an adapter position and works in list positions from here on.
        int adjustPosition = toListPosition(position);
        if (adjustPosition < getTopCount()) {
            this.topComments.remove(adjustPosition);
            // Removing the last top comment also drops the extra row (getTopCount becomes 0), so
            // two rows vanish and a full refresh replaces the single removal.
            if (this.topComments.size() == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRemoved(position);
            }
        } else {
            // A hot row is also removed from hotComments, so the hot list keeps matching the head
            // of the floor and the "more" row stays in place.
            if (adjustPosition < getTopCount() + this.hotComments.size()) {
                this.hotComments.remove(adjustPosition - getTopCount());
            }
            this.floorComments.remove(adjustPosition - getTopCount());
            notifyItemRemoved(position);
        }
    }

    public final int getTopCount() {
        // An empty top list counts as 0, so no lone extra row appears; otherwise the band is the
        // comments plus the extra row, for example 2 top comments that are not upper-only give 3.
        if (this.topComments == null || this.topComments.size() <= 0) {
            return 0;
        }
        return this.topComments.size() + getHeaderOffset();
    }

    /**
     * Marks the comment at an adapter position as blocked; positions past the floor list change no
     * data.
     */
    public void blockAt(int position) {
        int adjustPosition = toListPosition(position);
        if (adjustPosition < getTopCount()) {
            BiliComment topComment = this.topComments.get(adjustPosition);
            if (topComment != null) {
                topComment.setCommentBlocked();
            }
        } else if (adjustPosition - getTopCount() < this.floorComments.size()) {
            this.floorComments.get(adjustPosition - getTopCount()).setCommentBlocked();
        }
        notifyItemChanged(adjustPosition);
    }

    public void resetFloorList() {
        // Leaves the floor with just the hot comments, which addFloorComments stamps before
        // refreshing the whole list.
        this.floorComments.clear();
        addFloorComments(this.hotComments);
    }

    public void blockTopComment(int rootId) {
        // Marks the first top comment whose id equals rootId as blocked and rebinds it; ids of 0
        // or less are ignored.
        if (rootId > 0) {
            for (int i = 0; i < this.topComments.size(); i++) {
                BiliComment target = this.topComments.get(i);
                if (target.mRpId == ((long) rootId)) {
                    target.setCommentBlocked();
                    notifyItemChanged(toListPosition(i + getNoticeOffset()));
                    return;
                }
            }
        }
    }

    // one extra row after the top comments unless only the upper's comments are listed
    final int getHeaderOffset() {
        return !this.isUpperOnly ? 1 : 0;
    }

    final int getFloorCount() {
        if (this.floorComments == null) {
            return 0;
        }
        // The "more" row counts as one floor row.
        return this.floorComments.size() + (this.showFooter ? 1 : 0);
    }

    public void restoreCached() {
        // Appends the cached comments to the floor with a full refresh; an empty cache sends no
        // refresh.
        if (!this.cachedComments.isEmpty()) {
            addFloorComments(this.cachedComments);
        }
    }

    /**
     * Type 1 holder: the comment layout plus a group showing up to three replies and, when the
     * total exceeds the rows shown, a trailing row with the total reply count.
     */
    static class ReplyPreviewHolder extends CommentHolder {
        LinearLayout replyGroup;

        private ReplyPreviewHolder(View itemView) {
            super(itemView);
            this.replyGroup = (LinearLayout) ButterKnife.findById(itemView, 2131299320);
            this.commentLayout.setReplyGroup(this.replyGroup);
        }

        static ReplyPreviewHolder createWithReplies(ViewGroup parent) {
            return new ReplyPreviewHolder(LayoutInflater.from(parent.getContext()).inflate(2131428612, parent, false));
        }

        /**
         * Reuses child rows from earlier binds and inflates only missing ones, then trims the
         * extras so the group holds exactly the shown replies plus an optional count row.
         */
        @Override
        protected void bindComment(final BiliComment comment, WeakReference<CommentListHost> hostRef, boolean b) {
            super.bindComment(comment, hostRef, b);
            this.commentLayout.hideReplyCount();
            // After an earlier bind, the last child can be the count row; dropping it first keeps
            // indexes 0 to 2 free for reply rows.
            if (this.replyGroup.getChildCount() >= 1) {
                this.replyGroup.removeViewAt(this.replyGroup.getChildCount() - 1);
            }
            Resources resources = this.replyGroup.getResources();
            // comment.mReply must be non-null here; at most three replies are shown.
            int cc = Math.min(comment.mReply.size(), 3);
            for (int i = 0; i < cc; i++) {
                BLRelativeLayout item = (BLRelativeLayout) this.replyGroup.getChildAt(i);
                if (item == null) {
                    item = (BLRelativeLayout) LayoutInflater.from(this.replyGroup.getContext()).inflate(2131428611, this.replyGroup, false);
                    this.replyGroup.addView(item);
                }
                BLRelativeLayout replyItem = item;
                final BiliComment replyComment = comment.mReply.get(i);
                // One child view is hidden in the last row and shown in the others.
                if (i == cc - 1) {
                    replyItem.findViewById(2131297289).setVisibility(View.GONE);
                } else {
                    replyItem.findViewById(2131297289).setVisibility(View.VISIBLE);
                }
                TextView childUsername = (TextView) replyItem.findViewById(2131298611);
                ImageSpannableTextView childContent = (ImageSpannableTextView) replyItem.findViewById(R.id.child_content);
                TextView childTimestamp = (TextView) replyItem.findViewById(2131299135);
                // Blocked replies show fixed texts in the default style, and the timestamp view
                // keeps whatever it showed before.
                if (replyComment.checkCommentBlock()) {
                    childUsername.setText(this.replyGroup.getContext().getString(2131690417));
                    childUsername.setTypeface(Typeface.DEFAULT);
                    childUsername.setTextColor(resources.getColor(2131100704));
                    childContent.setText(this.replyGroup.getContext().getString(2131690410));
                } else {
                    // The publish time is multiplied by 1000 before formatting.
                    childTimestamp.setText(TimeFormatter3.formatRelativeTime(replyComment.mPubTimeMs * 1000L));
                    childUsername.setText(replyComment.getNickName());
                    childContent.setText(CommentTextBuilder.formatComment(this.itemView.getContext(), replyComment));
                    // VIP members get the VIP typeface and colour; others are reset so a reused
                    // row drops earlier VIP styling.
                    if (replyComment.mMember == null || !VipUtils.isVip(replyComment.mMember.vipInfo)) {
                        childUsername.setTypeface(Typeface.DEFAULT);
                        childUsername.setTextColor(resources.getColor(2131100704));
                    } else {
                        childUsername.setTypeface(VipUtils.getVipTypeface());
                        childUsername.setTextColor(VipUtils.getVipTextColor(this.itemView.getContext()));
                    }
                    if (hostRef.get() != null && (hostRef.get() instanceof CommentListFragment)) {
                        final CommentListFragment curFragment = (CommentListFragment) hostRef.get();
                        // Highlights the reply whose id equals the fragment's elapsedTime, while
                        // optionalFlag is false and elapsedTime is positive; any other row has its
                        // background cleared because rows are reused.
                        if (replyComment.mRpId != curFragment.elapsedTime || curFragment.optionalFlag || curFragment.elapsedTime <= 0) {
                            item.setBackgroundDrawable(null);
                        } else {
                            item.setBackgroundResource(2131100104);
                            // enabledFlag lets the timer start only once; after 2000 ms
                            // optionalFlag becomes true and the row rebinds without the highlight.
                            if (curFragment.enabledFlag) {
                                curFragment.enabledFlag = false;
                                curFragment.getView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        curFragment.optionalFlag = true;
                                        curFragment.adapter.notifyItemChanged(getAdapterPosition());
                                    }
                                }, 2000);
                            }
                        }
                    }
                }
            }
            final int childCount = this.replyGroup.getChildCount();
            // Drops rows left from a bind with more replies; for example, 3 old rows and 1 reply
            // now removes 2.
            if (cc < childCount) {
                this.replyGroup.removeViews(cc, childCount - cc);
            }
            // The count row is added only when the actual reply count exceeds the rows shown; for
            // example, 5 replies with 3 shown adds a row reading 5, while 2 with 2 shown adds
            // none.
            if (comment.mActualReplyCount - cc < 1) {
                return;
            }
            FrameLayout reply = (FrameLayout) LayoutInflater.from(this.replyGroup.getContext()).inflate(2131428610, this.replyGroup, false);
            ((TextView) reply.findViewById(2131298611)).setText(comment.mActualReplyCount + "");
            this.replyGroup.addView(reply);
        }
    }

    /**
     * Base of the holders chosen by view type; each subclass decides what bindComment does with
     * its arguments.
     */
    public static abstract class BaseHolder extends BaseCommentListFragment.CommentViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }

        @NonNull
        static BaseHolder create(ViewGroup parent, int viewType) {
            // Types 1, 2 and 4 get their own holders, while 0 and any other value fall through to
            // the plain comment holder.
            switch (viewType) {
                case 1:
                    return ReplyPreviewHolder.createWithReplies(parent);
                case 2:
                    return FooterHolder.create(parent);
                default:
                    return CommentHolder.create(parent);
                case 4:
                    return MoreHolder.create(parent);
            }
        }
    }

    static class MoreHolder extends BaseHolder {
        WeakReference<CommentListHost> hostRef;

        private MoreHolder(View itemView) {
            super(itemView);
            ((TextView) itemView.findViewById(2131300122)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, CommentListAdapter.class);
                    // A click hides the row, rebuilds the floor from the hot comments (refreshing
                    // the list) and asks the fragment to load recent comments, but only when the
                    // host is a CommentListFragment.
                    if (MoreHolder.this.hostRef.get() != null && (MoreHolder.this.hostRef.get() instanceof CommentListFragment)) {
                        CommentListFragment fragment = (CommentListFragment) MoreHolder.this.hostRef.get();
                        CommentListAdapter adapter = fragment.getCommentAdapter();
                        adapter.setShowFooter(false);
                        adapter.resetFloorList();
                        fragment.loadRecent();
                    }
                }
            });
        }

        @Override
        protected void bindComment(BiliComment cmt, WeakReference<CommentListHost> hostRef, boolean isTop) {
            // The row has no data; binding only stores the host reference that the click handler
            // reads.
            this.hostRef = hostRef;
        }

        static MoreHolder create(ViewGroup parent) {
            return new MoreHolder(LayoutInflater.from(parent.getContext()).inflate(2131428605, parent, false));
        }
    }

    static class FooterHolder extends BaseHolder {
        private FooterHolder(View itemView) {
            super(itemView);
        }

        static FooterHolder create(ViewGroup parent) {
            return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(2131428608, parent, false));
        }

        @Override
        protected void bindComment(BiliComment cmt, WeakReference<CommentListHost> hostRef, boolean isTop) {
            // Uses the host's accent colour as background when it is non-zero, and attaches the
            // host's click listener; with the host gone, nothing is set.
            if (hostRef.get() != null) {
                if (hostRef.get().getAccentColor() != 0) {
                    this.itemView.setBackgroundResource(hostRef.get().getAccentColor());
                }
                this.itemView.setOnClickListener(hostRef.get().getClickListener());
            }
        }
    }

    /**
     * Holder for plain comments; comment and hostRef are refreshed on each bind and read by the
     * action callbacks.
     */
    static class CommentHolder extends BaseHolder {
        CommentLayoutV2 commentLayout;
        BiliComment comment;
        WeakReference<CommentListHost> hostRef;

        private CommentHolder(final View itemView) {
            super(itemView);
            this.commentLayout = (CommentLayoutV2) ButterKnife.findById(itemView, 2131298132);
            this.commentLayout.setCommentActionCallBack(new CommentItemView.CommentActionToaster(itemView.getContext()) {
                @Override
                public void onSucceed() {
                    if (CommentHolder.this.hostRef != null && CommentHolder.this.hostRef.get() != null) {
                        ToastUtils.show(itemView.getContext(), itemView.getContext().getString(2131690729));
                        // Posts the adapter position so the host can act on that row.
                        CommentHolder.this.hostRef.get().getDataSource().post(new BaseCommentListFragment.PositionHolder(CommentHolder.this.getAdapterPosition()));
                    }
                }

                @Override
                public void onFailure(int errorMessageId) {
                    super.onFailure(errorMessageId);
                    if (CommentHolder.this.hostRef == null || CommentHolder.this.hostRef.get() == null) {
                        return;
                    }
                    Activity hostActivity = CommentHolder.this.hostRef.get().getHostActivity();
                    CommentHolder.this.hostRef.get().getDataSource().post(new BaseCommentListFragment.ActionFailedEvent());
                    // A failure returns RESULT_OK (-1) with a boolean extra, but only inside
                    // CommentActivity.
                    if (hostActivity instanceof CommentActivity) {
                        Intent result = new Intent();
                        result.putExtra(EncodedStrings.decode(new byte[]{}), true);
                        CommentHolder.this.hostRef.get().getHostActivity().setResult(-1, result);
                    }
                }

                @Override
                public void onCancel() {
                    Activity hostActivity;
                    // Runs only with a host, a bound comment and a live activity; the comment is
                    // marked blocked both in its layout and in its data.
                    if (CommentHolder.this.hostRef.get() != null && CommentHolder.this.comment != null && (hostActivity = CommentHolder.this.hostRef.get().getHostActivity()) != null && !hostActivity.isFinishing()) {
                        ToastUtils.show(hostActivity.getApplicationContext(), hostActivity.getString(2131690403));
                        if (CommentHolder.this.commentLayout != null) {
                            CommentHolder.this.commentLayout.markBlocked(hostActivity, CommentHolder.this.comment);
                        }
                        CommentHolder.this.comment.setCommentBlocked();
                        if (CommentHolder.this.hostRef.get() != null && CommentHolder.this.hostRef.get().getAdapter() != null) {
                            CommentListAdapter hostAdapter = (CommentListAdapter) CommentHolder.this.hostRef.get().getAdapter();
                            // A full list rebinds the row through blockAt, while an upper-only
                            // list instead returns RESULT_OK with a flag and the comment id to the
                            // activity.
                            if (!hostAdapter.isUpperOnly) {
                                hostAdapter.blockAt(CommentHolder.this.getAdapterPosition());
                            } else {
                                Intent result = new Intent();
                                result.putExtra(EncodedStrings.decode(new byte[]{}), true);
                                result.putExtra(EncodedStrings.decode(new byte[]{}), CommentHolder.this.comment.mRpId);
                                CommentHolder.this.hostRef.get().getHostActivity().setResult(-1, result);
                            }
                        }
                    }
                }
            });
            itemView.setOnLongClickListener(this.longClickListener);
        }

        static CommentHolder create(ViewGroup parent) {
            return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(2131428609, parent, false));
        }

        @Override
        protected void bindComment(BiliComment cmt, WeakReference<CommentListHost> hostReference, boolean isTop) {
            // A null comment or a missing host leaves the holder as it was, including its earlier
            // comment and listeners.
            if (cmt != null && hostReference.get() != null) {
                if (hostReference.get().getAccentColor() != 0) {
                    this.itemView.setBackgroundResource(hostReference.get().getAccentColor());
                }
                this.comment = cmt;
                this.hostRef = hostReference;
                // The layout flags take host.isRefreshing() and host.isInputEnabled() exactly as
                // they return.
                this.commentLayout.setIsUpper(hostReference.get().isRefreshing());
                this.commentLayout.setIsAssistant(hostReference.get().isInputEnabled());
                // A positive reply count shows as the top or the normal count depending on isTop;
                // zero or less is stored and then hidden.
                if (this.comment.mActualReplyCount > 0) {
                    if (isTop) {
                        this.commentLayout.showTopReplyCount(this.comment.mActualReplyCount);
                    } else {
                        this.commentLayout.showReplyCount(this.comment.mActualReplyCount);
                    }
                } else {
                    this.commentLayout.setMiddleReplyCount(this.comment.mActualReplyCount);
                    this.commentLayout.hideReplyCount();
                }
                this.commentLayout.bind(this.comment, hostReference);
                this.itemView.setTag(this.comment);
                // The comment is set as the default tag and the adapter position as a keyed tag,
                // both before the host's click listener is attached.
                this.itemView.setTag(2131296962, getAdapterPosition());
                if (hostReference.get() != null) {
                    this.itemView.setOnClickListener(hostReference.get().getClickListener());
                }
                if (hostReference.get() != null && (hostReference.get() instanceof CommentListFragment)) {
                    final CommentListFragment curFragment = (CommentListFragment) hostReference.get();
                    // The same one-time 2000 ms highlight rule as reply rows applies, here to the
                    // comment layout.
                    if (this.comment.mRpId != curFragment.elapsedTime || curFragment.optionalFlag || curFragment.elapsedTime <= 0) {
                        this.commentLayout.setBackgroundResource(0);
                    } else {
                        this.commentLayout.setBackgroundResource(2131100104);
                        if (curFragment.enabledFlag) {
                            curFragment.enabledFlag = false;
                            curFragment.getView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    curFragment.optionalFlag = true;
                                    curFragment.adapter.notifyItemChanged(getAdapterPosition());
                                }
                            }, 2000);
                        }
                    }
                }
            }
        }
    }

    /**
     * Notice row: the close view records the notice id as the last one and posts
     * NoticeClosedEvent, and tapping the row opens the notice.
     */
    public static class NoticeHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        BiliCommentNotice notice;
        WeakReference<CommentListHost> hostRef;

        static NoticeHolder create(ViewGroup parent) {
            return new NoticeHolder(LayoutInflater.from(parent.getContext()).inflate(2131428588, parent, false));
        }

        NoticeHolder(View itemView) {
            super(itemView);
            ButterKnife.findById(itemView, 2131296885).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, CommentListAdapter.class);
                    // hostRef stays null until bind, and bind sets it together with notice, so the
                    // notice check also guards the hostRef access.
                    if (NoticeHolder.this.notice != null && NoticeHolder.this.hostRef.get() != null) {
                        CommentNoticeHelper.setLastNoticeId(NoticeHolder.this.notice.id);
                        NoticeHolder.this.hostRef.get().getDataSource().post(new BaseCommentListFragment.NoticeClosedEvent());
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, CommentListAdapter.class);
                    CommentNoticeHelper.openNotice(v.getContext(), NoticeHolder.this.notice);
                }
            });
            this.contentView = (TextView) ButterKnife.findById(itemView, 2131296991);
        }

        protected void bind(BiliCommentNotice item, WeakReference<CommentListHost> hostRef) {
            // A null notice is ignored and the row keeps its previous contents.
            if (item != null) {
                this.hostRef = hostRef;
                this.notice = item;
                this.contentView.setText(this.notice.content);
            }
        }
    }
}
