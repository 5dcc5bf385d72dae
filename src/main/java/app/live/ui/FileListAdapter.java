/*
 * Shows the images from ImageFileUtils.listImages in a RecyclerView, with a fixed camera cell at
 * adapter position 0 ahead of them. Each adapter position above 0 maps to list index position
 * minus one, so the item count is the list size plus one. Each cell's holder is its own click
 * listener and forwards taps to the FileListListener, which is called unguarded and so must be set
 * before the first click.
 */
package app.live.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter {
    private List<FileItem> files;
    private Context context;
    private LayoutInflater inflater;
    private FileListListener listener;


    public FileListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.files = ImageFileUtils.listImages(this.context);
    }

    /**
     * Turns an adapter position into a list index, e.g. position 3 reads files.get(2); position 0
     * is the camera cell and must never be passed here.
     */
    private FileItem getFileAt(int position) {
        return files.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // The extra row is the camera cell, so even an empty image list shows one cell.
        return files.size() + 1;
    }

    public FileViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.photo_picker_list_cell, parent, false);
        return new FileViewHolder(itemView);
    }

    public void setListener(FileListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((FileViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindItem(FileViewHolder holder, int position) {
        // Position 0 gets the camera icon; every other position loads its file through
        // ImageLoader2 as a file URI string.
        if (position == 0) {
            holder.image.setImageResource(R.drawable.ic_camera_bar);
        } else {
            File file = getFileAt(position).getFile();
            ImageLoader2.getInstance()
                    .displayUri(Uri.fromFile(file).toString(),
                            holder.image);
        }
    }

    /**
     * Re-reads the cache directory and redraws every row, so images saved since construction
     * appear.
     */
    public void reloadFiles() {
        files = ImageFileUtils.listImages(context);
        notifyDataSetChanged();
    }

    public interface FileListListener {
        void onFileSelected(FileItem file);

        void onCameraItemClick();
    }

    /**
     * One holder type serves both the camera cell and image cells; the whole item view is the
     * click target.
     */
    @Instrumented
    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public SimpleDraweeView image;

        public FileViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.image = (SimpleDraweeView) itemView.findViewById(R.id.image);
        }

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, FileListAdapter.class);
            // The adapter position is read at click time, so a recycled holder reports the row it
            // currently shows.
            if (getAdapterPosition() == 0) {
                listener.onCameraItemClick();
            } else {
                listener.onFileSelected(getFileAt(getAdapterPosition()));
            }
        }
    }
}
