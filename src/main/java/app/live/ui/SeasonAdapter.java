/*
 * Keeps its own copy of the seasons and the id of the selected one, and shows each season as a tag
 * whose text is its title and whose selected state tells whether its id matches. The list is fixed
 * at construction; only the selected id changes, and positions follow the copy's order.
 */
package app.live.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.uniform.BangumiUniformSeason;

import java.util.ArrayList;
import java.util.List;

/** The seasons of a series in a row on the season page; the season shown is marked selected. */
public class SeasonAdapter extends AdapterHost {
    private final List<BangumiUniformSeason> seasons = new ArrayList<>();
    private String selectedId;

    public SeasonAdapter(List<BangumiUniformSeason> seasons, String selectedId) {
        if (seasons != null) {
            this.seasons.addAll(seasons);
        }
        this.selectedId = selectedId;
    }

    /**
     * Only stores the id: rows already bound keep their look until they are bound again.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    /** The position of the selected season, -1 if it is not in the row. */
    public int getSelectedPosition() {
        // The first match wins; TextUtils.equals counts two nulls as equal, so a null selected id
        // matches a season with a null id.
        for (int i = 0; i < seasons.size(); i++) {
            if (TextUtils.equals(seasons.get(i).seasonId, selectedId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new SeasonItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_item_season_tag, parent, false), this);
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position, View itemView) {
        // Holders of any other type are left as they are.
        if (holder instanceof SeasonItemHolder) {
            BangumiUniformSeason season = seasons.get(position);
            TextView contentView = ((SeasonItemHolder) holder).contentView;
            contentView.setText(season.title);
            // Example: with selected id 2 and seasons with ids 1, 2 and 3, only the middle tag is
            // drawn selected.
            contentView.setSelected(TextUtils.equals(season.seasonId, selectedId));
            // The tag holds the season, so a click on it can tell which season it was.
            contentView.setTag(season);
        }
    }

    static class SeasonItemHolder extends BaseViewHolder {
        TextView contentView;

        SeasonItemHolder(View itemView, AdapterHost adapter) {
            super(itemView, adapter);
            contentView = (TextView) itemView.findViewById(R.id.content);
        }
    }
}
