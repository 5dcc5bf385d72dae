/*
 * Compound view that shows one ranked user as an avatar, a rank badge, a name, a value line and an
 * extra image. initViews inflates the layout once and keeps references to its child views. Each
 * setTopRankView overload then fills those views from a different ranking record type: fans, feed
 * or operation. All three overloads map ranks 1 to 3 onto the rankIcons and rankColors arrays.
 * They differ in what the value line and the image show.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bilibililive.uibase.widget.MeasurableMinWidthTextView;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveFansRank;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveFeedRank;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveOperationRank.BiliLiveOperation;
import com.bilibili.lib.image.ScalableImageView;
import com.bilibili.lib.ui.CircleImageView;

import java.util.Locale;

public class TopRankItemView extends FrameLayout {
    CircleImageView avatar;
    ImageView rankBadge;
    TextView nameText;
    MeasurableMinWidthTextView coinText;
    ScalableImageView coverImage;
    /**
     * Indexed by rank minus one, so the order here decides which icon each of ranks 1, 2 and 3
     * gets.
     */
    int[] rankIcons = {R.drawable.ic_icon_rank_one, R.drawable.ic_icon_rank_three, R.drawable.ic_icon_rank_two};
    int[] rankColors = {Color.parseColor(StringDecoder.decode(new byte[]{})), Color.parseColor(StringDecoder.decode(new byte[]{})), Color.parseColor(StringDecoder.decode(new byte[]{}))};
    Context context;

    public TopRankItemView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflated without a parent, so the layout root's own layout attributes are not applied;
        // addView then gives it this FrameLayout's default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.bili_app_layout_top_rank, null);
        addView(view);
        avatar = (CircleImageView) view.findViewById(R.id.avater);
        rankBadge = (ImageView) view.findViewById(R.id.rank_icon);
        nameText = (TextView) view.findViewById(R.id.user_name);
        coinText = (MeasurableMinWidthTextView) view.findViewById(R.id.points);
        coverImage = (ScalableImageView) view.findViewById(R.id.medal);
    }

    public void setTopRankView(BiliLiveFansRank.FansRankUser fansRank) {
        ImageLoader.getInstance().displayUri(fansRank.face, avatar);
        nameText.setText(fansRank.uname);
        // Only ranks 1 to 3 get a badge and a colored border; e.g. rank 2 uses index 1 of both
        // arrays. Other ranks leave the badge and border as they were.
        if (fansRank.rank >= 1 && fansRank.rank <= 3) {
            rankBadge.setImageResource(rankIcons[fansRank.rank - 1]);
            avatar.setBorder(rankColors[fansRank.rank - 1], getResources().getDimensionPixelSize(R.dimen.top_rank_avatar_stroke_width));
        }
        // Fans entries show medal badge text built from the medal color, name and level, and hide
        // the extra image.
        NumberFormatUtils.setBadgeText(coinText, fansRank.medalColor, fansRank.medalName, fansRank.medalLevel, DanmuTheme.innerSize, DanmuTheme.smallGap);
        coverImage.setVisibility(View.GONE);
    }

    public void setTopRankView(BiliLiveFeedRank.BiliLiveFeedRankUser feedRankUser) {
        ImageLoader.getInstance().displayUri(feedRankUser.mFace, avatar);
        nameText.setText(feedRankUser.mUname);
        if (feedRankUser.mRank >= 1 && feedRankUser.mRank <= 3) {
            rankBadge.setImageResource(rankIcons[feedRankUser.mRank - 1]);
            avatar.setBorder(rankColors[feedRankUser.mRank - 1], getResources().getDimensionPixelSize(R.dimen.top_rank_avatar_stroke_width));
        }
        // The same formatted coin value goes to both setText and setStaffStr.
        coinText.setText(String.format(Locale.getDefault(), "", feedRankUser.mCoin));
        coinText.setStaffStr(String.format(Locale.getDefault(), "", feedRankUser.mCoin));
        coverImage.setImageResource(R.drawable.ic_live_icon_duanwu_dahetang_top);
    }

    public void setTopRankView(BiliLiveOperation operation) {
        ImageLoader.getInstance().displayUri(operation.mFace, avatar);
        nameText.setText(operation.mUname);
        if (operation.mRank >= 1 && operation.mRank <= 3) {
            rankBadge.setImageResource(rankIcons[operation.mRank - 1]);
            avatar.setBorder(rankColors[operation.mRank - 1], getResources().getDimensionPixelSize(R.dimen.top_rank_avatar_stroke_width));
        }
        coinText.setText(String.format(Locale.getDefault(), "", operation.mScore));
        coinText.setStaffStr(String.format(Locale.getDefault(), "", operation.mScore));
        // Operation entries load the extra image from the record's mImg2 source instead of using a
        // fixed drawable.
        ImageLoader.getInstance().displayUri(operation.mImg2.mSrc, coverImage);
    }
}
