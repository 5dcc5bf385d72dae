package com.bilibili.bililive.videoliveplayer.ui.live.room;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveChestLotteryRewardInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveChestLotteryWinnerList;

import java.util.ArrayList;
import java.util.List;

import app.live.ui.ActivityHost2;
import app.live.ui.ApiCallback4;
import app.live.ui.BitmapListener;
import app.live.ui.ChestLotteryImageDialog;
import app.live.ui.LiveRoomApi;
import app.live.ui.LiveRoomView;
import app.live.ui.LuckyListFragment;
import app.live.ui.PhotoFeedbackFragment;
import app.live.ui.R;
import app.live.ui.RoomPresenter;
import app.live.ui.ToastUtils;

/**
 * The live room: one room's player, its info and its tabs; the room's danmaku goes to the registered controllers.
 * A FragmentActivity: the room is an ActivityHost2, whose getDelegate() an AppCompatActivity can't declare.
 * It shows the room's layout, joins the room's view to its presenter and has the presenter fetch the room.
 */
public class LiveRoomActivity extends FragmentActivity implements ActivityHost2, PhotoFeedbackFragment.BitmapSource {
    static final String EXTRA_ROOM_ID = "room_id";
    static final String EXTRA_FROM = "from";

    private final List<Object> controllers = new ArrayList<>();
    private AppCompatDelegate appCompat;
    private boolean stopped;

    public static Intent createIntent(Context context, int roomId, int from) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_FROM, from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_words_presenter);
        LiveRoomView view = new LiveRoomView();
        RoomPresenter presenter = new RoomPresenter(this, view, getIntent().getIntExtra(EXTRA_ROOM_ID, 0));
        view.showPanel(this, getSupportFragmentManager());
        view.setPlayerView(presenter);
        presenter.hidePanel();
    }

    public String getRoomId() {
        return String.valueOf(getIntent().getIntExtra(EXTRA_ROOM_ID, 0));
    }

    /** Registers a controller of the room's danmaku (a DanmuListener, e.g. the history banner's scheduler). */
    public void registerController(Object controller) {
        if (!controllers.contains(controller)) {
            controllers.add(controller);
        }
    }

    /**
     * Shows an award already drawn (its id, from 1, as the chest lottery's view button hands it): the award's winners,
     * their result out, so that their confirm button shows; the confirm shows the user's own reward of that award.
     */
    public void showChestLotteryAward(final int awardIndex) {
        final int roomId = getIntent().getIntExtra(EXTRA_ROOM_ID, 0);
        LiveRoomApi.getInstance().getWinnerGroupInfo(roomId, awardIndex, new AwardCallback<BiliLiveChestLotteryWinnerList>() {
            @Override
            public void onSuccess(BiliLiveChestLotteryWinnerList winners) {
                int count = winners.mWinners == null ? 0 : winners.mWinners.size();
                final LuckyListFragment lucky = LuckyListFragment.newInstance(winners, awardIndex, count, true);
                lucky.setResultListener(new LuckyListFragment.ResultListener() {
                    @Override
                    public void onResult(int pos, int status) {
                        lucky.dismissDialog();
                        LiveRoomApi.getInstance().getRewardInfo(roomId, awardIndex, new AwardCallback<BiliLiveChestLotteryRewardInfo>() {
                            @Override
                            public void onSuccess(BiliLiveChestLotteryRewardInfo reward) {
                                new ChestLotteryImageDialog(LiveRoomActivity.this, reward.mImgUrl, reward.mJpName, reward.mJpNum).show();
                            }
                        });
                    }
                });
                lucky.show(getSupportFragmentManager(), LuckyListFragment.TAG);
            }
        });
    }

    /** A chest award request: an error is toasted as the chest lottery's own claim does; nothing arrives once the room finishes. */
    private abstract class AwardCallback<T> extends ApiCallback4<T> {
        @Override
        public void onError(Throwable throwable) {
            if (throwable instanceof BiliApiException) {
                ToastUtils.showToast(LiveRoomActivity.this, throwable.getMessage());
            } else {
                ToastUtils.showToast(LiveRoomActivity.this, R.string.live_chest_lottery_fragment_toast);
            }
        }

        @Override
        public boolean isCancel() {
            return isFinishing();
        }
    }

    /** The room's toolbar is its action bar, through AppCompat's delegate (see the class comment). */
    public void setSupportActionBar(Toolbar toolbar) {
        appCompat().setSupportActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return appCompat().getSupportActionBar();
    }

    private AppCompatDelegate appCompat() {
        if (appCompat == null) {
            appCompat = AppCompatDelegate.create(this, null);
        }
        return appCompat;
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
    }

    /** The room hosts no tag lists: there is no tag delegate. */
    @Override
    public TagDelegate getDelegate() {
        return null;
    }

    /** The room keeps no record of the items opened from it. */
    @Override
    public Recorder getRecorder() {
        return null;
    }

    /** A shot of the room's window, for the feedback dialog. */
    @Override
    public Bitmap requestBitmap(BitmapListener listener) {
        View window = getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        if (listener != null) {
            listener.onBitmapReady(bitmap);
        }
        return bitmap;
    }
}
