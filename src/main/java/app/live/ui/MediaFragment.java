/*
 * Lets the user pick images, videos or clip sessions from a three-column grid and hands the chosen
 * images on for publishing, via a MediaSelectEvent on the default EventBus followed by finishing
 * the host activity. onViewCreated builds the views, installs a MediaPickerPresenter and applies
 * any preselection from the activity intent. The presenter calls back into showMedia, showAlbums
 * and showClips, and scrolling to the last item asks it for the next page. The count label and
 * album title are supplied from outside through bindCountView and bindAlbumNameView; the count
 * label must be bound before onViewCreated, since initViews writes to it. A static selectedMedia
 * list is shared by all instances and is cleared in onDestroy.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import com.bilibili.bilibililive.bililivefollowing.publish.model.FollowVideoMedia;
import com.bilibili.bilibililive.bililivefollowing.publish.model.VideoClipEditSession;
import com.bilibili.bilibililive.bililivefollowing.publish.view.FollowingGalleryPickerActivity;
import com.bilibili.bilibililive.bililivefollowing.publish.view.FollowingPublishActivity;
import com.bilibili.bilibililive.bililivefollowing.publish.view.MediaItemLayout;
import com.bilibili.bilibililive.uibase.account.LiveAccountWebViewActivity;
import com.bilibili.boxing.model.config.PickerConfig;
import com.bilibili.boxing.model.entity.AlbumEntity;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Instrumented
public class MediaFragment extends BaseMediaFragment
        implements View.OnClickListener, AlbumContract.View2, NamedPage {
    /**
     * Fixed page name that _getName returns for NamedPage.
     */
    private static final String FRAGMENT_NAME = "com.bilibili.bilibililive.bililivefollowing.publish.view.MediaFragment";

    /**
     * Set in initViews, so it stays null until onViewCreated has run.
     */
    private
    @Nullable
    RecyclerView recyclerView;
    /**
     * Created in initAdapters; it holds the grid items and the live selection list that selection,
     * publishing and state saving all read.
     */
    private MediaGridAdapter2 mediaAdapter;
    private AlbumAdapter albumAdapter;
    private TextView countView;
    private TextView albumNameView;
    private View listContainer;
    private RelativeLayout emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    private AlbumContract.Presenter presenter;
    private PopupWindow albumPopup;
    /**
     * Keeps the camera from being started twice: onActionZero sets it, and it is cleared when a
     * load starts, fails or errors, or when a media item is added.
     */
    private boolean loading;
    private LoadingDialog3 progressDialog;
    /**
     * Set when a load starts and cleared just before the camera opens; onLoadFailed shows its
     * camera toast only while this is false.
     */
    private boolean publishStarted;
    public static final String KEY = StringDecoder.decode(new byte[]{});
    private String pageSource;
    /**
     * Shared by every instance and exposed through getSelectedMedia; refreshSelectedMedia rebuilds
     * it and onDestroy sets it to null.
     */
    private static List<BaseMedia> selectedMedia;
    /**
     * Keeps the gallery picker from being opened twice; it is set before launch and cleared in
     * onActivityResult only when request 9086 returns RESULT_OK.
     */
    private boolean pickerLaunching;

    /**
     * Needs mediaAdapter and countView to exist already, because setupRecyclerView attaches the
     * adapter and updateCountText writes to the count label.
     */
    private void initViews(View view) {
        listContainer = view.findViewById(R.id.list_container);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_media);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ColorUtils3.getColor(getContext(), R.color.blue_bilibili));
        setupRecyclerView();
        // Shows the starting label from whatever selection initAdapters stored.
        updateCountText(mediaAdapter.getSelectedMedia());
    }

    /**
     * Each construction builds a multi-image PickerConfig and hands it to the shared
     * PickerConfigStore instance.
     */
    public MediaFragment() {
        PickerConfig config = new PickerConfig(PickerConfig.Mode.MULTI_IMG);
        config.k();
        PickerConfigStore.getInstance().setConfig(config);
    }

    public static MediaFragment newInstance() {
        MediaFragment fragment = new MediaFragment();
        return fragment;
    }

    /**
     * Returns the very same object when the list already is an ArrayList, and otherwise copies the
     * elements in order into a new one; null stays null. Intent parcelable-list extras need an
     * ArrayList, which is why onPublish goes through here.
     */
    public static ArrayList<? extends Parcelable> toArrayList(List<? extends Parcelable> list) {
        if (list == null) return null;

        if (list instanceof ArrayList) {
            return (ArrayList) list;
        }
        ArrayList<Parcelable> collect = new ArrayList<>(list.size());
        for (Parcelable p : list) {
            collect.add(p);
        }
        return collect;
    }

    public static List<BaseMedia> getSelectedMedia() {
        return selectedMedia;
    }

    /**
     * Callers must pass a non-null list; showMedia checks the page for null before calling this.
     */
    private boolean isEmptyList(List<BaseMedia> mediaList) {
        return mediaList.isEmpty();
    }

    /**
     * Uses the count format only when the size is between 1 and the maximum select count; a null,
     * empty or over-limit list gets the plain label. With a limit of 9, three items show the
     * format filled with "3", while ten items show the plain label.
     */
    private void updateCountText(List<BaseMedia> selectedMedia) {
        boolean hasSelectedMedia = selectedMedia != null && selectedMedia.size() > 0 && selectedMedia.size() <= VideoLimits.getMaxSelectCount();
        countView.setText(hasSelectedMedia
                ? getString(R.string.d_feedback_album_selector_complete_count_fmt, String.valueOf(selectedMedia.size()))
                : getString(R.string.d_feedback_album_selector_complete));
    }

    /**
     * Creates a fresh non-cancelable indeterminate dialog on every call; the field keeps only the
     * latest one, and that is the dialog hideProgress and onDetach close.
     */
    private void showProgress() {
        progressDialog = new LoadingDialog3(getActivity());
        progressDialog.setIndeterminateProgress(true);
        progressDialog.setLoadingMessage(getResources().getString(R.string.media_authorize_processing));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Does nothing if no dialog was ever shown or if it is already hidden.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }

    /**
     * Sets up a three-column grid with 1 dp spacing. Change and move animations are set to zero,
     * so selection refreshes and appended pages redraw without animating.
     */
    private void setupRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.yh_size_1dp), getResources().getColor(R.color.d_feedback_white_color), 3,
                getResources().getColor(R.color.d_feedback_album_divider_color)));

        mediaAdapter.setActionListener(new MediaActionListener());
        mediaAdapter.setSelectListener(new MediaSelectListener());
        mediaAdapter.setClickListener(new MediaTagClickListener());
        recyclerView.setAdapter(mediaAdapter);
        // Load more
        recyclerView.addOnScrollListener(new LoadMoreScrollListener());
        recyclerView.getItemAnimator().setMoveDuration(0);
    }

    /**
     * Runs through post, as do the two other refresh helpers, so the change happens later on the
     * view's UI-thread queue. It turns pull-to-refresh off once data arrives, which leaves the
     * scroll listener as the only source of further loads.
     */
    private void disableRefresh() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setEnabled(false);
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

    /**
     * The null check covers calls made before initViews has found the layout.
     */
    private void showEmptyView() {
        if (emptyLayout == null) return;
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void startRefreshing() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    private void dismissAlbumPopup() {
        if (albumPopup != null && albumPopup.isShowing()) albumPopup.dismiss();
    }

    /**
     * Always returns the fixed page name.
     */
    @Override
    public String _getName() {
        try {
            return FRAGMENT_NAME;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Despite its name, this shows an authorization dialog. The positive button opens the account
     * web view activity, and the negative one only closes the dialog. Nothing is shown when the
     * activity is gone or finishing, so no dialog is attached to a window that is going away.
     */
    @Override
    public void hideLoading() {
        if ((getActivity() != null) && (!getActivity().isFinishing())) {
            String mes = getString(R.string.live_open);
            new AlertDialogBuilder(this.getActivity()).setMessage(mes).setNegativeButton(R.string.live_no, null).setPositiveButton(R.string.live_authorize_dialog, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ClickTracker.onClick(dialog, which);
                    MediaFragment.this.startActivity(LiveAccountWebViewActivity.createIntent(MediaFragment.this.getActivity()));
                    dialog.dismiss();
                }
            }).create().show();
        }
    }


    /**
     * Changes the opacity of the whole host window and needs an attached activity. The album popup
     * sets 0.5 to dim the window and restores 1.0 when it is dismissed.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().setAttributes(params);

    }

    /**
     * Marks that a publishing load has begun, so a later onLoadFailed stays silent. It also shows
     * the blocking progress dialog before the base class handles the call.
     */
    @Override
    public void onLoadStart(int requestCode, int resultCode) {
        loading = false;
        publishStarted = true;
        showProgress();
        super.onLoadStart(requestCode, resultCode);
    }

    /**
     * Only request 9087, the code startMediaEdit is launched with in onMediaAdded, reaches the
     * base handler; every other code is dropped.
     */
    @Override
    public void onResultForward(int requestCode, int resultCode, @NonNull Intent data) {
        switch (requestCode) {
            case 9087:
                super.onResultForward(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Dispatches on the first permission only: storage starts loading media and camera opens the
     * camera, while anything else is ignored. The array is assumed to be non-empty.
     */
    @Override
    public void onPermissionsGranted(int requestCode,
                                     @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions[0].equals(STORAGE_PERMISSIONS[0])) {
            startPicking();
        } else if (permissions[0].equals(CAMERA_PERMISSIONS[0])) {
            startCamera(getActivity(), this, null);
        }
        return;
    }

    /**
     * Seeds the grid's selection with the given list, which may be null, and creates the album
     * adapter that the popup later shows.
     */
    @Override
    public void initAdapters(Bundle savedInstanceState, @Nullable List<BaseMedia> selectedMedia) {
        mediaAdapter = new MediaGridAdapter2<>(getContext());
        mediaAdapter.setSelectedMedia(selectedMedia);
        albumAdapter = new AlbumAdapter(getContext());
    }

    /**
     * A click on the label publishes whatever the adapter has selected at that moment, even an
     * empty list.
     */
    public void bindCountView(TextView countView) {
        this.countView = countView;
        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, MediaFragment.class);
                onPublish(mediaAdapter.getSelectedMedia());
            }
        });
    }

    /**
     * Keeps its own reference so this class can call filterMedia, loadMedia and loadNextPage
     * directly, while the base class receives the same presenter.
     */
    public void setPresenter(AlbumContract.Presenter presenter) {
        super.setPresenter(presenter);
        this.presenter = presenter;
    }

    /**
     * Handles a newly captured item by appending it to the adapter's live selection list. It then
     * either publishes at once or opens the editor with request 9087, whose result onResultForward
     * passes on. A null item only clears the loading flag and closes the dialog.
     */
    @Override
    public void onMediaAdded(BaseMedia media) {
        hideProgress();
        loading = false;
        if (media != null) {
            List<BaseMedia> selectedMedia = mediaAdapter.getSelectedMedia();
            selectedMedia.add(media);
            if (!needsMediaEdit()) {
                this.onPublish(selectedMedia);
            } else {
                startMediaEdit(media, 9087);
            }
        }
    }

    /**
     * With no albums, the title loses its drop-down icon and its click handler, so the popup
     * cannot be opened; bindAlbumNameView must have run first.
     */
    @Override
    public void showAlbums(List<AlbumEntity> albums) {
        if (!albums.isEmpty()) {
            albumAdapter.setAlbums(albums);
        } else {
            albumNameView.setCompoundDrawables(null, null, null, null);
            albumNameView.setOnClickListener(null);
        }
    }

    /**
     * Appends the page first, so the emptiness check sees every loaded item. The empty view
     * appears only when the page is null, or when both the page and all loaded items are empty;
     * for example, an empty second page after a full first one keeps the list visible. Otherwise
     * the presenter's filtered page is checked against the current selection.
     */
    @Override
    public void showMedia(List<BaseMedia> data, int page) {
        stopRefreshing();
        disableRefresh();
        listContainer.setVisibility(View.VISIBLE);
        mediaAdapter.appendItems(data);
        if (data == null || (isEmptyList(data) && isEmptyList(mediaAdapter.getItems()))) {
            showEmptyView();
        } else {
            emptyLayout.setVisibility(View.GONE);
            List<BaseMedia> media = presenter.filterMedia(data);
            checkSelectedMedia(media, mediaAdapter.getSelectedMedia());
        }
    }

    /**
     * Looks only at the first permission and compares it with two decoded names. One match
     * disables pull-to-refresh and shows the storage toast, and the other shows the camera toast.
     * An empty array only clears the loading flag.
     */
    @Override
    public void onLoadError(String[] permissions, Exception e) {
        loading = false;
        if (permissions.length <= 0) return;
        if (permissions[0].equals(StringDecoder.decode(new byte[]{}))) {
            refreshLayout.setEnabled(false);
            Toast.makeText(getContext(), R.string.media_selector_permission_denied_storage, Toast.LENGTH_SHORT).show();
        } else if (permissions[0].equals(StringDecoder.decode(new byte[]{}))) {
            Toast.makeText(getContext(), R.string.media_selector_permission_denied_camera, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * The popup is built on the first click and reused after that. Each click dims the window,
     * shows the popup below the title and registers again the dismiss listener that restores full
     * opacity.
     */
    public void bindAlbumNameView(TextView albumNameView) {
        this.albumNameView = albumNameView;
        this.albumNameView.setOnClickListener(new View.OnClickListener() {
            @NonNull
            private View createPopupView(Context context, int height) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.d_feedback_popup_album_list, null);
                RecyclerView albumList = (RecyclerView) view.findViewById(R.id.album_list);
                ViewGroup.LayoutParams layoutParams = albumList.getLayoutParams();
                layoutParams.height = height;
                albumList.setLayoutParams(layoutParams);
                albumList.setBackgroundColor(ColorUtils3.getThemedColor(getContext(), getResources().getColor(R.color.d_feedback_album_list_bg)));
                albumList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                albumList.addItemDecoration(new ListDividerDecoration(albumList.getContext(), R.color.d_feedback_album_list_divider));
                albumAdapter.setItemClickListener(new AlbumItemClickListener());
                albumList.setAdapter(albumAdapter);
                return view;
            }

            // A tap on the mask area outside the list closes the popup.
            private void bindDismissArea(View view) {
                view.findViewById(R.id.album_list_mask).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, MediaFragment.class);
                        dismissAlbumPopup();
                    }
                });
            }

            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, MediaFragment.class);
                if (albumPopup == null) {
                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
                    // A full-screen popup anchored on the title lets the mask cover the rest of
                    // the screen. Making it focusable and outside-touchable lets back presses and
                    // outside taps dismiss it.
                    albumPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
                    albumPopup.setFocusable(true);
                    albumPopup.setOutsideTouchable(true);
                    View contentView = createPopupView(v.getContext(), height);
                    bindDismissArea(contentView);
                    albumPopup.setContentView(contentView);
                }
                // Dim the window while the album list is shown
                setWindowAlpha(0.5f);
                albumPopup.showAsDropDown(v, 0, 0);
                albumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setWindowAlpha(1.0f);
                    }
                });
            }
        });
    }

    /**
     * Works like showMedia but for clip edit sessions. A null or empty list shows the empty view
     * and leaves the list container as it was.
     */
    @Override
    public void showClips(List<VideoClipEditSession> sessions) {
        stopRefreshing();
        disableRefresh();
        if (sessions != null && !sessions.isEmpty()) {
            listContainer.setVisibility(View.VISIBLE);
            mediaAdapter.appendItems(sessions);
            return;
        }
        showEmptyView();
    }

    /**
     * Shows the camera toast only while publishStarted is false, meaning no load has started since
     * the camera was requested. The progress dialog is closed in both cases.
     */
    @Override
    public void onLoadFailed() {
        loading = false;
        if (!publishStarted) {
            Toast.makeText(getContext(), R.string.media_selector_permission_denied_camera, Toast.LENGTH_SHORT).show();
        }
        hideProgress();
    }

    /**
     * The base class is told first. Then a MediaSelectEvent carrying the selection as an ArrayList
     * is posted on the default EventBus, and the host activity finishes, so getActivity must not
     * be null here.
     */
    @Override
    public void onPublish(@NonNull List<BaseMedia> selectedMedia) {
        super.onPublish(selectedMedia);
        FollowingPublishActivity.createIntent(getActivity()).putParcelableArrayListExtra(StringDecoder.decode(new byte[]{}), toArrayList((List) selectedMedia));
        EventBus.getDefault().post(new FollowingPublishActivity.MediaSelectEvent(toArrayList((List) selectedMedia)));
        getActivity().finish();
    }

    /**
     * Runs once storage permission is granted. It shows the refresh spinner, asks the presenter
     * for page 0 with an empty second argument, where an album click would pass that album's c
     * value, and loads the album list.
     */
    @Override
    public void startPicking() {
        startRefreshing();
        presenter.loadMedia(0, "");
        loadAlbums();
    }

    @Override
    public void onMediaCleared() {
        mediaAdapter.clearItems();
    }

    /**
     * When this finishes, the static field points at the list filterMedia returned. The earlier
     * clear or allocation only empties the previous object, which is still seen by anyone holding
     * an older result of getSelectedMedia.
     */
    public void refreshSelectedMedia() {
        if (selectedMedia == null) {
            selectedMedia = new ArrayList<>();
        } else {
            selectedMedia.clear();
        }
        selectedMedia = presenter.filterMedia(mediaAdapter.getItems());
    }

    /**
     * Handles the gallery picker, request 9086, only on RESULT_OK. A result flagged as coming from
     * the gallery is published directly. Any other result is reconciled with the grid's filtered
     * items, stored as the adapter's selection and redrawn. The count label is updated in both
     * branches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 9086) {
            pickerLaunching = false;
            if (selectedMedia != null) {
                selectedMedia.clear();
            }
            boolean fromGallery = data.getBooleanExtra(StringDecoder.decode(new byte[]{}), false);
            ArrayList<BaseMedia> mediaArrayList = data.getParcelableArrayListExtra(StringDecoder.decode(new byte[]{}));
            // Update existing list in MediaAdapter.
            if (!fromGallery) {
                checkSelectedMedia(presenter.filterMedia(mediaAdapter.getItems()), mediaArrayList);
                mediaAdapter.setSelectedMedia(mediaArrayList);
                mediaAdapter.notifyDataSetChanged();
            } else {
                onPublish(mediaArrayList);
            }
            updateCountText(mediaArrayList);
        }
    }

    /**
     * Only reports the click to the tracking hooks.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, MediaFragment.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_feedback_fragment_album, container, false);
    }

    /**
     * Clears the static selection so it does not outlive the fragment or carry over into the next
     * instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        selectedMedia = null;
    }

    /**
     * Closes a progress dialog that is still showing, so it is not left behind when the fragment
     * leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Saves the adapter's current selection through the base class; the cast requires the adapter
     * to return an ArrayList.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveSelectedMedia(outState, (ArrayList) mediaAdapter.getSelectedMedia());
    }

    /**
     * The order matters here. Views and adapter wiring come first, then the presenter, then the
     * intent's preselected media. Next comes an optional immediate load of page 0 with
     * Integer.MAX_VALUE as its second argument, then the page source that onActionOne opens; the
     * base class runs last. Fragment arguments must be present, because getArguments is
     * dereferenced.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
        setPresenter(new MediaPickerPresenter(this));
        List<BaseMedia> intentMedia = getActivity().getIntent()
                .getParcelableArrayListExtra(StringDecoder.decode(new byte[]{}));
        if (intentMedia != null && intentMedia.size() > 0) {
            mediaAdapter.setSelectedMedia(intentMedia);
        }
        if (getActivity().getIntent().getBooleanExtra(StringDecoder.decode(new byte[]{}), false)) {
            presenter.loadMedia(0, String.valueOf(Integer.MAX_VALUE));
        }
        pageSource = getArguments().getString(StringDecoder.decode(new byte[]{}));
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Toggles an image against its current flag. Selecting is refused when the limit is reached,
     * the file is missing or VideoLimits rejects it, and deselecting removes the image from the
     * list. Afterwards the item's flag, its check mark with the new count, and the label are
     * updated.
     */
    class MediaSelectListener implements MediaGridAdapter2.MediaSelectListener {
        @Override
        public void onMediaSelected(View view, BaseMedia media) {
            if (media instanceof ImageMedia) {
                boolean isSelect = !((ImageMedia) media).a();
                final List<BaseMedia> selectedMediaList = mediaAdapter.getSelectedMedia();
                if (isSelect) {
                    // With a limit of 9 and 9 already chosen, a tenth tap returns before any state
                    // changes.
                    if (selectedMediaList.size() >= VideoLimits.getMaxSelectCount()) {
                        return;
                    }
                    if (!selectedMediaList.contains(media)) {
                        File fl = new File(((ImageMedia) media).d());
                        if (!fl.exists()) {
                            ToastUtils.show(getContext(), R.string.media_selector_pic_not_exist, 0);
                            return;
                        }
                        // The two parsed values and a third value from the media go to
                        // VideoLimits.isValidImage; a rejection shows the limit tip and leaves the
                        // selection unchanged.
                        if (!VideoLimits.isValidImage(NumberParser.parseId(((ImageMedia) media).m()), NumberParser.parseId(((ImageMedia) media).l()), ((ImageMedia) media).h())) {
                            ToastUtils.show(getContext(), R.string.media_selector_pic_limit_tips, Toast.LENGTH_SHORT);
                            return;
                        }
                        selectedMediaList.add((ImageMedia) media);
                    }
                } else if (selectedMediaList.size() >= 1) {
                    if (selectedMediaList.contains(media)) {
                        selectedMediaList.remove(media);
                    }
                }
                ((ImageMedia) media).a(isSelect);
                ((MediaItemLayout) view).setChecked(isSelect, selectedMediaList.size());
                updateCountText(selectedMediaList);
            }
        }
    }

    /**
     * Handles the grid's three action entries. Entry zero opens the camera, and only once until
     * loading is cleared. Entry one opens pageSource and entry two opens home; both need API 18
     * and otherwise show an unsupported-version toast.
     */
    class MediaActionListener implements MediaGridAdapter2.ActionListener {
        @Override
        public void onActionZero(View view) {
            if (!loading) {
                loading = true;
                // Cleared so that a failure of this camera load makes onLoadFailed show its toast.
                publishStarted = false;
                startCamera(getActivity(), MediaFragment.this, null);
            }
        }

        @Override
        public void onActionTwo(View view) {
            if (Build.VERSION.SDK_INT < 18) {
                ToastUtils.show(getContext(), R.string.media_unsupported_android_version_record, Toast.LENGTH_SHORT);
            } else {
                JumpHelper.openHome(view.getContext());
            }
        }

        @Override
        public void onActionOne(View view) {
            if (Build.VERSION.SDK_INT < 18) {
                ToastUtils.show(getContext(), R.string.media_unsupported_android_version, Toast.LENGTH_SHORT);
            } else {
                JumpHelper.openUri(view.getContext(), pageSource);
            }
        }
    }

    /**
     * Routes a tap by the view's tag. Images open the gallery picker, videos are checked against
     * VideoLimits before being opened, and clip sessions open the clip editor. The video and clip
     * paths need API 18.
     */
    @Instrumented
    class MediaTagClickListener implements View.OnClickListener {
        /**
         * The selection is read before refreshSelectedMedia rebuilds the static list, and that
         * earlier list is what the picker receives. The launch uses request 9086 and carries an
         * extra boolean set to true.
         */
        private void openGalleryPicker(BaseMedia tag) {
            if (!pickerLaunching) {
                pickerLaunching = true;
                List<BaseMedia> selectedMedia = mediaAdapter.getSelectedMedia();
                refreshSelectedMedia();
                Intent intent = FollowingGalleryPickerActivity.createIntent(getContext(),
                        null, null, tag, selectedMedia);
                intent.putExtra(StringDecoder.decode(new byte[]{}), true);
                startActivityForResult(intent, 9086);
            }
        }

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, MediaFragment.class);
            if (v.getTag() instanceof BaseMedia) {
                BaseMedia tag = (BaseMedia) v.getTag();
                if (tag instanceof ImageMedia) {
                    openGalleryPicker(tag);
                } else if (tag instanceof FollowVideoMedia) {
                    if (Build.VERSION.SDK_INT < 18) {
                        ToastUtils.show(getContext(), R.string.media_unsupported_android_version, Toast.LENGTH_SHORT);
                    } else if (VideoLimits.isValidVideo(tag.d(), ((FollowVideoMedia) tag).getDuration())) {
                        JumpHelper.openVideo(getActivity(), tag.d(), ((FollowVideoMedia) tag).getDuration());
                    } else {
                        ToastUtils.show(getContext(), R.string.media_selector_video_limit_tips, Toast.LENGTH_LONG);
                    }
                }
            } else if (v.getTag() instanceof VideoClipEditSession) {
                if (Build.VERSION.SDK_INT < 18) {
                    ToastUtils.show(getContext(), R.string.media_unsupported_android_version, Toast.LENGTH_SHORT);
                } else {
                    JumpHelper.openClipEditor(getActivity(), ((VideoClipEditSession) v.getTag()));
                }
            }
        }
    }

    /**
     * Asks for the next page when the last laid-out child is the adapter's final item. For
     * example, with 60 items loaded this happens once position 59 is attached. hasNextPage and
     * canLoadNextPage must both allow it.
     */
    class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int visibleItemCount = recyclerView.getChildCount();
            if (visibleItemCount > 0
                    && hasNextPage() && canLoadNextPage()) {
                View lastVisibleItemView = recyclerView.getChildAt(visibleItemCount - 1);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();

                if (recyclerView.getChildAdapterPosition(lastVisibleItemView) == adapter.getItemCount() - 1) {
                    presenter.loadNextPage();
                }
            }

        }
    }

    /**
     * Choosing a different album reloads page 0 for its c value and shows its d value as the
     * title. Tapping the album that is already chosen only closes the popup.
     */
    class AlbumItemClickListener implements AlbumAdapter.AlbumClickListener {
        @Override
        public void onClick(View view, int position) {
            AlbumAdapter adapter = albumAdapter;
            if (adapter != null && adapter.getSelectedIndex() != position) {
                List<AlbumEntity> albums = adapter.getAlbums();
                adapter.setSelectedIndex(position);
                AlbumEntity target = albums.get(position);
                presenter.loadMedia(0, target.c);
                albumNameView.setText(target.d);
                // Clears b on every album before setting it on the target, so exactly one entry
                // ends up with it set.
                for (AlbumEntity entity : albums) {
                    entity.b = false;
                }

                target.b = true;
                adapter.notifyDataSetChanged();

            }
            dismissAlbumPopup();
        }
    }
}
