/*
 * Adapter that shows ListItem entries as single text rows whose selected state follows each item's
 * flag. The list is set by reference through setItems or the public field, and bindHolder reads
 * from it by the holder's adapter position.
 */
package app.live.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class TextItemAdapter extends ListAdapter<ListItem> {

    public ArrayList<ListItem> items;

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.items == null ? 0 : this.items.size();
    }

    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        return TextItemAdapter.TextItemHolder.create(parent, this);
    }

    public void bindHolder(BaseHolder holder, int position, View view) {
        if (holder instanceof TextItemAdapter.TextItemHolder) {
            // Any failure while binding, such as an out-of-range adapter position, is passed to
            // ErrorReporter instead of propagating.
            try {
                ListItem item = this.items.get(holder.getAdapterPosition());
                ((TextItemAdapter.TextItemHolder) holder).bindItem(item);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

    }

    /**
     * Stores the caller's list as it is and does not refresh the list.
     */
    public void setItems(ArrayList<ListItem> items) {
        this.items = items;
    }

    static class TextItemHolder extends BaseHolder {
        private TextView titleView;

        public TextItemHolder(View v, TextItemAdapter adapter) {
            super(v, adapter);
            this.titleView = (TextView) v.findViewById(R.id.text);
        }

        public static TextItemAdapter.TextItemHolder create(ViewGroup parent, TextItemAdapter adapter) {
            return new TextItemAdapter.TextItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_shape_list_item_text_item, parent, false), adapter);
        }

        private void bindItem(ListItem item) {
            // Shows the item's label and mirrors its selected flag on the text view, which the
            // layout can style.
            this.titleView.setText(item.label);
            this.titleView.setSelected(item.selected);
        }
    }
}
