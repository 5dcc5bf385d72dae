/*
 * Binds a Column article into a standard card on top of ColumnViewHolder<Column>, with one cover,
 * summary, author, time and category. The constructor resolves the optional child views, sizes the
 * cover from the full screen width, and registers this holder as click listener on the avatar,
 * author, like count, action and divider. bindData fills only the title, cover, summary, avatar,
 * author, time and category. It tags the avatar and author with the Column so that onClick can
 * report the author.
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
public abstract class ColumnStandardHolder extends ColumnViewHolder<Column> implements OnClickListener {
    public TextView titleView;
    public ScalableImageView coverView;
    public TextView summaryView;
    public TextView replyCountView;
    public ImageView avatarView;
    public TextView authorView;
    public TextView timeView;
    public TextView viewCountView;
    public TextView likeView;
    public TextView categoryView;
    public TintImageView likeIcon;
    public View actionView;
    public View dividerView;

    public ColumnStandardHolder(View itemView) {
        super(itemView);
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
        // Each listener is registered only when its view exists, since findViewById yields null
        // for views the layout lacks.
        if (avatarView != null) {
            avatarView.setOnClickListener(this);
        }
        if (coverView != null) {
            // computeSize yields the width at index 0 and the height at index 1.
            int[] size = ThumbSizeUtils.computeSize(DensityUtils.screenWidth(itemView.getContext()), 2);
            coverView.setThumbWidth(size[0]);
            coverView.setThumbHeight(size[1]);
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
    }

    /**
     * data is dereferenced without a null check whenever any of these views exists, so callers
     * must pass a Column.
     */
    @Override
    public void bindData(Column data) {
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
            // The avatar and author both carry the Column, so a click on either can recover it in
            // onClick.
            avatarView.setTag(data);
        }
        if (authorView != null) {
            authorView.setText(data.getAuthorName());
            authorView.setTag(data);
        }
        if (timeView != null) {
            // Multiplying by 1000L makes the arithmetic long. With int arithmetic, a cTime of
            // 3,000,000 would already pass Integer.MAX_VALUE after scaling.
            timeView.setText(DensityUtils.formatTime(data.cTime * 1000L));
        }
        if (categoryView != null) {
            categoryView.setText(data.getCategoryName());
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, ColumnStandardHolder.class);
        int id = v.getId();
        // Like-count, action and divider clicks reach this method, but only avatar and author
        // clicks lead to the author report.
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
