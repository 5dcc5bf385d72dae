/*
 * Adjusts the volume of one audio stream from gesture movement or from step requests, and shows
 * the result on a bar and an icon. onGestureStart and onDirectionChanged read the stream's volume
 * as the base. onGestureMove adds a share of the stream maximum to that base, and adjustVolume
 * steps from a freshly read base. Both paths end in applyVolume, which clamps, writes and displays
 * the value.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bilibili.bililive.xplayer.adapters.gesture.MediaLevelController;
import com.bilibili.bililive.xplayer.adapters.gesture.MediaLevelController.MoveDirection;

import tv.danmaku.android.log.BLog;

/**
 * 音量手势控制类
 * 滑动时调整指定音频流的音量
 *
 **/

public final class VolumeGestureController extends MediaLevelController {
    private final static String tag = StringDecoder.decode(new byte[0]);
    private ViewGroup container;
    private ImageView volumeIcon;
    private SeekBar volumeBar;
    private int maxVolume;
    private int currentVolume;
    private int streamType;
    private boolean volumeChanged;

    public VolumeGestureController(Activity activity, int streamType, ViewGroup viewGroup) {
        super(activity);
        this.streamType = streamType;
        this.container = viewGroup;
        this.volumeBar = (SeekBar)viewGroup.findViewById(R.id.volume_bar);
        this.volumeIcon = (ImageView)viewGroup.findViewById(R.id.volume_icon);
        // Writes the current volume back unchanged. A NullPointerException from the write is
        // logged and construction ends early.
        int currentVolume = ScreenUtils2.getStreamVolume(activity, this.streamType);

        try {
            ScreenUtils2.setStreamVolume(activity, this.streamType, currentVolume, 0);
        } catch (NullPointerException e) {
            BLog.e(StringDecoder.decode(new byte[0]), StringDecoder.decode(new byte[0]) + e.getMessage());
            return;
        }
    }

    private int getMaxVolume(Context context) {
        // Zero means the maximum has not been read yet, so it is fetched and cached. A stream
        // whose maximum really is 0 is re-read on every call.
        if(this.maxVolume == 0) {
            this.maxVolume = ScreenUtils2.getStreamMaxVolume(context, this.streamType);
        }

        return this.maxVolume;
    }

    private void showVolume(int volume, int maxVolume) {
        this.container.setVisibility(View.VISIBLE);
        this.volumeBar.setProgress(volume);
        this.volumeBar.setMax(maxVolume);
        // One icon is used for zero volume, another for any audible level.
        if(volume <= 0) {
            this.volumeIcon.setImageResource(2131235542);
        } else {
            this.volumeIcon.setImageResource(2131235543);
        }

    }

    private void setVolume(Context context, int volume, int flag) {
        ScreenUtils2.setStreamVolume(context, this.streamType, volume, flag);
    }

    @Override
    public final void onGestureStart() {
        super.onGestureStart();
        Context context = this.getContext();
        if(context == null) {
            return;
        }

        this.currentVolume = ScreenUtils2.getStreamVolume(context, this.streamType);
        this.volumeChanged = false;
    }

    @Override
    protected void onDirectionChanged(MoveDirection direction, float initialValue) {
        super.onDirectionChanged(direction, initialValue);

        Context context = this.getContext();
        if(context == null) {
            return;
        }

        this.currentVolume = ScreenUtils2.getStreamVolume(context, this.streamType);
    }

    @Override
    public final boolean onGestureMove(float translatefPx) {
        super.onGestureMove(translatefPx);

        Context context = this.getContext();
        if(context == null) {
            return false;
        }
        int maxVolume = this.getMaxVolume(context);
        if(maxVolume <= 0) {
            return false;
        }

        float translatePx = this.getMoveRatio(translatefPx);
        // Example: maximum 15, base 5 and a move ratio of 0.2 give 5 + floor(4.5) = 9. A ratio of
        // -0.5 gives 5 - 8 = -3, which rereads the base and resets the origin before applyVolume
        // clamps the result to 0.
        int newVolume = this.currentVolume + (int) Math.floor(1.5F * translatePx * (float) maxVolume);
        // 超出范围时重新读取系统音量作为起点
        if(newVolume > this.maxVolume || newVolume < 0) {
            this.currentVolume = ScreenUtils2.getStreamVolume(context, this.streamType);
            this.resetOrigin(translatefPx);
        }

        return this.applyVolume(context, newVolume, maxVolume);
    }

    public boolean adjustVolume(int difference) {
        Context context = this.getContext();
        if(context == null) {
            return false;
        }

        // Refreshes the base from the system and clears volumeChanged before stepping. For
        // example, base 7 with a difference of -1 requests 6.
        this.onGestureStart();
        return this.adjustVolumeTo(context, this.currentVolume + difference);
    }

    public boolean adjustVolumeTo(Context context, int volume) {
        int maxVolume = this.getMaxVolume(context);
        return this.applyVolume(context, volume, maxVolume);
    }

    public boolean applyVolume(Context context, int volume, int maxVolume) {
        if(maxVolume <= 0) {
            return false;
        } else {
            int newVolume = Math.min(Math.max(volume, 0), maxVolume);
            // The new value is compared with the base volume, not with the last value written.
            // currentVolume is not updated here, so later moves still measure from the gesture's
            // base.
            if(newVolume != this.currentVolume) {
                this.setVolume(context, newVolume, 0);
                // On API 18 and above, if the stream does not report the new value after the
                // write, the value is written again with flag 1.
                if(Build.VERSION.SDK_INT >= 18 && ScreenUtils2.getStreamVolume(context, this.streamType) != newVolume) {
                    this.setVolume(context, newVolume, 1);
                }

                this.volumeChanged = true;
            }

            this.showVolume(newVolume, maxVolume);
            // Once any write happens, volumeChanged stays true until the next onGestureStart.
            return this.volumeChanged;
        }
    }

    public boolean isShown() {
        return this.container != null && this.container.isShown();
    }

    public void hide() {
        if(this.container != null) {
            this.container.setVisibility(View.GONE);
        }
    }
}
