package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.bangumi.api.uniform.BangumiUniformEpisode;
import com.bilibili.bangumi.api.uniform.BangumiUniformSeason;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class EpisodeListAdapter extends AdapterHost {
    private List<BangumiUniformEpisode> episodes;
    private boolean hasTitles;
    private boolean shortIndexes;
    private long seasonId;
    private long selectedEpid;

    @Instrumented
    static class EpisodeViewHolder extends BaseViewHolder implements OnClickListener {
        private TextView badgeText;
        private FrameLayout indexContainer;
        private TextView indexText;
        private FrameLayout itemContainer;
        private ImageView playingIcon;
        private View selectedMark;
        private LinearLayout textContainer;
        private TextView titleText;

        public EpisodeViewHolder(View itemView, AdapterHost adapter) {
            super(itemView, adapter);
            this.indexContainer = (FrameLayout) itemView.findViewById(R.id.index_container);
            this.itemContainer = (FrameLayout) itemView.findViewById(R.id.item_container);
            this.indexText = (TextView) itemView.findViewById(R.id.index_text);
            this.titleText = (TextView) itemView.findViewById(R.id.title_text);
            this.playingIcon = (ImageView) itemView.findViewById(R.id.episode_playing);
            this.selectedMark = itemView.findViewById(R.id.selected_mark);
            this.badgeText = (TextView) itemView.findViewById(R.id.badge);
            this.textContainer = (LinearLayout) itemView.findViewById(R.id.text_container);
            if (this.selectedMark != null) {
                ViewUtils.setBackground(this.selectedMark, createBackgroundDrawable(itemView.getContext()));
            }
            itemView.setOnClickListener(this);
        }

        public EpisodeViewHolder(ViewGroup parent, AdapterHost host) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode_grid, parent, false), host);
        }

        static GradientDrawable createBackgroundDrawable(Context context) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(0);
            gradientDrawable.setCornerRadius((float) context.getResources().getDimensionPixelOffset(R.dimen.bangumi_len_4));
            gradientDrawable.setColor(ThemeUtils.getColor(context, R.color.theme_color_secondary));
            return gradientDrawable;
        }

        public void bind(BangumiUniformEpisode episode, boolean shortIndex, long newestEpId, long selectedEpId, boolean hasTitle) {
            this.itemContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.titleText.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
            this.textContainer.setGravity(hasTitle ? 3 : 17);
            this.itemView.setTag(episode);
            TextView textView = this.indexText;
            String formatEpisodeLabel = hasTitle ? BangumiUtils.formatEpisodeLabel(episode.index, true) : episode.index;
            textView.setText(formatEpisodeLabel);
            this.titleText.setText(episode.title);
            boolean isSelected = episode.epid == selectedEpId;
            Context context = this.itemView.getContext();
            if (isSelected) {
                this.indexText.setTextColor(ThemeUtils.getColor(context, R.color.theme_color_secondary));
                this.titleText.setTextColor(ThemeUtils.getColor(context, R.color.theme_color_secondary));
                this.selectedMark.setVisibility(View.GONE);
            } else if (episode.alreadyPlayed) {
                this.indexText.setTextColor(ViewUtils.resolveColor(context, ThemeUtils.getAttrResId(context, 16843282)));
                this.titleText.setTextColor(ViewUtils.resolveColor(context, ThemeUtils.getAttrResId(context, 16843282)));
                this.selectedMark.setVisibility(View.GONE);
            } else {
                this.indexText.setTextColor(ViewUtils.resolveColor(context, ThemeUtils.getAttrResId(context, 16842806)));
                this.titleText.setTextColor(ViewUtils.resolveColor(context, R.color.daynight_color_title_color));
                if (shortIndex || episode.epid != newestEpId) {
                    this.selectedMark.setVisibility(View.GONE);
                } else {
                    this.selectedMark.setVisibility(View.VISIBLE);
                }
            }
            this.itemView.setSelected(isSelected);
            if (BadgeBinder.isBadgeShown(this.badgeText, episode)) {
                this.selectedMark.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            ClickTracker.onClick(view);
            CrashTrail.getInstance().onClickEventEnter(view, EpisodeListAdapter.class);
            Activity activity = ThemeUtils.getActivity(view.getContext());
            if (activity instanceof ListActionListener) {
                ((ListActionListener) activity).onActionClick(view, String.valueOf(5));
            }
        }
    }

    public EpisodeListAdapter() {
        setHasStableIds(true);
        this.episodes = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return this.episodes.size();
    }

    @Override
    public long getItemId(int position) {
        return this.episodes.get(position).epid;
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup viewGroup, int i) {
        return new EpisodeViewHolder(viewGroup, this);
    }

    @Override
    public void bindHolder(BaseViewHolder baseViewHolder, int i, View view) {
        if (baseViewHolder instanceof EpisodeViewHolder) {
            ((EpisodeViewHolder) baseViewHolder).bind(this.episodes.get(baseViewHolder.getAdapterPosition()), this.shortIndexes, this.seasonId, this.selectedEpid, this.hasTitles);
        }
    }

    public void setSeason(BangumiUniformSeason season, long selectedEpid) {
        this.episodes.clear();
        this.seasonId = -1;
        this.selectedEpid = -1;
        if (season != null) {
            this.seasonId = BangumiSeasonUtils.getNewestEpId(season);
            this.selectedEpid = selectedEpid;
            this.shortIndexes = BangumiSeasonUtils.isFinished(season);
            if (!BangumiSeasonUtils.isEpisodesEmpty(season)) {
                this.hasTitles = false;
                for (BangumiUniformEpisode episode : season.episodes) {
                    if (!(TextUtils.isEmpty(episode.title) || TextUtils.isEmpty(episode.title.trim()))) {
                        this.hasTitles = true;
                    }
                    this.episodes.add(episode);
                }
            }
        }
    }

    public int findSelectedPosition() {
        int count = this.episodes.size();
        for (int i = 0; i < count; i++) {
            if (this.episodes.get(i).epid == this.selectedEpid) {
                return i;
            }
        }
        return -1;
    }
}
