/*
 * Feeds a RecyclerView with one image cell per entry of the shared ItemCatalog array and passes
 * the tapped cell's Emoji to a registered listener. Creation goes through inflateViewHolder and
 * binding through bindImage, and the holder's click handler looks up its item by adapter position
 * in the same array.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

public class ImageListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private Emoji[] items;
    private OnItemClickListener listener;

    public ImageListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Uses the static array cached by ItemCatalog, so item count and positions match every
        // other user of that catalog.
        this.items = ItemCatalog.getItems(this.context);
    }

    public void bindImage(ImageViewHolder holder, int position) {
        // Shows the static icon resource, not the animation resource, of the item at this
        // position.
        holder.imageView.setImageResource(this.items[position].getIconResId());
    }

    @Override
    public int getItemCount() {
        return this.items.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ImageListAdapter.ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View v = this.inflater.inflate(2131428973, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindImage((ImageListAdapter.ImageViewHolder) holder, position);
    }

    @Instrumented
    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;

        ImageViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            // The cast requires the inflated layout's root view to be an ImageView.
            this.imageView = (ImageView) view;
        }

        @Override
        public void onClick(View v) {
            // The tracking hooks are notified before the listener runs.
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, ImageListAdapter.class);
            // The listener is used without a null check, so setOnItemClickListener has to be
            // called before cells can be tapped.
            ImageListAdapter.this.listener.onItemClick(ImageListAdapter.this.items[this.getAdapterPosition()]);
        }
    }

    /**
     * Receives the Emoji whose cell was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(Emoji info);
    }
}
