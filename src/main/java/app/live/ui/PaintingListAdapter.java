/*
 * Adapter base for the two-column painting grid. It computes a fixed column width from the screen
 * width and sizes each cover from its first picture's aspect ratio. It also shows the picture
 * count, title, author avatar and name. Painting items (view type 99) get their click listeners
 * once per holder in onCreateHolder; these look the item up by adapter position at click time and
 * forward to the Listener set by setListener. updateLike applies a like change to the item with a
 * matching docId, setLoadingFooter adds or removes a trailing type-100 item, and every row that is
 * not 99 spans both columns.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bilibili.bililive.painting.api.entity.PaintingItem;
import com.bilibili.bililive.painting.api.entity.PaintingPicture;
import com.bilibili.lib.image.ScalableImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

public abstract class PaintingListAdapter extends BaseRecyclerAdapter<PaintingListItem> {

    /**
     * Width of one column: with a 1080 px screen, density 3 and span 2, the gaps are 10 dp × 3 =
     * 30 dp = 90 px, giving (1080 − 90) / 2 = 495 px.
     */
    private int itemWidth;
    protected int type;
    protected Listener listener;

    public PaintingListAdapter(final Context context, final List<PaintingListItem> paintings, final int span, int type) {
        super(context, paintings);
        // this.context is set by the super constructor, so the call to super must come first; span
        // must be positive or the division fails.
        itemWidth = (DisplayUtils.getScreenWidth(this.context) - DisplayUtils.dpToPx(this.context, 10 * (span + 1))) / span;
        this.type = type;
    }

    private void setLikeIcon(final ImageView likeImage, final PaintingItem item) {
        if (item == null) {
            return;
        }
        // The icon is chosen from the item's like flag; a null item leaves the previous icon in
        // place.
        likeImage.setImageResource(PaintingUtils.getLikeIcon(item.like));
    }

    @Override
    public BaseViewHolder onCreateHolder(final ViewGroup parent, final int viewType) {
        // Listeners are attached only for painting items; other view types, such as the footer,
        // get none.
        final BaseViewHolder holder = super.onCreateHolder(parent, viewType);
        // 99 is the view type of painting items
        if (viewType == 99) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, PaintingListAdapter.class);
                    if (listener != null) {
                        // The item is looked up at click time rather than captured here, because a
                        // holder is rebound to different items as it is recycled.
                        listener.onPaintingClick(items.get(holder.getAdapterPosition()));
                    }
                }
            });
            holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, PaintingListAdapter.class);
                    if (listener != null) {
                        listener.onUserClick(items.get(holder.getAdapterPosition()));
                    }
                }
            });
            final ImageView likeImage = (ImageView) holder.getView(R.id.ic_like);
            likeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, PaintingListAdapter.class);
                    if (listener != null) {
                        // Passes the adapter's type field as the third argument, which the
                        // Listener receives under the name position.
                        listener.onLikeClick(likeImage, items.get(holder.getAdapterPosition()), type);
                    }
                }
            });
        }
        return holder;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected void bindItem(final BaseViewHolder holder, final PaintingListItem item) {
        float ratio;
        int imageWidth;
        int imageHeight;
        // A cover is built only when the painting has at least one picture; otherwise the default
        // cover is set and the view keeps its current size.
        if (item.getPainting() != null && item.getPainting().item != null && item.getPainting().item.pictures != null && item.getPainting().item.pictures.size() > 0) {
            PaintingPicture firstPicture = item.getPainting().item.pictures.get(0);
            ScalableImageView imageView = (ScalableImageView) holder.getView(R.id.img);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            setLikeIcon((ImageView) holder.getView(R.id.ic_like), item.getPainting().item);
            if (firstPicture.width > 0 && firstPicture.height > 0) {
                // With known picture dimensions, the ratio and the requested image height come
                // from CoverUrlBuilder.
                ratio = CoverUrlBuilder.getAspectRatio(firstPicture.height, firstPicture.width);
                imageWidth = (int) (ratio * itemWidth);
                imageHeight =
                        CoverUrlBuilder.getCoverHeight(firstPicture.height, firstPicture.width, imageWidth, itemWidth);
            } else {
                // fallback when the picture size is unknown
                imageHeight = 100;
                // With unknown dimensions the cover is 4:3: for a 495 px column the view becomes
                // (int) (1.3333334 × 495) = 660 px tall, and 100 goes into the URL as the height.
                ratio = 1.3333334F;
            }
            params.width = itemWidth;
            // The on-screen height is always ratio × column width; imageHeight only affects the
            // requested URL.
            params.height = (int) (ratio * params.width);
            imageView.setLayoutParams(params);
            imageView.setHeightRatio(ratio);
            holder.setImageUrl(R.id.img, CoverUrlBuilder.buildUrl(itemWidth, ratio, imageHeight,
                    item.getPainting().item.pictures.get(0).src), R.drawable.cover_default_common);
        } else {
            holder.setImageRes(R.id.img, R.drawable.cover_default_common);
        }
        int count = item.getPainting() != null && item.getPainting().item != null
                && item.getPainting().item.pictures != null ? item.getPainting().item.pictures.size() : 0;
        // The badge appears only for more than one picture, and count + "" turns the count into
        // text.
        if (count > 1) {
            holder.getView(R.id.corner_num).setVisibility(View.VISIBLE);
            holder.setText(R.id.corner_num, count + "");
        } else {
            holder.getView(R.id.corner_num).setVisibility(View.GONE);
        }
        // Only a null title hides the view; an empty title stays visible but blank.
        if (item.getPainting() != null && item.getPainting().item != null && item.getPainting().item.title != null) {
            holder.getView(R.id.title).setVisibility(View.VISIBLE);
            holder.setText(R.id.title, item.getPainting().item.title);
        } else {
            holder.getView(R.id.title).setVisibility(View.GONE);
        }

        if (item.getPainting() != null && item.getPainting().user != null) {
            // The avatar is requested at 24 × 24 dp.
            holder.setImageUrl(R.id.avatar, CoverUrlBuilder.buildUrl(DisplayUtils.dpToPx(context, 24),
                    DisplayUtils.dpToPx(context, 24), item.getPainting().user.headUrl), R.drawable.def_user_avatar_small).setText(
                    R.id.nick_name, item.getPainting().user.name);
        } else {
            // Holders are reused, so the avatar and name are reset here; without this, a row with
            // no user would show the previous row's author.
            holder.setImageRes(R.id.avatar, R.drawable.def_user_avatar_small).setText(R.id.nick_name, "");
        }
    }

    /**
     * Only the first item with a matching docId is changed: likeSumTotal is always set to
     * likeCount, and the flag changes only when action is one of the two constants. Non-positive
     * ids and null or empty lists are ignored. The items parameter shadows the field, so the
     * redraw shows the change only when the adapter's own list is passed.
     */
    public void updateLike(List<PaintingListItem> items, long docId, int action, int likeCount) {
        if (docId <= 0 || items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            PaintingListItem current = items.get(i);
            if (current.getPainting() != null && current.getPainting().item != null && current.getPainting().item.docId == docId) {
                current.getPainting().item.likeSumTotal = likeCount;
                if (action == AppConstants.flagEnabled) {
                    current.getPainting().item.like = AppConstants.flagEnabled;
                } else if (action == AppConstants.flagDisabled) {
                    current.getPainting().item.like = AppConstants.flagDisabled;
                }
                notifyDataSetChanged();
                return;
            }
        }

    }

    public void setLoadingFooter(boolean isLoading) {
        // 100 is the view type of the loading footer
        if (isLoading && items.get(items.size() - 1).getType() != 100) {
            items.add(new PaintingListItem(100));
            notifyItemInserted(items.size() - 1);
        }
        // The footer is removed only when it is the last item, so repeated false calls are
        // harmless.
        if (!isLoading && items != null && items.size() >= 1 && items.get(items.size() - 1).getType() == 100) {
            int i = items.size() - 1;
            items.remove(i);
            notifyItemRemoved(i);
        }

    }

    public interface Listener extends ItemAction<PaintingListItem> {
        void onLikeClick(ImageView likeImage, PaintingListItem item, int type);

        void onPaintingClick(PaintingListItem item);

        void onUserClick(PaintingListItem item);
    }


    /**
     * Every row that is not a painting item (such as the type-100 footer) spans both columns; the
     * cast assumes the staggered grid layout manager.
     */
    @Override
    @CallSuper
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder baseViewHolder = super.createHolder(parent, viewType);
        if (viewType != 99) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) baseViewHolder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        }
        return baseViewHolder;
    }

    /**
     * Routes creation through onCreateHolder so painting items get their click listeners.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }
}
