/*
 * Lists title entries in a RecyclerView, one row per BiliLiveUserTitleList.Data, showing its
 * image, name, level progress, category tags and a wear or take-off button. setTitles replaces the
 * list and redraws it. Each bind installs click handlers that report to the single
 * TitleClickListener set by setListener: the button always reports onToggleClick, and a row tap
 * reports onWearClick only for an entry whose isWear() is true.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveUserTitleList;
import com.bilibili.bililive.videoliveplayer.ui.widget.LiveTitleLevelView;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.widget.FlowLayout;

/**
 * 佩戴的称号
 */
public class UserTitleAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<BiliLiveUserTitleList.Data> titles = new ArrayList<>();
    private TitleClickListener listener;
    /**
     * Button text colours for worn and unworn entries are resolved once in the constructor; the
     * unworn colour follows the theme.
     */
    private int wearColor;
    private int unwearColor;

    public UserTitleAdapter(Context context) {
        this.context = context;
        wearColor = context.getResources().getColor(R.color.color_red_EE7231);
        unwearColor = ColorUtils3.getThemeColor(context, R.color.theme_color_text_secondary);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    /**
     * The cast holds because newHolder, which ignores viewType, is the only source of holders.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TitleViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public void setListener(TitleClickListener listener) {
        this.listener = listener;
    }

    public TitleViewHolder newHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_title, parent, false);
        return new TitleViewHolder(itemView);
    }

    public void bindHolder(TitleViewHolder holder, int position) {
        holder.bind(context, titles.get(position));
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen; a null argument throws from addAll.
     */
    public void setTitles(List<BiliLiveUserTitleList.Data> data) {
        if (titles != null) {
            titles.clear();
            titles.addAll(data);
            notifyDataSetChanged();
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView nameText;
        private TextView levelText;
        private FlowLayout categoryLayout;
        private LiveTitleLevelView levelView;
        private TintTextView wearButton;

        public TitleViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            wearButton = (TintTextView) itemView.findViewById(R.id.wear_button);
            nameText = (TextView) itemView.findViewById(R.id.activity_name);
            levelText = (TextView) itemView.findViewById(R.id.level_text);
            levelView = (LiveTitleLevelView) itemView.findViewById(R.id.level_view);
            categoryLayout = (FlowLayout) itemView.findViewById(R.id.category_text);
        }

        /**
         * A null entry returns without touching the views.
         */
        public void bind(Context context, final BiliLiveUserTitleList.Data data) {
            if (data == null) {
                return;
            }
            ImageLoader2.getInstance().displayUri(data.titlePic.mTitleImg, icon);
            nameText.setText(data.mActivity);

            // The level bar is updated only when the threshold array is non-null, and it starts at
            // zero added progress.
            if (data.mLevels != null) {
                levelView.setLevels(data.mScore, data.mLevels);
                levelView.setProgress(data.mScore, 0);
            }
            // No thresholds, an empty array or a lone 0 shows "-/-". Otherwise the last threshold
            // is the top: a score at or above it shows MAX, and one below it shows the score over
            // that threshold, so levels [100, 500] with score 200 reads as 200 over 500.
            if (data.mLevels == null || (data.mLevels.length == 1 && data.mLevels[0] == 0) || data.mLevels.length == 0) {
                levelText.setText("-/-");
                levelText.setTextColor(0xff999999);
            } else {
                if (data.mScore >= data.mLevels[data.mLevels.length - 1]) {
                    levelText.setText("MAX");
                    levelText.setTextColor(0xFFFB7299);
                } else {
                    levelText.setText(CountFormatter3.formatCompactLongDefault(data.mScore) + "/" + CountFormatter3.formatCompactLongDefault(data.mLevels[data.mLevels.length - 1]));
                    levelText.setTextColor(0xff999999);
                }
            }

            TagFlowBinder.render(context, categoryLayout, data.mCategories);

            // Background, colour and text all follow isWear(): a worn entry gets the cancel
            // background, wearColor and the take-off label.
            wearButton.setBackgroundResource(data.isWear() ? R.drawable.bili_live_shape_icon_medal_cancel : R.drawable.bili_live_shape_icon_medal_wear);
            wearButton.setTextColor(data.isWear() ? wearColor : unwearColor);
            wearButton.setText(data.isWear() ? R.string.live_take_off : R.string.live_wear);
            wearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickMonitor.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, UserTitleAdapter.class);
                    // Clicks are ignored until setListener has been called.
                    if (listener != null) {
                        listener.onToggleClick(data);
                    }
                }
            });
            wearButton.setTag(data);
            itemView.setTag(data);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickMonitor.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, UserTitleAdapter.class);
                    // A row tap reports only for worn entries; tapping an unworn row does nothing.
                    if (listener != null && data.isWear()) {
                        listener.onWearClick(data);
                    }
                }
            });
        }
    }

    /**
     * onWearClick comes only from taps on worn rows, and onToggleClick comes from the button for
     * any entry.
     */
    public interface TitleClickListener {
        void onWearClick(BiliLiveUserTitleList.Data data);

        void onToggleClick(BiliLiveUserTitleList.Data data);
    }
}
