/*
 * A RecyclerView adapter for title materials with per-item counts, optionally headed by one slot
 * for a current title, with a single selected row. If setTitle is called before setTitles, index 0
 * of the list holds null, and that row is drawn from currentTitle, currentCount and maxCount,
 * while the other rows are drawn from their TitleMaterial. A click moves the selection and reports
 * the row to the listener, and updateCount and setCurrentCount write counts back. getSelectedTotal
 * and getTotalValue combine the stored item counts with currentCount times a caller's price.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveTitle;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TitleCountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<TitleMaterial> titles;
    /**
     * The current title shown in the header slot. setTitles reads it to decide whether to insert
     * that slot.
     */
    private BiliLiveTitle currentTitle;
    /**
     * Count shown in the header row. It is also the count that both total methods multiply by the
     * caller's price.
     */
    private int currentCount;
    private int maxCount;
    /**
     * -1 means no row is selected. resetSelection restores this value on every setTitles.
     */
    private int selectedPosition = -1;
    private ItemClickListener listener;

    public TitleCountAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(BiliLiveTitle title, int maxCount) {
        // Only stores the values and does not notify. setTitles must run afterwards for the header
        // slot to appear or disappear.
        this.currentTitle = title;
        this.maxCount = maxCount;
    }

    public void updateCount(Integer count) {
        // Ignored when nothing is selected or the count is negative. count is unboxed here, so a
        // null Integer throws.
        if (selectedPosition >= 0 && count >= 0) {
            titles.get(selectedPosition).count = count;
            notifyItemChanged(selectedPosition);
        }
    }

    public void setTitles(List<TitleMaterial> titles) {
        // The same list instance is reused and refilled. A null entry is added first as the header
        // placeholder when a current title is set. The caller's items are copied in, so later
        // changes to the caller's list do not change the rows.
        if (this.titles == null) {
            this.titles = new ArrayList<>();
        }
        this.titles.clear();
        if (currentTitle != null) {
            this.titles.add(null);
        }
        if (titles != null) {
            this.titles.addAll(titles);
        }
        resetSelection();
        notifyDataSetChanged();
    }

    private void resetSelection() {
        this.selectedPosition = -1;
        this.currentCount = 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        if (titles == null) {
            return 0;
        } else {
            return titles.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 marks the null header placeholder and type 2 marks a material row.
        if (titles != null && titles.get(position) == null) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; only the holder class differs.
        if (viewType == 1) {
            return new TitleViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.bili_app_title_item_title_count, parent, false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.bili_app_title_item_title_count, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder vh = (TitleViewHolder) holder;
            final BiliLiveTitle title = currentTitle;
            // Example: currentCount 2 with maxCount 5 shows "2/5".
            vh.countText.setText(currentCount + "/" + maxCount);
            ImageLoader2.getInstance().displayUri(title.mTitleImg, vh.icon);
            vh.icon.setBackgroundResource(
                    selectedPosition == position ? R.drawable.bili_app_title_icon_bg2_selected
                            : R.drawable.bili_app_title_icon_bg2);
            // The count text uses the primary color once the count is positive, and the secondary
            // color otherwise.
            vh.countText.setTextColor(
                    currentCount > 0 ? ColorUtils3.getColor(context, R.color.theme_color_text_primary_0) :
                            ColorUtils3.getColor(context, R.color.theme_color_text_secondary));
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, TitleCountAdapter.class);
                    // The header is only selectable when maxCount is positive. The old row is
                    // re-bound to clear its highlight, then the new row is re-bound to show it.
                    // position is the value captured at bind time.
                    if (selectedPosition != position) {
                        if (maxCount > 0) {
                            if (selectedPosition >= 0) {
                                notifyItemChanged(selectedPosition);
                            }
                            selectedPosition = position;
                            notifyItemChanged(position);
                            if (listener != null) {
                                listener.onTitleClicked(position, title);
                            }
                        }
                    }
                }
            });
        } else {
            ItemViewHolder vh = (ItemViewHolder) holder;
            // Material rows follow the same selection rule, with the item's own maxCount as the
            // gate.
            final TitleMaterial material = titles.get(position);
            vh.countText.setText(material.count + "/" + material.maxCount);
            ImageLoader2.getInstance().displayUri(material.imageUrl, vh.icon);
            vh.icon.setBackgroundResource(
                    selectedPosition == position ? R.drawable.bili_app_title_icon_bg2_selected
                            : R.drawable.bili_app_title_icon_bg2);
            vh.countText.setTextColor(
                    material.count > 0 ? ColorUtils3.getColor(context, R.color.theme_color_text_primary_0) :
                            ColorUtils3.getColor(context, R.color.theme_color_text_secondary));
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, TitleCountAdapter.class);
                    if (selectedPosition != position) {
                        if (material.maxCount > 0) {
                            if (selectedPosition >= 0) {
                                notifyItemChanged(selectedPosition);
                            }
                            selectedPosition = position;
                            notifyItemChanged(position);
                            if (listener != null) {
                                listener.onItemClicked(position, material);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Sums count times price for every material except the selected row, skips the null header,
     * then adds currentCount times the given price in place of the selected row's stored count.
     * Example: A has count 2 and price 10 and is selected, B has count 1 and price 5, currentCount
     * is 3 and price is 10, so the total is 5 + 30 = 35. A null or empty list gives only
     * currentCount times price.
     */
    public long getSelectedTotal(long price) {
        long totalPrice = 0;
        if (titles != null && !titles.isEmpty()) {
            for (int i = 0; i < titles.size(); i++) {
                TitleMaterial material = titles.get(i);
                if (material != null && material.count > 0) {
                    if (selectedPosition != i) {
                        totalPrice += material.count * material.price;
                    }
                }
            }
            totalPrice += currentCount * price;
        } else {
            totalPrice = currentCount * price;
        }
        return totalPrice;
    }

    /**
     * Same sum as getSelectedTotal, but it includes the selected row too. The same example gives
     * 20 + 5 + 30 = 55.
     */
    public long getTotalValue(long price) {
        long totalValue = 0;
        if (titles != null && !titles.isEmpty()) {
            for (TitleMaterial material : titles) {
                if (material != null && material.count > 0) {
                    totalValue += material.count * material.price;
                }
            }
            totalValue += currentCount * price;
        } else {
            totalValue = currentCount * price;
        }
        return totalValue;
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon_img);
            countText = (TextView) itemView.findViewById(R.id.count_text);
        }

        ImageView icon;
        TextView countText;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon_img);
            countText = (TextView) itemView.findViewById(R.id.count_text);
        }

        ImageView icon;
        TextView countText;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        // Re-binds the selected row so it shows the new count.
        this.currentCount = currentCount;
        notifyItemChanged(selectedPosition);
    }

    /**
     * Maps each material id to its count, both as strings, for materials with a positive count;
     * the header is skipped. Iteration order follows the HashMap, and setTitles must have run
     * first because titles is read directly.
     */
    public String buildCountJson() {
        Map<String, String> counts = new HashMap<>();
        for (TitleMaterial material : titles) {
            if (material != null && material.count > 0) {
                counts.put(material.id + "", material.count + "");
            }
        }
        return new JSONObject((Map) counts).toJSONString();
    }

    public BiliLiveTitle getCurrentTitle() {
        return currentTitle;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public TitleMaterial getSelectedItem() {
        // Returns null when nothing is selected or the index is out of range. It also returns null
        // when the header slot is selected, since that entry is null.
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            return titles.get(selectedPosition);
        }
        return null;
    }

    public interface ItemClickListener {
        void onItemClicked(int position, TitleMaterial material);

        void onTitleClicked(int position, BiliLiveTitle title);
    }
}
