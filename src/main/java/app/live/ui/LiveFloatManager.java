/*
 * Manages one overlay window that plays a live room's video over other apps. The eagerly created
 * singleton inflates its views once, sizes the video from a stored width preference and prepares
 * the WindowManager layout params. show attaches the window if it is detached and starts playback
 * for a room. Dragging moves the window, and releasing it animates the window back inside the
 * screen. Close, jump and player event 525 end in scheduleReset or removeWindow, and the added and
 * playing flags guard each attach, detach and layout update.
 */
package app.live.ui;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.floatlive.LiveWindowView;
import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveRoomActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import tv.danmaku.android.log.BLog;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class LiveFloatManager {
    /**
     * Fractions of the screen width used for the video. The stored preference picks an index from
     * 0 to 2, with 1 as the default, and any other index throws when it is read.
     */
    public static final float[] WIDTH_RATIOS = new float[] {
            0.476f,
            0.588f,
            0.769f
    };

    @SuppressLint("StaticFieldLeak")
    private static LiveFloatManager instance = new LiveFloatManager();
    private Context context;
    private WindowManager windowManager;

    private DisplayMetrics displayMetrics;
    private WindowManager.LayoutParams layoutParams;
    private LinearLayout rootView;
    private LinearLayout bannerLayout;
    private LiveWindowView videoView;
    private ImageView jumpButton;
    private LinearLayout coverLayout;
    private ImageView coverImage;
    private TextView titleText;

    private boolean playing = false;
    private int roomId;
    /**
     * windowWidth and windowHeight are the video size in pixels, with the height set to 16:9 of
     * the width plus one.
     */
    private int windowWidth;
    private int windowHeight;
    /**
     * Measured banner height, or zero while the banner is hidden. It is used for the initial y
     * position and the lower bound in snapToEdge.
     */
    private int bannerHeight;
    private int topInset;
    private int bottomInset;
    private int margin;
    /**
     * True from addWindow until removeWindow. It guards addView, removeView and every
     * updateViewLayout call.
     */
    private boolean added = false;

    private LiveFloatManager() {
        context = AppContextHolder.getApplication();
        // The service name comes from a decoded string, and the cast assumes it returns a
        // WindowManager.
        windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}));
        topInset = DisplayUtils2.getTopInset(context);
        bottomInset = DisplayUtils2.getBottomInset(context);
        // The insets must be read before initViews, because initViews uses them for the initial y
        // position.
        initViews();
    }

    public static LiveFloatManager getInstance() {
        return instance;
    }

    public void show(int roomId, PlayerParams params) {
        showAndPlay(roomId, params);
    }

    private void showAndPlay(int roomId, PlayerParams params) {
        // A repeated show keeps the attached window and only switches to the new room.
        if (!isAdded()) {
            addWindow();
        }
        playRoom(roomId, params);
    }

    public boolean isAdded() {
        return added;
    }

    public int getRoomId() {
        return roomId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void scheduleReset() {
        // Returns early when nothing is playing and the window is detached. Otherwise reset is
        // posted to the handler from MainHandler.getHandler(0), so it runs later instead of inside
        // the caller, such as a click listener.
        if (!playing && !added) {
            return;
        }
        MainHandler.getHandler(0).post(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        });
    }

    public void removeWindow() {
        // Only detaches the view. playing and roomId are left unchanged, so a later scheduleReset
        // still stops playback.
        if (!added) {
            return;
        }

        windowManager.removeView(rootView);
        added = false;
    }

    public void refreshLayout() {
        // The reset posted here runs only after this method returns, so the new sizes are stored
        // first and the window is detached and stopped afterwards.
        scheduleReset();

        ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
        int widthIndex = AppPreferences.getInstance(context).getInt(StringDecoder.decode(new byte[]{}), 1);
        // For a 1080 px wide display at index 1, 1080 × 0.588 = 635.04 truncates to 635. The
        // height is (int)(635 × 0.5625) = 357, plus 1, giving 358.
        windowWidth = (int) (displayMetrics.widthPixels * WIDTH_RATIOS[widthIndex]);
        windowHeight = ((int) (windowWidth * (9D / 16))) + 1;
        videoParams.width = windowWidth;
        videoParams.height = windowHeight;

        // These offsets place the window's bottom-right corner one margin in from the display
        // edges. With a 36 px margin, x = 1080 − 635 − 36 = 409.
        layoutParams.x = Resources.getSystem().getDisplayMetrics().widthPixels - windowWidth - margin;
        layoutParams.y = Resources.getSystem().getDisplayMetrics().heightPixels - windowHeight - margin - topInset - bottomInset;

        ViewGroup.LayoutParams coverParams = coverLayout.getLayoutParams();
        coverParams.width = windowWidth;
        coverParams.height = windowHeight;
        coverLayout.setLayoutParams(coverParams);
    }

    private void playRoom(final int roomId, PlayerParams params) {
        // Reports an analytics event before switching rooms, using an event id from a decoded
        // string.
        Analytics2.report(new AnalyticsEvent.Builder().setEventId(StringDecoder.decode(new byte[]{})).build());

        // Stored so the jump button opens this room.
        this.roomId = roomId;

        if (videoView != null) {
            videoView.play(params, new PlayerEventListener2() {
                @Override
                public void onEvent(int event, Object... objects) {
                    // event 525: show a notice and close the floating window
                    if (525 == event) {
                        // After a 200 ms delay, the toast is shown and the reset is scheduled on
                        // the main handler.
                        MainHandler.getHandler(0).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(context, R.string.live_notice_hungup);
                                scheduleReset();
                            }
                        }, 200);
                    }
                }
            });
        }

        // Set even when there is no video view to play on.
        playing = true;
    }

    private void initViews() {
        // Inflated once with no parent. The same rootView is added and removed on each show and
        // close.
        rootView = (LinearLayout) View.inflate(context, R.layout.float_view, null);
        bannerLayout = (LinearLayout) rootView.findViewById(R.id.banner_bg);
        bannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, LiveFloatManager.class);
                // The router call is expected to return an Intent for a decoded route.
                // FLAG_ACTIVITY_NEW_TASK is needed because the context is the application context,
                // not an activity.
                Intent intent = (Intent) Router3.getInstance().with(context).call(StringDecoder.decode(new byte[]{}));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        videoView = (LiveWindowView) rootView.findViewById(R.id.video_view);
        videoView.setOnTouchHandler(new LiveWindowView.OnTouchHandler() {
            @Override
            public void onMove(float deltaX, float deltaY) {
                // Float deltas are truncated when added to the int fields. While the window is
                // detached, only the stored position changes.
                layoutParams.x += deltaX;
                layoutParams.y += deltaY;
                if (added)
                    windowManager.updateViewLayout(rootView, layoutParams);
            }

            @Override
            public void onRelease() {
                snapToEdge();
            }
        });

        ImageView closeButton = (ImageView) rootView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, LiveFloatManager.class);
                Analytics2.report(new AnalyticsEvent.Builder().setEventId(StringDecoder.decode(new byte[]{})).build());
                // Releases the player first, on API 23 only, and then the scheduled reset stops
                // playback and detaches the window.
                resetVideoIfNeeded();
                scheduleReset();
            }
        });

        jumpButton = (ImageView) rootView.findViewById(R.id.jump_button);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, LiveFloatManager.class);
                // Opens the room activity for the current roomId and detaches the window. playing
                // stays true, so a later scheduleReset still cleans up.
                Intent intent = LiveRoomActivity.createIntent(context, roomId, 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                removeWindow();
            }
        });

        ImageView bannerClose = (ImageView) bannerLayout.findViewById(R.id.banner_close);
        bannerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, LiveFloatManager.class);
                // Only hides the banner. bannerHeight and the stored preference are left as they
                // are.
                bannerLayout.setVisibility(View.GONE);
            }
        });

        coverLayout = (LinearLayout) rootView.findViewById(R.id.cover_layout);
        coverImage = (ImageView) rootView.findViewById(R.id.cover_image);
        titleText = (TextView) rootView.findViewById(R.id.item_title);

        coverLayout.setVisibility(View.GONE);

        bannerHeight = 0;
        // The banner stays hidden when a stored boolean is true. Otherwise it is shown and
        // measured so that the initial y position leaves room for its height.
        if (AppPreferences.getInstance(context).getBoolean(StringDecoder.decode(new byte[]{}), false)) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerLayout.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bannerHeight = bannerLayout.getMeasuredHeight();
        }

        // Display metrics from the system resources, cached for snapToEdge and refreshLayout.
        displayMetrics = Resources.getSystem().getDisplayMetrics();
        ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
        int widthIndex = AppPreferences.getInstance(context).getInt(StringDecoder.decode(new byte[]{}), 1);
        windowWidth = (int) (displayMetrics.widthPixels * WIDTH_RATIOS[widthIndex]);
        windowHeight = ((int) (windowWidth * (9D / 16))) + 1;
        videoParams.width = windowWidth;
        videoParams.height = windowHeight;
        videoView.setLayoutParams(videoParams);

        ViewGroup.LayoutParams coverParams = coverLayout.getLayoutParams();
        coverParams.width = windowWidth;
        coverParams.height = windowHeight;
        coverLayout.setLayoutParams(coverParams);

        // 12 dp converted to pixels, which is 36 px at density 3.0.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, displayMetrics);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With TOP | START gravity, x and y are offsets from the top-left corner. The values below
        // put the window at the bottom right.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = Resources.getSystem().getDisplayMetrics().widthPixels - windowWidth - margin;
        // Starts from the full display height and subtracts the video height, banner height,
        // margin and both insets.
        layoutParams.y = Resources.getSystem().getDisplayMetrics().heightPixels - windowHeight - bannerHeight - margin - topInset - bottomInset;
        // Uses TYPE_TOAST on API 19 to 22 and TYPE_SYSTEM_ALERT on all other versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        else
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL let touches outside the window and key input reach
        // whatever is behind it. LAYOUT_NO_LIMITS lets a drag carry the window past the screen
        // edges, which snapToEdge then corrects.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.windowAnimations = 16973827;
    }

    private void addWindow() {
        if (added) return;

        try {
            // If addView throws, for example because the view already has a parent, the warning is
            // logged and the existing layout is updated instead. added becomes true in both cases
            // unless the fallback also throws.
            windowManager.addView(rootView, layoutParams);
        } catch (Exception e) {
            BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            windowManager.updateViewLayout(rootView, layoutParams);
        }
        added = true;
    }

    private void resetVideoIfNeeded() {
        // The player is released here only on API 23, and only while playing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            if (playing && videoView != null) {
                videoView.releasePlayer();
            }
        }
    }

    private void reset() {
        // Stops the video, detaches the window and clears the room. If the banner was visible, it
        // is also hidden, its height is zeroed and a boolean preference is written under a decoded
        // key.
        videoView.stopPlayback();
        // getInstance() returns this same singleton.
        LiveFloatManager.getInstance().removeWindow();
        playing = false;
        roomId = 0;
        if (bannerLayout.getVisibility() == View.VISIBLE) {
            bannerLayout.setVisibility(View.GONE);
            bannerHeight = 0;
            AppPreferences.getInstance(context).putBoolean2(StringDecoder.decode(new byte[]{}), true);
        }
    }

    private void snapToEdge() {
        // The allowed range is 0 to widthPixels − windowWidth horizontally and 0 to heightPixels −
        // windowHeight − topInset − bannerHeight vertically. With a 1080 px width and 635 px
        // window, x = 500 gives deltaX = 445 − 500 = −55.
        final int startX = layoutParams.x;
        final int startY = layoutParams.y;
        int deltaX = 0, deltaY = 0;
        if (layoutParams.x > (displayMetrics.widthPixels - windowWidth)) {
            deltaX = (displayMetrics.widthPixels - windowWidth) - layoutParams.x;
        } else if (layoutParams.x < 0) {
            deltaX = -layoutParams.x;
        }

        if (layoutParams.y > (displayMetrics.heightPixels - windowHeight - topInset - bannerHeight)) {
            deltaY = (displayMetrics.heightPixels - windowHeight - topInset - bannerHeight) - layoutParams.y;
        } else if (layoutParams.y < 0) {
            deltaY = -layoutParams.y;
        }

        // A window that is already inside both bounds is not animated.
        if (deltaX == 0 && deltaY == 0)
            return;

        ValueAnimator xAnimator = ValueAnimator.ofInt(0, deltaX).setDuration(300);
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // This listener only stores x. The y listener, which runs alongside it for the
                // same 300 ms, pushes both values to the window manager.
                layoutParams.x = startX + (int) animation.getAnimatedValue();
            }
        });

        ValueAnimator yAnimator = ValueAnimator.ofInt(0, deltaY).setDuration(300);
        yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.y = startY + (int) animation.getAnimatedValue();
                if (added)
                    windowManager.updateViewLayout(rootView, layoutParams);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(xAnimator).with(yAnimator);
        animatorSet.start();
    }

    /**
     * Configuration keys decoded when the class initializes. Two of them are public.
     */
    public static final String CONFIG_KEY_FIRST = StringDecoder.decode(new byte[]{});
    private static final String CONFIG_KEY_THIRD = StringDecoder.decode(new byte[]{});
    public static final String CONFIG_KEY_SECOND = StringDecoder.decode(new byte[]{});
    private static final String CONFIG_KEY_FOURTH = StringDecoder.decode(new byte[]{});
}
