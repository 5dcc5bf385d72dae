/*
 * Shows one operation ranking of a live room as a list. The fragment requests the rank for its
 * room and operation type, and the callback hands the response to a RankAdapter, which copies the
 * entries into its item list and finds the longest score text. RankItemHolder binds each row,
 * while top entries get a name, an avatar, a score and a badge bitmap that loads in the background
 * and is drawn beside the score. The adapter must exist before the first response arrives, and a
 * failed refresh keeps earlier data on screen.
 */
package app.live.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bilibililive.api.entity.LiveRoomInfo;
import com.bilibili.bilibililive.api.entity.LiveRoomOperationRank;
import com.bilibili.bilibililive.uibase.widget.MeasurableMinWidthTextView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class LiveOPRankFragment extends BaseRankFragment implements Named {

	private LiveRoomOperationRank rankData;

	private static final String CLASS_NAME = "com.bilibili.bilibililive.ui.livestreaming.interaction.rank.LiveOPRankFragment";

	private static final String ARG_KEY = StringDecoder.decode(new byte[]{});

	private RankAdapter adapter;

	/**
	 * Puts the operation type in the arguments as a parcelable and the room id as an int, so they
	 * survive fragment recreation; getOperationType reads the type back.
	 */
	public static LiveOPRankFragment newInstance(LiveRoomInfo.OperationType operationType, int roomId) {
		LiveOPRankFragment fragment = new LiveOPRankFragment();
		Bundle arg = new Bundle();
		arg.putParcelable(StringDecoder.decode(new byte[]{}), operationType);
		arg.putInt(StringDecoder.decode(new byte[]{}), roomId);
		fragment.setArguments(arg);
		return fragment;
	}

	/**
	 * Shared by every load. A response replaces rankData and the adapter contents, and a missing
	 * or empty list also shows the empty tips.
	 */
	private LiveApiCallback<LiveRoomOperationRank> rankCallback = new LiveApiCallback() {
		public void onResult(LiveRoomOperationRank bean) {
			hideLoading();
			stopRefreshing();
			rankData = bean;
			adapter.setRankInfo(rankData);
			if (rankData.mList == null || rankData.mList.size() == 0) {
				showEmptyTips();
			}

		}

		public void onError(Throwable e) {
			hideLoading();
			stopRefreshing();
			// Shows the error view only when no response was ever received, so a failed refresh
			// after a successful load leaves the old list visible.
			if (rankData == null) {
				showErrorTips();
			}
		}

		@Override
		public boolean isCancel() {
			// Results are dropped once the fragment has no activity or is detached, so no views
			// are touched after teardown.
			return getActivity() == null || isDetached();
		}

		// Untyped entry point that forwards to onResult with a cast, so the payload must be a
		// LiveRoomOperationRank.
		@Override
		public void onData(Object o) {
			onResult((LiveRoomOperationRank) o);
		}
	};

	private String getOperationType() {
		LiveRoomInfo.OperationType operationType = getArguments().getParcelable(StringDecoder.decode(new byte[]{}));
		// Returns an empty string instead of null when no type was stored, so the rank request
		// always gets a value.
		if (operationType == null) {
			return "";
		}
		return operationType.mType;
	}

	@Override
	public String _getName() {
		return CLASS_NAME;
	}

	@Override
	protected void loadData() {
		LiveApi.getInstance().getOperationRank(getRoomId(), getOperationType(), "", rankCallback);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter is created before loadData because the callback calls adapter.setRankInfo,
		// which needs an adapter in place when the response arrives.
		adapter = new RankAdapter();
		recyclerView.setAdapter(adapter);
		loadData();
	}

	static class RankItemHolder extends RankViewHolder implements Named {

		private static final String CLASS_NAME = "com.bilibili.bilibililive.ui.livestreaming.interaction.rank.LiveOPRankFragment$InnerOPRankHolder";

		public RankItemHolder(View itemView) {
			super(itemView);
		}

		static RankItemHolder create(ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			return new RankItemHolder(inflater.inflate(2131429048, parent, false));
		}

		@Override
		public String _getName() {
			return CLASS_NAME;
		}

		public void bind(LiveRoomOperationRank.BiliLiveOperation operation, String maxScoreText) {
			// A null entry returns early and leaves the recycled row's previous contents. The icon
			// index comes from g(), and an index past the end of RANK_ICONS gets resource 0, which
			// leaves the icon with no image. The user name goes into scoreText, and the formatted
			// score goes into nameView along with the adapter's longest score text.
			if (operation == null) {
				return;
			}
			icon.setVisibility(View.VISIBLE);
			rankText.setVisibility(View.INVISIBLE);
			int postion = g();
			icon.setImageResource(postion < BaseRankAdapter.RANK_ICONS.length ? BaseRankAdapter.RANK_ICONS[postion] : 0);
			scoreText.setText(operation.mUname);
			// Clearing the avatar first stops a recycled row from showing the previous entry's
			// image while the new one loads or when mImg2 is null.
			avatar.setImageDrawable(null);
			if (operation.mImg2 != null) {
				ImageLoader2.getInstance().displayUri(operation.mImg2.mSrc, avatar);
			}
			nameView.setText(BaseRankFragment.formatScore(operation.mScore));
			nameView.setStaffStr(maxScoreText);
		}
	}

	/**
	 * Looks up the five row views once for each inflated row; subclasses bind data into these
	 * fields.
	 */
	static class RankViewHolder extends RecyclerView.ViewHolder {

		ImageView icon;

		TextView rankText;

		MeasurableMinWidthTextView nameView;

		ImageView avatar;

		TextView scoreText;

		public RankViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(2131297892);
			rankText = (TextView) itemView.findViewById(R.id.rank_text);
			nameView = (MeasurableMinWidthTextView) itemView.findViewById(2131298713);
			avatar = (ImageView) itemView.findViewById(R.id.avatar);
			scoreText = (TextView) itemView.findViewById(2131298611);
		}
	}

	static class RankAdapter extends BaseRankAdapter<LiveRoomOperationRank.BiliLiveOperation> {

		private LiveRoomOperationRank rankInfo;

		/**
		 * Longest decimal score string among the current items, recomputed by setRankInfo.
		 */
		private String maxScoreText = "";


		@Override
		protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
			return RankItemHolder.create(parent);
		}

		@Override
		protected void bindTopItem(final LiveRoomOperationRank.BiliLiveOperation item, final ImageView avatar, final TextView nameView, final TextView scoreView) {
			nameView.setText(item.mUname);
			ImageLoader2.getInstance().displayUri(item.mFace, avatar);
			scoreView.setText(BaseRankFragment.formatScore(item.mScore));
			if (item.mImg2 == null) {
				return;
			}
			loadImage(item.mImg2.mSrc, new ImageLoadCallback() {
				@Override
				public void onBitmapLoaded(Bitmap bt) {
					if (bt == null) {
						return;
					}
					final BitmapDrawable drawable = new BitmapDrawable(bt);
					// Scales the badge to the score text height and keeps its aspect ratio. For
					// example, a text size of 42px and a 120x60 bitmap give bounds of 84x42.
					// Multiplying before dividing keeps integer precision.
					int px = (int) scoreView.getTextSize();
					drawable.setBounds(0, 0, px * bt.getWidth() / bt.getHeight(), px);
					// The drawable is applied through post, so the change runs from the view's UI
					// thread queue.
					scoreView.post(new Runnable() {
						@Override
						public void run() {
							scoreView.setCompoundDrawables(drawable, null, null, null);
						}
					});
				}

				@Override
				public void onLoadFailed() {

				}
			});
		}

		@Override
		protected void bindItem(LiveRoomOperationRank.BiliLiveOperation item, RecyclerView.ViewHolder holder) {
			((RankItemHolder) holder).bind(item, maxScoreText);
		}

		private RankAdapter() {
		}

		/**
		 * Replaces the items with the rank's entries, or leaves the list empty when the rank or
		 * its list is null. It then keeps the score with the longest decimal form. For example,
		 * scores 9, 1200 and 350 give "1200", a tie keeps the earlier entry, and an empty list
		 * leaves the text empty.
		 */
		public void setRankInfo(LiveRoomOperationRank rankInfo) {
			this.rankInfo = rankInfo;
			items.clear();
			if (this.rankInfo != null && this.rankInfo.mList != null) {
				items.addAll(this.rankInfo.mList);
			}
			maxScoreText = "";
			for (LiveRoomOperationRank.BiliLiveOperation data : items) {
				if (String.valueOf(data.mScore).length() > maxScoreText.length()) {
					maxScoreText = String.valueOf(data.mScore);
				}
			}
			maxScoreText = maxScoreText + "";
			f();
		}

		/**
		 * Returns without calling the callback when the source cannot be parsed, for example a
		 * null src. Otherwise it subscribes to the fetch, and the bitmap and failure results go to
		 * the callback on CallbackExecutor.
		 */
		public void loadImage(String src, final ImageLoadCallback callback) {
			Uri uri;
			try {
				uri = Uri.parse(src);
			} catch (Exception e) {
				return;
			}

			ImageRequest imageRequest = ImageRequestBuilder
					.a(uri).a(true).n();

			DataSource2 dataSource = ControllerBuilderFactory.getPipeline()
					.fetchImage(imageRequest, this);
			dataSource.subscribe(new BitmapSubscriber() {
				@Override
				public void onNewBitmap(@Nullable Bitmap bitmap) {
					callback.onBitmapLoaded(bitmap);
				}

				@Override
				public void onFailure(DataSource2 dataSource) {
					callback.onLoadFailed();
				}
			}, CallbackExecutor.getInstance());
		}
	}

	public interface ImageLoadCallback {
		void onBitmapLoaded(Bitmap bitmap);

		void onLoadFailed();
	}
}
