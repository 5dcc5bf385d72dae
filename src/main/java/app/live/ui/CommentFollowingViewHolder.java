/*
 * Renders one comment row with a CommentLayoutFollowing widget and a divider, and turns taps and
 * long presses on the row into actions. bind stores the comment and its position as tags on the
 * item view, and both gesture handlers read that tag back, so neither gesture acts before bind has
 * run. A tap is passed to the hosting Activity as a ListActionListener, and a long press copies
 * the comment text to the clipboard.
 */
package app.live.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;

import com.bilibili.app.live.core.api.BiliComment;
import com.bilibili.app.comm.comment.widget.CommentLayoutFollowing;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class CommentFollowingViewHolder extends BaseViewHolder implements OnClickListener, OnLongClickListener {
    public CommentLayoutFollowing commentLayout;
    private View divider;
    private CommentHost host;

    public CommentFollowingViewHolder(View itemView, AdapterHost host) {
        super(itemView, host);
        this.commentLayout = (CommentLayoutFollowing) BangumiUtils.findChildView(itemView, 2131298132);
        this.divider = BangumiUtils.findChildView(itemView, 2131297289);
        // The host is cast from the Activity resolved from the item view's context. Constructing
        // this holder under an Activity that is not a CommentHost fails with a ClassCastException.
        this.host = (CommentHost) ColorUtils3.resolveHost(itemView.getContext());
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public CommentFollowingViewHolder(ViewGroup parent, AdapterHost host) {
        this(LayoutInflater.from(parent.getContext()).inflate(2131427477, parent, false), host);
    }

    public void bind(BiliComment item, int position, boolean isLast) {
        // The last row uses GONE, so no divider is drawn under the final comment.
        this.divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
        this.commentLayout.bind(item, this.host);
        this.itemView.setTag(item);
        this.itemView.setTag(2131296962, Integer.valueOf(position));
        // A blocked comment stops here, so only unblocked comments get their reply count set from
        // mActualReplyCount.
        if (item.checkCommentBlock()) {
            return;
        }
        this.commentLayout.setReplyCount(item.mActualReplyCount);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, CommentFollowingViewHolder.class);
        // Until bind has stored a comment, the tag is not a BiliComment and taps are ignored.
        if (this.itemView.getTag() instanceof BiliComment) {
            BiliComment item = (BiliComment) this.itemView.getTag();
            Activity activity = ColorUtils3.resolveHost(v.getContext());
            if (activity instanceof ListActionListener) {
                ((ListActionListener) activity).clickCommentItem(v);
            }
        }
    }

    public boolean onLongClick(View v) {
        ClickTracker.trackLongClick(v);
        BiliComment item = (BiliComment) v.getTag();
        // Returning false for a missing or blocked comment leaves the long press unconsumed, and
        // nothing is copied.
        if (item == null || item.checkCommentBlock()) {
            return false;
        }
        // Copy the comment text and tell the user whose comment was copied
        ClipboardUtils.copy(v.getContext().getApplicationContext(), item.getMsg());
        ToastUtils.showToast(v.getContext().getApplicationContext(), v.getContext().getString(2131691345, new Object[]{item.getNickName()}));
        return true;
    }
}
