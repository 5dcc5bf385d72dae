/*
 * Renders one comment row in a list and handles the actions a reader can take on it. The
 * constructor inflates the row layout, and findViews wires the child views, the popup menu and one
 * shared click listener. bindContent fills the row from a BiliComment and stores that comment as
 * the tag of each clickable child; bindComment instead resets the row to a placeholder. Clicks
 * read the comment back from the view's tag and toggle like or dislike state at once, before the
 * request is sent; LikeResultHandler puts the state back when the server rejects it. Menu actions
 * go through MenuClickListener, which reports results through the CommentActionToaster set on the
 * row.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.api.BiliApiException;
import com.bilibili.app.live.core.api.BiliComment;
import com.bilibili.app.live.core.api.BiliPendant;
import com.bilibili.app.live.core.widget.PendantAvatarLayout;
import com.bilibili.lib.account.model.OfficialVerify;
import com.bilibili.lib.ui.ImageSpannableTextView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.lang.ref.WeakReference;

/**
 * A FrameLayout whose children come from the inflated row layout; isUpper and actionCallback must
 * be set before the user opens the more menu, because the menu reads them at that moment.
 */
public class CommentItemView extends FrameLayout {

    protected TextView floorView;

    protected ImageSpannableTextView contentView;
    protected TextView timeView;
    protected ImageView levelIcon;

    protected View likeContainer;
    protected ImageView likeIcon;
    protected TextView likeCountView;
    private ImageView dislikeIcon;

    protected View moreButton;

    protected TextView nameView;
    protected PendantAvatarLayout avatarLayout;

    protected ViewGroup replyGroup;

    /**
     * Static cache shared by every row: -1 means not yet computed, and the first constructor
     * converts 20dp to pixels (60px on a 3.0-density screen) for adjustNameWidth's gap.
     */
    public static int avatarGapPx = -1;

    TextView countView;

    protected MenuClickListener menuClickListener;

    public boolean isUpper = false;
    public boolean isAssistant = false;
    public boolean isSelf = false;

    /**
     * Receives the results of delete, stick and blacklist actions started from the popup menu; if
     * it is never set, those calls get null.
     */
    CommentActionToaster actionCallback;

    /**
     * When set, it can take over the blacklist confirmation before followUser is called.
     */
    MenuInterceptor menuInterceptor;

    /**
     * Return true to handle the blacklist action for uid yourself; the default followUser call is
     * then skipped.
     */
    public interface MenuInterceptor {
        boolean interceptUserClick(long uid);
    }

    /**
     * Result channel for comment actions; CommentActionToaster turns each outcome into a toast.
     */
    public interface CommentActionCallback {
        void onSucceed();

        void onFailure(int reason);

        void onError(int code, @Nullable String msg);

        void onFailureWithMessage(int position, int code, @Nullable String msg);

        void onCancel();

        void onNotify(int code, @Nullable String msg);
    }

    /**
     * Called with the outcome of a like or dislike request; LikeResultHandler reverts the
     * optimistic UI on one specific failure code.
     */
    public interface LikeCallback {
        void onLikeResult(boolean isSuccess, @Nullable BiliApiException e);

        void onDislikeResult(boolean isSuccess, BiliApiException e);
    }

    /**
     * Holds the context weakly so a pending request does not keep a finished screen alive; each
     * callback does nothing once the context has been collected.
     */
    public static class CommentActionToaster implements CommentActionCallback {

        WeakReference<Context> contextRef;

