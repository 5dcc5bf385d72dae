/*
 * Shows the images picked for a feedback form as a grid. After the images comes an add cell while
 * fewer than imageLimit exist, and when the list is empty a description cell sits beside the add
 * cell. onCreate reads the column count and limit from the arguments made by newArguments and then
 * builds ImageAdapter, which owns the image list; that list is saved in onSaveInstanceState and
 * restored only after storage permission is granted. Holder clicks reach the fragment through weak
 * references and are passed to the ImageCallback from setCallback, which is how callers learn of
 * adds, removals and taps.
 */
package app.live.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.ui.feedback.BaseBangumiFeedbackFragment;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.lib.image.ScalableImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 番剧 - 反馈
 */

public class BangumiFeedbackImageFragment extends BaseRecyclerViewFragment implements Named{
    public static final String ARG_COLUMN_COUNT =  StringDecoder.decode(new byte[]{});
    public static final String ARG_IMAGE_LIMIT = StringDecoder.decode(new byte[]{});

    public static final String SAVED_IMAGES_KEY = StringDecoder.decode(new byte[]{});

    public static final String FRAGMENT_TAG = StringDecoder.decode(new byte[]{});

    private ImageAdapter imageAdapter;
    /**
     * Defaults used when no arguments are set; onCreate overwrites both from the arguments bundle.
     */
    private int columnCount = 5;
    private int imageLimit = 5;
    /**
     * Receives add, remove and tap events from the holders; while it is null, a delete still
     * changes the list but nothing is reported.
     */
    private BaseBangumiFeedbackFragment.ImageCallback callback;

