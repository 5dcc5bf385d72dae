/*
 * Adapter for the fixed-size picture grid inside a feed row. It pads the picture count to full
 * rows of 3, 6 or 9 cells. Cells beyond the pictures get view type 2 and become blank MoreHolder
 * squares that open the post detail. Picture cells load a square thumbnail of one column's width
 * and report taps with their position to the click listener.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bilibili.bililive.painting.api.entity.PaintingPicture;
import com.bilibili.bililive.painting.detail.PaintingDetailActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

public class PictureGridAdapter extends BaseAdapter2<PaintingPicture> {
    private OnPictureClickListener clickListener;
    private int itemSize;
    // 列表页的docId
    private long docId;

    public PictureGridAdapter(Context context, long docId, List<PaintingPicture> items, int gridCount) {
        super(context, items);
        this.docId = docId;
        // Screen width minus 48dp, split evenly across the columns. Example: a 1080px screen at 3x
        // density with 3 columns gives (1080 - 144) / 3 = 312px per cell.
        this.itemSize = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 48.0F)) / gridCount;
    }

    /**
     * <li>0-3张图显示一排
     * <li>4-6张图显示两排
     * <li>大于6张图显示三排
     */
    @Override
    public int getItemCount() {
        // Rounds up to whole rows: 2 pictures give 3 cells, 5 give 6, and 7 or more give 9.
        // Pictures past the ninth are therefore never shown.
        if (items.size() <= 3) {
            return 3;
        } else if (items.size() <= 6) {
            return 6;
        } else {
            return 9;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Padding cells are built in code as an itemSize square, with no layout inflation.
        if (viewType == 2) {
            // 这个实际上应该是type more的类型的item
            LinearLayout container = new LinearLayout(context);
            container.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
            return new MoreHolder(context, container);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public void setDocId(long docId) {
        this.docId = docId;
    }

    public void setClickListener(OnPictureClickListener listener) {
        this.clickListener = listener;
    }

    protected void bindPicture(BaseViewHolder holder, final int position, PaintingPicture picture) {
        // Padding cells have no picture view, so their binding stops here.
        if (holder instanceof MoreHolder) return;

        ((ImageView) holder.findView(R.id.picture)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, PictureGridAdapter.class);
                if (clickListener != null) {
                    // The position is the grid cell index, which equals the picture index for
                    // non-padding cells.
                    clickListener.onClick(v, position);
                }
            }
        });
        // The thumbnail is requested at exactly the cell size.
        holder.setImage(R.id.picture, CoverUrlBuilder.buildSizedUrl(itemSize, itemSize, picture.src), R.drawable.place_painting_home_list_thumb_normal);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, PaintingPicture item) {
        bindPicture(holder, position, item);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.painting_item_picture_grid;
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null) {
            return -1;
        }
        // Positions inside the picture list use the base type. Positions beyond it get type 2
        // unless the size is exactly 3, 6 or 9. Example: 4 pictures give 6 cells, and positions 4
        // and 5 return 2.
        if (items.size() > position || (items.size() == 3 || items.size() == 6 || items.size() == 9)) {
            return super.getItemViewType(position);
        } else {
            return 2;
        }
    }

    public interface OnPictureClickListener {
        void onClick(View view, int position);
    }

    class MoreHolder extends BaseViewHolder {

        public MoreHolder(Context context, View itemView) {
            super(context, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, PictureGridAdapter.class);
                    // Opens the detail for the current docId, which setDocId updates on rebind.
                    // Ids of zero or less do nothing.
                    if (MoreHolder.this.context != null && docId > 0) {
                        MoreHolder.this.context.startActivity(PaintingDetailActivity.createIntent(MoreHolder.this.context,
                                docId, false, "1202"));
                    }
                }
            });
        }
    }
}
