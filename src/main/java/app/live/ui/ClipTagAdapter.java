/*
 * Shows a list of tag strings as padded text rows and marks the row at the selected index with the
 * theme color and the selected state. A tap does not move the mark itself: it reports the tapped
 * position and tag to the listener, which must call setSelected to move it.
 */
package app.live.ui;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The top list's row of tags: one text a tag, the selected one marked; a tap selects it and tells the listener. */
public class ClipTagAdapter extends RecyclerView.Adapter<ClipTagAdapter.TagHolder> {
    public interface OnTagSelectedListener {
        void onTagSelected(int position, String tag);
    }

    private final List<String> tags = new ArrayList<>();
    private OnTagSelectedListener listener;
    private int selected = -1;

    public void setListener(OnTagSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given tags into the adapter's own list; null empties it.
     */
    public void setData(List<String> data) {
        tags.clear();
        if (data != null) {
            tags.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * With -1, or any index past the end, no row is marked; every row is rebound, so the old mark
     * is cleared.
     */
    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        int pad = parent.getResources().getDimensionPixelSize(R.dimen.clip_spacing_full);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        return new TagHolder(text);
    }

    @Override
    public void onBindViewHolder(final TagHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        text.setText(tags.get(position));
        text.setSelected(position == selected);
        text.setTextColor(position == selected ? ThemeHelper.getThemeColor() : Color.DKGRAY);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position when the tap happens rather than the bound one, since rows
                // can move after binding; NO_POSITION, while the data wait for layout, is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && listener != null) {
                    listener.onTagSelected(pos, tags.get(pos));
                }
            }
        });
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        TagHolder(View itemView) {
            super(itemView);
        }
    }
}
