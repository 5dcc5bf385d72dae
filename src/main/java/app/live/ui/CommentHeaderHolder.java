/*
 * Binds the comment section header: the title, the comment count, the hint shown when there are no
 * replies, and a notice banner that can be closed. bindCommentHeader also writes the title and
 * count into two TextViews the caller passes in, and stores a shown notice as the item view's tag.
 * onClick reads that tag: the close button saves the notice id through CommentNoticeUtils and
 * hides the banner, and a tap on the banner hands the notice to CommentNoticeUtils.handleNotice.
 */
package app.live.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.app.live.core.api.BiliCommentList;
import com.bilibili.app.live.core.api.BiliCommentNotice;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class CommentHeaderHolder extends BaseHolder implements View.OnClickListener {

    private TextView titleText;
    private TextView countText;
    private TextView hintText;
    private LinearLayout noticeLayout;
    private TextView noticeText;

    public CommentHeaderHolder(Context context, AdapterHost host) {
        this(View.inflate(context, R.layout.bangumi_item_comment_head, null), host);
    }

    public CommentHeaderHolder(View itemView, AdapterHost host) {
        super(itemView, host);
        titleText = (TextView) BangumiUtils.findChildView(itemView, R.id.comment_text);
        countText = (TextView) BangumiUtils.findChildView(itemView, R.id.comment_count);
        hintText = (TextView) BangumiUtils.findChildView(itemView, R.id.comment_hint);
        noticeLayout = (LinearLayout) BangumiUtils.findChildView(itemView, R.id.notice_layout);
        FrameLayout closeLayout = (FrameLayout) BangumiUtils.findChildView(itemView, R.id.close_button);
        noticeText = (TextView) BangumiUtils.findChildView(itemView, R.id.notice_text);
        // The banner and its close button both report to this holder, and onClick splits them by
        // id.
        noticeLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    public void bindCommentHeader(BiliCommentList commentList, int replyCount, String title, TextView topCommentText, TextView topCommentCount) {
        titleText.setText(title);
        // The caller's TextView gets the same title on each bind, so the two stay in step.
        topCommentText.setText(title);
        // A null list counts as zero comments; a non-null list is read through mPage without a
        // null check.
        int displaySize = commentList == null ? 0 : commentList.mPage.mAmount;
        // This local shadows the countText field, hence this.countText below; NumberFormatter
        // decides the shown text.
        String countText = "" + NumberFormatter.formatCount(displaySize) + "";
        this.countText.setText(countText);
        // The count is hidden at zero, while the hint shows exactly when replyCount is zero or
        // less.
        this.countText.setVisibility(displaySize > 0 ? View.VISIBLE : View.GONE);
        topCommentCount.setText(countText);
        hintText.setVisibility(replyCount > 0 ? View.GONE : View.VISIBLE);
        
        if (commentList != null && CommentNoticeUtils.isNewNotice(commentList.mNotice)) {
            BiliCommentNotice notice = commentList.mNotice;
            noticeLayout.setVisibility(View.VISIBLE);
            noticeText.setText(notice.content);
            // onClick acts only on a notice stored here as the tag.
            itemView.setTag(notice);
        } else {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, CommentHeaderHolder.class);
        // Clicks that come before any notice has been tagged end here.
        if (!(itemView.getTag() instanceof BiliCommentNotice))
            return;
        BiliCommentNotice notice = (BiliCommentNotice) itemView.getTag();
        ColorUtils3.findActivity(v.getContext());
        int viewId = v.getId();
        if (viewId == R.id.close_button) {
            // Stores the notice id and hides the banner at once, without waiting for a rebind.
            CommentNoticeUtils.saveNoticeId(notice.id);
            noticeLayout.setVisibility(View.GONE);
        }
        if (viewId == R.id.notice_layout) {
            CommentNoticeUtils.handleNotice(v.getContext(), notice);
        }
    }
}
