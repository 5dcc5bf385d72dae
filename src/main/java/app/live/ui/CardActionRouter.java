package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.column.ui.detail.ColumnDetailActivity;

/** Opens what a following card's action points at, through the router. */
public final class CardActionRouter {
    private CardActionRouter() {
    }

    /** Opens the route the address names; requestCode is passed on when the opener waits for a result. */
    public static void route(Context context, String url, int requestCode) {
        Router3.getInstance().with(context).requestCode(requestCode).open(url);
    }

    /** Opens the card's own page, where its comments are. */
    public static void openComment(Fragment fragment, FollowingCard<?> card, boolean recommendCard) {
        if (card != null && card.jumpUrl != null && !card.jumpUrl.isEmpty()) {
            route(fragment.getContext(), card.jumpUrl, 0);
        }
    }

    /** Opens the card's page waiting for a result, so the list hears of the repost. */
    public static void openRepost(Fragment fragment, FollowingCard<?> card, int requestCode) {
        if (card != null && card.jumpUrl != null && !card.jumpUrl.isEmpty()) {
            route(fragment.getContext(), card.jumpUrl, requestCode);
        }
    }

    /** Opens the article the card stands for. */
    public static void openCard(Context context, long id) {
        context.startActivity(new Intent(context, ColumnDetailActivity.class).putExtra("id", id));
    }

    /** Opens the live room the card's poster is on air in. */
    public static void openLiveRoom(Context context, int roomId, boolean fromFloat) {
        context.startActivity(LiveRouter.createRoomIntent(context, roomId, 0));
    }
}
