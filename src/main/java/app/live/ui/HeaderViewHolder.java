/*
 * Inflates the module header layout and, on bind, fills it from a BangumiModule. The title is the
 * head's title when present, else the module's own title, and "more" shows only when the head has
 * a link. The module is set as the row's tag before the click listener, so the view handed to
 * BangumiModuleUtils.openModuleHead carries it.
 */
package app.live.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiModule;

/**
 * A series module's header row: its title, and "more" when the module leads to a page; a tap opens that page.
 */
public class HeaderViewHolder extends BaseViewHolder {
    final TextView titleView;
    final TextView moreView;

    public HeaderViewHolder(ViewGroup parent, AdapterHost adapter) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_item_module_header, parent, false), adapter);
        titleView = (TextView) itemView.findViewById(R.id.module_header_title);
        moreView = (TextView) itemView.findViewById(R.id.module_header_more);
    }

    public void bind(String arg, BangumiModule module, boolean enableBigImage) {
        itemView.setTag(module);
        titleView.setText(module.head != null && module.head.title != null ? module.head.title : module.title);
        moreView.setVisibility(module.head != null && module.head.link != null ? View.VISIBLE : View.GONE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BangumiModuleUtils.openModuleHead(v);
            }
        });
    }
}
