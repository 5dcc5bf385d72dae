/*
 * Picks the room layout for a room id taken from the Intent. attach rejects ids of 0 or less with
 * a 404 page; otherwise it shows loading and asks LiveRoomApi for the room mode. A non-null reply
 * sets orientation to 1 for portrait or 2 otherwise, and success and error alike end in
 * applyLayout.
 */
package app.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomMode;

public class HotWordsPresenter {
    private RoomContract.RoomViewCallback view;
    private int roomId;
    private int orientation;

    public HotWordsPresenter(Intent intent, Bundle savedInstanceState) {
        roomId = intent.getIntExtra(StringDecoder.decode(new byte[]{}), 0);
        // Defaults to 2 when the extra is absent, so a failed or empty mode request still gives
        // the second layout.
        orientation = intent
                .getIntExtra(StringDecoder.decode(new byte[]{}), 2);
    }

    /**
     * Only orientations 1 and 2 map to a layout; any other value leaves the view without a layout
     * call.
     */
    private void applyLayout() {
        if (this.orientation == 1) {
            view.showRoomLayout(2131428595, roomId, orientation);
        } else if (this.orientation == 2) {
            view.showRoomLayout(2131428594, roomId, orientation);
        }
    }

    public void attach(RoomContract.RoomViewCallback view) {
        this.view = view;
        if (roomId <= 0) {
            view.showErrorPage(404);
            return;
        }
        view.showLoading();
        LiveRoomApi.getInstance().getLiveRoomMode(roomId, new ApiCallback4<BiliLiveRoomMode>() {
            public void onDataSuccess(@Nullable BiliLiveRoomMode roomMode) {
                HotWordsPresenter.this.view.hideLoading();
                if (roomMode != null) {
                    // Example: mIsPortrait true gives 1 and the first layout resource; a null
                    // roomMode keeps the orientation from the Intent.
                    orientation = roomMode.mIsPortrait ? 1 : 2;
                }
                applyLayout();
            }

            @Override
            public void onError(Throwable t) {
                HotWordsPresenter.this.view.hideLoading();
                applyLayout();
            }

            @Override
            public boolean isCancel() {
                // The request counts as cancelled once the view is null or finishing, so the
                // callbacks above aren't meant for a dead screen.
                return HotWordsPresenter.this.view == null || HotWordsPresenter.this.view.isFinishing();
            }

            @Override
            public void onResult(@Nullable BiliLiveRoomMode obj) {
                onDataSuccess(obj);
            }
        });
    }
}
