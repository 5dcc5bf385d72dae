/*
 * Binds a Column article into a card with one cover, counters and a label slot. The constructor
 * finds the optional child views and registers this holder as click listener on the avatar,
 * author, like count, action and divider. It also sizes the cover from the full screen width.
 * bindData prefers the recommendation image over the first article image and shows fixed words in
 * place of non-positive counts. It hides the view count when that count is not positive, and swaps
 * between the rect text and the category label, re-anchoring the view count beside whichever one
 * is shown.
 */
package app.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.column.api.Column;
import com.bilibili.magicasakura.widgets.TintImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.StaticImageView;

@Instrumented
public abstract class ColumnInfoHolder extends BaseViewHolder implements OnClickListener {
    public ImageView avatarView;
    public TextView authorView;
    public TextView titleView;

    public StaticImageView coverView;
    public TextView replyCountView;

    public TextView categoryView;
    public TextView viewCountView;
    public TextView rectTextView;

    public TintImageView likeIcon;
    public View actionView;
    public View dividerView;

    public TextView likeView;

    public ColumnInfoHolder(View itemView, AdapterHost host) {
        super(itemView, host);
        avatarView = itemView.findViewById(R.id.avatar);
        authorView = itemView.findViewById(R.id.author_name);
        titleView = itemView.findViewById(R.id.title);
        coverView = itemView.findViewById(R.id.cover);
        replyCountView = itemView.findViewById(R.id.reply_count);
        categoryView = itemView.findViewById(R.id.category);
        rectTextView = itemView.findViewById(R.id.rect_text);
        viewCountView = itemView.findViewById(R.id.view_count);
        likeView = itemView.findViewById(R.id.like_count);
        actionView = itemView.findViewById(R.id.action_layout);
        dividerView = itemView.findViewById(R.id.divider);
        likeIcon = itemView.findViewById(R.id.like_icon);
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
            // size[0] and size[1] become the thumbnail width and height.
            int[] size = ThumbSizeUtils.computeSize(DensityUtils.screenWidth(itemView.getContext()), 3);
            coverView.setThumbWidth(size[0]);
            coverView.setThumbHeight(size[1]);
        }
    }

    /**
     * data must be non-null whenever any of the looked-up views exists, since each branch reads it
     * unchecked.
     */
    public void bindData(Column data) {
        if (avatarView != null) {
            ImageLoader2.getInstance().displayUri(data.getFaceUrl(), avatarView);
            avatarView.setTag(data);
        }
        if (authorView != null) {
            authorView.setText(data.getAuthorName());
            authorView.setTag(data);
        }

        if (titleView != null) {
            titleView.getPaint().setFakeBoldText(true);
            titleView.setText(data.getTitle());
        }
        if (coverView != null) {
            // A null or zero-length recImage falls back to getImageUrl1.
            if (!TextUtils.isEmpty(data.recImage)) {
                ImageLoader2.getInstance().displayUri(data.recImage, coverView);
            } else {
                ImageLoader2.getInstance().displayUri(data.getImageUrl1(), coverView);
            }
        }
        if (replyCountView != null) {
            // Zero and negative reply counts show a fixed word instead of a number; positive
            // counts go through CountFormatter3.formatCompactLong.
            if (data.getReplyCount() <= 0) {
                replyCountView.setText("评论");
            } else {
                replyCountView.setText(CountFormatter3.formatCompactLong(data.getReplyCount()));
            }
        }

        if (categoryView != null) {
            categoryView.setText(data.getCategoryName());
        }
        if (rectTextView != null) {
            // The text is set before the check, so an empty rectText also clears text left by a
            // previous binding.
            rectTextView.setText(data.rectText);
            // This branch dereferences categoryView and viewCountView without checks, so a layout
            // containing rect_text must also contain category and view_count.
            if (!TextUtils.isEmpty(data.rectText)) {
                rectTextView.setVisibility(View.VISIBLE);
                categoryView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewCountView.getLayoutParams();
                // addRule stores one anchor per verb, so setting RIGHT_OF replaces the anchor from
                // the previous binding instead of adding a second one.
                params.addRule(RelativeLayout.RIGHT_OF, R.id.rect_text);

            } else {
                rectTextView.setVisibility(View.GONE);
                categoryView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewCountView.getLayoutParams();
                params.addRule(RelativeLayout.RIGHT_OF, R.id.category);
            }
        }
        if (viewCountView != null) {
            // A view count of 0 hides the label; 12 shows the formatted number followed by a fixed
            // suffix.
            if (data.getViewCount() <= 0) {
                viewCountView.setVisibility(View.GONE);
            } else {
                viewCountView.setVisibility(View.VISIBLE);
                viewCountView.setText(CountFormatter3.formatCompactLong(data.getViewCount()) + "阅读");
            }
        }

        if (likeView != null) {
            // Same placeholder rule as the reply count: a count of 0 shows a fixed word.
            if (data.getLikeCount() <= 0) {
                likeView.setText("喜欢");
            } else {
                likeView.setText(CountFormatter3.formatCompactLong(data.getLikeCount()));
            }
        }

    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, ColumnInfoHolder.class);
        int id = v.getId();
        // Only the avatar and author read the Column tag set in bindData; clicks on other
        // registered views are tracked and go no further.
        if (id == R.id.avatar || id == R.id.author_name) {
            Object object = v.getTag();
            Context context = v.getContext();
            if (object instanceof Column) {
                Column column = (Column) object;
                FreeDataRouter.reportMidNameAlternate(context, column.getAuthorMid(), column.getAuthorName());
            }
        }
    }
}
