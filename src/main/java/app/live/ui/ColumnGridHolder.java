/*
 * Binds a Column article into a card with three cover images, on top of ColumnViewHolder<Column>.
 * The constructor finds each optional child view and registers this holder as click listener on
 * the avatar, author, like count, action and divider. It also sizes each cover for a third of the
 * screen width. bindData maps getImageUrl1, 2 and 3 onto the three covers in order, and tags the
 * avatar and author with the Column, which onClick reads back to report the author.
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
public abstract class ColumnGridHolder extends ColumnViewHolder<Column> implements OnClickListener {
    public ImageView avatarView;
    public TextView authorView;
    public TextView timeView;
    public TextView titleView;
    public ScalableImageView coverView1;
    public ScalableImageView coverView2;
    public ScalableImageView coverView3;
    public TextView summaryView;
    public TextView replyCountView;
    public TextView categoryView;
    public TextView viewCountView;
    public TextView likeCountView;
    public TintImageView likeIcon;
    public View actionView;
    public View dividerView;

    public ColumnGridHolder(View itemView) {
        super(itemView);
        // findViewById returns null for views the inflated layout lacks, which is why every field
        // is checked before use.
        avatarView = itemView.findViewById(R.id.avatar);
        authorView = itemView.findViewById(R.id.author_name);
        timeView = itemView.findViewById(R.id.time);
        titleView = itemView.findViewById(R.id.title);
        coverView1 = itemView.findViewById(R.id.cover1);
        coverView2 = itemView.findViewById(R.id.cover2);
        coverView3 = itemView.findViewById(R.id.cover3);
        summaryView = itemView.findViewById(R.id.summary);
        replyCountView = itemView.findViewById(R.id.reply_count);
        categoryView = itemView.findViewById(R.id.category);
        viewCountView = itemView.findViewById(R.id.view_count);
        likeCountView = itemView.findViewById(R.id.like_count);
        actionView = itemView.findViewById(R.id.action_layout);
        dividerView = itemView.findViewById(R.id.divider);
        likeIcon = itemView.findViewById(R.id.like_icon);
        if (avatarView != null) {
            avatarView.setOnClickListener(this);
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
        if (coverView1 != null) {
            // Integer division truncates the third: a 1080-pixel screen gives 360, and so does a
            // 1081-pixel screen. The same size is computed for all three covers.
            int[] size = ThumbSizeUtils.computeSize(DensityUtils.screenWidth(itemView.getContext()) / 3, 1);
            coverView1.setThumbWidth(size[0]);
            coverView1.setThumbHeight(size[1]);
        }
        if (coverView2 != null) {
            int[] size = ThumbSizeUtils.computeSize(DensityUtils.screenWidth(itemView.getContext()) / 3, 1);
            coverView2.setThumbWidth(size[0]);
            coverView2.setThumbHeight(size[1]);
        }
        if (coverView3 != null) {
            int[] size = ThumbSizeUtils.computeSize(DensityUtils.screenWidth(itemView.getContext()) / 3, 1);
            coverView3.setThumbWidth(size[0]);
            coverView3.setThumbHeight(size[1]);
        }
    }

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
        if (timeView != null) {
            // Multiplying by 1000L makes the product a long, so large timestamps cannot overflow
            // int.
            timeView.setText(DensityUtils.formatTime(data.cTime * 1000L));
        }
        if (titleView != null) {
            // Fake bold is reapplied on each bind; it is a paint flag rather than a typeface
            // change.
            titleView.getPaint().setFakeBoldText(true);
            titleView.setText(data.getTitle());
        }
        if (summaryView != null) {
            summaryView.setText(data.getSummary());
        }
        if (coverView1 != null) {
            ImageLoader2.getInstance().displayUri(data.getImageUrl1(), coverView1);
        }

        if (coverView2 != null) {
            ImageLoader2.getInstance().displayUri(data.getImageUrl2(), coverView2);
        }

        if (coverView3 != null) {
            ImageLoader2.getInstance().displayUri(data.getImageUrl3(), coverView3);
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, ColumnGridHolder.class);
        int id = v.getId();
        // Only avatar and author clicks act beyond tracking. Like-count, action and divider clicks
        // are tracked and then go no further here.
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
