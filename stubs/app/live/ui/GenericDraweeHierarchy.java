package app.live.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Stand-in for the image library's drawee hierarchy: the placeholder a view shows until it has an
 * image, and the image it shows when a load fails.
 */
public class GenericDraweeHierarchy {
    private final ImageView view;
    private Drawable placeholder;
    private Drawable failure;
    private int fadeDuration = 300;
    private com.facebook.drawee.generic.RoundingParams roundingParams;

    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
    }

    public void setPlaceholderImage(int resId) {
        setPlaceholderImage(view.getContext().getResources().getDrawable(resId, view.getContext().getTheme()));
    }

    public void setPlaceholderImage(Drawable drawable) {
        placeholder = drawable;
        if (view.getDrawable() == null) {
            view.setImageDrawable(drawable);
        }
    }

    public void setFailureImage(int resId) {
        failure = view.getContext().getResources().getDrawable(resId, view.getContext().getTheme());
    }

    public void setFadeDuration(int durationMs) {
        fadeDuration = durationMs;
    }

    /** Shows the placeholder (while loading or when the image is cleared). */
    public void showPlaceholder() {
        view.setImageDrawable(placeholder);
    }

    /** Shows the failure image, or the placeholder when none is set. */
    public void showFailure() {
        view.setImageDrawable(failure != null ? failure : placeholder);
    }

    public com.facebook.drawee.generic.RoundingParams getRoundingParams() {
        return roundingParams;
    }

    /** Keeps the rounding; a round avatar view draws its ring from it. */
    public void setRoundingParams(com.facebook.drawee.generic.RoundingParams params) {
        roundingParams = params;
        if (params != null && view instanceof com.bilibili.lib.ui.CircleImageView) {
            ((com.bilibili.lib.ui.CircleImageView) view).setBorder(params.getBorderColor(), (int) params.getBorderWidth());
        }
    }
}
