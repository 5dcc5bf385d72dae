/*
 * Shows a ranked clip list that can be filtered by tag, with one shared player view laid over the
 * list and moved onto the row being played. onViewCreated binds the views and calls loadTags. A
 * successful tag response picks a tag and calls loadTops, which fills or extends videos and, on a
 * first page, schedules playFirst. The scroll listener keeps the player aligned and pages while
 * the list moves, and runs autoPlayAt once scrolling settles. Picking a tag in the strip or the
 * panel goes through reloadVideos to onRefresh, which runs the whole tag-then-tops chain again.
 * Row taps open a detail screen, whose result can carry a seek position back to the current clip.
 */
package app.live.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bilibili.api.BiliApiException;
import com.bilibili.bilibililive.uibase.widget.LoadingImageView;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipUser;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideo;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoTags;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoTops;
import com.bilibili.bililive.videoclipplayer.ui.clipdetail.ClipDetailActivity;
import com.bilibili.bililive.videoclipplayer.ui.tags.ClipVideoTagActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.widget.TagsView;

/**
 * clip 排行榜列表页
 */
public class ClipTopListFragment extends BaseFragment
		implements SwipeRefreshLayout.OnRefreshListener, ClipContract.View2, ClipTagAdapter.OnTagSelectedListener, NamedPage {
	private static final String PAGE_NAME = "com.bilibili.bililive.videoclipplayer.ui.tops.ClipTopListFragment";

	private RecyclerView videoList;
	private RecyclerView tagList;
	private LoadingImageView loadingView;
	private SwipeRefreshLayout refreshLayout;

	private ClipListAdapter videoAdapter;
	private ClipTagAdapter tagAdapter;
	private LinearLayoutManager videoLayoutManager;
	private int pendingIndex;
	/**
	 * Single player view shared by every row. setTranslationY moves it over the active row, and
	 * the first layout pass sets its height to a 16:9 cover.
	 */
	View playerContainer;
	VideoChecker playableChecker;
	ClipPlayer playerController;
	/**
	 * Paging state. An empty nextOffset makes the next loadTops replace videos and restart
	 * playback; a non-empty one appends. While loading is true, loadMoreIfNeeded will not fire.
	 */
	private boolean hasMore;
	private boolean loading;
	private String nextOffset;
	/**
	 * Player height in px, 9/16 of the container width. midOffset is half of it. Both stay 0 until
	 * the first global layout: a width of 1080 gives 607 and 303.
	 */
	private int coverHeight;
	/**
	 * Refreshed on each scroll. visibleStart holds the layout's child count and visibleEnd the
	 * total item count, which loadMoreIfNeeded compares against lastPos.
	 */
	private int visibleStart;
	private int visibleEnd;
	private int firstPos;
	private int lastPos;
	private int midOffset;
	private View tagsContainer;
	private View tagsPanel;
	private TagsView tagsView;
	private TagsView.TagsAdapter tagsAdapter;

	private List<ClipVideoItem> videos;
	/**
	 * Adapter position of the clip the shared player is bound to. autoPlayAt compares it with
	 * visible positions to decide whether to play downward or upward.
	 */
	private int currentIndex;
	private int scrollState;

	/**
	 * An empty currentTag makes loadTags choose a default tag. currentPosition is that tag's
	 * index, restored in onCreate.
	 */
	private List<String> tagNames;
	private String currentTag;
	protected static final String STATE_KEY = StringDecoder.decode(new byte[]{});
	protected static final String ARGS_KEY = StringDecoder.decode(new byte[]{});
	protected static final String EXTRA_KEY = StringDecoder.decode(new byte[]{});
	protected int currentPosition;
	/**
	 * Compared with a clip's author uid to choose which menu actions apply.
	 */
	private long currentUserId;
	private ClipFavoritePresenter favoriteHelper;

	/**
	 * Drives the player from scrolling. Every state change tries auto-play from the first visible
	 * row; autoPlayAt does nothing unless the list is idle. While the list moves, the player is
	 * kept aligned and paging is checked.
	 */
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			scrollState = newState;
			autoPlayAt(firstPos);
		}

		@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Skips all work while the page is hidden from the user, so positions and paging are
			// not updated for a background page.
			if (!getUserVisibleHint()) {
				return;
			}
			visibleStart = videoLayoutManager.getChildCount();
			visibleEnd = videoLayoutManager.getItemCount();

			firstPos = videoLayoutManager.findFirstVisibleItemPosition();
			lastPos = videoLayoutManager.findLastVisibleItemPosition();

			refreshPlayerPosition(currentIndex);
			loadMoreIfNeeded();
		}
	};

	/**
	 * Finds the view with id controller inside the given view and maps its drawing rect into
	 * root's coordinates. Callers pass a row and the list, so the result is the top of that row's
	 * controller relative to the list, used as the player's translationY.
	 */
	private float getViewOffset(View playerContainer, ViewGroup root) {
		Rect rt = new Rect();
		View view = playerContainer.findViewById(R.id.controller);
		view.getDrawingRect(rt);
		root.offsetDescendantRectToMyCoords(view, rt);
		return rt.top;
	}

	private void showFolderPicker(final long id) {
		final FolderPickerDialog folderDialog = new FolderPickerDialog();
		folderDialog.setListener(new FolderPickListener() {
			@Override public void onFolderSelected(String s, long l) {
				// The clip id is narrowed to int. Time is sent in seconds.
				favoriteHelper.sendAction((int) id, folderDialog.getSelectedId(), System.currentTimeMillis() / 1000);
				ToastUtils.show(getApplicationContext(), R.string.clip_favorite_adding);
			}

			@Override public void onStateChanged(boolean b) {

			}
		});

		folderDialog.show(getFragmentManager(), StringDecoder.decode(new byte[]{}));
	}

	/**
	 * Confirming passes id and position to the presenter's loadFavoriteState. Cancel only
	 * dismisses the dialog.
	 */
	private void showDeleteConfirm(final long id, final int position) {
		new AlertDialogBuilder(getContext())
				.setMessage(R.string.bili_clip_dialog_delete_content)
				.setPositiveButton(R.string.button_sure, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						ClickTracker.onClick(dialog, which);
						favoriteHelper.loadFavoriteState(id, position);
					}
				})
				.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						ClickTracker.onClick(dialog, which);
						dialog.dismiss();
					}
				})
				.setCancelable(true)
				.create()
				.show();
	}

	/**
	 * Creates the presenter, checker and player controller before any view exists. initPlayerView
	 * relies on playerController already being set. The tag index falls back to 0 when there is no
	 * saved state.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		favoriteHelper = new ClipFavoritePresenter(this);
		currentPosition = savedInstanceState != null ? savedInstanceState.getInt(StringDecoder.decode(new byte[]{})) : 0;
		playableChecker = VideoChecker.getInstance();
		playerController = ClipPlayer.newInstance(getChildFragmentManager());
	}

	@Nullable
	@Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bili_clip_list_page_top, container, false);
	}

	/**
	 * Saves the tag index that onCreate reads back, and whether the tag panel is open.
	 */
	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(StringDecoder.decode(new byte[]{}), currentPosition);
		outState.putBoolean(StringDecoder.decode(new byte[]{}), isTagsVisible());
	}

	/**
	 * bindViews must run before loadTags, because the tag callback writes to tagsContainer,
	 * tagAdapter and tagsView.
	 */
	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		bindViews(view);
		currentUserId = AccountManager.getInstance(getApplicationContext()).getMid();
		loadTags();
	}

	@Override public String _getName() {
		try {
			return PAGE_NAME;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * initVideoList sets up tagsContainer and the tag strip. initPlayerView registers the layout
	 * listener that later creates the video adapter.
	 */
	private void bindViews(View view) {
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresher);
		refreshLayout.setColorSchemeColors(ThemeHelper.getPrimaryColor());
		refreshLayout.setOnRefreshListener(this);

		loadingView = (LoadingImageView) view.findViewById(R.id.loading_view);
		initVideoList(view);
		initTags(view);
		initPlayerView(view);
	}

	/**
	 * The layout listener is removed after one call on API 16 and above. On older versions it
	 * stays, and the size is recomputed on every layout; ensureVideoAdapter's null check keeps a
	 * single adapter.
	 */
	private void initPlayerView(View view) {
		playerContainer = view.findViewById(R.id.player_cover);
		playerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					playerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}

				// Integer math, so a width of 1000 gives 9000/16 = 562 and midOffset 281.
				coverHeight = playerContainer.getWidth() * 9 / 16;
				midOffset = coverHeight / 2;
				playerContainer.getLayoutParams().height = coverHeight;
				playerContainer.requestLayout();
				ensureVideoAdapter();
			}
		});

		playerController.attachViews(playerContainer, playerContainer);
	}

	/**
	 * Resumes only after a tops response has arrived, since videos stays null until then.
	 */
	@Override protected void onShow() {
		super.onShow();
		if (videos != null) {
			playerController.resume();
		}
	}

	@Override protected void onHide() {
		super.onHide();
		playerController.pause();
	}

	@Override public void onUserVisibleChanged(boolean isUserVisible) {
		super.onUserVisibleChanged(isUserVisible);
		// Visibility callbacks can arrive before onCreate has created the controller.
		if (playerController == null) {
			return;
		}

		if (isUserVisible) {
			playerController.resume();
		} else {
			playerController.pause();
		}
	}

	@Override public void showToast(String msg) {
		ToastUtils.show(getContext(), msg);
	}

	@Override public void showToastRes(int messageRes) {
		ToastUtils.show(getContext(), messageRes);
	}

	/**
	 * Runs only when the list is idle. It scans forward from pos for the row to play, recursing
	 * with pos + 1. A row is skipped if its click area is off screen or shows less than midOffset
	 * px; with midOffset 303, a row showing 250 px passes to the next one. A row whose type is not
	 * 0 stops the player and becomes currentIndex without playing. The current row resumes, or
	 * restarts if not prepared. A row below currentIndex plays at once. A row above it plays only
	 * if it shows at least coverHeight px.
	 */
	private void autoPlayAt(int pos) {
		if (scrollState != RecyclerView.SCROLL_STATE_IDLE || !playableChecker.isInRange(videos, pos)) {
			return;
		}

		ClipVideoItem item = videos.get(pos);
		VideoItemHolder holder = (VideoItemHolder) videoList.findViewHolderForLayoutPosition(pos);
		// The row is not laid out, so nothing can be positioned over it; playback stops and the
		// highlight is cleared.
		if (holder == null) {
			videoAdapter.clearSelectionAt(currentIndex);
			playerController.stop();
			return;
		}

		View clickArea = holder.clickArea;
		Rect rect = new Rect();
		boolean isValid = clickArea.getGlobalVisibleRect(rect);

		if (!isValid) {
			autoPlayAt(pos + 1);
			return;
		}

		if (rect.height() < midOffset) {
			autoPlayAt(pos + 1);
			return;
		}

		if (item.mClipVideo.mType != 0) {
			videoAdapter.clearSelectionAt(currentIndex);
			currentIndex = pos;
			playerController.stop();
			return;
		}

		if (currentIndex == pos) {
			if (playerController.isPrepared()) {
				playerController.resume();
			} else {
				playCurrent();
			}
		} else if (currentIndex < pos) {
			currentIndex = pos;
			playCurrent();
		} else if (rect.height() >= coverHeight) {
			currentIndex = pos;
			playCurrent();
		} else {
			autoPlayAt(pos + 1);
			return;
		}

		// Moves the player onto the row just chosen.
		playerContainer.setTranslationY(getViewOffset(holder.itemView, videoList));
	}

	/**
	 * Runs only while the list is moving, and keeps the player over the currentIndex row. For type
	 * 0 it resumes when more than midOffset px of the click area show and pauses otherwise. Other
	 * types are only repositioned.
	 */
	private void refreshPlayerPosition(int pos) {
		if (scrollState == RecyclerView.SCROLL_STATE_IDLE || !playableChecker.isInRange(videos, pos)) {
			return;
		}

		ClipVideoItem item = videos.get(pos);
		VideoItemHolder holder = (VideoItemHolder) videoList.findViewHolderForLayoutPosition(pos);
		// The current row has scrolled out of the layout, so playback stops.
		if (holder == null) {
			videoAdapter.clearSelectionAt(currentIndex);
			playerController.stop();
			return;
		}

		if (item.mClipVideo.mType == 0) {
			View clickArea = holder.clickArea;
			Rect rect = new Rect();
			boolean isValid = clickArea.getGlobalVisibleRect(rect);

			if (isValid) {
				if (rect.height() > midOffset) {
					playerController.resume();
				} else {
					playerController.pause();
				}
			}
		}

		playerContainer.setTranslationY(getViewOffset(holder.itemView, videoList));
	}

	private void initTags(View view) {
		// tagNames is still null here. loadTags sets the real tags on this adapter once they
		// arrive.
		tagsAdapter = new TagsView.SimpleTagsAdapter(tagNames);
		tagsPanel = view.findViewById(R.id.tags_panel);
		tagsView = (TagsView) view.findViewById(R.id.tags_view);
		if (ThemeHelper.isNightTheme()) {
			ColorUtils3.tint(tagsView.getCollapseIcon(), getResources().getColor(R.color.white_night));
		}
		TagsView.OnCollapseClickListener collapseListener = new TagsView.OnCollapseClickListener() {
			@Override public void onClick(View v) {
				hideTagsPanel();
			}
		};
		tagsView.setOnCollapseClickListener(collapseListener);
		// A tap on the panel background closes the panel, just like the collapse icon.
		tagsPanel.setOnClickListener(collapseListener);

		tagsView.setOnTagSelectedListener(new TagsView.OnTagSelectedListener() {
			public void onTagSelected(TagsView view, int position) {
				hideTagsPanel();
				selectTag(position);
			}
		});

		// The filter icon opens the full tag panel.
		ImageView el = (ImageView) view.findViewById(R.id.tag_filter);
		el.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				ClickTracker.onClick(v);
				CrashTrail.getInstance().onClickEventEnter(v, ClipTopListFragment.class);
				showTagsPanel();
			}
		});

		if (ThemeHelper.isNightTheme()) {
			ColorUtils3.tint(el.getDrawable(), getResources().getColor(R.color.white_night));
		}
	}

	public void showTagsPanel() {
		if (tagsPanel != null && tagsView != null) {
			tagsPanel.setVisibility(View.VISIBLE);
			// Syncs the panel's highlight with the tag chosen from the strip.
			tagsView.setSelectedPosition(currentPosition);
		}
	}

	public void hideTagsPanel() {
		tagsPanel.setVisibility(View.GONE);
	}

	private boolean isTagsVisible() {
		return null != tagsPanel && tagsPanel.getVisibility() == View.VISIBLE ? true : false;
	}

	/**
	 * Path for a tag picked in the panel. It mirrors the selection into the strip and keeps the
	 * previous currentTag if position is out of range. It then reloads the list.
	 */
	private void selectTag(int position) {
		tagAdapter.setSelected(position);
		tagList.smoothScrollToPosition(position);
		if (currentPosition != position) {
			currentPosition = position;
		}

		if (position >= 0 && position < tagNames.size()) {
			currentTag = tagNames.get(position);
		}

		AnalyticsReporter.report(StringDecoder.decode(new byte[]{}), "", currentTag);
		reloadVideos();
	}

	/**
	 * Sets up the horizontal tag strip. The video list only gets its layout manager and adapter
	 * later, in ensureVideoAdapter.
	 */
	private void initVideoList(View view) {
		tagsContainer = view.findViewById(R.id.tags);
		videoList = (RecyclerView) view.findViewById(R.id.list);
		tagList = (RecyclerView) view.findViewById(R.id.tag_list);

		LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		layoutManager.setItemPrefetchEnabled(true);
		layoutManager.setSmoothScrollbarEnabled(true);

		tagAdapter = new ClipTagAdapter();
		tagAdapter.setListener(this);
		tagList.setLayoutManager(layoutManager);
		tagList.setAdapter(tagAdapter);

		tagList.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Puts half the spacing on each side between neighbours and none at the outer
				// edges. With a spacing of 16: the first tag gets 0/8, middle tags 8/8, and the
				// last 8/0.
				int spaceWidth = view.getResources().getDimensionPixelSize(R.dimen.clip_spacing_full);
				int pos = parent.getChildLayoutPosition(view);
				if (pos == 0) {
					outRect.left = 0;
					outRect.right = spaceWidth / 2;
				} else if (pos == state.getItemCount() - 1) {
					outRect.right = 0;
					outRect.left = spaceWidth / 2;
				} else {
					outRect.left = spaceWidth / 2;
					outRect.right = spaceWidth / 2;
				}
			}
		});

		tagList.setHasFixedSize(true);

		// currentPosition is whatever onCreate restored, so the strip starts near the saved tag.
		if (currentPosition > 0) {
			layoutManager.scrollToPosition(currentPosition);
		}
	}

	/**
	 * Called from the first layout pass and from a tops response that arrives before it. In the
	 * second case the adapter receives coverHeight before layout has set it. The list gets two
	 * scroll listeners, ScrollPauseListener and scrollListener.
	 */
	private void ensureVideoAdapter() {
		if (videoAdapter == null) {
			videoAdapter = new ClipListAdapter(getContext());
			videoAdapter.setItemType(coverHeight);
			videoAdapter.setListener(new ItemCallback());
			videoLayoutManager = new LinearLayoutManager(getContext());
			videoLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			videoList.setLayoutManager(videoLayoutManager);
			videoList.setAdapter(videoAdapter);

			videoList.addOnScrollListener(new ScrollPauseListener());
			videoList.addOnScrollListener(scrollListener);
		}
	}

	/**
	 * Fetches tags, then tops. A null or empty tag list returns without loading tops. On failure
	 * the tag bars are hidden and an error is shown only if no tags were loaded before.
	 */
	private void loadTags() {
		if (!refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(true);
		}
		ClipApiClient.getInstance().requestTags(new ApiCallback4<ClipVideoTags>() {

			@Override public void onSuccess(@Nullable ClipVideoTags tags) {
				if (tags == null || tags.mTagList == null || tags.mTagList.isEmpty()) {
					return;
				}

				if (!tagsContainer.isShown()) {
					tagsContainer.setVisibility(View.VISIBLE);
				}

				// The same list feeds the strip adapter, the panel adapter, and tagNames used for
				// bounds checks.
				tagNames = tags.mTagList;
				tagAdapter.setData(tags.mTagList);
				tagsAdapter.setTags(tags.mTagList);
				tagsView.setTagsAdapter(tagsAdapter);

				if (TextUtils.isEmpty(currentTag)) {
					// The default is the second tag when there is one: 5 tags give index 1, a
					// single tag gives index 0.
					currentPosition = Math.min(1, tagNames.size() - 1);
					currentTag = tagNames.get(currentPosition);
					tagAdapter.setSelected(currentPosition);
					tagsView.setSelectedPosition(currentPosition);
				}

				AnalyticsReporter.report(StringDecoder.decode(new byte[]{}), "", currentTag);
				loadTops();
			}

			@Override public void onError(Throwable t) {
				refreshLayout.setRefreshing(false);
				if (tagAdapter.getItemCount() == 0) {
					tagsContainer.setVisibility(View.GONE);
					tagsPanel.setVisibility(View.GONE);
					showLoadingError();
				}
			}

			@Override public boolean isActivityDead() {
				return activityDie();
			}
		});
	}

	/**
	 * Requests up to 10 clips for currentTag from nextOffset. loading is set before the tag check,
	 * and only the callbacks clear it.
	 */
	private void loadTops() {
		loading = true;
		if (tagNames == null || tagNames.isEmpty()) {
			return;
		}

		ClipApiClient.getInstance().requestTops(currentTag, nextOffset, 10, 1, 1, new ApiCallback4<ClipVideoTops>() {
			@Override public void onSuccess(@Nullable ClipVideoTops clipVideoTops) {
				loading = false;
				refreshLayout.setRefreshing(false);
				hideLoading();
				if (clipVideoTops == null) {
					return;
				}

				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}

				hasMore = clipVideoTops.mHasMore;
				// First page: the list is replaced. If it is empty, the empty view is shown.
				// Otherwise playFirst runs after 200 ms, so the rows are laid out and
				// findViewHolderForLayoutPosition can return the first row.
				if (TextUtils.isEmpty(nextOffset)) {
					videos = clipVideoTops.mVideoList;

					if (videoAdapter == null) {
						ensureVideoAdapter();
					}

					if (videoAdapter.getItemCount() == 0) {
						loadingView.stopLoading();
						if (videos == null || videos.isEmpty()) {
							showEmptyView();
							return;
						}
					}

					videoList.postDelayed(new Runnable() {
						@Override public void run() {
							playFirst();
						}
					}, 200);
				} else {
					// Later pages are appended in place to videos. setItems below then republishes
					// the list.
					if (videos != null && videos.size() > 0) {
						videos.addAll(clipVideoTops.mVideoList);
					}
				}
				// Stored after the first-page check, so that check still sees the offset used for
				// this request.
				nextOffset = clipVideoTops.mNextOffset;

				videoAdapter.setItems(videos);
			}

			@Override public void onError(Throwable t) {
				loading = false;
				refreshLayout.setRefreshing(false);
				// Earlier pages stay visible on failure. The full error view appears only when the
				// list is empty.
				if (videoAdapter.getItemCount() == 0) {
					loadingView.showError();
				}

				if (t instanceof BiliApiException) {
					BiliApiException e = (BiliApiException) t;
				}
			}

			@Override public boolean isActivityDead() {
				return activityDie();
			}
		});
	}

	/**
	 * Pages when the last visible row is within 5 of the end. With 20 items and lastPos 15, 15 + 5
	 * >= 20, so the next page loads.
	 */
	private void loadMoreIfNeeded() {
		if (hasMore && !loading && getUserVisibleHint() && lastPos + 5 >= visibleEnd) {
			loadTops();
		}
	}

	/**
	 * Stops playback and resets nextOffset, so the following loadTops replaces the list. When the
	 * list is empty, the pull spinner is swapped for the full loading view. Tags are reloaded
	 * first, and tops load after them.
	 */
	@Override
	public void onRefresh() {
		playerController.stop();
		videoAdapter.clearSelectionAt(currentIndex);
		if (null != videoAdapter && videoAdapter.getItemCount() == 0) {
			refreshLayout.setRefreshing(false);
			loadingView.showLoading();
		}
		loading = true;
		nextOffset = "";
		loadTags();
	}

	/**
	 * Binds the player to row 0. It is positioned and played only if that row has a view holder.
	 */
	private void playFirst() {
		currentIndex = 0;
		if (!playableChecker.isPlayable(videos, currentIndex)) {
			videoAdapter.clearSelectionAt(currentIndex);
			playerController.stop();
			return;
		}

		VideoItemHolder holder = (VideoItemHolder) videoList.findViewHolderForLayoutPosition(currentIndex);
		if (holder != null && holder.itemView != null) {
			View itemView = holder.itemView;
			playerContainer.setTranslationY(getViewOffset(itemView, videoList));
			playerContainer.requestLayout();
			playCurrent();
		}
	}

	/**
	 * Does nothing while the page is hidden. Otherwise it highlights the row before handing the
	 * clip to the player.
	 */
	private void playCurrent() {
		if (!getUserVisibleHint() || !playableChecker.isPlayable(videos, currentIndex)) {
			return;
		}

		videoAdapter.selectPosition(currentIndex);
		ClipVideoItem item = videos.get(currentIndex);
		playerController.play(item);
	}

	private void showEmptyView() {
		if (loadingView != null) {
			if (!loadingView.isShown()) {
				loadingView.setVisibility(View.VISIBLE);
			}
			loadingView.showEmptyTips(2131232967, 2131693289, 2131100021);
		}
	}

	public void hideLoading() {
		if (loadingView != null) {
			loadingView.stopLoading();
			loadingView.setVisibility(View.GONE);
		}
	}

	public void showLoadingError() {
		if (loadingView != null) {
			if (!loadingView.isShown()) {
				loadingView.setVisibility(View.VISIBLE);
			}
			loadingView.showError();
		}
	}

	/**
	 * Clears the list and player at once. After 200 ms it scrolls to the top and runs onRefresh.
	 * currentTag is already set, so loadTags keeps it.
	 */
	public void reloadVideos() {
		if (videoList != null) {
			videoAdapter.setItems(null);
			playerController.stop();
			videoAdapter.clearSelectionAt(currentIndex);
			videoList.postDelayed(new Runnable() {
				@Override public void run() {
					videoList.scrollToPosition(0);
					refreshLayout.setRefreshing(true);
					onRefresh();
				}
			}, 200);
		}
	}

	/**
	 * Type 0 opens the detail screen with up to 10 clips ending at the tapped one, plus the paging
	 * state, so the detail screen can continue paging. With 30 clips and a tap at 15: subList(6,
	 * 16) and pos 9. A tap at 4: subList(0, 5) and pos 4. With 10 or fewer clips, the whole list
	 * is sent with pos = position. Type 1 opens the author's space.
	 */
	private void openVideo(final ClipVideoItem item, int position, boolean scrollToCommentList) {
		if (item.mClipVideo.mType == 0) {
			playerController.pause();
			pendingIndex = position;

			int PAGE_SIZE = 10;
			int size = videos.size();

			int CENTRE_INDEX = PAGE_SIZE - 1;
			int START_INDEX = CENTRE_INDEX;
			int pos = 0;
			ArrayList<ClipVideoItem> playList = new ArrayList<>();
			if (size <= PAGE_SIZE) {
				playList.addAll(videos);
				pos = position;
			} else if (position >= CENTRE_INDEX) {
				playList.addAll(videos.subList(position - START_INDEX, position + 1));
				pos = START_INDEX;
			} else {
				playList.addAll(videos.subList(0, position + 1));
				pos = position;
			}

			Intent intent = ClipDetailActivity.createIntent(getActivity());
			ClipTopsLoader.putExtras(intent, playList, pos, nextOffset, hasMore, currentTag);
			startActivityForResult(intent, 101);
		} else if (item.mClipVideo.mType == 1) {
			EventReporter.report(StringDecoder.decode(new byte[]{}));
			CommentRouter.openUserSpace(getActivity(), item.mClipUser.mUid, item.mClipUser.mName);
		}
	}

	/**
	 * Handles only a detail-screen result (request 101). The returned seek position is applied to
	 * the currentIndex clip only if the returned id matches and the value is not negative;
	 * otherwise that clip restarts from 0. Playback then resumes.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode && null != data && 101 == requestCode &&
				videos != null && videos.size() > currentIndex) {
			int id = data.getIntExtra(StringDecoder.decode(new byte[]{}), 0);
			data.getIntExtra(StringDecoder.decode(new byte[]{}), 0);
			int assess = data.getIntExtra(StringDecoder.decode(new byte[]{}), 0);
			ClipVideoItem item = videos.get(currentIndex);
			if (item.mClipVideo.mId == id && assess >= 0) {
				item.mSeekedPostion = assess;
			} else {
				item.mSeekedPostion = 0;
			}
			playCurrent();
		}
	}

	/**
	 * The presenter reports a position, and that row is removed from the adapter.
	 */
	@Override
	public void onFavorited(int position) {
		videoAdapter.removeItem(position);
	}

	/**
	 * Path for a tag picked in the strip. Unlike selectTag, it receives the tag name directly.
	 */
	@Override
	public void onTagSelected(int position, String tag) {
		currentPosition = position;
		tagAdapter.setSelected(position);
		tagList.smoothScrollToPosition(position);
		currentTag = tag;

		AnalyticsReporter.report(StringDecoder.decode(new byte[]{}), "", currentTag);
		reloadVideos();
	}

	/**
	 * Routes row actions to navigation, menus and playback.
	 */
	public class ItemCallback implements VideoItemHolder.VideoActionListener {
		@Override public void onUserClick(ClipUser user, int position) {
			if (user != null) {
				EventReporter.report(StringDecoder.decode(new byte[]{}));
				CommentRouter.openUserSpace(getActivity(), user.mUid, user.mName);
			}
		}

		@Override public void onTagClick(ClipVideo video, String tag) {
			// Tags of two characters or fewer are ignored.
			if (!TextUtils.isEmpty(tag) && tag.length() > 2) {
				Intent intent = ClipVideoTagActivity.createIntent(getActivity(), tag);
				startActivity(intent);
			} else {
				return;
			}
		}

		/**
		 * For the user's own clips, the menu offers favorite toggling and removal with a
		 * confirmation. For other users' clips, it offers favorite toggling and the folder picker.
		 */
		@Override public void onMenuItemSelected(long id, int action, int position) {
			ClipVideoItem item = videoAdapter.getItem(position);
			if (null == item || null == item.mClipUser || null == item.mClipVideo) {
				return;
			}

			if (item.mClipUser.mUid == currentUserId) {
				if (action == ClipMenu.FAVORITE || action == ClipMenu.FAVORITE_CANCEL) {
					// When logged out, the clip counts as not favorited, so the toggle always
					// sends "add".
					boolean isFavorite = LoginNavigator.isLoggedIn(getContext()) ? item.mClipVideo.isFav : false;
					favoriteHelper.toggleFavorite(id, isFavorite ? StringDecoder.decode(new byte[]{}) : "add", item.mClipVideo);
				} else if (action == ClipMenu.REMOVE) {
					showDeleteConfirm(id, position);
				}
			} else {
				if (action == ClipMenu.FAVORITE || action == ClipMenu.FAVORITE_CANCEL) {
					boolean isFavorite = LoginNavigator.isLoggedIn(getContext()) ? item.mClipVideo.isFav : false;
					favoriteHelper.toggleFavorite(id, isFavorite ? StringDecoder.decode(new byte[]{}) : "add", item.mClipVideo);
				} else if (action == ClipMenu.ADD_TO_LIST) {
					showFolderPicker(id);
				}
			}
		}

		/**
		 * Tapping the current clip after it has finished replays it in place from the start. Any
		 * other tap opens the detail screen.
		 */
		@Override public void onVideoClick(ClipVideoItem item, int position) {
			if (playerController.isPrepared() && currentIndex == position && playerController.isCompleted()) {
				item.mSeekedPostion = 0;
				ClipVideoItem clipVideoItem = videos.get(position);
				if (null == clipVideoItem) {
					return;
				}
				playerController.play(clipVideoItem);
			} else {
				openVideo(item, position, false);
			}
		}

		@Override public void onVideoLongClick(ClipVideoItem item, int position) {
			openVideo(item, position, false);
		}

		@Override public void onCommentClick(ClipVideoItem item, int position) {
			openVideo(item, position, true);
		}
	}
}
