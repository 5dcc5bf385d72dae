/*
 * Shows a full end-of-playback panel with a title, a cover, replay, share, back and follow
 * buttons, and a horizontal row of recommended seasons. The constructors build the views once; the
 * caller then calls bindData to fill the header and the row, and setSeasonType and setFollow to
 * set the follow label. Taps on the header buttons go to the menu listener along with the source
 * id stored by bindData. Taps on a recommended item go through SeasonViewHolder to the bangumi
 * listener. dismiss notifies the dismiss listener and then removes the panel from its parent.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.bilibili.bangumi.api.uniform.BangumiUniformRecommend;
import com.bilibili.bangumi.api.uniform.BangumiUniformSimpleSeason;
import com.bilibili.bangumi.player.endpage.IBangumiEndPage;
import com.bilibili.bangumi.player.endpage.IBangumiEndPage.OnMenuClickListener;
import com.bilibili.bangumi.player.endpage.IBangumiEndPage.OnMenuClickListener.Type;
import com.bilibili.bangumi.player.endpage.IBangumiEndPage.OnBangumiClickListener;
import com.bilibili.bangumi.player.endpage.IBangumiEndPage.OnDismissListener;
import com.bilibili.lib.image.ScalableImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.StaticImageView;

import java.util.List;

import tv.danmaku.bili.widget.RecyclerView;

@Instrumented
public class EndPageRecommendView extends FrameLayout implements View.OnClickListener, IBangumiEndPage {
	private TextView recommendTitle2;
	private View foregroundView;
	private RecyclerView recyclerView;
	private TextView titleText;
	private StaticImageView coverImage;
	private TextView followButton;
	/**
	 * Holds the dismiss listener given to setOnDismissListener; dismiss calls it when it is set.
	 */
	private OnDismissListener recommendTitle;
	private OnMenuClickListener menuClickListener;
	private OnBangumiClickListener bangumiClickListener;

	/**
	 * Saved by bindData and passed back as the third argument of each menu callback, so it stays
	 * null until bindData runs.
	 */
	private String sourceId;
	/**
	 * Starts at 1, which isSeriesType counts as a series, so setFollow shows follow wording until
	 * setSeasonType changes it.
	 */
	private int seasonType = 1;

	public EndPageRecommendView(Context context) {
		this(context, null);
	}

	public EndPageRecommendView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EndPageRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}


	private void initViews(@NonNull Context context) {
		// Keeps any layout params already present and otherwise fills the parent in both
		// directions.
		LayoutParams lp = (LayoutParams) getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		setLayoutParams(lp);

		// Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
		// which the findViewById calls below rely on.
		LayoutInflater.from(getContext()).inflate(R.layout.bangumi_end_layout_season, this, true);
		setBackgroundColor(AndroidCompat.getColorCompat(context, R.color.bangumi_background));

		findViewById(R.id.replay).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		foregroundView = findViewById(R.id.foreground);
		followButton = findViewById(R.id.follow_button);
		followButton.setOnClickListener(this);

		titleText = findViewById(R.id.header_title);
		recommendTitle2 = findViewById(R.id.recommend_title);
		coverImage = findViewById(R.id.cover);
		coverImage.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		recyclerView = findViewById(R.id.recommend_recyclerView);
		// 12.5 * 2 = 25dp converted to pixels; at a density of 2.0 this is 50px.
		final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.5f * 2, getResources().getDisplayMetrics());
		// The decoration gets 3 * 2 = 6dp of item spacing, and the override then puts the 25dp
		// padding on the left of the item at position 0 only, so only the start of the row is
		// indented.
		recyclerView.addItemDecoration(new GridSpacingDecoration3((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3 * 2, getResources().getDisplayMetrics())) {
			@Override
			public void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent,
					android.support.v7.widget.RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				if (parent.getChildLayoutPosition(view) == 0) {
					outRect.left = padding;
				}
			}
		});
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new SeasonAdapter(context);
		recyclerView.setAdapter(adapter);

		// Making the panel clickable lets it consume touches, so taps do not reach the player
		// views underneath it.
		setClickable(true);
	}

	/**
	 * Only season types 1 and 4 count as series; every other type gets the subscribe wording in
	 * setFollow.
	 */
	private boolean isSeriesType(int seasonType) {
		return (seasonType == 1) || (seasonType == 4);
	}

	private boolean isMovieType(int seasonType) {
		return seasonType == 2;
	}

	private SeasonAdapter adapter;

	/**
	 * Applies one visibility to both the list and its heading so the heading never shows without
	 * the row.
	 */
	private void setRecommendVisibility(int visibility) {
		if (recyclerView != null) recyclerView.setVisibility(visibility);
		if (recommendTitle2 != null) recommendTitle2.setVisibility(visibility);
	}

	@Override
	public void bindData(String title, String coverUrl, String sourceId, @Nullable BangumiUniformRecommend endPageRecommend) {
		this.sourceId = sourceId;
		// An empty URL skips loading, so the cover keeps whatever image it already showed.
		if (!TextUtils.isEmpty(coverUrl)) {
			ImageLoader2.getInstance().displayUri(coverUrl, coverImage);
		}
		titleText.setText(title);
		// The row is shown only for a non-empty list; a null recommendation, a null list or an
		// empty list hides it with GONE, which also frees its space.
		if (endPageRecommend != null && endPageRecommend.list != null && !endPageRecommend.list.isEmpty() && adapter != null) {
			setRecommendVisibility(VISIBLE);

			// The adapter keeps this list reference rather than a copy and redraws every item.
			adapter.setSeasons(endPageRecommend.list);
		} else {
			setRecommendVisibility(GONE);
		}
	}

	@Override
	public void dismiss(boolean isAutoDismiss) {
		// The listener runs before removal, while the panel is still attached to its parent.
		if (recommendTitle != null) {
			recommendTitle.onDismiss(this, isAutoDismiss);
		}

		ViewParent parent = getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(this);
		}
	}

	@Override
	public boolean isVisibleOnScreen() {
		return isShown();
	}

	@Override
	public int getAvailableOrientation() {
		return 2;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void onClick(View view) {
		ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, EndPageRecommendView.class);
		int id = view.getId();
		// Maps the tapped view's id to a menu type; an id outside these four leaves type null, and
		// no callback fires.
		Type type = null;
		if (id == R.id.share) {
			type = Type.SHARE;
		} else if (id == R.id.replay) {
			type = Type.REPLAY;
		} else if (id == R.id.follow_button) {
			type = Type.FOLLOW;
		} else if (id == R.id.back) {
			type = Type.BACK;
		}
		if (type != null && menuClickListener != null) {
			menuClickListener.onClick(this, type, sourceId);
		}
	}

	/**
	 * The label depends on seasonType at the moment of the call, so setSeasonType must run first
	 * for the wording to match the season.
	 */
	public void setFollow(boolean isFollow) {
		int res;
		if (isFollow) {
			res = isSeriesType(seasonType) ? R.string.bangumi_already_follow : R.string.bangumi_already_subscribe;
			followButton.setText(res);
			followButton.setBackgroundResource(R.drawable.kid_selector_btn_follow);
			followButton.setTextColor(AndroidCompat.getColorCompat(getContext(),R.color.white_light));
		} else {
			res = isSeriesType(seasonType) ? R.string.bangumi_not_follow : R.string.bangumi_not_subscribe;
			followButton.setText(res);
			followButton.setBackgroundResource(R.drawable.kid_selector_btn_un_follow);
			followButton.setTextColor(AndroidCompat.getColorCompat(getContext(),R.color.white_light));
		}
	}

	/**
	 * Takes a View visibility constant such as VISIBLE or GONE, not a boolean.
	 */
	public void setForegroundVisible(int foreground) {
		if (foregroundView == null) return;
		foregroundView.setVisibility(foreground);
	}

	@Override
	public void setOnBangumiClickListener(OnBangumiClickListener bangumiClickListener) {
		this.bangumiClickListener = bangumiClickListener;
	}

	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.recommendTitle = onDismissListener;
	}

	@Override
	public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
		this.menuClickListener = onMenuClickListener;
	}

	public void setSeasonType(int seasonType) {
		this.seasonType = seasonType;
	}

	/**
	 * Feeds the horizontal row from the list set by setSeasons.
	 */
	class SeasonAdapter extends android.support.v7.widget.RecyclerView.Adapter<SeasonViewHolder> {
		private List<BangumiUniformSimpleSeason> seasons;
		private LayoutInflater inflater;

		SeasonAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getItemCount() {
			// Reports zero items until setSeasons supplies a list, so the row is empty before
			// bindData.
			return seasons == null ? 0 : seasons.size();
		}

		public SeasonViewHolder createHolder(ViewGroup parent, int viewType) {
			return new SeasonViewHolder(inflater.inflate(R.layout.bangumi_end_recommend_item, parent, false));
		}

		@Override
		public void onBindViewHolder(SeasonViewHolder holder, int position) {
			bindHolder(holder, position);
		}

		public void bindHolder(SeasonViewHolder holder, int position) {
			holder.bind(seasons.get(position));
		}

		void setSeasons(List<BangumiUniformSimpleSeason> seasons) {
			this.seasons = seasons;
			notifyDataSetChanged();
		}

		@Override
		public SeasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}
	}

	@Instrumented
	class SeasonViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder implements View.OnClickListener {

		TextView titleView;
		ScalableImageView coverView;
		TextView episodeText;

		SeasonViewHolder(View itemView) {
			super(itemView);

			titleView = itemView.findViewById(R.id.title);
			coverView = itemView.findViewById(R.id.cover_img);
			episodeText = itemView.findViewById(R.id.playable_count);

		}

		/**
		 * A null season returns early and leaves the holder showing its previous content.
		 */
		void bind(BangumiUniformSimpleSeason season) {
			if (season == null) return;
			titleView.setText(season.title);
			ImageLoader2.getInstance().displayUri(season.cover, coverView);
			// The episode text is chosen in order: "-1" first, then finished, then an index made
			// only of digits, and otherwise the playable-count template filled with the raw index.
			if (!TextUtils.isEmpty(season.newestEpIndex)) {
				String str = itemView.getResources().getString(R.string.bangumi_playable_count_ep);
				String newestIndex = String.format(str, season.newestEpIndex);
				// "-1" picks one of two no-date strings, depending on isStarted, and replaces the
				// playable-count text built above.
				if (season.newestEpIndex.equalsIgnoreCase("-1")) {
					if (season.isStarted) {
						newestIndex = itemView.getResources().getString(R.string.bangumi_coming_no_date2);
					} else {
						newestIndex = itemView.getResources().getString(R.string.bangumi_coming_no_date);
					}
				} else if (season.isFinish) {
					String finish = itemView.getResources().getString(R.string.bangumi_finish_template);
					newestIndex = String.format(finish, String.valueOf(season.totalCount));
				} else if (TextUtils.isDigitsOnly(season.newestEpIndex.trim())) {
					String update = itemView.getResources().getString(R.string.bangumi_episode_update_template);
					newestIndex = String.format(update, season.newestEpIndex);
				}

				episodeText.setText(newestIndex);
			} else {
				episodeText.setText(null);
			}
			// INVISIBLE rather than GONE hides the episode text for movies while keeping its
			// space, so items stay the same height.
			if (isMovieType(season.seasonType)) {
				episodeText.setVisibility(INVISIBLE);
			} else {
				episodeText.setVisibility(VISIBLE);
			}
			// The season and its position are stored as tags on the item view; onClick reads them
			// back from there.
			itemView.setOnClickListener(this);
			itemView.setTag(season);
			// The position is captured at bind time, so the reported position is the one the item
			// had when it was last bound.
			itemView.setTag(R.id.feed_pos, getAdapterPosition());
		}

		@Override
		public void onClick(View view) {
			ClickTracker.onClick(view);
                        CrashTrail.getInstance().onClickEventEnter(view, EndPageRecommendView.class);
			// Reads back the season and position stored by bind; the listener is called only when
			// both it and the season are present.
			BangumiUniformSimpleSeason tag = (BangumiUniformSimpleSeason) itemView.getTag();
			int feedPos = (int) itemView.getTag(R.id.feed_pos);

			if (bangumiClickListener != null && tag != null) {
				bangumiClickListener.onClick(EndPageRecommendView.this, tag, feedPos);
			}
		}
	}
}
