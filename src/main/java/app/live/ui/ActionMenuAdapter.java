/*
 * Adapter for the bottom action menu. Each item pairs an integer tag with a label, and the tag
 * chooses the title colour: two tags show the error colour, and all other tags show the normal
 * text colour.
 */
package app.live.ui;

import android.content.Context;

import java.util.List;

public class ActionMenuAdapter extends BaseAdapter2<Pair2<Integer, String>> {

    public ActionMenuAdapter(Context context, List<Pair2<Integer, String>> items) {
        super(context, items);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, Pair2<Integer, String> item) {
        // Items without a label are skipped, so a recycled row keeps the text and colour it showed
        // before.
        if (item == null || item.second == null) return;
        if (item.first == AppConstants.tagTypeThree || item.first == AppConstants.tagTypeFour) {
            holder.setTextColor(R.id.action_title, ColorUtils3.getColor(context, R.color.text_neu_color_error));
        } else {
            holder.setTextColor(R.id.action_title, ColorUtils3.getColor(context, R.color.text_neu_color_5));
        }
        holder.setText(R.id.action_title, item.second);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.painting_item_action_menu;
    }
}
