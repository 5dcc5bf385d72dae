/*
 * Binds a list of strings to rows with one title each and reports a tap, together with the tapped
 * string, to OnItemClickListener; AreaListFragment uses it for area names. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindHolder, which work with the inner holder type.
 * A listener has to be set through setListener before any row is tapped, since the click handler
 * calls it directly.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter {
    public interface OnItemClickListener {
        void onItemClick(String string);
    }

    private List<String> items;
    private OnItemClickListener listener;
    private LayoutInflater inflater;

    class StringViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public StringViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }

        public void bind(final String title) {
            titleView.setText(title);
            // A new click listener is set on each bind, so a recycled row reports the string it
            // shows now.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap goes to two tracking hooks before the listener sees it.
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, StringListAdapter.class);
                    listener.onItemClick(title);
                }
            });
        }
    }

    public StringListAdapter(Context context, List<String> items) {
        // The list is stored as given, not copied.
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public StringViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(2131428311, parent, false);
        return new StringViewHolder(view);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindHolder(StringViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates StringViewHolder instances.
        bindHolder((StringViewHolder) holder, position);
    }
}
