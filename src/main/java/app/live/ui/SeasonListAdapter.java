/*
 * Shows a flat list of season values, one text label per entry, and marks entries whose selected
 * flag is set as selected. Every row uses SeasonViewHolder, whatever the view type, and rows read
 * from the caller's list, so changes to that list appear once the adapter is notified.
 */
package app.live.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.ui.seasonlist.BangumiSeasonListActivity;

import java.util.ArrayList;

public class SeasonListAdapter extends AdapterHost {
    private ArrayList<BangumiSeasonListActivity.SeasonItem> seasons = new ArrayList<>();

    public SeasonListAdapter(ArrayList<BangumiSeasonListActivity.SeasonItem> list) {
        // Keeps the caller's list by reference, replacing the initial empty list.
        this.seasons = list;
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return SeasonViewHolder.create(parent, this);
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position,
                               View imageHolder) {
        if (holder instanceof SeasonViewHolder) {
            // The season is chosen by the holder's current adapter position, not by the position
            // argument.
            BangumiSeasonListActivity.SeasonItem season = seasons.get(holder.getAdapterPosition());
            ((SeasonViewHolder) holder).label.setText(String.valueOf(season.value));
            ((SeasonViewHolder) holder).label.setSelected(season.selected);
        }
    }

    static class SeasonViewHolder extends BaseViewHolder {
        TextView label;

        public static SeasonViewHolder create(ViewGroup parent,
                                              SeasonListAdapter adapter) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    2131427528, parent, false);
            return new SeasonViewHolder(v, adapter);
        }

        public SeasonViewHolder(View itemView, SeasonListAdapter adapter) {
            super(itemView, adapter);
            label = (TextView) BangumiUtils.findChildView(itemView, R.id.label);
        }
    }
}
