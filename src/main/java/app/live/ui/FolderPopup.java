/*
 * Builds a popup window that holds a horizontal RecyclerView of folder names, plus two shadow
 * views whose x position and visibility callers control. The constructor inflates the layout,
 * wires the list to a FolderAdapter over the given list, and makes the window focusable and
 * touchable outside with a transparent background. A tap on a name reads the folder string back
 * from the TextView's tag and passes it to the FolderSelectListener. That listener is given
 * through setFolderSelectListener, which only forwards it to the adapter.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

public class FolderPopup extends PopupWindow {
    private View rightShadow;
    private View leftShadow;
    private RecyclerView list;
    private FolderAdapter folderAdapter;

    public FolderPopup(Activity activity, List<String> folders) {
        super(activity);
        // Inflated with a null parent because the popup window, not a view hierarchy, holds this
        // content.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.send_picture_folder, null);
        setContentView(contentView);
        // The adapter keeps the caller's list by reference, so later changes to it show after a
        // redraw.
        this.folderAdapter = new FolderAdapter(activity, folders);
        this.list = (RecyclerView) contentView.findViewById(R.id.list);
        this.leftShadow = contentView.findViewById(R.id.shadow_left);
        this.rightShadow = contentView.findViewById(R.id.shadow_right);
        // Horizontal orientation makes the folder names scroll sideways.
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(manager);
        list.setAdapter(folderAdapter);

        setOutsideTouchable(true);
        setFocusable(true);
        // Both sizes wrap the inflated content instead of using fixed pixel values.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        // ColorDrawable(0) is fully transparent, so the window has a background drawable while
        // only the layout's own drawing shows.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Both shadows move to the same x, in their parent's coordinates.
     */
    public void setShadowX(float x) {
        leftShadow.setX(x);
        rightShadow.setX(x);
    }

    public void setFolderSelectListener(FolderSelectListener listener) {
        folderAdapter.setListener(listener);
    }

    /**
     * True hides the left shadow and false hides the right one; neither branch makes a shadow
     * visible again, so a hidden shadow stays hidden.
     */
    public void setShadowVisible(boolean visible) {
        if (visible) {
            leftShadow.setVisibility(View.GONE);
        } else {
            rightShadow.setVisibility(View.GONE);
        }
    }

    public interface FolderSelectListener {
        void onFolderSelected(String folder);
    }

    /**
     * Binds each folder string to one TextView item; the initial empty list is replaced by the
     * constructor's argument, which may be null.
     */
    public class FolderAdapter extends RecyclerView.Adapter {
        public List<String> folders = new ArrayList<>();
        private LayoutInflater inflater;
        private FolderSelectListener listener;

        public FolderAdapter(Context context, List<String> folders) {
            this.inflater = LayoutInflater.from(context);
            this.folders = folders;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the popup shows no items instead of failing.
            return folders == null ? 0 : folders.size();
        }

        public FolderViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.send_image_folder_item, parent, false);
            return new FolderViewHolder(view);
        }

        public void setListener(FolderSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((FolderViewHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * For a null entry the recycled view keeps its previous text and tag.
         */
        public void bindItem(FolderViewHolder holder, int i) {
            String data = folders.get(i);
            if (data != null) {
                holder.name.setText(data);
                // The tag carries the folder name to the click listener, which reads it back with
                // toString.
                holder.name.setTag(data);
            }
        }

        public class FolderViewHolder extends RecyclerView.ViewHolder {
            TextView name;

            public FolderViewHolder(View itemView) {
                super(itemView);
                this.name = (TextView) itemView.findViewById(R.id.name);
                // The listener reads the name from the tag at click time, so it stays correct
                // after the holder is rebound; with no listener set, taps do nothing.
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, FolderPopup.class);
                        if (listener != null) {
                            listener.onFolderSelected(v.getTag().toString());
                        }
                    }
                });
            }
        }
    }
}
