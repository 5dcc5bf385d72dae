/*
 * Holds one column-article row. The constructor looks up its views by id. bindColumn fills the
 * avatar, author, time, title and three covers from a Column. A tap on avatar or author name
 * passes the author's mid and name to FreeDataRouter.reportMidNameAlternate. Binding stores the
 * Column as the tag of the avatar and author views, and that tag is how onClick knows whose author
 * to use. Views the layout lacks stay null and are skipped, including null slots of the
 * three-element cover array.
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

/**
 * The column home's three-picture row: author, title, three covers and its counts, under the
 * names the home adapter gives them. Avatar and author open the author; the like views are
 * handed on to the subclass.
 */
public abstract class ColumnViewHolder2 extends BaseViewHolder implements OnClickListener {
    public ImageView avatarView;
    public TextView authorView;
    public TextView timeView;
    public TextView titleView;
    public ScalableImageView[] coverViews;
    public TextView commentCountView;
    public TextView danmakuCountView;
    public TextView playCountView;
    public TextView followView;
    public TintImageView iconView;

    public ColumnViewHolder2(View itemView, AdapterHost host) {
        super(itemView, host);
        avatarView = itemView.findViewById(R.id.avatar);
        authorView = itemView.findViewById(R.id.author_name);
        timeView = itemView.findViewById(R.id.time);
        titleView = itemView.findViewById(R.id.title);
        coverViews = new ScalableImageView[]{itemView.findViewById(R.id.cover1),
                itemView.findViewById(R.id.cover2), itemView.findViewById(R.id.cover3)};
        commentCountView = itemView.findViewById(R.id.reply_count);
        danmakuCountView = itemView.findViewById(R.id.category);
        playCountView = itemView.findViewById(R.id.view_count);
        followView = itemView.findViewById(R.id.like_count);
        iconView = itemView.findViewById(R.id.like_icon);
        // The follow and icon views get this listener too, but onClick below acts on avatar and
        // author only.
        for (View v : new View[]{avatarView, authorView, followView, iconView}) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    public void bindColumn(Column data) {
        if (avatarView != null) {
            ImageLoader2.getInstance().displayUri(data.getFaceUrl(), avatarView);
            avatarView.setTag(data);
        }
        if (authorView != null) {
            authorView.setText(data.getAuthorName());
            authorView.setTag(data);
        }
        if (timeView != null) {
            // cTime is in seconds; multiplying by the long 1000L keeps the milliseconds from
            // overflowing int, e.g. 90 becomes 90000.
            timeView.setText(DensityUtils.formatTime(data.cTime * 1000L));
        }
        if (titleView != null) {
            titleView.setText(data.getTitle());
        }
        // The three image urls pair by index with cover1 to cover3.
        String[] images = {data.getImageUrl1(), data.getImageUrl2(), data.getImageUrl3()};
        for (int i = 0; i < coverViews.length; i++) {
            if (coverViews[i] != null) {
                ImageLoader2.getInstance().displayUri(images[i], coverViews[i]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.avatar || id == R.id.author_name) {
            Object object = v.getTag();
            Context context = v.getContext();
            // The tag check skips a view tapped before any Column was bound to it.
            if (object instanceof Column) {
                Column column = (Column) object;
                FreeDataRouter.reportMidNameAlternate(context, column.getAuthorMid(), column.getAuthorName());
            }
        }
    }
}