    /**
     * Packs the grid width and image cap for setArguments; onCreate reads them back under the same
     * decoded keys and falls back to 5 for each.
     */
    public static Bundle newArguments(int columnCount, int imageLimit) {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(new byte[]{}), columnCount);
        bundle.putInt(StringDecoder.decode(new byte[]{}), imageLimit);
        return bundle;
    }

    /**
     * Finds the fragment by the same tag showIn uses; returns null if it was never added to that
     * manager.
     */
    @Nullable
    public static BangumiFeedbackImageFragment find(FragmentManager fragmentManager) {
        return (BangumiFeedbackImageFragment) fragmentManager.findFragmentByTag(StringDecoder.decode(new byte[]{}));
    }

    private static final String CLASS_NAME = "com.bilibili.bangumi.ui.feedback.BangumiFeedbackImageFragment";

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Returns the adapter's own list object, not a copy, so it reflects later setImages calls and
     * removals; imageAdapter exists only after onCreate.
     */
    public ArrayList<ImageMedia> getImages() {
        return imageAdapter.images;
    }

    /**
     * Replaces whatever the container held and commits right away, tagging the fragment so find
     * can locate it later.
     */
    public void showIn(@IdRes int containerId, FragmentTransaction fragmentTransaction) {
        fragmentTransaction.replace(containerId, this, StringDecoder.decode(new byte[]{}))
                .commit();
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView mRecyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(mRecyclerView, savedInstanceState);
        final int columnCount = this.columnCount;
        // 8dp converted to pixels for the screen density, so at a density of 2 the spacing is
        // 16px.
        final int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        GridLayoutManager layoutManager = new GridLayoutManager(mRecyclerView.getContext(), columnCount);
        // The description cell spans columnCount - 1 columns so that it fills the row beside the
        // add cell; with 5 columns an empty list shows the add cell with span 1 and the
        // description with span 4. All other cells span one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean headerOrDesc = mRecyclerView.getAdapter().getItemViewType(position) == 3;
                return headerOrDesc ? BangumiFeedbackImageFragment.this.columnCount - 1 : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);


        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            // Negative margins of half the spacing pull the list outward on every side, offsetting
            // the half-spacing outer insets the decoration gives edge cells; at 16px spacing each
            // margin is -8px.
            params.leftMargin = -spacing / 2;
            params.rightMargin = -spacing / 2;
            params.topMargin = -spacing / 2;
            params.bottomMargin = -spacing / 2;
        }
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each cell gets half the spacing on its left, top and bottom and the full spacing
                // on its right.
                outRect.set(spacing / 2, spacing / 2, spacing, spacing / 2);
            }
        });


        mRecyclerView.setAdapter(imageAdapter);
    }

    public void setCallback(@Nullable BaseBangumiFeedbackFragment.ImageCallback listener) {
        this.callback = listener;
    }

    /**
     * Replaces the shown images through the adapter, so it must not be called before onCreate.
     */
    public void setImages(List<ImageMedia> images) {
        imageAdapter.setImages(images);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read before the adapter is built, because the adapter keeps imageLimit
        // fixed from its constructor.
        Bundle argument = getArguments();
        if (argument != null) {
            columnCount = argument.getInt(StringDecoder.decode(new byte[]{}), columnCount);
            imageLimit = argument.getInt(StringDecoder.decode(new byte[]{}), imageLimit);
        }
        imageAdapter = new ImageAdapter(this, imageLimit);
        // Restored images refer to files on storage, so they are put back only after the
        // read-storage permission request completes successfully.
        if(savedInstanceState != null) {
            final ArrayList<ImageMedia> savedImages = savedInstanceState.getParcelableArrayList(StringDecoder.decode(new byte[]{}));
            if(savedImages != null && savedImages.size() > 0) {
                Task<Void> task = PermissionUtils.requestPermissionsForFragment(this, PermissionUtils.readStoragePermissions, 16, R.string.feedback_activity_loading);
                task
                    .continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) throws Exception {
                            // A cancelled or failed permission request finishes the whole activity
                            // instead of showing a partial list; this continuation runs on the UI
                            // thread, so setImages can update the adapter.
                            if(task.isCancelled() || task.isFaulted()) {
                                getActivity().finish();
                                return null;
                            }
                            setImages(savedImages);
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the live list so onCreate can restore it when the fragment is recreated.
        outState.putParcelableArrayList(StringDecoder.decode(new byte[]{}), imageAdapter.images);
    }

    /**
     * Lays out the images in order, then an add cell while fewer than imageLimit exist, plus a
     * description cell at position 1 only when there are no images. The fragment is held weakly,
     * so the adapter does not keep it alive.
     */
    static class ImageAdapter extends RecyclerView.Adapter {
        private WeakReference<BangumiFeedbackImageFragment> fragmentRef;
        /**
         * The single list of picked images; getImages, onSaveInstanceState and the delete and tap
         * handlers all work on this same object.
         */
        private ArrayList<ImageMedia> images = new ArrayList<>();
        /**
         * Fixed at construction; it decides whether the add cell appears and is the count shown in
         * the description.
         */
        private int imageLimit;

        public ImageAdapter(BangumiFeedbackImageFragment fragment, int imageLimit) {
            fragmentRef = new WeakReference<>(fragment);
            this.imageLimit = imageLimit;
        }

        @Override
        public int getItemCount() {
            // With imageLimit 5: no images gives 2 items, the add cell and the description; 3
            // images give 4 items, with the images at 0 to 2 and the add cell at 3; 5 images give
            // 5 items and no add cell.
            int count = images.size();
            if(count == 0) {
                //empty view and desc view
                return 2;
            }
            if(count < imageLimit) {
                return count + 1;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Types are 1 for an image, 2 for the add cell and 3 for the description. With no
            // images, position 0 is the add cell because images.size() is 0, and position 1 is the
            // description.
            if(images.isEmpty() && position == 1) {
                // 图片描述
                return 3;
            }
            if(images.size() < imageLimit && position == images.size()) {
                // 添加图片栏目
                return 2;
            }
            return 1;
        }

        /**
         * Each holder gets whatever the weak reference still holds, so it may receive null once
         * the fragment is gone.
         */
        public BaseImageHolder createHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 1:
                    return ImageHolder.create(parent, fragmentRef.get());
                case 2:
                    return ImageEmptyHolder.create(parent, fragmentRef.get());
                case 3:
                    return ImageDescHolder.create(parent, fragmentRef.get());
            }
            return null;
        }

        /**
         * Images fill positions 0 to size - 1, so the position indexes the list directly; the
         * description is given imageLimit as the allowed count.
         */
        public void bindViewHolder(BaseImageHolder holder, int position) {
            if (holder instanceof ImageHolder) {
                ((ImageHolder) holder).bind(images.get(position));
            } else if(holder instanceof ImageDescHolder) {
                ((ImageDescHolder) holder).setCount(imageLimit);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder uHolder, int i) {
            bindViewHolder((BaseImageHolder) uHolder, i);
        }

        /**
         * Removes the entry and animates just that row; callers pass the holder's current adapter
         * position.
         */
        public void removeImage(int position) {
            images.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * Copies into the existing list instead of swapping in a new one, so references from
         * getImages stay current, then redraws everything because the add and description cells
         * may appear or vanish.
         */
        public void setImages(List<ImageMedia> images) {
            this.images.clear();
            this.images.addAll(images);
            notifyDataSetChanged();
        }
    }


    /**
     * Base for all three cell holders; each keeps the fragment weakly and checks it before every
     * use.
     */
    static abstract class BaseImageHolder extends RecyclerView.ViewHolder{
        WeakReference<BangumiFeedbackImageFragment> fragmentRef;
        public BaseImageHolder(View itemView, BangumiFeedbackImageFragment fragment) {
            super(itemView);
            this.fragmentRef = new WeakReference<>(fragment);
        }
    }

    static class ImageDescHolder extends BaseImageHolder implements Named {

        private static final String CLASS_NAME = "com.bilibili.bangumi.ui.feedback.BangumiFeedbackImageFragment$ImageDesc";

        @Override
        public String _getName() {
            try {
                return CLASS_NAME;
            } catch(Exception e) {
                return null;
            }
        }
        TextView descText;
        public ImageDescHolder(View itemView, BangumiFeedbackImageFragment fragment) {
            super(itemView, fragment);
            descText = (TextView) BangumiUtils.findChildView(itemView, R.id.text1);
        }

        public static ImageDescHolder create(ViewGroup parent, BangumiFeedbackImageFragment fragment) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.bangumi_feedback_image_item_desc, parent, false);
            return new ImageDescHolder(view, fragment);
        }

        /**
         * Fills the description string with the limit that bindViewHolder passes in.
         */
        public void setCount(int total) {
            descText
                    .setText(itemView
                            .getResources()
                            .getString(R.string.feedback_image_desc, total));
        }
    }

    static class ImageEmptyHolder extends BaseImageHolder implements Named{
        private static final String CLASS_NAME = "com.bilibili.bangumi.ui.feedback.BangumiFeedbackImageFragment$ImageEmpty";

        @Override
        public String _getName() {
            try {
                return CLASS_NAME;
            } catch(Exception e) {
                return null;
            }
        }
        private View addView;

        public ImageEmptyHolder(View itemView, BangumiFeedbackImageFragment fragment) {
            super(itemView, fragment);
            this.addView = BangumiUtils.findChildView(itemView, R.id.image_add);
            // Tapping the add cell hands the current image list to the callback; nothing happens
            // if the fragment is gone or no callback is set.
            this.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiFeedbackImageFragment.class);
                    if(fragmentRef.get() != null) {
                        BangumiFeedbackImageFragment fragment = fragmentRef.get();
                        if(fragment.callback != null) {
                            fragment.callback.onAddImage(fragment.getImages());
                        }
                    }
                }
            });
        }

        public static ImageEmptyHolder create(ViewGroup parent, BangumiFeedbackImageFragment fragment) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.bangumi_feedback_image_item_empty, parent, false);
            return new ImageEmptyHolder(view, fragment);
        }
    }

    static class ImageHolder extends BaseImageHolder implements Named{

        private static final String CLASS_NAME = "com.bilibili.bangumi.ui.feedback.BangumiFeedbackImageFragment$ImageView";

        @Override
        public String _getName() {
            try {
                return CLASS_NAME;
            } catch(Exception e) {
                return null;
            }
        }
        //状态: 固定宽高, 可放大
        private ScalableImageView imageView;
        //状态: 可显示/不显示
        private View deleteView;

        public ImageHolder(View itemView, BangumiFeedbackImageFragment fragment) {
            super(itemView, fragment);
            this.imageView = (ScalableImageView) BangumiUtils.findChildView(itemView, R.id.image);
            this.deleteView = BangumiUtils.findChildView(itemView, R.id.button1);
            // The image is removed first and the updated list and removed position are reported
            // after, so the callback sees the list without it; nothing happens if the fragment is
            // gone.
            this.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiFeedbackImageFragment.class);
                    if(fragmentRef.get() != null) {
                        BangumiFeedbackImageFragment fragment = fragmentRef.get();
                        if(fragment.imageAdapter != null) {
                            int adapterPosition = getAdapterPosition();
                            fragment.imageAdapter.removeImage(adapterPosition);
                            if(fragment.callback != null) {
                                fragment.callback.onImageRemoved(fragment.getImages(), adapterPosition);
                            }
                        }
                    }
                }
            });
            // Reports the list and this cell's adapter position, which is the same as the image's
            // index in the list.
            this.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiFeedbackImageFragment.class);
                    if(fragmentRef.get() != null) {
                        BangumiFeedbackImageFragment fragment = fragmentRef.get();
                        if(fragment.callback != null) {
                            fragment.callback.onImageClick(fragment.getImages(), getAdapterPosition());
                        }
                    }
                }
            });
        }

        public static BaseImageHolder create(ViewGroup parent, BangumiFeedbackImageFragment fragment) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.bangumi_feedback_image_item, parent, false);
            return new ImageHolder(view, fragment);
        }

        /**
         * Loads only when a file built from imageMedia.n() exists, asking for a 360 by 360 resize;
         * the media is set as the tag either way.
         */
        public void bind(ImageMedia imageMedia) {
            File file = new File(imageMedia.n());
            if(file.exists()) {
                ImageLoader2
                        .getInstance()
                        .displayFile(file, imageView, new ImageResizeOptions(360, 360));
            }
            itemView.setTag(imageMedia);
        }
    }
}
