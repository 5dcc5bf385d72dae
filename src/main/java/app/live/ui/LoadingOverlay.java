/*
 * Drives a loading screen built from views looked up inside a root ViewGroup: a frame animation, a
 * tinted image, a tip line, a panel with progress text, cancel button and footer, and a scrolling
 * debug log backed by DebugLogPresenter. bindTo must run before the other methods, since it finds
 * each view and creates the presenter; views missing from the layout stay null, and most methods
 * skip them. setBackdrop or applyStyle must be called before bindTo to get the dim backdrop. Tips
 * are drawn from weighted string-array resources, and the last pick is kept in static state that
 * all instances share.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

import tv.danmaku.bili.R;

public final class LoadingOverlay {

    public ImageView loadingImage;

    private static final Random random = new Random();
    /**
     * Group index and string index of the previous tip. The array is static, so an overlay avoids
     * repeating the string any other overlay just showed from the same group.
     */
    private static int[] lastPicked = new int[] { -1, -1 };

    private View overlayView;

    private ViewGroup root;

    private TextView subtitleText;
    private TextView titleText;
    private View     tipPanel;
    private TextView progressText;
    private Button   cancelButton;
    private TextView footerText;
    private TextView scrollText;

    private ImageView    animatedImage;
    private boolean      withBackdrop;
    private boolean      animationStarted;
    private AnimationDrawable frameAnimation;

    private DebugLogPresenter logPresenter;

    /**
     * Has no entries, so showEmptyTip reaches the length check in showRandomTip and returns
     * without changing the tip.
     */
    private final int[][] emptyTipSet = new int[][] {};

    /**
     * Posted by showProgressText to run restorePanels one second later.
     */
    Runnable hideTipsTask = new Runnable() {
        @Override
        public void run() {
            restorePanels();
        }
    };

    /**
     * Each argument is a pair {string array resource, weight}. Weights are scaled to slices of
     * 0..1000 in argument order, and a random number in 0..999 picks the slice whose inclusive
     * bounds contain it. Example: weights 3 and 1 give slices 0..750 and 750..1000, and 750 goes
     * to the first pair. Integer division can leave the top unclaimed: six weights of 1 give
     * slices of 166 that end at 996, so 997..999 fall through to index 0.
     */
    private static int pickWeightedIndex(int[]...tips) {

        int totalWeight = 0;
        for (int[] weightPair : tips) {
            totalWeight += weightPair[1];
        }

        final int maxRate = 1000;
        int[][] ranges = new int[tips.length][2];
        int p = 0;
        int i = 0;

        int limit = random.nextInt(maxRate);

        for (int[] tip : tips) {
            int r = maxRate * tip[1] / totalWeight;

            ranges[i][0] = p;
            ranges[i][1] = p + r;

            if (limit >= ranges[i][0] && limit <= ranges[i][1]) {
                return i;
            }
            p += r;
            i++;
        }
        return 0;
    }

    private static int randomInt(int n) {
        return random.nextInt(n);
    }

    public LoadingOverlay() { }

    /**
     * This is the only method that creates the backdrop. The backdrop is appended as the last
     * child of root, so it is drawn after the existing children.
     */
    public void bindTo(ViewGroup root) {
        this.root = root;

        if (withBackdrop) {
            View backdrop = new View(root.getContext());
            backdrop.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Black at alpha 0x8A, about 54% opaque.
            backdrop.setBackgroundColor(0x8A000000);
            this.root.addView(backdrop);
        }

        tipPanel = this.root.findViewById(R.id.tip_panel);

        cancelButton = (Button) this.root.findViewById(R.id.btn_cancel);
        progressText = (TextView) this.root.findViewById(R.id.tv_progress);
        overlayView = this.root.findViewById(R.id.click_overlay);
        footerText = (TextView) this.root.findViewById(R.id.footer_text);

        scrollText    = (TextView) this.root.findViewById(R.id.live_log);
        if (scrollText != null) {
            scrollText.setMovementMethod(ScrollingMovementMethod.getInstance());
            // The log presenter exists only if the layout has the live_log view; otherwise
            // getLogPresenter returns null.
            logPresenter = new DebugLogPresenter(scrollText);
        }

        animatedImage = (ImageView) this.root.findViewById(R.id.loading_anim);
        if (animatedImage != null) {
            // The image's drawable must be an AnimationDrawable, or the cast throws.
            frameAnimation = (AnimationDrawable) animatedImage.getDrawable();
        }

        titleText     = (TextView) this.root.findViewById(R.id.loading_title);
        subtitleText  = (TextView) this.root.findViewById(R.id.tv_tips);

        loadingImage = (ImageView) this.root.findViewById(R.id.loading_image);
        if (loadingImage != null) {
            Drawable d = loadingImage.getDrawable();
            if (d != null) {
                // mutate() gives this image its own drawable state, so the color filter set in
                // show() does not tint other users of the same resource.
                d.mutate();
            }
        }
    }

    public void setOverlayClickListener(View.OnClickListener l) {
        if (overlayView != null) {
            overlayView.setOnClickListener(l);
        }
    }

    public void setImageVisible(boolean visible) {
        if (loadingImage != null) {
            loadingImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setImageHidden(boolean hidden) {
        if (loadingImage != null) {
            loadingImage.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void setTouchListener(View.OnTouchListener l) {
        if (root != null) {
            View content = root.findViewById(R.id.modal_content);
            if (content != null) {
                content.setOnTouchListener(l);
            }
        }
    }

    public boolean isShown() {
        return root != null && root.getVisibility() == View.VISIBLE;
    }

    /**
     * Each call cancels the pending hideTipsTask and posts a new one, so restorePanels runs one
     * second after the latest call. Assumes progressText, cancelButton and footerText are present
     * whenever tipPanel is.
     */
    public void showProgressText(int progressRes) {
        if (tipPanel == null) {
            return;
        }
        tipPanel.removeCallbacks(hideTipsTask);
        tipPanel.postDelayed(hideTipsTask, 1000);

        progressText.setText(progressRes);
        tipPanel.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        footerText.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (root != null) {
            root.setVisibility(View.GONE);
        }
        if (loadingImage != null) {
            Drawable d = loadingImage.getDrawable();
            if (d != null) {
                d.clearColorFilter();
            }
        }

    }

    /**
     * Tints the image dark gray with SRC_IN, which keeps the drawable's shape and replaces its
     * colors; hide() clears the filter.
     */
    public void show() {
        if (root != null) {
            root.setVisibility(View.VISIBLE);
        }
        if (loadingImage != null) {
            Drawable d = loadingImage.getDrawable();
            if (d != null) {
                d.setColorFilter(0xFF444444, PorterDuff.Mode.SRC_IN);
                loadingImage.invalidate();
            }
        }
    }


    public void setSubtitle(String subtitle) {
        if (subtitleText != null) {
            subtitleText.setText(subtitle);
            subtitleText.setVisibility(View.VISIBLE);
        }
    }

    public void applyStyle(OverlayStyle style) {
        setBackdrop(style.withBackdrop);
    }

    public void setBackdrop(boolean withBackdrop) {
        this.withBackdrop = withBackdrop;
    }

    /**
     * Needs root, so bindTo must have run. After the weighted pick of an array, a random string is
     * drawn from it. When the same array was picked last time, the string is redrawn until it
     * differs from the previous one.
     */
    public void showRandomTip(int[]...tips) {
        Context context = root.getContext();
        if (context == null) return;

        if(tips.length < 1) return;

        int k = pickWeightedIndex(tips);
        int[] pair = tips[k];
        int tipArrayId = pair[0];
        String[] tipStrings = context.getResources().getStringArray(tipArrayId);
        int nTips = tipStrings.length;

        if (tipStrings == null || nTips == 0) {
            return;
        }
        int c = randomInt(nTips);

        if (k == lastPicked[0]) {
            while(c == lastPicked[1]) {
                c = randomInt(nTips);
            }
        }

        // Recorded for the next call, so the same string is not shown twice in a row from one
        // array.
        lastPicked[0] = k;
        lastPicked[1] = c;

        setSubtitle(tipStrings[c]);
    }


    public void setTipClickListener(View.OnClickListener l) {
        if (tipPanel != null) {
            tipPanel.setOnClickListener(l);
        }
    }

    public void setFooterClickListener(View.OnClickListener l) {
        if (footerText != null) {
            footerText.setOnClickListener(l);
        }
    }

    public DebugLogPresenter getLogPresenter() {
        return logPresenter;
    }

    /**
     * The frame animation starts at most once per instance: the flag is set here and nothing in
     * this class clears it.
     */
    public void start() {
        hideTipPanels();

        if (!animationStarted && frameAnimation != null) {
            frameAnimation.start();
            animationStarted = true;
        }
    }

    public void stopAnimation() {
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
    }

    public void hideOverlay() {
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
    }

    public void showOverlay() {
        if (overlayView != null) {
            overlayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * restorePanels first clears any animation running on tipPanel. The three views then become
     * INVISIBLE and keep their layout space.
     */
    public void hideTipPanels() {//hide buttons
        restorePanels();
        if (cancelButton != null) {
            cancelButton.setVisibility(View.INVISIBLE);
        }
        if (tipPanel != null) {
            tipPanel.setVisibility(View.INVISIBLE);
        }
        if (progressText != null) {
            progressText.setVisibility(View.INVISIBLE);
        }
    }

    public void showEmptyTip() {
        showRandomTip(emptyTipSet);
    }

    /**
     * Plays the enter animation on tipPanel while the progress text and cancel button become GONE,
     * giving up their space.
     */
    public void showActionButtons() {
        if (tipPanel != null) {
            Animation ani = AnimationUtils.loadAnimation(tipPanel.getContext(), R.anim.live_button_enter_transition);
            tipPanel.startAnimation(ani);
        }
        if (progressText != null) {
            progressText.setVisibility(View.GONE);
        }
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Also run by hideTipsTask. clearAnimation stops an enter animation started by
     * showActionButtons before the panel is made visible.
     */
    public void restorePanels() {
        if (tipPanel != null) {
            tipPanel.clearAnimation();
            tipPanel.setVisibility(View.VISIBLE);
        }
        if (progressText != null) {
            progressText.setVisibility(View.VISIBLE);
        }
        if (cancelButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }
}
