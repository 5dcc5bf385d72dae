/*
 * Binds a Column article into a compact card with one cover. The constructor looks up each child
 * view by id. Any of them may be missing from the inflated layout, so every later use is
 * null-checked. It registers this holder as click listener on the avatar, author, like count,
 * action and divider views, and sizes the cover thumbnail from the screen width. bindData tags the
 * avatar and author with the Column so that onClick can read it back and report the author. A
 * like-count click plays the like animation, and other registered views reach onClick with no
 * further effect.
 */
package app.live.ui;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.column.api.Column;
import com.bilibili.lib.image.ScalableImageView;
import com.bilibili.magicasakura.widgets.TintImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public abstract class ColumnCompactHolder extends BaseViewHolder implements OnClickListener {
    public TextView titleView;
    public ScalableImageView coverView;
    public TextView summaryView;
    public TextView replyCountView;
    public ImageView avatarView;
    public TextView authorView;
    public TextView timeView;
    public TextView categoryView;
    public TextView viewCountView;
    public TextView likeView;
    public TintImageView likeIcon;
    public View actionView;
    public View dividerView;

    public ColumnCompactHolder(View itemView, AdapterHost host) {
        super(itemView, host);
        titleView = itemView.findViewById(R.id.title);
        coverView = itemView.findViewById(R.id.cover);
        summaryView = itemView.findViewById(R.id.summary);
        replyCountView = itemView.findViewById(R.id.reply_count);
        avatarView = itemView.findViewById(R.id.avatar);
        authorView = itemView.findViewById(R.id.author_name);
        timeView = itemView.findViewById(R.id.time);
        viewCountView = itemView.findViewById(R.id.view_count);
        likeView = itemView.findViewById(R.id.like_count);
        categoryView = itemView.findViewById(R.id.category);
        likeIcon = itemView.findViewById(R.id.like_icon);
        actionView = itemView.findViewById(R.id.action_layout);
        dividerView = itemView.findViewById(R.id.divider);
        if (avatarView != null) {
            avatarView.setOnClickListener(this);
        }
        if (authorView != null) {
            authorView.setOnClickListener(this);
        }
        if (likeView != null) {
            likeView.setOnClickListener(this);
        }
        if (actionView != null) {
            actionView.setOnClickListener(this);
        }
        if (dividerView != null) {
            dividerView.setOnClickListener(this);
        }
        if (coverView != null) {
            // computeSize returns the width at index 0 and the height at index 1, applied to the
            // thumbnail in that order.
            int[] size = ThumbSizeUtils.computeSize(DensityUtils.screenWidth(itemView.getContext()), 2);
            coverView.setThumbWidth(size[0]);
            coverView.setThumbHeight(size[1]);
        }
    }

    /**
     * A null Column returns without touching the views, so a recycled card keeps the text and
     * images of its previous binding.
     */
    public void bindData(Column data) {
        if (data != null) {

            if (titleView != null) {
                titleView.getPaint().setFakeBoldText(true);
                titleView.setText(data.getTitle());
            }
            if (coverView != null) {
                ImageLoader2.getInstance().displayUri(data.getImageUrl1(), coverView);
            }
            if (summaryView != null) {
                summaryView.setText(data.getSummary());
            }
            if (avatarView != null) {
                ImageLoader2.getInstance().displayUri(data.getFaceUrl(), avatarView);
                // The tag carries the Column to onClick, which ignores the click if the tag is not
                // a Column.
                avatarView.setTag(data);
            }
            if (authorView != null) {
                authorView.setText(data.getAuthorName());
                authorView.setTag(data);
            }
            if (timeView != null) {
                // cTime is scaled by 1000 as a long before formatting, so 1,600,000,000 becomes
                // 1,600,000,000,000 without overflowing int.
                timeView.setText(DensityUtils.formatTime(data.cTime * 1000L));
            }
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, ColumnCompactHolder.class);
        int id = v.getId();
        // Avatar and author clicks both resolve to the Column that bindData stored in the view's
        // tag.
        if (id == R.id.avatar || id == R.id.author_name) {
            Object object = v.getTag();
            Context context = v.getContext();
            if (object instanceof Column) {
                Column column = (Column) object;
                FreeDataRouter.reportMidNameAlternate(context, column.getAuthorMid(), column.getAuthorName());
            }
        }
        else if (id == R.id.like_count) {
            LikeAnimationHelper.play(likeIcon);
        }
    }
}
