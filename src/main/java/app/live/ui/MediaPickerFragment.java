/*
 * Shows device media in a three-column grid and lets the user select up to
 * MediaLimits.getMaxCount() images, using a presenter created in onViewCreated. startPicking
 * requests the first page and the album list. Results arrive through showMedia, showAlbums and the
 * load callbacks, and LoadMoreScrollListener requests later pages. The selection is held by the
 * grid adapter. MediaSelectListener and onMediaAdded change it. Tapping a tile opens a gallery
 * picker under request 9086, and its result either replaces the selection or returns it. The
 * confirm button supplied by the host hands the selection to MediaChooserActivity.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bilibili.bililive.painting.edit.media.MediaChooserActivity;
import com.bilibili.bilibililive.bililivefollowing.publish.model.VideoClipEditSession;
import com.bilibili.bilibililive.bililivefollowing.publish.view.MediaItemLayout;
import com.bilibili.bililive.painting.imagepicker.PaintingGalleryPickerActivity;
import com.bilibili.bililive.painting.imagepicker.model.LocalImage;
import com.bilibili.boxing.model.entity.AlbumEntity;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class MediaPickerFragment extends BaseMediaFragment implements View.OnClickListener,
        AlbumContract.View2, NamedPage {

    /**
     * Fixed page name reported through _getName for the NamedPage contract.
     */
    private static final String FRAGMENT_NAME = "com.bilibili.bililive.painting.edit.media.MediaFragment";

    @Override
    public String _getName() {
        try {
            return FRAGMENT_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the span count and the video flag in the arguments. onCreateView reads them back,
     * falling back to 3 and to a flag derived from the span count.
     */
    public static MediaPickerFragment newInstance(int spanCount, boolean allowVideo) {
        MediaPickerFragment mediaFragment = new MediaPickerFragment();
        Bundle args = new Bundle();

        args.putInt(StringDecoder.decode(new byte[]{}), spanCount);
        args.putBoolean(StringDecoder.decode(new byte[]{}), allowVideo);
        mediaFragment.setArguments(args);
        return mediaFragment;
    }

    public static final String KEY_SPAN_COUNT = StringDecoder.decode(new byte[]{});
    public static final String KEY_ALLOW_VIDEO = StringDecoder.decode(new byte[]{});

    public static final String KEY_SELECTED_MEDIA = StringDecoder.decode(new byte[]{});
    public static final String KEY_FROM_GALLERY = StringDecoder.decode(new byte[]{});
    public static final String KEY_RESULT_FLAG = StringDecoder.decode(new byte[]{});
    public static final String KEY_CROP_FLAG = StringDecoder.decode(new byte[]{});
    public static final String KEY_PREVIEW_FLAG = StringDecoder.decode(new byte[]{});
    public static final String KEY_SOURCE_FLAG = StringDecoder.decode(new byte[]{});

    /**
     * Besides its default of 3, this value selects the selection rules. A value of 3 means a
     * 200-pixel minimum side in MediaSelectListener, and any other value means 420. It is also
     * passed to the gallery picker.
     */
    private int spanCount = 3;
    private MediaGridAdapter2 mediaAdapter;
    private AlbumAdapter albumAdapter;

    private View contentView;
    private TextView albumNameView;
    private TextView countView;
    private PopupWindow albumPopup;
    private RelativeLayout emptyLayout;

    private AlbumContract.Presenter presenter;

    private LoadingDialog3 progressDialog;

    private boolean loading;
    private boolean allowVideo = false;
    /**
     * Set by onLoadStart. Once it is true, onLoadFailed no longer shows its failure toast.
     */
    private boolean loadStarted;
    /**
     * Blocks a second gallery launch. It is set in launchPicker and reset only when request 9086
     * returns RESULT_OK.
     */
    private boolean pickingInProgress;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView mediaList;

    /////////////////////////////////////////////////////////////////////////////
    // UI STARTS
    /////////////////////////////////////////////////////////////////////////////
    private ArrayList<LocalImage> selectedImages = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        Bundle b = getArguments();
        if (b != null) {
            spanCount = b.getInt(StringDecoder.decode(new byte[]{}), 3);
            // When the video key is absent, the default follows the span count: 3 gives false, and
            // any other value, such as 4, gives true.
            allowVideo = b.getBoolean(StringDecoder.decode(new byte[]{}), spanCount == 3 ? false : true);
        }
        View view = inflater.inflate(R.layout.bili_app_layout_bottom_dialog_content, container, false);
        return view;
    }

    /**
     * Creates a new non-cancelable dialog on every call and replaces the reference, so only the
     * latest dialog can be closed by hideProgress or onDetach.
     */
    private void showProgress() {
        progressDialog = new LoadingDialog3(getActivity());
        progressDialog.setLoadingIndicatorEnabled(true);
        progressDialog.setLoadingMessage(getResources().getString(R.string.string_now_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes a dialog that is still showing when the fragment leaves its activity, so it is
        // not left on that activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter's current selection. The cast holds only if getSelectedMedia returns
        // an ArrayList at runtime.
        saveSelectedMedia(outState, (ArrayList<BaseMedia>) mediaAdapter.getSelectedMedia());
    }

    /**
     * Returns null for null input. An ArrayList is returned as the same instance, and any other
     * list is copied element by element in order, so callers cannot rely on getting a separate
     * list.
     */
    public static ArrayList<? extends Parcelable> toArrayList(final List<? extends Parcelable> list) {
        if (list == null) {
            return null;
        }
        if (list instanceof ArrayList<?>) {
            return (ArrayList<? extends Parcelable>) list;
        }
        final ArrayList<Parcelable> newArrayList = new ArrayList<Parcelable>(list.size());
        for (final Parcelable parcelable : list) {
            newArrayList.add(parcelable);
        }
        return newArrayList;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        // Views are set up first because setupRecyclerView wires mediaAdapter, which initAdapters
        // must already have created. The presenter is set before any load can start.
        initViews(view);
        setPresenter(new MediaPickerPresenter(this));

        // A selection carried in the host activity's intent replaces the adapter's restored
        // selection, but only when it has at least one item. The count update that follows
        // dereferences countView, so bindConfirmButton must already have run.
        List<BaseMedia> selectedList1 = getActivity().getIntent().getParcelableArrayListExtra(StringDecoder.decode(new byte[]{}));
        if (selectedList1 != null && selectedList1.size() > 0) {
            mediaAdapter.setSelectedMedia(selectedList1);
        }

        // notify initial count
        updateCount(mediaAdapter.getSelectedMedia());

        super.onViewCreated(view, savedInstanceState);
    }


    private void initViews(final View view) {
        contentView = view.findViewById(R.id.content_view);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_view);
        mediaList = (RecyclerView) view.findViewById(R.id.m_gallery_preview_recycler_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(new int[] { ColorUtils3.resolveColor(getContext(), R.color.primary) });

        setupRecyclerView();
    }

    @Override
    public void initAdapters(final Bundle savedInstanceState, @Nullable final List<BaseMedia> selectedList) {
        // Called with a restored selection that may be null. Both adapters must exist before
        // initViews runs, because setupRecyclerView and the album popup use them.
        mediaAdapter = new MediaGridAdapter2<>(getContext());
        mediaAdapter.setSelectedMedia(selectedList);
        albumAdapter = new AlbumAdapter(getContext());

    }

    private void setupRecyclerView() {
        // The grid and its spacing decoration both use 3 columns. The spanCount field does not
        // change the layout.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        manager.setSmoothScrollbarEnabled(true);
        mediaList.setLayoutManager(manager);
        // Zero change and move durations make selection toggles and appended pages redraw without
        // animation.
        mediaList.getItemAnimator().setChangeDuration(0);
        mediaList.addItemDecoration(new GridSpacingDecoration2(getResources().getDimensionPixelSize(R.dimen.item_spacing),
                getResources().getColor(R.color.chooser_divider),
                3,
                getResources().getColor(R.color.bili_protocol_black)));
        // The action listener does nothing. Checkmark selection goes to MediaSelectListener, and
        // tile taps go to GalleryEntryListener.
        mediaAdapter.setActionListener(new NoopPickerListener());
        mediaAdapter.setSelectListener(new MediaSelectListener());
        mediaAdapter.setClickListener(new GalleryEntryListener());
        mediaList.setAdapter(mediaAdapter);

        mediaList.addOnScrollListener(new LoadMoreScrollListener());
        mediaList.getItemAnimator().setMoveDuration(0);
    }

    /**
     * The host supplies this view. It becomes both the label that updateCount writes and the
     * button that passes the current selection to onPublish.
     */
    public void bindConfirmButton(TextView confirmButton) {
        countView = confirmButton;
        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, MediaPickerFragment.class);
                onPublish(mediaAdapter.getSelectedMedia());
            }
        });
    }

    public void bindAlbumButton(TextView albumButton) {
        this.albumNameView = albumButton;
        this.albumNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, MediaPickerFragment.class);
                // The popup is built on the first tap and reused afterwards, so later album
                // changes reach it only through albumAdapter.
                if (albumPopup == null) {
                    // Converts 300 dp to pixels for the album list height. At a density of 2.0
                    // this is 600 px.
                    final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
                    // Full-screen popup anchored below the button. It is focusable and
                    // outside-touchable, so a tap outside it or the back key can dismiss it.
                    albumPopup = new PopupWindow(v, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, false);
                    albumPopup.setFocusable(true);
                    albumPopup.setOutsideTouchable(true);
                    final View dialogView = createAlbumPopupView(v.getContext(), height);
                    bindPopupDismiss(dialogView);
                    albumPopup.setContentView(dialogView);
                }

                // Dims the host window to half opacity while the popup shows. The dismiss
                // listener, which is set again on each show, restores full opacity.
                setBackgroundAlpha(0.5f);
                albumPopup.showAsDropDown(v, 0, 0);
                albumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1.0f);
                    }
                });
            }

            @NonNull
            private View createAlbumPopupView(final Context context, int height) {
                final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.bili_painting_pop_layout_album, null);
                final RecyclerView albumList = (RecyclerView) dialogView.findViewById(R.id.gallery_recycler_view);

                ViewGroup.LayoutParams lp = albumList.getLayoutParams();
                lp.height = height;
                albumList.setLayoutParams(lp);
                albumList.setBackgroundColor(ColorUtils3.adjustColor(getContext(), AndroidCompat.getColorCompat(getActivity(), R.color.half_transparent)));
                albumList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                albumList.addItemDecoration(new ListItemDecoration(albumList.getContext(), R.color.album_list_divider));
                albumAdapter.setItemClickListener(new AlbumSelectListener());
                albumList.setAdapter(albumAdapter);

                return dialogView;
            }

            private void bindPopupDismiss(final View dialogView) {
                // Tapping the popup's container area closes it.
                View dismiss = dialogView.findViewById(R.id.album_container);
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        CrashTrail.getInstance().onClickEventEnter(view, MediaPickerFragment.class);
                        dismissAlbumPopup();
                    }
                });
            }
        });
    }
    /////////////////////////////////////////////////////////////////////////////
    // UI ENDS
    /////////////////////////////////////////////////////////////////////////////


    /////////////////////////////////////////////////////////////////////////////
    // BUSINESS METHODS STARTS
    /////////////////////////////////////////////////////////////////////////////
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the activity's whole window, not only this fragment. The new alpha takes effect
        // only once setAttributes is called.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Keeps its own reference so the fragment calls the presenter directly for loads and
     * filtering, while the base class also receives it.
     */
    public void setPresenter(AlbumContract.Presenter presenter) {
        super.setPresenter(presenter);
        this.presenter = presenter;
    }

    public void setAllowVideo(boolean allowVideo) {
        this.allowVideo = allowVideo;
    }

    @Override
    public void onLoadStart(final int requestCode, final int startId) {
        // Marks the load as started so a later onLoadFailed stays silent. It shows the blocking
        // progress dialog before the base class runs.
        loading = false;
        loadStarted = true;

        showProgress();
        super.onLoadStart(requestCode, startId);
    }

    @Override
    public void onLoadError(final String[] permission, final Exception e) {
        loading = false;
        // Only the first failing permission is checked. The first key disables pull-to-refresh and
        // shows a storage toast, and the second key shows a capture toast. Any other permission,
        // or an empty array, does nothing.
        if (permission.length > 0) {
            if (permission[0].equals(StringDecoder.decode(new byte[]{}))) {
                refreshLayout.setEnabled(false);
                Toast.makeText(getContext(), R.string.string_unreachable_sd_card, Toast.LENGTH_SHORT).show();
            } else if (permission[0].equals(StringDecoder.decode(new byte[]{}))) {
                Toast.makeText(getContext(), R.string.string_unreachable_sd_card_when_capture, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    @Override
    public void onLoadFailed() {
        loading = false;
        // The failure toast appears only if onLoadStart has not run. The progress dialog is closed
        // in either case.
        if (!loadStarted) {
            Toast.makeText(getContext(), R.string.bili_painting_toast_loading_from_gallery_failed, Toast.LENGTH_SHORT).show();
        }

        hideProgress();
    }
    @Override
    public void startPicking() {
        // Shows the spinner, requests page 0 with an empty album id, and then requests the album
        // list.
        startRefreshing();
        presenter.loadMedia(0, "");
        loadAlbums();
    }

    @Override
    public void showAlbums(final List<AlbumEntity> data) {
        // With no albums, the button loses its drawables and its click listener, so the album
        // popup can never be opened.
        if (!data.isEmpty()) {
            albumAdapter.setAlbums(data);
        } else {
            albumNameView.setCompoundDrawables(null, null, null, null);
            albumNameView.setOnClickListener(null);
        }
    }

    @Override
    public void showMedia(final List<BaseMedia> data, final int position) {
        // Every page is appended to the grid, and pull-to-refresh is turned off after the first
        // result.
        stopRefreshing();
        disableSwipeRefresh();
        contentView.setVisibility(View.VISIBLE);
        mediaAdapter.appendItems(data);
        // Replaces selectedImages with this page's items, dropping earlier pages.
        saveSelected(data);

        // Reads as data == null || (page empty && grid empty). Because the page was already
        // appended, an empty page that follows earlier non-empty pages keeps the grid visible.
        if (data == null || isListEmpty(data) && isListEmpty(mediaAdapter.getItems())) {
            showEmptyView();
        } else {
            emptyLayout.setVisibility(View.GONE);
            // Only the filtered items of this page are passed, with the current selection, to
            // checkSelectedMedia.
            List<BaseMedia> medias = presenter.filterMedia(data);
            checkSelectedMedia(medias, mediaAdapter.getSelectedMedia());
        }
    }


    @Override
    public void showClips(final List<VideoClipEditSession> data) {
        stopRefreshing();
        disableSwipeRefresh();
        if (data == null || data.isEmpty()) {
            showEmptyView();
        } else {
            contentView.setVisibility(View.VISIBLE);
            mediaAdapter.appendItems(data);
        }
    }

    @Override
    public void onMediaAdded(final BaseMedia media) {
        // Always closes the progress dialog first, and a null item stops here. Otherwise the item
        // is appended to the list returned by getSelectedMedia. That list is then either sent to
        // editing under request 9087, which onResultForward lets through, or published at once.
        hideProgress();
        loading = false;

        if (media == null) {
            return;
        }
        List<BaseMedia> newData = mediaAdapter.getSelectedMedia();
        newData.add(media);
        if (needsMediaEdit()) {
            startMediaEdit(media, 9087);
        } else {
            onPublish(newData);
        }

    }

    /**
     * Both hide and dismiss are called on a showing dialog. Nothing happens when no dialog exists.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }

    @Override
    public void onMediaCleared() {
        mediaAdapter.clearItems();
    }

    /**
     * Works like onPublish but passes isPreview to the host. The base onPublish runs first, and
     * hosts other than MediaChooserActivity get only that base behavior.
     */
    public void returnSelection(@NonNull final List<BaseMedia> selectedList, boolean isPreview) {
        super.onPublish(selectedList);
        final FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof MediaChooserActivity) {
            ((MediaChooserActivity) fragmentActivity).deliverSelectionWithOption(selectedList, isPreview);
        }
    }

    @Override
    public void onPublish(@NonNull final List<BaseMedia> selectedList) {
        // Base handling runs before the host activity receives the selection.
        super.onPublish(selectedList);
        final FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof MediaChooserActivity) {
            ((MediaChooserActivity) fragmentActivity).deliverSelection(selectedList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results for request 9086 are handled. Other codes end after the base
        // call.
        if(resultCode == Activity.RESULT_OK){
            if (requestCode == 9086) {
                pickingInProgress = false;
                // With the return flag set, the picker's list is passed straight out, with the
                // crop flag used as isPreview. Otherwise that list replaces the grid's selection
                // and the grid redraws. The count label is updated in both cases.
                boolean returnFlag = data.getBooleanExtra(StringDecoder.decode(new byte[]{}), false);
                boolean isCrop = data.getBooleanExtra(StringDecoder.decode(new byte[]{}), false);
                ArrayList<BaseMedia> selectedList = data.getParcelableArrayListExtra(StringDecoder.decode(new byte[]{}));
                if (returnFlag) {
                    returnSelection(selectedList, isCrop);
                } else {
                    List<BaseMedia> medias = presenter.filterMedia(mediaAdapter.getItems());
                    checkSelectedMedia(medias, selectedList);
                    mediaAdapter.setSelectedMedia(selectedList);
                    mediaAdapter.notifyDataSetChanged();
                }
                updateCount(selectedList);
            }
        }
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        CrashTrail.getInstance().onClickEventEnter(view, MediaPickerFragment.class);
    }


    @Override
    public void onResultForward(final int requestCode, final int resultCode, @NonNull final Intent data) {
        // Only request 9087, the edit started from onMediaAdded, reaches the base handler. All
        // other codes are dropped.
        switch (requestCode) {
            case 9087:
                super.onResultForward(requestCode, resultCode, data);
                break;
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Dispatches on the first granted permission: storage starts loading and camera opens the
        // camera. Other permissions are ignored.
        if (permissions[0].equals(STORAGE_PERMISSIONS[0])) {
            startPicking();
        } else if (permissions[0].equals(CAMERA_PERMISSIONS[0])) {
            startCamera(getActivity(), this, null);
        }
    }

    /**
     * The counted label appears only for 1 to MediaLimits.getMaxCount() items. With 3 selected it
     * shows the count 3, while null, 0 or 10 items show the plain confirm text.
     */
    private void updateCount(final List<BaseMedia> currentSelectedMedias) {

        boolean validCount = false;
        if (currentSelectedMedias != null && currentSelectedMedias.size() > 0 && currentSelectedMedias.size() <= MediaLimits.getMaxCount()) {
            validCount = true;
        }

        this.countView.setText(validCount ? getString(R.string.album_confirm_with_count, String.valueOf(currentSelectedMedias.size())) : getString(R.string.album_confirm));
    }

    private void showEmptyView() {
        // Guards calls made before initViews has found the empty view.
        if (emptyLayout == null) {
            return;
        }
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void startRefreshing() {
        // This and the two helpers below post their change to the view's queue, so it runs on the
        // UI thread after pending layout and in the order the calls were made.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    private void stopRefreshing() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void disableSwipeRefresh() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setEnabled(false);
            }
        });
    }

    private void dismissAlbumPopup() {
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // BUSINESS METHODS ENDS
    /////////////////////////////////////////////////////////////////////////////


    class AlbumSelectListener implements AlbumAdapter.AlbumClickListener {
        @Override
        public void onClick(final View v, int position) {
            // Tapping the album that is already selected only closes the popup. Another album
            // records its index, loads page 0 for item.c and shows item.d on the album button. It
            // then leaves b set on that entry alone before the list redraws.
            AlbumAdapter adapter = albumAdapter;
            if (adapter != null && adapter.getSelectedIndex() != position) {

                List<AlbumEntity> list = adapter.getAlbums();
                adapter.setSelectedIndex(position);
                AlbumEntity item = list.get(position);

                presenter.loadMedia(0, item.c);
                albumNameView.setText(item.d);
                for (AlbumEntity entity : list) {
                    entity.b = false;
                }
                item.b = true;
                adapter.notifyDataSetChanged();
            }
            dismissAlbumPopup();
        }
    }

    @Instrumented
    class GalleryEntryListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, MediaPickerFragment.class);
            // Only image tiles open the gallery picker. Taps on views with any other tag are
            // ignored.
            if (v.getTag() instanceof BaseMedia) {
                BaseMedia media = (BaseMedia) v.getTag();
                if (media instanceof ImageMedia) {
                    launchPicker(media);
                }
            }
        }

        private void launchPicker(BaseMedia selected) {
            if (!pickingInProgress){
                pickingInProgress = true;
                List<BaseMedia> allList = mediaAdapter.getSelectedMedia();
                // Passes the video flag, the span count, the last loaded page held in
                // selectedImages, the tapped item, and the current selection converted to
                // LocalImage.
                Intent intent = PaintingGalleryPickerActivity.createIntent(getContext(), null, allowVideo, spanCount, selectedImages, selected, toLocalImages(allList));
                intent.putExtra(StringDecoder.decode(new byte[]{}), true);
                startActivityForResult(intent, 9086);
            }

        }
    }

    /**
     * All three grid action callbacks do nothing here.
     */
    class NoopPickerListener implements MediaGridAdapter2.ActionListener {
        @Override
        public void onActionZero(View v) {
        }

        @Override
        public void onActionTwo(View v) {
        }

        @Override
        public void onActionOne(View v) {
        }
    }

    class MediaSelectListener implements MediaGridAdapter2.MediaSelectListener {
        @Override
        public void onMediaSelected(final View v, BaseMedia selItem) {
            // The new state is the inverse of the item's current a() flag. Adding stops silently
            // at the MediaLimits.getMaxCount() cap and skips items already selected. Missing files
            // and failed checks are rejected with a toast and no change of state.
            if (selItem instanceof ImageMedia) {
                ImageMedia imageMedia = (ImageMedia) selItem;
                boolean selected = !imageMedia.a();
                List<BaseMedia> selectedMedias = mediaAdapter.getSelectedMedia();
                if (selected) {

                    if (selectedMedias.size() >= MediaLimits.getMaxCount()) {
                        return;
                    }
                    if (!selectedMedias.contains(imageMedia)) {
                        File file = new File(imageMedia.d());
                        if (!file.exists()) {
                            ToastUtils.showToast(getContext(), R.string.string_video_photo_not_exist, Toast.LENGTH_SHORT);
                            return;
                        } else {

                            // Both branches run isVideoDurationOk first. Span 3 then requires a
                            // 200-pixel minimum side, and any other span requires 420. Example:
                            // width "300" and height "150" with span 3 give 300 x 150, which fails
                            // the 200 check and shows the first size toast.
                            if (spanCount == 3) {
                                if (!MediaLimits.isVideoDurationOk(imageMedia.h())) {
                                    ToastUtils.showToast(getContext(), R.string.string_video_unsupported_encoding, Toast.LENGTH_SHORT);
                                    return;
                                } else if (!MediaLimits.isImageSizeOk(imageMedia.m(), imageMedia.l(), imageMedia.h(), 200)) {
                                    ToastUtils.showToast(getContext(), R.string.string_video_large_300k, Toast.LENGTH_SHORT);
                                    return;
                                }
                            } else {
                                if (!MediaLimits.isVideoDurationOk(imageMedia.h())) {
                                    ToastUtils.showToast(getContext(), R.string.string_video_unsupported_encoding, Toast.LENGTH_SHORT);
                                    return;
                                } else if (!MediaLimits.isImageSizeOk(imageMedia.m(), imageMedia.l(), imageMedia.h(), 420)) {
                                    ToastUtils.showToast(getContext(), R.string.string_video_limit_resolution, Toast.LENGTH_SHORT);
                                    return;
                                }
                            }
                        }
                        selectedMedias.add(imageMedia);
                    }
                } else {
                    // The item is removed only when it is actually in the list, but its flag is
                    // cleared either way.
                    if (selectedMedias.size() >= 1) {
                        if (selectedMedias.contains(imageMedia)) {
                            selectedMedias.remove(imageMedia);
                        }
                    }
                }
                // The item flag, the tile's checkmark with the new selection size, and the count
                // label are all updated from the same list.
                imageMedia.a(selected);
                ((MediaItemLayout) v).setChecked(selected, selectedMedias.size());
                updateCount(selectedMedias);
                return;
            }
        }
    }


    class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            // When a next page exists and may be loaded, and the last attached child is the
            // adapter's final item, the next page is requested. Example: with 30 items, a last
            // child at position 29 triggers loadNextPage. This check runs on every scroll event.
            int childCount = recyclerView.getChildCount();
            if (childCount > 0) {
                if (hasNextPage() && canLoadNextPage()) {

                    View lastVisibleItemView = recyclerView.getChildAt(childCount - 1);
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();

                    if (recyclerView.getChildAdapterPosition(lastVisibleItemView) == adapter.getItemCount() - 1) {
                        presenter.loadNextPage();
                    }
                }
            }
        }
    }

    private boolean isListEmpty(final List<BaseMedia> list) {
        return list.isEmpty();
    }

    /**
     * Replaces the field with a new list built from this page only, copying each item's f() as the
     * id and d() as the path.
     */
    private void saveSelected(List<BaseMedia> medias) {
        selectedImages = new ArrayList<>();
        for (BaseMedia p : medias) {
            LocalImage image = new LocalImage();
            image.setId(p.f());
            image.setPath(p.d());
            selectedImages.add(image);
        }
    }

    /**
     * Uses the same mapping as saveSelected but writes into a new list, leaving the selectedImages
     * field untouched.
     */
    private ArrayList<LocalImage> toLocalImages(List<BaseMedia> medias) {
        ArrayList<LocalImage> selectedImages = new ArrayList<>();

        for (BaseMedia p : medias) {
            LocalImage image = new LocalImage();
            image.setId(p.f());
            image.setPath(p.d());
            selectedImages.add(image);
        }
        return selectedImages;
    }
}
