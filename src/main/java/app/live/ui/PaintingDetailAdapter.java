/*
 * Lays out a painting's detail as one flat list whose sections are placed by arithmetic on the
 * picture count n. Positions 0 to n-1 are pictures, n is the description, n+1 is the footer, and
 * n+2 onward are comments. For example, with 3 pictures and 2 comments there are 7 rows: pictures
 * at 0-2, the description at 3, the footer at 4 and comments at 5-6. setItem and setComments each
 * replace their data and redraw the whole list. The list stays empty until an item is set, even if
 * comments have arrived.
 */
package app.live.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bilibili.app.live.core.api.BiliComment;
import com.bilibili.bililive.painting.api.entity.PaintingItem;
import com.bilibili.bililive.painting.detail.PaintingDetailActivity;

import java.util.ArrayList;
import java.util.List;

/** The painting detail's list: a row for each picture, then the description, the footer and the comments. */
public class PaintingDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PICTURE = 0;
    private static final int TYPE_DESCRIPTION = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_COMMENT = 3;

    private final PaintingDetailActivity activity;
    private final View.OnClickListener pictureListener;
    private PaintingItem item;
    /**
     * The adapter's own list: setComments copies the given elements into it instead of keeping the
     * caller's list.
     */
    private final List<BiliComment> comments = new ArrayList<>();

    public PaintingDetailAdapter(PaintingDetailActivity activity, View.OnClickListener pictureListener) {
        this.activity = activity;
        this.pictureListener = pictureListener;
    }

    public void setItem(PaintingItem item) {
        this.item = item;
        notifyDataSetChanged();
    }

    /**
     * A null list leaves no comments, and any earlier comments are always cleared first.
     */
    public void setComments(List<BiliComment> list) {
        comments.clear();
        if (list != null) {
            comments.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A null item, or a null picture list, counts as zero pictures. The description then sits at
     * position 0.
     */
    private int pictureCount() {
        return item == null || item.pictures == null ? 0 : item.pictures.size();
    }

    /** The position of the first comment. */
    public int getCommentStart() {
        // The +2 skips the description and footer rows. With 3 pictures, the first comment is at
        // position 5.
        return pictureCount() + 2;
    }

    @Override
    public int getItemCount() {
        // With no item this is 0, even when comments are loaded, so nothing is shown before
        // setItem.
        return item == null ? 0 : getCommentStart() + comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        int pictures = pictureCount();
        // With 3 pictures: positions 0-2 map to TYPE_PICTURE, 3 to TYPE_DESCRIPTION, 4 to
        // TYPE_FOOTER, and 5 and beyond to TYPE_COMMENT.
        return position < pictures ? TYPE_PICTURE : position == pictures ? TYPE_DESCRIPTION : position == pictures + 1 ? TYPE_FOOTER : TYPE_COMMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_PICTURE) {
            // Picture rows are built in code rather than inflated. RecyclerView.LayoutParams makes
            // the row span the list's width.
            LinearLayout container = new LinearLayout(parent.getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new PaintingPicturesHolder(container, pictureListener);
        } else if (viewType == TYPE_DESCRIPTION) {
            return new PaintingDescriptionHolder(inflater.inflate(R.layout.painting_item_detail_description, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new PaintingFooterHolder(inflater.inflate(R.layout.painting_item_detail_footer, parent, false), activity);
        }
        CommentItemView row = new CommentItemView(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The anonymous subclass exists because RecyclerView.ViewHolder is abstract. Binding
        // reaches the comment row through itemView.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's class, not on the view type. A picture's index equals its
        // position because pictures come first. A comment's index is the position minus
        // getCommentStart: with 3 pictures, position 5 is comment 0.
        if (holder instanceof PaintingPicturesHolder) {
            ((PaintingPicturesHolder) holder).bindPicture(item.pictures.get(position), position);
        } else if (holder instanceof PaintingDescriptionHolder) {
            ((PaintingDescriptionHolder) holder).bindDescription(item);
        } else if (holder instanceof PaintingFooterHolder) {
            ((PaintingFooterHolder) holder).bindItem(item);
        } else {
            ((CommentItemView) holder.itemView).bindContent(comments.get(position - getCommentStart()), activity);
        }
    }
}
