/*
 * Binds one recommended clip card in a RecyclerView: a cover sized from the clip's aspect ratio,
 * the uploader's avatar and name, and a description line whose tags can be tapped. Taps on the
 * card, the avatar and the tags go to a CardActionListener that is read at tap time, so
 * setListener may come before or after bindItem. The cover height comes from calcAspectRatio. The
 * description is cut to a width derived from the thumbWidth passed to create.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.bilibililive.uibase.widget.FrescoCircleImageView;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipUser;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideo;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;
import com.bilibili.lib.image.ScalableImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecommendCardHolder extends RecyclerView.ViewHolder {
    private static final String TAG_KEY = StringDecoder.decode(new byte[]{});
    /**
     * Static, so every holder shares it; each create call overwrites it and all holders use the
     * last value.
     */
    private static int thumbWidth;

    private Context context;
    private CardView card;

    private ScalableImageView cover;
    private TextView tagText;
    private FrescoCircleImageView avatar;
    private TextView nameText;
    private CardActionListener listener;
    private Pattern tagPattern;

    public RecommendCardHolder(Context context, View v) {
        super(v);
        this.context = context;
        card = (CardView) v.findViewById(R.id.card_layout);

        cover = (ScalableImageView) v.findViewById(R.id.cover);
        tagText = (TextView) v.findViewById(R.id.desc);
        avatar = (FrescoCircleImageView) v.findViewById(R.id.card_avatar);
        nameText = (TextView) v.findViewById(R.id.card_name);
    }

    /**
     * Stores thumbWidth before inflating. The row is inflated against the container for its layout
     * params but not attached to it.
     */
    public static RecommendCardHolder create(Context context, ViewGroup container, int thumbWidth) {
        RecommendCardHolder.thumbWidth = thumbWidth;
        final View v = LayoutInflater.from(context).inflate(R.layout.list_item_clip_video_recommend, container, false);
        return new RecommendCardHolder(context, v);
    }

    /**
     * Without tags, shows the plain description, or hides the view when that is empty too. With
     * tags, builds one text from each formatted tag, makes every pattern match clickable, appends
     * two spaces and the emoji-parsed description, and ellipsizes the result at the end.
     */
    private void setTags(final ClipVideo video, final TextView descView, List<String> tags) {
        if (tags == null || tags.isEmpty()) {
            if (!TextUtils.isEmpty(video.mDesc)) {
                descView.setText(video.mDesc);
                descView.setVisibility(View.VISIBLE);
                // Clears any LinkTouchListener left on a recycled view by an earlier item.
                descView.setOnTouchListener(null);
            } else {
                descView.setVisibility(View.GONE);
            }
            return;
        }
        descView.setVisibility(View.VISIBLE);

        final SpannableStringBuilder tmpBuilder = new SpannableStringBuilder("");
        for (String tag : tags) {
            tmpBuilder.append(String.format("", tag));
        }
        // Compiled once per holder and reused on later binds.
        if (tagPattern == null) {
            tagPattern = Pattern.compile(StringDecoder.decode(new byte[]{}));
        }
        Matcher matcher = tagPattern.matcher(tmpBuilder);
        while (matcher.find()) {
            final String tag = matcher.group();
            final int start = matcher.start();
            final int stop = start + tag.length();
            // Each match gets its own span, which reports the matched text, not the tag string it
            // came from, together with the video.
            tmpBuilder.setSpan(new ClickSpan() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTagClick(video, tag);
                    }
                }
            }, start, stop, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(video.mDesc)) {
            tmpBuilder.append("  ").append(EmojiParser.getInstance(context).parse(video.mDesc, descView, false));
        }
        // The listener looks spans up in the full builder. Ellipsizing keeps the offsets before
        // the cut, so taps on visible tags still resolve.
        descView.setOnTouchListener(new LinkTouchListener(tmpBuilder));
        TextPaint tp = descView.getPaint();
        // The width is thumbWidth less twice 24 dp. For example, if thumbWidth is 540 px and 24 dp
        // converts to 72 px, the text is cut at 396 px.
        descView.setText(TextUtils.ellipsize(tmpBuilder, tp, thumbWidth - 2 * DisplayUtils.dpToPx(context, 24.0F), TextUtils.TruncateAt.END));
    }

    /**
     * Returns height over width clamped to [0.5625, 2.5], or 0 when width is 0. For example, 1080
     * wide by 1920 high gives 1.78, and 1920 by 1080 gives 0.5625. 500 by 2000 would be 4 but
     * returns 2.5.
     */
    public static float calcAspectRatio(int height, int width) {
        float ratio;
        if (width == 0) {
            ratio = 0;
        } else {
            ratio = height * 1.0f / width;
            if (ratio > 2.5F) { // 如果高度超过阈值时，取阈值
                ratio = 2.5F;
            } else if (ratio < 0.5625F) {   // 如果高度小于阈值，取阈值
                ratio = 0.5625F;
            }
        }
        return ratio;
    }

    public void setListener(CardActionListener listener) {
        this.listener = listener;
    }

    public void bindItem(RecommendCardHolder holder, final @Nullable ClipVideoItem item, final int position) {
        ClipVideo info = item.mClipVideo;
        ScalableImageView cover = holder.cover;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cover.getLayoutParams();
        // Default ratio of 16/9, kept when the clip has no positive width and height.
        float mHeightRatio = 1.7777778F;
        if (info.mWidth > 0 && info.mHeight > 0) {
            mHeightRatio = calcAspectRatio(info.mHeight, info.mWidth);
            cover.setThumbWidth(info.mWidth);
            cover.setThumbHeight(info.mHeight);
        }
        // params.width is taken as a pixel count. With a width of 360 and the default ratio, the
        // cover becomes 640 px high.
        params.height = (int) (mHeightRatio * params.width);
        cover.setLayoutParams(params);
        cover.setHeightRatio(mHeightRatio);
        ImageLoader.displayImage(context, cover, info.mCover.mDefault, R.drawable.clip_default_cover);

        ImageLoader.displayImage(context, avatar, item.mClipUser.mHeadUrl, R.drawable.bilibililive_ic_head);
        setTags(item.mClipVideo, tagText, item.mClipVideo.mTagLists);
        nameText.setText(item.mClipUser.mName);

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, RecommendCardHolder.class);
                if (listener != null) {
                    listener.onVideoClick(item, position);
                }
            }
        });

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, RecommendCardHolder.class);
                if (listener != null) {
                    listener.onUserClick(item.mClipUser, position);
                }
            }
        });
    }

    public interface CardActionListener {
        void onUserClick(ClipUser user, int position);

        void onTagClick(ClipVideo mClipVideo, String tag);

        void onVideoClick(ClipVideoItem mClipVideo, int position);
    }
}
