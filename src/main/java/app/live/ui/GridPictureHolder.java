/*
 * Feed row holder for posts with several pictures. The base holder first binds the shared text,
 * menu and click handlers, and then the pictures are shown in a nested three-column grid. The grid
 * adapter, layout manager and spacing decoration are created only on the first bind of a view.
 * Later binds only pass the new doc id and picture list to the existing adapter. A tap on a
 * picture reaches the base holder's image viewer with the tapped position.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bililive.painting.api.entity.PaintingItem;

public class GridPictureHolder extends PaintingItemHolder {

    public GridPictureHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public static GridPictureHolder create(Context context, ViewGroup parent) {
        return new GridPictureHolder(context, LayoutInflater.from(context)
                .inflate(R.layout.painting_item_live_grid_picture, parent, false));
    }

    @Override
    public void bindItem(
            final PaintingItem paintingItem) {
        super.bindItem(paintingItem);
        if (paintingItem == null) return;
        // 绑定图片
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler);
        if (paintingItem.pictures != null && paintingItem.pictures.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // 绑定图像列表
            PictureGridAdapter adapter;
            // Setup runs only while the RecyclerView has no adapter, so the spacing decoration is
            // added just once per view. Adding it again on every rebind would stack the spacing.
            if (recyclerView.getAdapter() == null) {
                adapter = new PictureGridAdapter(context, paintingItem.docId, paintingItem.pictures, 3);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(new GridSpacingDecoration3(DisplayUtils.dpToPx(context, 6.0F), 3));
            } else {
                adapter = (PictureGridAdapter) recyclerView.getAdapter();
                adapter.setDocId(paintingItem.docId);
                adapter.setItems(paintingItem.pictures);
            }
            // The listener is replaced on every bind so that it captures the current item's
            // picture list.
            adapter.setClickListener(new PictureGridAdapter.OnPictureClickListener() {
                @Override
                public void onClick(View view, int position) {
                    if (!PaintingUtils.isFastClick()) {
                        // The tapped picture's grandparent is passed in. When that view is the
                        // grid RecyclerView, openImageViewer measures every visible cell and not
                        // only the tapped one.
                        openImageViewer((View) view.getParent().getParent(), paintingItem.pictures, position);
                    }
                }
            });
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }
}
