package app.live.ui;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bililive.painting.api.entity.PaintingItem;
import com.bilibili.bililive.painting.home.model.RefreshLikeEvent;

import org.greenrobot.eventbus.EventBus;

/** The paintings' shared rules: like and collect state, sign-in checks and double-tap guarding. */
public class PaintingUtils {
    private static final long FAST_CLICK_MILLIS = 500;
    private static long lastClickTime;

    public static int getLikeIcon(int like) {
        return like == AppConstants.flagEnabled ? R.drawable.painting_ic_liked : R.drawable.painting_ic_like;
    }

    public static int getLikeIconRes(int like) {
        return getLikeIcon(like);
    }

    /** True when this tap follows the previous one too soon to be a new tap. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_MILLIS;
        lastClickTime = now;
        return fast;
    }

    public static boolean isLogin(Context context) {
        return AccountManager.get(context).isLoggedIn();
    }

    public static boolean canPublish(Context context) {
        return isLogin(context);
    }

    public static String toTagKey(String tag) {
        return tag;
    }

    /** Tells every painting list that the like state of a painting changed on the page of this type. */
    public static void updateLikeState(long docId, int like, int likeSumTotal, int pageType) {
        EventBus.getDefault().post(new RefreshLikeEvent(docId, like, likeSumTotal, pageType));
    }

    /** Shows the like state of the painting, and the hint when it has just been liked. */
    public static void setItemInfo(ImageView likeView, TextView hintView, PaintingItem item, String likedHint) {
        likeView.setImageResource(getLikeIcon(item.like));
        if (item.like == AppConstants.flagEnabled) {
            hintView.setText(likedHint);
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    /** Shows whether the painting is collected; emptyText names the action while it is not. */
    public static void bindCollection(ImageView icon, TextView text, PaintingItem item, String emptyText) {
        boolean collected = item.hasCollected == 1;
        icon.setSelected(collected);
        text.setSelected(collected);
        if (!collected) {
            text.setText(emptyText);
        }
    }
}
