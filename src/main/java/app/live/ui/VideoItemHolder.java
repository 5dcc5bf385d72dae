/*
 * Binds one clip row in a RecyclerView: the uploader header, a cover with duration, watch and
 * comment counts, a checkText notice, and a description that may carry clickable tags. Taps go to
 * a VideoActionListener. The more button and the checkText open a bottom-sheet menu built from the
 * list given to setListener, adjusted for the favorite state and for whether the bound user is the
 * current one. isSelf comes from bindUser, and bindVideo drops the cached menu so the next one is
 * built for the new clip. The logged-in uid is read once, when the holder is constructed.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.bilibililive.uibase.widget.FrescoCircleImageView;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipUser;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideo;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;
import com.bilibili.lib.image.ScalableImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoItemHolder extends RecyclerView.ViewHolder {
    private static final String TAG_KEY = StringDecoder.decode(new byte[]{});

    /**
     * Set by bindUser: true when the bound user's uid equals currentUid.
     */
    protected boolean isSelf;
    public View clickArea;
    public RelativeLayout container;
    /**
     * The holder's own copy, made by setListener. showMoreMenu edits it in place, so its changes
     * carry into later menus until setListener is called again.
     */
    protected List<Pair2<Integer, String>> menuItems;
    private Context context;

    private View userLayout;
    private FrescoCircleImageView avatar;
    private ImageView officialBadge;
    private TextView nameText;
    private TextView uploadTimeText;
    private ImageView moreButton;

    private int coverHeight;
    private ScalableImageView cover;
    private TextView durationText;
    private TextView watchedText;
    private ImageView typeIcon;
    private TextView descText;
    private TextView commentText;
    private TextView checkText;
    private VideoActionListener listener;
    private Pattern tagPattern;
    private int screenWidth; // 取屏幕宽度用于显示文字省略计算
    /**
     * Two lines' worth of text width: twice the screen width less 24 dp. With a 1080 px screen and
     * 24 dp as 72 px, this is 2016 px.
     */
    private float maxTextWidth;
    /**
     * Stays 0 when no one was logged in at construction.
     */
    private long currentUid;
    private boolean isIllegal = false;

    /**
     * Cached menu sheet, reused while the favorite state still matches isFav; bindVideo sets it
     * back to null.
     */
    private BottomSheetDialog moreDialog;
    /**
     * The favorite state the cached moreDialog was built for.
     */
    private boolean isFav;

    public VideoItemHolder(Context context, View v) {
        super(v);
        this.context = context;
        if (LoginNavigator.isLoggedIn(context.getApplicationContext())) {
            currentUid = AccountManager.getInstance(context).getUid();
        }
        initViews(v);
        screenWidth = DisplayUtils.getScreenWidth(this.context);
        // The default cover height is 9/16 of the screen width, e.g. 1080 * 9 / 16 = 607 in
        // integer division.
        coverHeight = 9 * DisplayUtils.getScreenWidth(this.context) / 16;
        coverHeight = screenWidth * 9 / 16;
        maxTextWidth = 2 * (screenWidth - DisplayUtils.dpToPx(this.context, 24.0F));
    }

    public VideoItemHolder(Context context, View v, int height) {
        this(context, v);
        // A given height replaces the default. create always uses this form, and a height of 0 or
        // less leaves the click area's height untouched in bindVideo.
        this.coverHeight = height;
    }

    public static VideoItemHolder create(Context context, ViewGroup container, int height) {
        final View v = LayoutInflater.from(context).inflate(R.layout.list_item_clip_video_detail, container, false);
        return new VideoItemHolder(context, v, height);
    }

    /**
     * Reshows the cached sheet when it exists and the favorite state is unchanged. Otherwise it
     * edits menuItems for the current state, builds a new sheet around a list of the entries, and
     * shows it. A null or empty item list shows nothing.
     */
    private void showMoreMenu(final long videoId, boolean isFav) {
        if (menuItems == null || menuItems.isEmpty()) {
            return;
        }
        if (moreDialog != null && this.isFav == isFav) {
            moreDialog.show();
            return;
        }
        this.isFav = isFav;
        // The first entry reflects the current favorite state
        if (isFav && menuItems instanceof ArrayList && menuItems.indexOf(MenuItems.FAVORITE_ITEM) >= 0) {
            // Removes index 0 whatever it holds, so the favorite or unfavorite entry must come
            // first. Example: with isFav true, [FAVORITE_ITEM, VISITOR_ITEM] becomes
            // [UNFAVORITE_ITEM, VISITOR_ITEM].
            menuItems.remove(0);
            ((ArrayList) menuItems).add(0, MenuItems.UNFAVORITE_ITEM);
        } else if (!isFav && menuItems instanceof ArrayList && menuItems.indexOf(MenuItems.UNFAVORITE_ITEM) >= 0) {
            menuItems.remove(0);
            ((ArrayList) menuItems).add(0, MenuItems.FAVORITE_ITEM);
        }
        // The owner of the video gets the owner entry instead of the visitor entry
        if (isIllegal && isSelf) {
            // When both isIllegal and isSelf hold, the list shrinks to the owner entry alone.
            // Since menuItems is kept, later menus from this holder keep only that entry.
            menuItems.clear();
            ((ArrayList) menuItems).add(0, MenuItems.OWNER_ITEM);
        } else if (isSelf) {
            // Only the last visitor entry is replaced, and in the same position.
            int index = menuItems.lastIndexOf(MenuItems.VISITOR_ITEM);
            if (index >= 0) {
                ((ArrayList) menuItems).remove(index);
                ((ArrayList) menuItems).add(index, MenuItems.OWNER_ITEM);
            }
        }
        MoreMenuAdapter adapter = new MoreMenuAdapter(context, menuItems);
        adapter.setOnMenuItemSelectedListener(new OnMenuItemSelectedListener() {
            @Override
            public void onMenuItemSelected(int position) {
                // The entry is looked up by position in menuItems at tap time, and its first value
                // is passed on as the action.
                Pair2<Integer, String> item = menuItems.get(position);
                // ensureLoggedIn runs only when a listener is set, and the sheet closes whether or
                // not the action was sent.
                if (listener != null && ensureLoggedIn()) {
                    // getAdapterPosition gives the holder's position at tap time rather than the
                    // one it was bound with.
                    listener.onMenuItemSelected(videoId, item.first, VideoItemHolder.this.getAdapterPosition());
                }
                if (moreDialog != null) {
                    moreDialog.dismiss();
                }
            }
        });
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_recycler_more_menu, null);
        RecyclerView list = (RecyclerView) dialogView.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.addItemDecoration(new ListDividerDecoration(context, 1));
        moreDialog = new BottomSheetDialog(context);
        moreDialog.setContentView(dialogView);
        // After setContentView the inflated view sits in the sheet's container. Its behavior is
        // set back to collapsed on each dismiss, so a reused sheet does not reopen in the state it
        // was left in.
        final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) dialogView.getParent());
        moreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, VideoItemHolder.class);
                if (moreDialog != null) {
                    moreDialog.dismiss();
                }
            }
        });
        moreDialog.show();
    }

    private void initViews(View view) {
        userLayout = view.findViewById(R.id.user_layout);
        avatar = (FrescoCircleImageView) view.findViewById(R.id.avatar);
        officialBadge = (ImageView) view.findViewById(R.id.iv_verify_official);
        nameText = (TextView) view.findViewById(R.id.name);
        uploadTimeText = (TextView) view.findViewById(R.id.upload_time);
        moreButton = (ImageView) view.findViewById(R.id.more);

        clickArea = view.findViewById(R.id.click_area);
        container = (RelativeLayout) view.findViewById(R.id.cover_layout);
        cover = (ScalableImageView) view.findViewById(R.id.image);
        durationText = (TextView) view.findViewById(R.id.duration);
        checkText = (TextView) view.findViewById(R.id.tv_check);
        watchedText = (TextView) view.findViewById(R.id.watched);
        typeIcon = (ImageView) view.findViewById(R.id.icon_video);

        descText = (TextView) view.findViewById(R.id.desc);
        commentText = (TextView) view.findViewById(R.id.comment);
    }


    /**
     * With no tags, falls back to bindDesc. Otherwise builds one text from each formatted tag and
     * turns each pattern match into a span that reports the matched text. It then appends two
     * spaces and the emoji-parsed description and ellipsizes to maxTextWidth.
     */
    private void setTags(final ClipVideo video, final TextView descView, List<String> tags) {
        if (tags == null || tags.isEmpty()) {
            bindDesc(video, descView);
            return;
        }
        descView.setVisibility(View.VISIBLE);

        final SpannableStringBuilder tmpBuilder = new SpannableStringBuilder("");
        for (String tag : tags) {
            tmpBuilder.append(String.format("", tag));
        }
        if (tagPattern == null) {
            tagPattern = Pattern.compile(StringDecoder.decode(new byte[]{}));
        }
        Matcher matcher = tagPattern.matcher(tmpBuilder);
        while (matcher.find()) {
            final String tag = matcher.group();
            final int start = matcher.start();
            final int stop = start + tag.length();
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
        // Spans are looked up in the full builder; offsets before the ellipsis match the shown
        // text.
        descView.setOnTouchListener(new LinkTouchListener(tmpBuilder));
        descView.setText(TextUtils.ellipsize(tmpBuilder, descView.getPaint(), maxTextWidth, TextUtils.TruncateAt.END));
    }

    /**
     * Returns false, after a toast and a login request, only when the context is an Activity and
     * LoginNavigator.isLoggedIn reports false. Any other context counts as logged in.
     */
    private boolean ensureLoggedIn() {
        if (context != null && context instanceof Activity && !LoginNavigator.isLoggedIn(context)) {
            ToastUtils.show(context, R.string.qj_listener_login_first);
            LoginNavigator.login((Activity) context, -1);
            return false;
        }
        return true;
    }

    /**
     * Copies items, so the edits showMoreMenu makes never change the caller's list.
     */
    public void setListener(VideoActionListener listener, final List<Pair2<Integer, String>> items) {
        this.listener = listener;
        menuItems = new ArrayList<>(items);
    }

    /**
     * A null user returns early and leaves the previous views, listeners and isSelf in place.
     */
    public void bindUser(final ClipUser user, final int position) {
        if (user == null) {
            return;
        }
        ImageLoader.displayImage(context, avatar, user.mHeadUrl, R.drawable.bilibililive_ic_head);
        if (user.mIsOfficialMark) {
            officialBadge.setVisibility(View.VISIBLE);
        } else {
            officialBadge.setVisibility(View.GONE);
        }
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, VideoItemHolder.class);
                if (listener != null) {
                    listener.onUserClick(user, position);
                }
            }
        });
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, VideoItemHolder.class);
                if (listener != null) {
                    listener.onUserClick(user, position);
                }
            }
        });
        nameText.setText(user.mName);

        // When no one was logged in at construction, currentUid is 0, so isSelf is true only for a
        // user whose uid is 0.
        isSelf = currentUid == user.mUid;
    }

    /**
     * Hides the click area over the row at currentPosition when its clip is of type 0. A null clip
     * or a negative currentPosition changes nothing.
     */
    public void setSelectedState(ClipVideo clipVideo, int position, int currentPosition) {
        if (clipVideo == null || currentPosition < 0) {
            return;
        }
        if (position == currentPosition && clipVideo.mType == 0) {
            clickArea.setVisibility(View.INVISIBLE);
        } else {
            clickArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the emoji-parsed description, or empty text when there is none, ellipsized to
     * maxTextWidth. It parses with descView but always writes to descText; both callers here pass
     * descText.
     */
    public void bindDesc(final ClipVideo video, final TextView descView) {
        descText.setVisibility(View.VISIBLE);
        final SpannableStringBuilder tmpBuilder = new SpannableStringBuilder("");
        if (!TextUtils.isEmpty(video.mDesc)) {
            tmpBuilder.append(EmojiParser.getInstance(context).parse(video.mDesc, descView, false));
        }
        // Drops any tag LinkTouchListener left by an earlier bind.
        descText.setOnTouchListener(null);
        final TextPaint tp = descText.getPaint();
        descText.setText(TextUtils.ellipsize(tmpBuilder, tp, maxTextWidth, TextUtils.TruncateAt.END));
    }

    /**
     * A null item or clip returns early. The final container visibility depends only on
     * currentPosition and the clip type.
     */
    public void bindVideo(final ClipVideoItem video, final int position, boolean isShow, int currentPosition, boolean showTags) {
        if (video == null || video.mClipVideo == null) {
            return;
        }
        if (isShow && !container.isShown()) {
            container.setVisibility(View.VISIBLE);
        }
        final ClipVideo clipVideo = video.mClipVideo;

        uploadTimeText.setText(clipVideo.mUploadTimeText);
        if (clipVideo.mCover != null && !TextUtils.isEmpty(clipVideo.mCover.mDefault)) {
            // The height goes on the click area's layout params, and requestLayout applies it.
            if (coverHeight > 0) {
                ViewGroup.LayoutParams params = clickArea.getLayoutParams();
                params.height = coverHeight;
                clickArea.requestLayout();
            }
            ImageLoader.displayImage(context, cover, Uri.parse(clipVideo.mCover.mDefault), R.drawable.vip_ic_default_rect);
        }
        if (clipVideo.mVideoTime > 0) {
            // mVideoTime is multiplied by 1000 before formatMillis, so 75 is passed as 75000. At 0
            // or less, the previous text stays.
            durationText.setText(TimeFormatter2.formatMillis(1000L * clipVideo.mVideoTime));
        }
        commentText.setText(CountFormatter3.formatCompactIntDefault(clipVideo.mCommentNum));
        watchedText.setText(CountFormatter3.formatCompactIntDefault(clipVideo.mWatchedNum));

        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, VideoItemHolder.class);
                if (listener != null) {
                    listener.onVideoClick(video, position);
                }
            }
        });
        // A plain tap on the description is reported as onVideoLongClick.
        descText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, VideoItemHolder.class);
                if (listener != null) {
                    listener.onVideoLongClick(video, position);
                }
            }
        });
        commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, VideoItemHolder.class);
                if (listener != null) {
                    listener.onCommentClick(video, position);
                }
            }
        });
        // Drops the cached menu, whose item callback holds the previous clip's id, so the next tap
        // builds one for this clip.
        if (moreDialog != null) {
            moreDialog = null;
        }
        // Feeds the owner-only case in showMoreMenu.
        isIllegal = clipVideo.isCheckIlLegal();
        checkText.setVisibility(clipVideo.isCheckIlLegal() ? View.VISIBLE : View.GONE);
        checkText.setText(clipVideo.getCheckIlLegalText());
        checkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, VideoItemHolder.class);
                // isFav is read from the clip at tap time, so a change to the model after binding
                // is picked up.
                showMoreMenu(clipVideo.mId, video.mClipVideo.isFav);
            }
        });
        if (showTags) {
            setTags(clipVideo, descText, clipVideo.mTagLists);
        } else {
            bindDesc(clipVideo, descText);
        }
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, VideoItemHolder.class);
                showMoreMenu(clipVideo.mId, video.mClipVideo.isFav);
            }
        });
        // Type 0 shows the type icon, watch count and duration; any other type hides them.
        if (clipVideo.mType == 0) {
            typeIcon.setVisibility(View.VISIBLE);
            watchedText.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
        } else {
            typeIcon.setVisibility(View.GONE);
            watchedText.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
        }
        // The row at currentPosition with a type 0 clip hides its cover area. This decides the
        // final visibility regardless of the isShow step above.
        if (currentPosition == position && clipVideo.mType == 0) {
            container.setVisibility(View.INVISIBLE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }

    public interface VideoActionListener {
        /**
         * action is the first value of the chosen menu entry, and position is the holder's adapter
         * position at tap time.
         */
        void onMenuItemSelected(long videoId, int action, int position);

        void onUserClick(ClipUser user, int position);

        void onTagClick(ClipVideo mClipVideo, String tag);

        void onVideoClick(ClipVideoItem mClipVideo, int position);

        void onVideoLongClick(ClipVideoItem mClipVideo, int mPosition);

        void onCommentClick(ClipVideoItem mClipVideo, int mPosition);
    }
}
