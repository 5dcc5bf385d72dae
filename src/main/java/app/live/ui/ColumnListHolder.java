/*
 * Renders a Column article as a list row on ColumnViewHolder<Column>, with a single cover, author,
 * counters and a label slot that shows either rect text or the category. The constructor resolves
 * the optional child views, sizes the cover for the full screen width, and registers this holder
 * for clicks on the avatar, author, like count, action and divider. bindData fills each present
 * view and chooses recImage over the first article image. It replaces non-positive counts with
 * fixed words or hides the view count, and re-anchors the view count next to the visible label.
 * onClick uses the Column tag to report the author.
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
public abstract class ColumnListHolder extends ColumnViewHolder<Column> implements OnClickListener {
    public ImageView avatarView;
    public TextView authorView;
    public TextView titleView;
    public StaticImageView coverView;
    public TextView replyCountView;
    public TextView categoryView;
    public TextView viewCountView;
    public TextView rectTextView;
    public TextView likeCountView;
    public View actionView;
    public View dividerView;
    public TintImageView likeIcon;

    public ColumnListHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.avatar);
        authorView = itemView.findViewById(R.id.author_name);
        titleView = itemView.findViewById(R.id.title);
        coverView = itemView.findViewById(R.id.cover);
        replyCountView = itemView.findViewById(R.id.reply_count);
        categoryView = itemView.findViewById(R.id.category);
        rectTextView = itemView.findViewById(R.id.rect_text);
        viewCountView = itemView.findViewById(R.id.view_count);
        likeCountView = itemView.findViewById(R.id.like_count);
        actionView = itemView.findViewById(R.id.action_layout);
        dividerView = itemView.findViewById(R.id.divider);
        likeIcon = itemView.findViewById(R.id.like_icon);
        if (avatarView != null) {
            avatarView.setOnClickListener(this);
        }
        if (coverView != null) {
            // The width and height from computeSize are set on the cover before any image is
            // loaded into it.
            int[] size = ThumbSizeUtils.computeSize(DensityUtils.screenWidth(itemView.getContext()), 3);
            coverView.setThumbWidth(size[0]);
            coverView.setThumbHeight(size[1]);
        }

        if (authorView != null) {
            authorView.setOnClickListener(this);
        }
        if (likeCountView != null) {
            likeCountView.setOnClickListener(this);
        }
        if (actionView != null) {
            actionView.setOnClickListener(this);
        }
        if (dividerView != null) {
            dividerView.setOnClickListener(this);
        }
    }

    /**
     * There is no null check on data, so a null Column throws as soon as a present view reads it.
     */
    @Override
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
            // recImage wins when it has text; a null or zero-length value falls back to
            // getImageUrl1.
            if (!TextUtils.isEmpty(data.recImage)) {
                ImageLoader2.getInstance().displayUri(data.recImage, coverView);
            } else {
                ImageLoader2.getInstance().displayUri(data.getImageUrl1(), coverView);
            }
        }
        if (replyCountView != null) {
            // For example, 0 comments shows a fixed word, while 1500 shows whatever
            // formatCompactLong produces for 1500.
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
            // Setting the text unconditionally clears a stale value when the new rectText is
            // empty.
            rectTextView.setText(data.rectText);
            // categoryView and viewCountView are used here without checks, so a layout with
            // rect_text needs both.
            if (!TextUtils.isEmpty(data.rectText)) {
                rectTextView.setVisibility(View.VISIBLE);
                categoryView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewCountView.getLayoutParams();
                // RIGHT_OF holds a single anchor, so each bind overwrites the one left by the
                // previous row.
                params.addRule(RelativeLayout.RIGHT_OF, R.id.rect_text);

            } else {
                rectTextView.setVisibility(View.GONE);
                categoryView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewCountView.getLayoutParams();
                params.addRule(RelativeLayout.RIGHT_OF, R.id.category);
            }
        }
        if (viewCountView != null) {
            // Non-positive view counts hide the label entirely rather than showing a placeholder
            // word.
            if (data.getViewCount() <= 0) {
                viewCountView.setVisibility(View.GONE);
            } else {
                viewCountView.setVisibility(View.VISIBLE);
                viewCountView.setText(CountFormatter3.formatCompactLong(data.getViewCount()) + "阅读");
            }
        }
        // Like counts follow the reply-count rule: a non-positive count shows a fixed word.
        if (likeCountView != null) {
            if (data.getLikeCount() <= 0) {
                likeCountView.setText("喜欢");
            } else {
                likeCountView.setText(CountFormatter3.formatCompactLong(data.getLikeCount()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, ColumnListHolder.class);
        int id = v.getId();
        // The tag is read back as a Column; any other tag value leaves the click with tracking
        // only.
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