        public CommentActionToaster(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onSucceed() {
            if (contextRef.get() != null) {
                Context context = contextRef.get();
                ToastUtils.showToast(context, context.getString(R.string.comment_delete_success));
            }
        }

        @Override
        public void onFailure(int reason) {
            if (contextRef.get() != null) {
                Context context = contextRef.get();
                // A reason of 0 selects the no-permission message; any other value selects the
                // send-failed message.
                ToastUtils.showToast(context, context.getString(reason == 0 ? R.string.comment_do_not_have_permission : R.string.comment_send_failed));
            }
        }

        @Override
        public void onFailureWithMessage(int position, int code, @Nullable String msg) {
            if (contextRef.get() != null) {
                Context context = contextRef.get();

                // A non-empty server message wins; otherwise code 0 selects the up-failed text and
                // any other code the block-failed text.
                String toast = TextUtils.isEmpty(msg) ? context.getString(code == 0 ? R.string.comment_up_failed : R.string.comment_block_failed) : msg;
                ToastUtils.showToast(context, toast);
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(int code, @Nullable String msg) {
            if (contextRef.get() != null) {
                Context context = contextRef.get();
                String toast = TextUtils.isEmpty(msg) ? context.getString(R.string.comment_error) : msg;
                ToastUtils.showToast(context, toast);
            }
        }

        /**
         * Uses the application context and shows a toast only when msg is non-empty, so an empty
         * notification is silent.
         */
        @Override
        public void onNotify(int type, String msg) {
            if (contextRef.get() != null) {
                Context context = contextRef.get().getApplicationContext();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(context, msg);
                }
            }
        }
    }

    public CommentItemView(Context context) {
        this(context, null);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation and findViews must run in this order, because findViews looks up children that
     * exist only after the layout is attached.
     */
    public CommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (avatarGapPx == -1) {
            avatarGapPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        }
        // With attachToRoot set to true, LayoutInflater returns the root, so contentLayout is this
        // view itself; its tree observer later hosts the pre-draw listener.
        contentLayout = (ViewGroup) inflateView(context);
        // Turning off clipping lets children such as the level icon draw outside their bounds when
        // adjustNameWidth moves them.
        setClipToPadding(false);
        setClipChildren(false);
        findViews(context, contentLayout);
    }

    public View inflateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.live_app_list_item_comment, this, true);
    }

    public void setReplyGroup(ViewGroup replyGroup) {
        this.replyGroup = replyGroup;
    }

    /**
     * time is in seconds and is scaled to milliseconds. Anything more than a day old is shown with
     * an absolute date format; newer or future times are shown as a relative span, rounded to
     * seconds. Example: a value 90 minutes old takes the relative branch.
     */
    public CharSequence formatTime(Context context, long time) {
        long timeMilli = time * 1000;
        long currentTime = System.currentTimeMillis();

        return (currentTime - timeMilli) > DateUtils.DAY_IN_MILLIS
                ? DateFormat.format(StringDecoder.decode(new byte[]{}), timeMilli) :
                DateUtils.getRelativeTimeSpanString(timeMilli, currentTime, DateUtils.SECOND_IN_MILLIS);
    }

    ViewGroup contentLayout;

    public void hideCount() {
        countView.setVisibility(GONE);
    }

    /**
     * Empty strings are concatenated around count to turn the int into text; calling this makes
     * the count visible again after hideCount.
     */
    public void setCount(int count) {
        countView.setVisibility(VISIBLE);
        countView.setText("" + count + "");
    }

    /**
     * Resets the row to a neutral placeholder. It clears the name and content, hides the level,
     * like, dislike, count and reply views, and shows "# --" and " - " when biliComment is null.
     * It does nothing when the activity is null or finishing.
     */
    public void bindComment(Activity activity, BiliComment biliComment) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (nameView != null) {
            nameView.setText(StringDecoder.decode(new byte[]{}));
            nameView.setClickable(false);
            nameView.setTypeface(Typeface.DEFAULT);
            nameView.setTextColor(activity.getResources().getColor(R.color.item_user_name_normal));
        }

        if (levelIcon != null) {
            levelIcon.setVisibility(View.INVISIBLE);
            levelIcon.setClickable(false);
        }

        if (floorView != null) {
            if (biliComment != null) {
                // A pending comment has no floor yet, so it shows "# --"; floor 42 shows "#42".
                floorView.setText("#" + (biliComment.isPending ? " --" : biliComment.mFloor));
            } else {
                floorView.setText("# --");

            }

        }

        if (timeView != null) {
            if (biliComment != null) {
                timeView.setText(formatTime(activity, biliComment.mPubTimeMs));
            } else {

                timeView.setText(" - ");
            }

        }

        if (contentView != null) {
            contentView.setText(StringDecoder.decode(new byte[]{}));
            contentView.setClickable(false);
        }

        if (avatarLayout != null) {
            avatarLayout.reset();
            avatarLayout.setClickable(false);
        }

        if (likeContainer != null) {
            likeContainer.setVisibility(View.GONE);
        }

        if (dislikeIcon != null) {
            dislikeIcon.setVisibility(View.GONE);
        }

