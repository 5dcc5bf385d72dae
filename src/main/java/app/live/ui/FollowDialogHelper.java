/*
 * Builds a one-item popup menu on the anchor view. Choosing the item first checks sign-in, then
 * chains two asynchronous calls: the room's info is fetched to learn the anchor's member id, and
 * that id is then followed. Each outcome shows a toast, with two exceptions: a user who is not
 * signed in gets an alert chosen by id, and a null room info shows nothing.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;

import java.util.List;

/**
 * The menu a room card's badge opens: it offers to follow the room's anchor; the anchor is found from the room's
 * info, then followed. The code tells where the room was seen from (not reported here).
 */
public final class FollowDialogHelper {
    private FollowDialogHelper() {
    }

    public static void show(final Context context, View anchor, final int roomId, int code) {
        PopupMenu menu = new PopupMenu(context, anchor);
        menu.getMenu().add(R.string.live_follow_anchor);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Without sign-in no request is sent. The alert is shown and the click still
                // counts as handled.
                if (!AccountManager.get(context).isLogin()) {
                    LiveRouter.showAlertDialogById(context, 2338);
                    return true;
                }
                LiveRoomApi.getInstance().getRoomInfo(roomId, LiveRoomApi.getDensityKey(context), 0,
                        new ApiDataCallback<BiliLiveRoomInfo>() {
                            @Override
                            public void onSuccess(BiliLiveRoomInfo room) {
                                if (room != null) {
                                    // The follow request starts only inside the room-info
                                    // callback, so it always uses the id from a successful lookup.
                                    LiveRoomApi.getInstance().followUp(room.mMid, new ApiDataCallback<List<Void>>() {
                                        @Override
                                        public void onSuccess(List<Void> result) {
                                            ToastUtils.show(context, R.string.live_player_followed);
                                        }

                                        @Override
                                        public void onError(Throwable t) {
                                            ToastUtils.show(context, R.string.live_player_follow_failed);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                // A failed room lookup shows the same toast as a failed follow, so
                                // to the user both failures look alike.
                                ToastUtils.show(context, R.string.live_player_follow_failed);
                            }
                        });
                // Returning true marks the click as consumed as soon as the first request is
                // queued, and the results arrive later.
                return true;
            }
        });
        menu.show();
    }
}
