/*
 * Shows a compact end-of-playback panel for a single recommended season, with its title, its
 * newest-episode cover and a replay button. The constructors inflate the layout once, and bindData
 * fills it from the first entry of the recommendation list, storing that season as a tag on the
 * season view. A tap on the season reports it to the bangumi listener and then to the menu
 * listener; a tap on replay reports to the menu listener only. dismiss removes the panel from its
 * parent.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.bangumi.api.uniform.BangumiUniformRecommend;
import com.bilibili.bangumi.api.uniform.BangumiUniformSimpleSeason;
import com.bilibili.bangumi.player.endpage.IBangumiEndPage;
import com.bilibili.bangumi.player.endpage.IBangumiEndPage.OnMenuClickListener;
import com.bilibili.bangumi.player.endpage.IBangumiEndPage.OnMenuClickListener.Type;
import com.bilibili.bangumi.player.endpage.IBangumiEndPage.OnBangumiClickListener;
import com.bilibili.bangumi.player.endpage.IBangumiEndPage.OnDismissListener;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class EndPageSingleView extends LinearLayout implements View.OnClickListener, IBangumiEndPage {
	private TextView titleView;
	private ImageView coverImage;
	private View seasonView;
        private long lastShowTime;
	private OnBangumiClickListener bangumiClickListener;
	private OnMenuClickListener menuClickListener;

	public EndPageSingleView(Context context) {
		this(context, null);
	}

	public EndPageSingleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EndPageSingleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context) {
		// Inflating with attachToRoot true adds the layout's views to this LinearLayout so the
		// lookups below find them.
		LayoutInflater.from(context).inflate(R.layout.bangumi_end_layout_simple, this, true);
		setBackgroundColor(AndroidCompat.getColorCompat(context, R.color.bangumi_background));
		setOrientation(LinearLayout.VERTICAL);
		titleView = findViewById(R.id.title);
		seasonView = findViewById(R.id.season);
		seasonView.setOnClickListener(this);
		coverImage = findViewById(R.id.cover_img);
		findViewById(R.id.replay).setOnClickListener(this);
		// Clickable so that touches on the panel are consumed and do not fall through to views
		// beneath it.
		setClickable(true);
	}

	@Override
	public void bindData(String title, String coverUrl, String sourceId, @Nullable BangumiUniformRecommend recommend) {
		// A null or empty recommendation returns early, leaving the season view, title and cover
		// as they were.
		if (recommend == null || recommend.list == null || recommend.list.isEmpty())
			return;
		// Only the first season in the list is shown; any others are ignored.
		BangumiUniformSimpleSeason mostRecommend = recommend.list.get(0);
		seasonView.setVisibility(View.VISIBLE);
		titleView.setText(mostRecommend.title);
		seasonView.setTag(mostRecommend);
		// The cover is loaded only when the newest-episode cover URL is non-empty.
		if (!TextUtils.isEmpty(mostRecommend.newestEpCover)) {
			ImageLoader2.getInstance().displayUri(mostRecommend.newestEpCover, coverImage);
		}
		lastShowTime = System.currentTimeMillis();
	}

	@Override
	public void dismiss(boolean isAutoDismiss) {
		// Only removes the panel from its parent; no dismiss listener is called here.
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
		return 1;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void onClick(View view) {
		ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, EndPageSingleView.class);
		int id = view.getId();
		// Checking the tag type means a tap made before bindData stored a season does nothing.
		if (id == R.id.season) {
			Object tag = view.getTag();
			if (tag instanceof BangumiUniformSimpleSeason) {
				BangumiUniformSimpleSeason season = (BangumiUniformSimpleSeason) tag;
				if (bangumiClickListener != null) {
					// The position is always 0 because this panel shows a single season.
					bangumiClickListener.onClick(this, season, 0);
				}

				if (menuClickListener != null) {
					// The menu listener is then told about the same tap as BANGUMI, with "0" as
					// the source id.
					menuClickListener.onClick(this, Type.BANGUMI, "0");
				}
			}
		} else if (id == R.id.replay) {
			if (menuClickListener != null) {
				// Replay sends "0" as the source id, because this panel does not keep the one
				// passed to bindData.
				menuClickListener.onClick(this, Type.REPLAY, "0");
			}
		}
	}

	@Override
	public void setOnBangumiClickListener(OnBangumiClickListener bangumiClickListener) {
		this.bangumiClickListener = bangumiClickListener;
	}

	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
	}

	@Override
	public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
		this.menuClickListener = onMenuClickListener;
	}
}
