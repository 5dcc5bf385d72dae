/*
 * Shows a list of photo albums in a RecyclerView, with each row showing the album name and a
 * square thumbnail of the album's first image. Row taps go to an optional ItemClickListener.
 * RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to createHolder and
 * bindHolder. A null album list yields zero rows.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

/**
 * Live相册列表
 */

public class AlbumListAdapter extends RecyclerView.Adapter {
    private Context context;

    private List<AlbumItem> albums;
    int thumbSize;

    public AlbumListAdapter(Context context, List<AlbumItem> albums) {
        this.context = context;
        this.albums = albums;
        // Thumbnail edge in pixels, converted once from 56 dp and used as both width and height
        // for every thumbnail request.
        thumbSize = DisplayUtils.dpToPx(context, 56F);
    }

    public interface ItemClickListener {
        void onAlbumClick(AlbumItem item);
    }

    private ItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        if (albums == null) {
            return 0;
        }

        return albums.size();
    }
    //ViewHolder的创建
    public AlbumViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so layout attributes on the layout's root element are not
        // resolved against parent.
        return new AlbumViewHolder(View.inflate(context, R.layout.photo_library_item, null));
    }
    //ViewHolder的绑定
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AlbumViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    //ViewHolder的绑定
    public void bindHolder(AlbumViewHolder holder, int position) {
        // Assumes each album has at least one image, because get(0) on its image list supplies the
        // thumbnail path.
        final AlbumItem thisAlbum = albums.get(position);

        holder.titleView.setText(thisAlbum.getName());
        ImageLoader.loadImage(context, holder.thumbView, thisAlbum.getImages().get(0).getPath(), thumbSize, thumbSize, R.drawable.photo_bili_default_photo, false);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);CrashTrail.getInstance().onClickEventEnter(v, AlbumListAdapter.class);
                // The listener field is read at tap time, so a listener set after the row was
                // bound still receives the click.
                if (itemClickListener != null) {
                    itemClickListener.onAlbumClick(thisAlbum);
                }
            }
        });
    }
    //ViewHolder本体
    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView thumbView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.category_label);
            thumbView = (ImageView) itemView.findViewById(R.id.photo_image);
        }
    }

}
