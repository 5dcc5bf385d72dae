/*
 * Feeds a RecyclerView of attention cards. It chooses one of three picture holders for each item
 * from its daily-category and single-picture flags. Each bound card gets a two-entry action menu,
 * whose labels depend on login state, whether the card is collected and whether it belongs to the
 * current user. The list can be replaced, extended, shortened or updated in place by document id.
 * setHeaderShown adds one placeholder slot after the last item.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bililive.painting.api.entity.PaintingAttentionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AttentionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PaintingAttentionItem> items;
    private PaintingActions clickListener;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Stays 0 unless a logged-in account was seen. It is compared with each card's owner uid to
     * choose the second menu entry.
     */
    private long currentUserId;
    /**
     * Either 0 or 1. When it is 1, getItemCount reports one slot more than items holds, and that
     * slot at index items.size() renders as a placeholder.
     */
    private int headerCount = 0;

    public AttentionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        loadCurrentUserId();
    }

    /**
     * The user id is read only when logged in. It is refreshed in the constructor and on each
     * setItems, so a later login is picked up at the next setItems.
     */
    private void loadCurrentUserId(){
        if (context != null && LoginNavigator.isLoggedIn(context)) {
            currentUserId = AccountManager.get(context).getUserId();
        }
    }

    /**
     * Returns exactly two entries, or none if the item is null. The first is tagLabelOne if the
     * card is not collected and tagLabelTwo if it is. The second is tagLabelThree for the current
     * user's own card and tagLabelFour otherwise. For example, a logged-in user viewing someone
     * else's collected card gets [tagLabelTwo, tagLabelFour].
     */
    private List<Pair2<Integer, String>> buildActionItems(int index){
        List<Pair2<Integer, String>> result = new ArrayList<>();
        PaintingAttentionItem item = items.get(index);
        if(item == null) return result;

        boolean login = LoginNavigator.isLoggedIn(context);
        // A card counts as collected only when the user is logged in, the inner item exists and
        // hasCollected equals 1. Logged-out users therefore always see tagLabelOne.
        boolean collected = login && item.mPaintingCardItem.item != null
                && item.mPaintingCardItem.item.hasCollected == 1;
        boolean isMine = item.mPaintingCardItem.user.uid == currentUserId;

        if (!collected) {
            result.addAll(new ArrayList<>(Arrays.asList(
                    AppConstants.tagLabelOne,
                    isMine ? AppConstants.tagLabelThree : AppConstants.tagLabelFour)));
        } else {
            result.addAll(new ArrayList<>(Arrays.asList(
                    AppConstants.tagLabelTwo,
                    isMine ? AppConstants.tagLabelThree : AppConstants.tagLabelFour)));
        }
        return result;
    }

    /**
     * Every item whose inner docId matches is updated, not just the first. likeSumTotal is always
     * overwritten, and the whole list is refreshed for each match. Ids of 0 or below, and an empty
     * list, are ignored.
     */
    public void updateLike(long docId, int like, int likeSumTotal){
        if(docId <= 0 || items == null || items.size() == 0) return;

        for(int i = 0; i < items.size(); i++){
            PaintingAttentionItem item = items.get(i);
            if(item.mPaintingCardItem == null || item.mPaintingCardItem.item == null) continue;

            if(item.mPaintingCardItem.item.docId == docId){
                item.mPaintingCardItem.item.likeSumTotal = likeSumTotal;
                // like changes only for the two known flag values; any other value leaves the
                // stored like state untouched.
                if(like == AppConstants.flagEnabled){
                    item.mPaintingCardItem.item.like = AppConstants.flagEnabled;
                }else if(like == AppConstants.flagDisabled)
                    item.mPaintingCardItem.item.like = AppConstants.flagDisabled;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * All three picture holder types are bound the same way: card data, then the menu, then
     * settings if the inner item exists. Placeholder holders fall through and are left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SinglePictureHolder) {
            PaintingAttentionItem item = items.get(position);
            if (item != null && item.mPaintingCardItem != null) {
                ((SinglePictureHolder) holder).bindPainting(item.mPaintingCardItem);
                ((SinglePictureHolder) holder).setMenu(clickListener, buildActionItems(position));
                if(item.mPaintingCardItem.item != null){
                    ((SinglePictureHolder) holder).setSetting(item.mPaintingCardItem.item.settings);
                }
            }
        } else if (holder instanceof GridPictureHolder) {
            PaintingAttentionItem item = items.get(position);
            if (item != null && item.mPaintingCardItem != null) {
                ((GridPictureHolder) holder).bindPainting(item.mPaintingCardItem);
                ((GridPictureHolder) holder).setMenu(clickListener, buildActionItems(position));
                if(item.mPaintingCardItem.item != null){
                    ((GridPictureHolder) holder).setSetting(item.mPaintingCardItem.item.settings);
                }
            }
        } else if (holder instanceof SinglePictureHolder2) {
            PaintingAttentionItem item = items.get(position);
            if (item != null && item.mPaintingCardItem != null) {
                ((SinglePictureHolder2) holder).bindPainting(item.mPaintingCardItem);
                ((SinglePictureHolder2) holder).setMenu(clickListener, buildActionItems(position));
                if(item.mPaintingCardItem.item != null){
                    ((SinglePictureHolder2) holder).setSetting(item.mPaintingCardItem.item.settings);
                }
            }
        }
    }

    public void setClickListener(PaintingActions listener) {
        this.clickListener = listener;
    }

    /**
     * A null or empty list is ignored, so this cannot clear the adapter. The caller's list object
     * is kept as is, so later appendItems and removeItem calls change that same list.
     */
    public void setItems(List<PaintingAttentionItem> newItems) {
        if (newItems == null || newItems.isEmpty()) return;
        items = newItems;
        loadCurrentUserId();
        notifyDataSetChanged();
    }

    public void setHeaderShown(boolean show) {
        headerCount = show ? 1 : 0;
        notifyDataSetChanged();
    }

    /**
     * Type 1 is the placeholder. Type 3 is a daily multi-picture card, type 5 a daily
     * single-picture card and type 4 a non-daily card. For example, with 10 items and the header
     * shown, position 10 equals items.size() and yields type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == items.size()) return 1;
        PaintingAttentionItem item = items.get(position);
        if (item.mPaintingCardItem != null) {
            if(item.mPaintingCardItem.isDailyCategory()){
                if (item.mPaintingCardItem.isSinglePicture()) {
                    return 5;
                } else{
                    return 3;
                }
            }
            return 4;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only produces 1, 3, 4 or 5, so the final null return is reached only for
        // other types.
        if (viewType == 1) {
            return new PlaceholderHolder(inflater.inflate(R.layout.sh_card_type_placeholder, parent, false));
        } else if (viewType == 3)
            return GridPictureHolder.create(context, parent);
        else if (viewType == 4)
            return SinglePictureHolder.create(context, parent);
        else if (viewType == 5)
            return SinglePictureHolder2.create(context, parent);

        return null;
    }

    /**
     * The inserted range starts at the old size. For example, appending 3 items to 7 reports
     * positions 7 to 9 as inserted.
     */
    public void appendItems(List<PaintingAttentionItem> list) {
        if (list == null || list.isEmpty())
            return;

        int oldSize = items.size();
        int insertCount = list.size();

        items.addAll(list);
        notifyItemRangeInserted(oldSize, insertCount);
    }

    public PaintingAttentionItem getItem(int index) {
        if (items == null || index < 0 || index >= items.size())
            return null;
        return items.get(index);
    }

    /**
     * Out-of-range indices are ignored. A valid index equals its adapter position, so
     * notifyItemRemoved uses it directly.
     */
    public void removeItem(int index) {
        if (items == null || index < 0 || index > items.size() - 1) {
            return;
        }
        items.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        // The count includes the optional trailing placeholder slot; a null list reports 0
        // regardless of headerCount.
        return items == null ? 0 : items.size() + headerCount;
    }

    static class PlaceholderHolder extends RecyclerView.ViewHolder {

        PlaceholderHolder(View itemView) {
            super(itemView);
        }

    }

}
