/*
 * Lists saved video-clip drafts in a RecyclerView: loadDrafts reads the draft sessions and their
 * durations on a background task, then either installs a fresh adapter or shows the empty tips.
 * Tapping a row's thumbnail or description opens the editor for that session, and the delete icon
 * leads through an action dialog and a confirmation to removing the draft. The loaded flag lets
 * only one editor launch through until the list is reloaded, pendingRefresh asks for a reload the
 * next time the page becomes visible, and returning from the editor reloads after a delay.
 */
package app.live.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.bilibililive.uibase.widget.LoadingImageView;
import com.bilibili.bilibililive.bililivefollowing.publish.model.VideoClipEditSession;
import com.bilibili.bilibililive.videoclip.ui.edit.VideoClipEditActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DraftBoxFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, Pageable, NamedPage {
	private RecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	private DraftAdapter adapter;
	private SimpleDateFormat dateFormat;
	private Date date;
	private LoadingImageView loadingView;
	/**
	 * Gates editor launches: set when a load finishes or the loading view is tapped, cleared when
	 * the editor opens or a result returns.
	 */
	private boolean loaded;
	/**
	 * Set when the editor opens, so the next time the page becomes visible the drafts are
	 * reloaded.
	 */
	private boolean pendingRefresh;

	private static final String draftBoxClassName = "com.bilibili.bilibililive.videoclip.ui.draftbox.DraftBoxFragment";

	/**
	 * Returns the fixed class-name constant.
	 */
	@Override
	public String _getName() {
		String name = null;
		try {
			name = draftBoxClassName;
			return name;
		} catch(Exception ex) {
		}
		return name;
	}

	@Instrumented
	class DraftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ImageView thumbView;
		private TextView durationView;
		private TextView descView;
		private TextView timeView;
		private ImageView deleteButton;

		public DraftViewHolder(View itemView) {
			super(itemView);
			thumbView = (ImageView) itemView.findViewById(R.id.thumbnail);
			durationView = (TextView) itemView.findViewById(R.id.duration);
			descView = (TextView) itemView.findViewById(R.id.desc);
			timeView = (TextView) itemView.findViewById(R.id.time);
			deleteButton = (ImageView) itemView.findViewById(R.id.delete);
			deleteButton.setOnClickListener(this);
			thumbView.setOnClickListener(this);
			itemView.findViewById(R.id.desc_holder).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, DraftBoxFragment.class);
			switch (v.getId()) {
				case R.id.thumbnail:
				case R.id.desc_holder:
					// Clearing loaded first keeps a second tap from opening another editor before
					// the list reloads; the adapter position doubles as the request code, though
					// onActivityResult does not read it.
					if (loaded) {
						pendingRefresh = true;
						loaded = false;
						VideoClipEditSession session = adapter.sessions.get(getAdapterPosition());
						startActivityForResult(VideoClipEditActivity.createIntent(getContext(), session, "100"), getAdapterPosition());
						NavigationHelper.openWebPage(StringDecoder.decode(new byte[]{}));
					}
					break;
				case R.id.delete:
					// The dialog is built with the row's position at the time of the tap, and that
					// position is what the confirmation later removes.
					DraftActionDialog actionDialog = new DraftActionDialog(getContext(), getAdapterPosition());
					actionDialog.setListener(new DraftActionDialog.Listener() {
						@Override
						public void onDelete(final int position) {
							new BaseDialog.Builder(getContext())
									.setMessage(R.string.confirm_delete_draft)
									.setNegativeButton(android.R.string.cancel, null)
									.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
                                            ClickTracker.onClick(dialog, which);
											// The session is dropped from the list and from draft
											// storage, and notifyItemRemoved lets the other rows
											// keep their views; when the last row goes, the empty
											// tips replace the list.
											VideoClipEditSession session = adapter.sessions.remove(position);
											session.deleteFromDraft(getContext());
											adapter.notifyItemRemoved(position);
											if (adapter.getItemCount() == 0) {
												loadingView.showEmptyTips(R.drawable.img_no_content, R.string.video_clip_no_draft_empty, ResourceUtils.getColor(getContext(), R.color.video_clip_no_content_text_color));
											}
											NavigationHelper.openWebPage(StringDecoder.decode(new byte[]{}));
										}
									})
									.show();
						}
					});
					actionDialog.show();
					break;
			}
		}
	}

	class DraftAdapter extends RecyclerView.Adapter<DraftViewHolder> {

		private List<VideoClipEditSession> sessions;

		private DraftAdapter(List<VideoClipEditSession> sessions) {
			this.sessions = sessions;
		}

		@Override
		public int getItemCount() {
			return sessions.size();
		}

		@Override
		public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new DraftViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_draft_video, parent, false));
		}

		@Override
		public void onBindViewHolder(DraftViewHolder holder, int position) {
			if (sessions != null && sessions.size() > 0) {
				VideoClipEditSession session = sessions.get(position);
				// Without a thumbnail path, the video file itself is handed to the image loader.
				if (TextUtils.isEmpty(session.getThumbPath())) {
					ImageLoader.displayFile(getContext(), holder.thumbView, Uri.fromFile(new File(session.getVideoPath())));
				} else {
					ImageLoader.displayUri(getContext(), holder.thumbView, Uri.parse(session.getThumbPath()));
				}
				// The duration is split into minutes and seconds: 125 seconds gives 2 and 5.
				holder.durationView.setText(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}), session.getVideoDurationSeconds() / 60, session.getVideoDurationSeconds() % 60));
				if (session.getDesc().equals("")) {
					holder.descView.setText(R.string.no_description);
				} else {
					holder.descView.setText(session.getDesc());
				}
				// One Date instance is reused for every row, set to the session's edit time before
				// formatting.
				date.setTime(session.getEditTimeMillis());
				holder.timeView.setText(dateFormat.format(date));
			}
		}

		public void setSessions(List<VideoClipEditSession> sessions) {
			this.sessions = sessions;
			adapter.notifyDataSetChanged();
		}
	}

	private void initViews(View root) {
		loadingView = LoadingImageView.attachTo((RelativeLayout) root.findViewById(R.id.loading_img));
		// Tapping the loading view shows the spinner, sets loaded and reloads.
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, DraftBoxFragment.class);
				loadingView.showLoading();
				loaded = true;
				loadDrafts();
			}
		});
		refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh);
		refreshLayout.setColorSchemeColors(ThemeHelper.getThemeColor());
		recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
		LinearLayoutManager llm = new LinearLayoutManager(getContext());
		// 1 is LinearLayoutManager.VERTICAL.
		llm.setOrientation(1);
		recyclerView.setLayoutManager(llm);
		// On first creation adapter is still null here; loadDrafts installs one once drafts are
		// found.
		recyclerView.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(this);
	}

	public static DraftBoxFragment newInstance() {
		DraftBoxFragment fragment = new DraftBoxFragment();

		return fragment;
	}

	private void loadDrafts() {
		new AsyncTask<Void, Void, List<VideoClipEditSession>>() {

			@Override
			protected List<VideoClipEditSession> doInBackground(Void... voids) {
				List<VideoClipEditSession> sessions = VideoClipEditSession.readFromDraft(getContext());
				for (VideoClipEditSession session : sessions) {
					session.readVideoDuration();
				}
				return sessions;
			}

			@Override
			protected void onPostExecute(List<VideoClipEditSession> sessions) {
				// Back on the main thread the spinner and refresh indicator are stopped; an empty
				// result only updates an existing adapter and shows the empty tips, while a
				// non-empty one replaces the adapter.
				loaded = true;
				loadingView.hideLoading();
				if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
				if (sessions.size() == 0) {
					if (adapter != null) {
						adapter.setSessions(sessions);
					}
					loadingView.showEmptyTips(R.drawable.img_no_content, R.string.video_clip_no_draft_empty, ResourceUtils.getColor(getContext(), R.color.video_clip_no_content_text_color));
				} else {
					adapter = new DraftAdapter(sessions);
					recyclerView.setAdapter(adapter);
				}
			}
		}.execute();
	}

	@Override
	public int getTitleRes() {
		return R.string.video_clip_draft_box_title;
	}

	@Override
	public void onRefresh() {
		refreshLayout.setRefreshing(true);
		loadDrafts();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Blocks taps during the 2000 ms wait, then reloads only if the fragment is still
		// attached; request and result codes are not checked.
		loaded = false;
		refreshLayout.setRefreshing(true);
		loadingView.postDelayed(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (getContext() != null) {
					loadDrafts();
				}
			}
		}, 2000);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_draft_box, container, false);
		initViews(root);
		// dateFormat and date are created before loadDrafts, whose results are the first rows to
		// be bound.
		dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}), Locale.US);
		date = new Date();
		new PreferenceStore(getContext(), StringDecoder.decode(new byte[]{})).putInt2(StringDecoder.decode(new byte[]{}), 0);
		loadingView.showLoading();
		loadDrafts();
		return root;

	}

	@Override
	protected void setUserVisibleCompat(boolean isVisibleToUser) {
		super.setUserVisibleCompat(isVisibleToUser);
		// A reload happens only when the editor was opened since the page was last shown; the flag
		// is cleared either way.
		if (isVisibleToUser) {
			if (pendingRefresh) {
				loadDrafts();
			}
			pendingRefresh = false;
			NavigationHelper.openWebPage(StringDecoder.decode(new byte[]{}));
			StatReporter.reportEvent(StringDecoder.decode(new byte[]{}));
		}
	}

	public static class DraftBoxFactory implements BundleCallback {
		@Override
		public Fragment createFragment(FragmentArgs args) {
			return newInstance();
		}
	}
}
