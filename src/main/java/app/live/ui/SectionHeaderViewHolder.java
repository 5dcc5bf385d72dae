/*
 * Shows a recommendations section header with a fixed title and a "more" link whose visibility
 * depends on how many seasons there are.
 */
package app.live.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.uniform.BangumiUniformSimpleSeason;

import java.util.List;

public class SectionHeaderViewHolder extends BaseViewHolder {
    public TextView moreText;
    public TextView titleText;

    public SectionHeaderViewHolder(View itemView, AdapterHost host) {
        super(itemView, host);
        this.titleText = (TextView) itemView.findViewById(2131300240);
        this.moreText = (TextView) itemView.findViewById(2131299961);
    }

    public SectionHeaderViewHolder(ViewGroup parent, AdapterHost host) {
        this(LayoutInflater.from(parent.getContext()).inflate(2131427485, parent, false), host);
    }

    public void bind(List<BangumiUniformSimpleSeason> recommendSeasons) {
        this.titleText.setText(2131690280);
        // The "more" text appears only for more than three seasons. Otherwise it is INVISIBLE
        // rather than GONE, so it keeps its space. A null list throws NullPointerException.
        this.moreText.setVisibility(recommendSeasons.size() > 3 ? View.VISIBLE : View.INVISIBLE);
    }
}
