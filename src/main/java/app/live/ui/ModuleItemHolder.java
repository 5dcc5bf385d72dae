package app.live.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiModule;
import com.facebook.drawee.view.StaticImageView;

/**
 * One item of a series module (grid, list, timeline or fall style): its cover, title, description and badge.
 * The view is tagged with the item and its position; a tap opens the item's link.
 */
public class ModuleItemHolder extends BaseViewHolder {
    final StaticImageView coverView;
    final TextView titleView;
    final TextView descView;
    final TextView badgeView;

    public ModuleItemHolder(ViewGroup parent, AdapterHost adapter) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_item_module, parent, false), adapter);
        coverView = (StaticImageView) itemView.findViewById(R.id.module_item_cover);
        titleView = (TextView) itemView.findViewById(R.id.module_item_title);
        descView = (TextView) itemView.findViewById(R.id.module_item_desc);
        badgeView = (TextView) itemView.findViewById(R.id.module_item_badge);
    }

    public void bind(String arg, int position, BangumiModule module) {
        bindItem(arg, position, module.items.get(position));
    }

    void bindItem(final String arg, int position, BangumiModule.Item item) {
        itemView.setTag(R.id.holder_id_item, item);
        itemView.setTag(R.id.holder_id_position, position);
        titleView.setText(item.title);
        descView.setText(item.desc);
        BangumiModuleUtils.bindBadge(badgeView, item);
        ImageLoader2.getInstance().displayUri(item.cover, coverView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BangumiModuleUtils.onClick(v, arg);
            }
        });
    }
}
