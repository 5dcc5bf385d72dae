/*
 * Hosts a three-column grid of local images backed by ImagePickerAdapter. The caller supplies the
 * images and the listener. Images must be set before onCreateView, which hands that list to a new
 * adapter. setListener works in either order: it stores the listener and also pushes it to an
 * adapter that already exists. GridSpacingDecoration adds thin gaps between cells.
 */
package app.live.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bililive.painting.imagepicker.PaintingImageActivity;
import com.bilibili.bililive.painting.imagepicker.model.LocalImage;

import java.util.List;

public class ImageGridFragment extends BaseFragment implements NamedPage {

    private ImagePickerAdapter adapter;
    private List<LocalImage> images;
    private ImagePickerAdapter.ImageSelectListener listener;

    public void refresh(){
        // Only valid after onCreateView has created the adapter, since before that the field is
        // null.
        adapter.notifyDataSetChanged();
    }

    public void setListener(ImagePickerAdapter.ImageSelectListener listener) {
        this.listener = listener; // hold for reference.
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    public void setImages(List<LocalImage> images) {
        this.images = images;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photo_fragment_grid_image_picker_layout, container, false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.picture_picker_recycler_view);
        // The hosting activity must be a PaintingImageActivity or this cast fails. The adapter
        // gets the same list reference held here, so changes to that list followed by refresh()
        // show up.
        adapter = new ImagePickerAdapter((PaintingImageActivity) getActivity(), images);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        adapter.setListener(listener);

        recyclerView.addItemDecoration(new GridSpacingDecoration());

        recyclerView.setAdapter(adapter);

        return rootView;
    }

    class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A view without an adapter position gives NO_POSITION (-1). In Java -1 % 3 is -1, so
            // it falls to the default case.
            int position = parent.getChildAdapterPosition(view);
            // Must match the span count of the GridLayoutManager set in onCreateView.
            int spanCount = 3;
            int lineWidth = DisplayUtils.dpToPx(getContext(), 1F);

            // The column index picks the offsets: column 0 drops the left edge, column 2 drops the
            // right edge, and the middle column gets all four sides. For example, position 7 gives
            // 7 % 3 = 1, the middle column, padded by lineWidth on every side.
            switch (position % spanCount) {
                case 0:
                    // 无左边线框
                    outRect.set(0, lineWidth, lineWidth, lineWidth);
                    break;
                case 2:
                    outRect.set(lineWidth, lineWidth, 0, lineWidth);
                    break;
                default:
                    outRect.set(lineWidth, lineWidth, lineWidth, lineWidth);
                    break;
            }
        }
    }

    private static final String className = "com.bilibili.bililive.painting.imagepicker.PaintingImageGridFragment";
    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
        }
        return null;
    }
}
