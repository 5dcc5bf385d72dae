/*
 * Turns gesture movement into a window brightness level on a fixed 0 to 15 scale. onGestureStart
 * takes a base level, onDirectionChanged may move that base, and each onGestureMove adds a share
 * of the scale to it. The result is clamped, applied as the window brightness and shown in the bar
 * inside the container. A level once set by a gesture replaces the system reading for later
 * gestures on the same instance.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.bilibili.bililive.xplayer.adapters.gesture.MediaLevelController;
import com.bilibili.bililive.xplayer.adapters.gesture.MediaLevelController.MoveDirection;

/**
 * 亮度手势控制类
 * 滑动时调整当前窗口的亮度
 *
 **/

public class BrightnessGestureController extends MediaLevelController {
    private final static String tag = StringDecoder.decode(new byte[0]);
    private ViewGroup container;
    private SeekBar brightnessBar;
    private int currentLevel;
    private boolean levelChanged;
    /**
     * Level last set by a gesture. It is -1 until the first change; after that, readCurrentLevel
     * returns it instead of the system value.
     */
    private int manualLevel = -1;

    public BrightnessGestureController(Activity activity, ViewGroup viewGroup) {
        super(activity);
        this.container = viewGroup;
        this.brightnessBar = (SeekBar) viewGroup.findViewById(R.id.brightness_bar);
        this.currentLevel = this.maxLevel();
    }

    private float toFraction(int level) {
        return Math.min(Math.max((float) level / (float) this.maxLevel(), 0.0F), 1.0F);
    }

    private void showLevel(int level, int maxLevel) {
        this.container.setVisibility(View.VISIBLE);
        this.brightnessBar.setProgress(level);
        this.brightnessBar.setMax(maxLevel);
    }

    public float getBrightnessFraction(Activity activity) {
        int level = this.readCurrentLevel(activity);
        return this.toFraction(level);
    }

    private int readCurrentLevel(Activity activity) {
        // Example: a system value of 128 gives 128/255 × 15 ≈ 7.53, floored to 7. A failed read of
        // -1.0 gives -15.
        return this.manualLevel >= 0 ? this.manualLevel : (int) Math.floor((double) (ScreenBrightnessHelper.getScreenBrightness(activity) * (float) this.maxLevel()));
    }

    private int maxLevel() {
        return 15;
    }

    @Override
    public void onGestureStart() {
        super.onGestureStart();
        Activity activity = this.getActivity();
        if(activity == null) {
            return;
        }
        this.currentLevel = this.readCurrentLevel(activity);
        // Raises a zero or negative level read from the system to 1, so the gesture starts inside
        // the range. A level set by a gesture, even 0, is kept as it is.
        if (this.currentLevel < 1 && this.manualLevel < 0) {
            this.currentLevel = 1;
        }

        this.levelChanged = false;
    }


    @Override
    protected void onDirectionChanged(MoveDirection direction, float translateDelta) {
        super.onDirectionChanged(direction, translateDelta);

        Context context = this.getContext();
        if(context == null) {
            return;
        }


        // Only a positive gesture-set level becomes the new base; a level of 0 leaves the base
        // unchanged.
        if(this.manualLevel > 0) {
            this.currentLevel = this.manualLevel;
        }
    }


    @Override
    public boolean onGestureMove(float deltaX) {
        super.onGestureMove(deltaX);

        Activity activity = this.getActivity();
        if(activity == null ) {
            return false;
        }

        int maxLevel = this.maxLevel();
        if (maxLevel <= 0) {
            return false;
        }

        float translatefPx = this.getMoveRatio(deltaX);
        // Example: base 7 and a move ratio of 0.25 give floor(7 + 0.25 × 0.8 × 15) = 10. A ratio
        // of -0.7 gives floor(-1.4) = -2, which triggers the rebase below and is then clamped to
        // 0.
        int newLevel = (int) Math.floor((double) ((float) this.currentLevel + translatefPx * 0.8F * (float) maxLevel));

        // 超出范围时以上次设置的亮度为基准重新计算起点
        if ((newLevel > maxLevel || newLevel < 0)) {
            if (this.manualLevel >= 0) {
                this.currentLevel = this.manualLevel;
            }
            this.resetOrigin(deltaX);
        }

        newLevel = Math.max(Math.min(newLevel, maxLevel), 0);

        // The new level is compared with the gesture's base, not with the last level applied.
        // levelChanged stays true until the next onGestureStart.
        if (newLevel != currentLevel) {
            this.manualLevel = newLevel;
            ScreenBrightnessHelper.setScreenBrightness(activity, this.toFraction(newLevel));
            this.levelChanged = true;
        }

        this.showLevel(newLevel, maxLevel);
        return this.levelChanged;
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
