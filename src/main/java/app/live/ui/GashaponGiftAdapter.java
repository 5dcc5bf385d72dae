/*
 * Feeds a grid with one cell per gashapon result gift, showing the gift's image, name and count.
 * Cells are inflated from live_box_gift_item once and then recycled; each keeps a GiftViewHolder
 * in its tag so child views are not looked up again. The adapter keeps the caller's list
 * reference, so later changes to that list show on the next getView.
 */
package app.live.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveGashaponResultGift;

import java.util.ArrayList;

public class GashaponGiftAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<BiliLiveGashaponResultGift> gifts;

    GashaponGiftAdapter(Activity activity, ArrayList<BiliLiveGashaponResultGift> gifts) {
        inflater = LayoutInflater.from(activity);
        this.gifts = gifts;
    }

    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any gifts exist.
        if (gifts == null) {
            return 0;
        }
        return gifts.size();
    }

    public Object getItem(int position) {
        // Unlike getCount, this and getView index the list directly and need a non-null list with
        // a valid position.
        return gifts.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list order changes.
        return position;
    }

    /**
     * Shared field reused by each getView call. It is only meaningful inside one call, after the
     * branch below sets it.
     */
    GashaponGiftAdapter.GiftViewHolder viewHolder = null;

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell gets a fresh holder stored in its tag, and a recycled cell reads that holder
        // back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.live_box_gift_item, parent, false);
            viewHolder = new GashaponGiftAdapter.GiftViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GashaponGiftAdapter.GiftViewHolder) convertView.getTag();
        }

        BiliLiveGashaponResultGift gift = gifts.get(position);
        // Every bind sets the image, name and count again, because a recycled cell still shows the
        // previous gift.
        ImageLoader2.getInstance().displayUri(gift.mImg, viewHolder.icon);
        viewHolder.nameText.setText(gift.mName);
        viewHolder.countText.setText(gift.mNum + "");

        return convertView;
    }

    /**
     * Caches a cell's icon, name and count views, found once when the cell is inflated.
     */
    class GiftViewHolder {
        ImageView icon;
        TextView nameText;
        TextView countText;

        GiftViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.gift_icon);
            nameText = (TextView) view.findViewById(R.id.gift_name_text);
            countText = (TextView) view.findViewById(R.id.gift_count_text);
        }
    }
}