        // Rebinds the menu listener even for a null comment; onMenuItemClick ignores clicks while
        // no comment is bound.
        menuClickListener.bindComment(activity, biliComment);

        // Only the upper sees the more button on a placeholder row, and its tag is set so the
        // click listener can still open the menu.
        if (moreButton != null) {
            if (isUpper) {
                moreButton.setVisibility(VISIBLE);
                moreButton.setClickable(true);
                moreButton.setTag(biliComment);
            } else {
                moreButton.setVisibility(View.GONE);
            }
        }

        hideCount();
        if (replyGroup != null) {
            replyGroup.setVisibility(View.GONE);
        }
    }

    /**
     * The layout must contain every id looked up here, because the listener lines at the end
     * dereference the views without null checks.
     */
    public void findViews(Context context, ViewGroup parentView) {
        contentView = TimeUtils.findView(parentView, R.id.content);
        timeView = TimeUtils.findView(parentView, R.id.time);
        nameView = TimeUtils.findView(parentView, R.id.name);
        floorView = TimeUtils.findView(parentView, R.id.floor_no);

        likeContainer = TimeUtils.findView(parentView, R.id.like_container);

        likeIcon = TimeUtils.findView(parentView, R.id.like_icon);
        likeCountView = TimeUtils.findView(parentView, R.id.like_count);

        dislikeIcon = TimeUtils.findView(parentView, R.id.dislike);

        avatarLayout = TimeUtils.findView(parentView, R.id.avatar_layout);
        levelIcon = TimeUtils.findView(parentView, R.id.level_icon);

        moreButton = TimeUtils.findView(parentView, R.id.more);
        countView = TimeUtils.findView(parentView, R.id.count);

        // The popup is anchored to the more button and is inflated once per row; later binds only
        // toggle item visibility and titles.
        popupMenu = new PopupMenuHelper(context, moreButton);
        popupMenu.inflate(R.menu.bili_app_menu_comment_popup);
        // menuClickListener is created here, so bindComment and bindContent both need findViews to
        // have run first.
        menuClickListener = new MenuClickListener(this);
        popupMenu.setOnMenuItemClickListener(menuClickListener);

        nameView.setOnClickListener(clickListener);
        likeContainer.setOnClickListener(clickListener);
        avatarLayout.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        dislikeIcon.setOnClickListener(clickListener);
    }

    public PopupMenuHelper popupMenu;


    /**
     * One listener serves name, avatar, like, more and dislike. It dispatches on view id and takes
     * the comment from the clicked view's tag, so views that bindContent has not tagged are
     * ignored.
     */
    protected OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Records the click with the tracking hooks before any early return, so untagged
            // clicks are counted too.
            ClickTracker.onClick(v);;
            CrashTrail.getInstance().onClickEventEnter(v, CommentItemView.class);

            BiliComment comment = (BiliComment) v.getTag();
            if (comment == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.name:
                case R.id.avatar_layout:
                    long mid = comment.mMid;
                    String name = comment.getNickName();
                    CommentRouter2.reportMid(v.getContext(), mid, name);
                    return;
                // isParised uses 1 for liked, 2 for disliked and 0 for neither. The UI changes
                // before the request: liking a disliked comment (2) also clears the dislike icon
                // and ends at state 1, while a second tap on a liked comment (1) returns it to 0.
                case R.id.like_container:
                    boolean isCancel = comment.isParised == 1;
                    if (isCancel) {
                        updateLikeState(comment, false);
                    } else {
                        updateLikeState(comment, true);
                        if (comment.isParised == 2) {
                            setDisagreeUiState(false);
                        }
                    }
                    comment.isParised = (comment.isParised == 1 ? 0 : 1);
                    // This calls the row's own setTag, not the clicked child's, because
                    // LikeResultHandler reads the comment back from the row tag to revert it.
                    setTag(comment);
                    // The flag sent is 1 to apply a like and 0 to withdraw one, based on the state
                    // just stored.
                    CommentActions.agreeComment(v.getContext(), comment.mOid, comment.mType, comment.mRpId,
                            comment.isParised == 1 ? 1 : 0,
                            new LikeResultHandler(CommentItemView.this));
                    return;

                case R.id.more:
                    // The stick item is offered only to the upper on a root comment that is not
                    // blocked. Delete needs the upper or the author and a comment that is not
                    // op-top. Report and blacklist are hidden on your own or blocked comments.
                    setUpperMenuItem(isUpper && comment.isRoot() && !comment.checkCommentBlock(), comment.isUpperTop());
                    setDeleteMenu(!comment.isOpTop() && (isUpper || isSelf));
                    setReportMenu(!isSelf && !comment.checkCommentBlock());
                    setBlacklistMenu(!isSelf && !comment.checkCommentBlock());
                    popupMenu.show();
                    return;

                // Mirrors the like branch. Disliking a liked comment (1) also undoes the like,
                // which lowers the like count, and the state ends at 2; tapping again returns it
                // to 0.
                case R.id.dislike:
                    if (comment.isParised == 2) {
                        setDisagreeUiState(false);
                    } else {
                        setDisagreeUiState(true);
                        if (comment.isParised == 1) {
                            updateLikeState(comment, false);
                        }
                    }

                    // Stored on the row tag for the same revert path; 1 sends a dislike and 0
                    // withdraws it.
                    comment.isParised = (comment.isParised == 2 ? 0 : 2);
                    setTag(comment);
                    CommentActions.disagreeComment(v.getContext(), comment.mOid, comment.mType, comment.mRpId,
                            comment.isParised == 2 ? 1 : 0,
                            new LikeResultHandler(CommentItemView.this));
                    return;
            }


        }
    };

    /**
     * Runs adjustNameWidth before every draw while registered; returning true lets the frame draw.
     */
    protected ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            adjustNameWidth();

            return true;
        }
    };

    /**
     * Builds a drawable resource name from a prefix plus the level number and resolves it in the
     * app's own package, so each level needs a matching resource.
     */
    public void setLevelIcon(ImageView levelIcon, int level) {
        if (levelIcon == null) {
            return;
        }
        levelIcon.setImageResource(levelIcon.getResources().getIdentifier(StringDecoder.decode(new byte[]{}) + level, StringDecoder.decode(new byte[]{}), levelIcon.getContext().getPackageName()));
    }

    /**
     * Fills the row from a comment, or falls back to the placeholder from bindComment when the
     * comment is blocked. The last steps tag the clickable children with the comment, set isSelf
     * from the signed-in account, and apply VIP styling to the name.
     */
    public void bindContent(BiliComment comment, final Activity activity) {
        if (comment == null) {
            return;
        }

        if (comment.checkCommentBlock()) {
            bindComment(activity, comment);
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        // Top comments get an inline pin icon ahead of the text, drawn by a custom span.
        if (comment.isTop()) {
            spannableStringBuilder.append("");
            spannableStringBuilder.setSpan(new DynamicDrawableSpan() {
                @Override
                public Drawable getDrawable() {
                    // The icon is fixed at 22dp by 12dp, and its height is kept so draw can center
                    // it.
                    Drawable drawable = AndroidCompat.getDrawableCompat(activity, R.drawable.ic_comment_top);

                    int height = TimeUtils.dipToPx(activity, 12);
                    int width = TimeUtils.dipToPx(activity, 22);

                    drawable.setBounds(0, 0, width, height);

                    mDrawableHeight = height;

                    return drawable;
                }

                @Override
                public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                    return super.getSize(paint, text, start, end, fm) + TimeUtils.dipToPx(activity, 6);
                }

                // The span aligns to the bottom by default, so lowering bottom centers the icon.
                // Example: with a line from 0 to 40 and a 12px icon, bottom becomes 40 - 14 = 26,
                // so the icon spans 14 to 26. Before getDrawable has run, the height is 0 and
                // nothing is adjusted.
                @Override
                public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                    if (mDrawableHeight > 0) {
                        bottom = bottom - ((bottom - mDrawableHeight) / 2);
                    }
                    super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                }

                int mDrawableHeight = 0;
            }, 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        CharSequence contentStr = CommentTextBuilder.formatComment(getContext(), comment);

        spannableStringBuilder.append(contentStr);
        contentView.setSpannableText(spannableStringBuilder);

        timeView.setText(formatTime(activity, comment.mPubTimeMs));
        nameView.setText(comment.getNickName());
        floorView.setText("#" + (comment.isPending ? " --" : comment.mFloor));
        setAvatar(comment.getFace(), comment.getPendant(), comment.getOfficialVerify());
        setLevelIcon(levelIcon, comment.getCurrentLevel());

        // The count shows "0" as its fallback. It uses the selected colour only when the state is
        // liked, and otherwise a colour read from a theme attribute.
        likeCountView.setText(CountFormatter2.formatCount(comment.mRatingCount, "0"));
        likeCountView.setTextColor(comment.isParised == 1 ?
                ColorUtils3.getColor(getContext(), R.color.item_like_selected)
                : ColorUtils3.getThemeAttrColor(getContext(), 16843282));

        // The icons follow the same three states: 1 highlights like, 2 highlights dislike, and any
        // other value shows both unselected.
        switch (comment.isParised) {
            case 1:
                likeIcon.setImageDrawable(ColorUtils3.tintDrawable(getContext(), getResources().getDrawable(R.drawable.live_app_ic_comment_item_like_selected),
                        R.color.item_like_selected));
                dislikeIcon.setImageResource(R.drawable.live_app_live_app_ic_comment_item_special_unselected);
                break;
            case 2:
                likeIcon.setImageResource(R.drawable.live_app_ic_comment_item_special_unselected);
                dislikeIcon.setImageDrawable(ColorUtils3.tintDrawable(getContext(), getResources().getDrawable(R.drawable.live_app_ic_comment_item_dislike_selected),
                        R.color.item_like_selected));
                break;
            default:
                likeIcon.setImageResource(R.drawable.live_app_ic_comment_item_special_unselected);
                dislikeIcon.setImageResource(R.drawable.live_app_live_app_ic_comment_item_special_unselected);
        }

        if (activity != null) {
            menuClickListener.bindComment(activity, comment);
        }
        updateNameWidth(comment.getNickName());
        // These tags are what clickListener reads; a child left untagged ignores its clicks.
        nameView.setTag(comment);
        likeContainer.setTag(comment);
        avatarLayout.setTag(comment);
        moreButton.setTag(comment);
        dislikeIcon.setTag(comment);

        // Pending comments hide the time and the more button but keep their space, so the layout
        // does not shift when they post.
        timeView.setVisibility(comment.isPending ? View.INVISIBLE : View.VISIBLE);
        moreButton.setVisibility(comment.isPending ? View.INVISIBLE : View.VISIBLE);
        levelIcon.setVisibility(View.VISIBLE);

        boolean selfIsLogin = false;

        UserInfo user = AccountManager.get(getContext()).getAccountInfo();

        selfIsLogin = user != null;

        // isSelf is recomputed on every bind and feeds the delete, report and blacklist visibility
        // of the more menu.
        isSelf = (user != null && user.mid == comment.mMid);


        likeContainer.setVisibility(selfIsLogin ? View.VISIBLE : View.GONE);

        // Dislike is offered only on root comments and only to signed-in users; like needs sign-in
        // alone.
        dislikeIcon.setVisibility(selfIsLogin && comment.isRoot() ? View.VISIBLE : View.GONE);
        Resources resources = getResources();

        BiliComment.Member member = comment.mMember;
        // VIP names are bold and VIP-coloured, and the method returns here. Every other name falls
        // through and is reset to the normal style, so a recycled row does not keep VIP styling.
        if (member != null && member.vipInfo != null) {
            if (member.vipInfo.isVip()) {
                nameView.setTypeface(Typeface.DEFAULT_BOLD);
                nameView.setTextColor(AndroidCompat.getColorCompat(getContext(), R.color.item_user_name_vip));
                return;
            }

        }
        nameView.setTypeface(Typeface.DEFAULT);
        nameView.setTextColor(resources.getColor(R.color.item_user_name_normal));
    }

    /**
     * Binds through a weakly held host and does nothing once the host has been collected.
     */
    public void bindContentRef(BiliComment comment, final WeakReference<? extends CommentListHost> hostRef) {
        if (hostRef.get() != null) {
            bindContent(comment, hostRef.get().getHostActivity());
        }
    }

    /**
     * Updates the count text, the colour and the icon, and changes the comment's stored rating
     * count in place. Example: 5 liked becomes 6, shown and stored.
     */
    public void updateLikeState(BiliComment comment, boolean isLike) {
        int likeIconTextColor = ColorUtils3.getColor(likeContainer.getContext(), isLike ? R.color.item_like_selected : R.color.item_like_unselected);

        // the stored count may go below zero, only the shown count is clamped
        int likeCount = isLike ? comment.mRatingCount + 1 : Math.max(0, comment.mRatingCount - 1);
        comment.mRatingCount = isLike ? comment.mRatingCount + 1 : comment.mRatingCount - 1;
        likeCountView.setText(CountFormatter2.formatCount(likeCount, "0"));
        likeCountView.setTextColor(likeIconTextColor);

        if (isLike) {
            likeIcon.setImageDrawable(ColorUtils3.tintDrawable(getContext(), getResources().getDrawable(R.drawable.live_app_ic_comment_item_like_selected),
                    R.color.item_like_selected));
        } else {
            likeIcon.setImageResource(R.drawable.live_app_ic_comment_item_special_unselected);
        }
    }

    /**
     * The check uses the encoded byte length, not the character count. Under UTF-8, five CJK
     * characters make 15 bytes and turn on width adjustment, while twelve ASCII letters make 12
     * bytes and leave it off.
     */
    public void updateNameWidth(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        int byteLength = name.getBytes().length;
        if (byteLength > 12) {
            contentLayout.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        } else {
            contentLayout.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
    }

    protected void setAvatar(String face, BiliPendant pendant, OfficialVerify v) {
        avatarLayout.setAvatar(face, pendant);
        avatarLayout.setVerify(v, PendantAvatarLayout.VerifySize.MIDDLE);
    }

    // Shrinks the name so that the level icon still fits before the action buttons.
    public void adjustNameWidth() {
        // Before the first layout the name has no width, so it is measured from the text with the
        // view's text size.
        if (nameView.getWidth() == 0) {
            Paint paint = new Paint();
            paint.setTextSize(nameView.getTextSize());
            int width = (int) paint.measureText(nameView.getText().toString());
            nameView.setWidth(width);
        }
        int maxWidth;

        // The right boundary is the leftmost visible action: the like container, then the dislike
        // icon, and otherwise the more button.
        int actionLeft = moreButton.getLeft();

        if (likeContainer.getVisibility() == View.VISIBLE) {
            actionLeft = likeContainer.getLeft();
        } else if (dislikeIcon.getVisibility() == View.VISIBLE) {
            actionLeft = dislikeIcon.getLeft();
        }

        int occupyWidth = levelIcon.getWidth() + avatarGapPx;
        occupyWidth += ((ViewGroup.MarginLayoutParams) levelIcon.getLayoutParams()).leftMargin;

        // Example: the action edge is at 600 and the name ends at 560, so the free space is 40.
        // The icon needs 30 + 60 gap + 10 margin = 100, so the name's max width drops by 60 and
        // the icon is laid out 60px further left.
        maxWidth = actionLeft - nameView.getRight();
        if (maxWidth < occupyWidth) {
            int more = occupyWidth - maxWidth;
            nameView.setMaxWidth(nameView.getWidth() - more);
            levelIcon.layout(nameView.getRight() - more, levelIcon.getTop(), nameView.getRight() + levelIcon.getWidth() - more, levelIcon.getBottom());
        }
    }


    /**
     * Shows or hides the stick item and switches its title between stick and cancel stick; the
     * menu resource must contain the commands_upper_top id.
     */
    public void setUpperMenuItem(boolean visible, boolean upperTop) {
        if (popupMenu != null) {
            MenuItem stickItem = popupMenu.getMenu().findItem(R.id.commands_upper_top);
            stickItem.setTitle(upperTop ? R.string.comment_cancel_top : R.string.comment_top);
            stickItem.setVisible(visible);
        }
    }

    public void setDeleteMenu(boolean visible) {
        if (popupMenu != null) {
            MenuItem deleteItem = popupMenu.getMenu().findItem(R.id.commands_delete);
            deleteItem.setVisible(visible);
        }
    }

    public void setReportMenu(boolean visible) {
        if (popupMenu != null) {
            MenuItem reportItem = popupMenu.getMenu().findItem(R.id.commands_report);
            reportItem.setVisible(visible);
        }
    }

    public void setBlacklistMenu(boolean visible) {
        if (popupMenu != null) {
            MenuItem reportItem = popupMenu.getMenu().findItem(R.id.commands_blacklist);
            reportItem.setVisible(visible);
        }
    }

    public void setCommentActionCallBack(CommentActionToaster actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void setIsAssistant(boolean isAssistant) {
        this.isAssistant = isAssistant;
    }

    public void setIsUpper(boolean isUpper) {
        this.isUpper = isUpper;
    }

    public void setPopMenuItemClickAction(MenuInterceptor menuInterceptor) {
        this.menuInterceptor = menuInterceptor;
    }

    /**
     * Changes only the dislike icon; callers update isParised and the like count themselves.
     */
    public void setDisagreeUiState(boolean isDisagree) {
        if (isDisagree) {
            dislikeIcon.setImageDrawable(ColorUtils3.tintDrawable(getContext(), getResources().getDrawable(R.drawable.live_app_ic_comment_item_dislike_selected),
                    R.color.item_like_selected));
        } else {
            dislikeIcon.setImageResource(R.drawable.live_app_live_app_ic_comment_item_special_unselected);
        }
    }


    /**
     * Holds the row strongly and the activity weakly. bindComment must run before any menu click,
     * because onMenuItemClick reads activityRef.
     */
    public static class MenuClickListener implements PopupMenuHelper.PopupMenuListener {
        CommentItemView itemView;

        public MenuClickListener(CommentItemView itemView) {
            this.itemView = itemView;
        }

        WeakReference<Activity> activityRef;
        BiliComment comment;

        public void bindComment(Activity activity, BiliComment biliComment) {
            activityRef = new WeakReference<Activity>(activity);
            comment = biliComment;
        }
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Each item first requires a signed-in account. It returns true only when an action
            // was started, and false when the item is unknown, nothing is bound, or the sign-in
            // check fails.
            if (comment != null && activityRef.get() != null) {
                if (item.getItemId() == R.id.commands_report) {
                    if (!checkLogin()) {
                        return false;
                    }

                    CommentRouter2.openCommentDetail(activityRef.get(), comment);
                    Analytics4.reportClick(StringDecoder.decode(new byte[]{}));
                    return true;
                } else if (item.getItemId() == R.id.commands_delete) {
                    if (!checkLogin()) {
                        return false;
                    }
                    showDeleteDialog(activityRef.get(), comment, itemView);
                    return true;
                } else if (item.getItemId() == R.id.commands_upper_top) {
                    if (!checkLogin()) {
                        return false;
                    }

                    // Sends 0 to remove a comment that is already stuck and 1 to stick it; results
                    // go to the row's actionCallback.
                    if (comment.isUpperTop()) {
                        Analytics4.reportClick(StringDecoder.decode(new byte[]{}));
                        CommentActions.stickComment(activityRef.get(), comment.mOid, comment.mType, comment.mRpId, 0,
                                itemView != null ? itemView.actionCallback : null);
                    } else {
                        Analytics4.reportClick(StringDecoder.decode(new byte[]{}));
                        CommentActions.stickComment(activityRef.get(), comment.mOid, comment.mType, comment.mRpId, 1,
                                itemView != null ? itemView.actionCallback : null);
                    }
                    return true;
                } else if (item.getItemId() == R.id.commands_blacklist) {
                    if (!checkLogin()) {
                        return false;
                    }
                    showBlacklistDialog(activityRef.get(), comment, itemView);
                    return true;
                }
            }
            return false;
        }

        /**
         * When nobody is signed in, it hands off to CommentRouter2.reportExit and reports false,
         * so the caller does nothing more.
         */
        private boolean checkLogin() {
            Activity activity = activityRef.get();
            if (activity == null) {
                return false;
            }
            AccountManager accountManager = AccountManager.get(activity);
            if (!accountManager.isLogin()) {
                CommentRouter2.reportExit(activity);
                return false;
            }

            return true;
        }

        private void showDeleteDialog(final Activity activity, final BiliComment comment, final CommentItemView itemView) {
            if (itemView == null) {
                return;
            }
            AlertDialogBuilder builder = new AlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.comment_delete_dialog_title))
                    .setMessage(activity.getString(comment.mActualReplyCount == 0 ? R.string.comment_delete_dialog_title_reply_no : R.string.comment_delete_dialog_title_reply_yes))
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClickTracker.onClick(dialog, which);;
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            ClickTracker.onClick(dialog, which);;
                            // An upper deleting someone else's comment is reported under a
                            // different analytics event than any other delete.
                            if (itemView.isUpper && !itemView.isSelf) {
                                Analytics4.reportClick(StringDecoder.decode(new byte[]{}));
                            } else {
                                Analytics4.reportClick(StringDecoder.decode(new byte[]{}));
                            }
                            CommentActions.deleteComment(activity, comment.mOid, comment.mType, comment.mRpId, itemView.actionCallback);
                        }
                    });
            // Applied to the dialog returned by show, so touching outside it does not dismiss it.
            builder.show().setCanceledOnTouchOutside(false);
        }

        private void showBlacklistDialog(final Activity activity, final BiliComment biliComment, final CommentItemView commentItemView) {
            if (commentItemView == null) {
                return;
            }

            AlertDialogBuilder builder = new AlertDialogBuilder(activity)
                            .setTitle(StringDecoder.decode(new byte[]{}))
                            .setMessage(StringDecoder.decode(new byte[]{}))
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClickTracker.onClick(dialog, which);;
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClickTracker.onClick(dialog, which);;
                            // blacklist user

                            if (!(commentItemView.menuInterceptor != null && commentItemView.menuInterceptor.interceptUserClick(biliComment.mMid))) {
                                CommentActions.followUser(activity, biliComment.mMid, biliComment.mType, commentItemView.actionCallback);
                            }
                            Analytics4.getInstance().reportEvent(false, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), String.valueOf(4), StringDecoder.decode(new byte[]{}), String.valueOf(2));
                        }
                    });
            builder.show().setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Holds the row weakly, so a slow request does not keep a recycled or detached view alive.
     */
    public static class LikeResultHandler implements LikeCallback {
        WeakReference<CommentItemView> viewRef;

        public LikeResultHandler(CommentItemView itemView) {
            this.viewRef = new WeakReference<>(itemView);
        }

        /**
         * The server message is preferred. When it is empty, code 12035 selects the
         * comment-deleted text and any other code is inserted into a fallback text; with no
         * exception at all, a generic agree-failed text is shown.
         */
        private void showLikeError(Context context, @Nullable BiliApiException e) {
            String msg;
            if (e != null) {
                msg = e.getMessage();
                if (TextUtils.isEmpty(e.getMessage())) {
                    if (e.mCode == 12035) {
                        msg = context.getString(R.string.comment_has_been_deleted);
                    } else {
                        msg = context.getString(R.string.comment_fallback_agree_fail, String.valueOf(e.mCode));
                    }
                }
            } else {
                msg = context.getString(R.string.comment_agree_failed);
            }
            ToastUtils.showToast(context.getApplicationContext(), msg);
        }

        @Override
        public void onLikeResult(boolean isSuccess, @Nullable BiliApiException e) {
            // Returns without a change when the view is gone, and also when there is no exception,
            // so a plain success leaves the optimistic UI as it was.
            if (viewRef.get() == null || viewRef.get().getContext() == null) {
                return;
            }
            CommentItemView itemView = viewRef.get();
            if (e == null) {
                return;
            }
            Object object = itemView.getTag();
            // Only a failure carrying code 12035 reverts; the comment comes from the row tag set
            // by the click listener.
            if (object instanceof BiliComment && !isSuccess && e.mCode == 12035) {
                BiliComment comment = (BiliComment) object;
                // isParised was already toggled on click, so its current value tells which way to
                // undo. A current 1 removes the like, and any other value puts one back.
                if (comment.isParised == 1) {
                    itemView.updateLikeState(comment, false);
                } else {
                    itemView.updateLikeState(comment, true);
                }
                comment.isParised = (comment.isParised == 1 ? 0 : 1);

                showLikeError(itemView.getContext(), e);
            }
        }

        @Override
        public void onDislikeResult(boolean isSuccess, BiliApiException e) {
            if (viewRef.get() == null || viewRef.get().getContext() == null) {
                return;
            }
            CommentItemView itemView = viewRef.get();
            if (e == null) {
                return;
            }
            Object object = itemView.getTag();
            // Same rule as onLikeResult, flipping the dislike icon and moving the state between 2
            // and 0.
            if (object instanceof BiliComment && !isSuccess && e.mCode == 12035) {
                BiliComment comment = (BiliComment) object;
                if (comment.isParised == 2) {
                    itemView.setDisagreeUiState(false);
                } else {
                    itemView.setDisagreeUiState(true);
                }
                comment.isParised = (comment.isParised == 2 ? 0 : 2);
                showLikeError(itemView.getContext(), e);
            }
        }
    }

    public static final String TEXT = StringDecoder.decode(new byte[]{});
}
