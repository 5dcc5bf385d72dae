package app.live.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.search.BangumiSearchItem;
import com.facebook.drawee.view.StaticImageView;

/** A series that a search found: its cover, title and what the result tells of it. */
public class SearchItemViewHolder extends BaseViewHolder {
    final StaticImageView coverView;
    final TextView titleView;
    final TextView infoView;

    public SearchItemViewHolder(android.view.View itemView, AdapterHost host) {
        super(itemView, host);
        coverView = (StaticImageView) itemView.findViewById(R.id.search_item_cover);
        titleView = (TextView) itemView.findViewById(R.id.search_item_title);
        infoView = (TextView) itemView.findViewById(R.id.search_item_info);
    }

    public static SearchItemViewHolder create(ViewGroup parent, AdapterHost host) {
        return new SearchItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_item_search_result, parent, false), host);
    }

    public void bind(BangumiSearchItem item) {
        itemView.setTag(item);
        titleView.setText(item.title);
        infoView.setText(item.info);
        ImageLoader2.getInstance().displayUri(item.cover, coverView);
    }
}
