package tv.danmaku.bili.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the maker's widget library: a loading / empty / error state view.
 * It shows a progress spinner while loading, else an image and a line of text.
 */
public class LoadingImageView extends FrameLayout {
    private final ProgressBar progress;
    private final ImageView image;
    private final TextView text;
    private final TextView hint;
    private final TextView retry;

    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        image = new ImageView(context);
        image.setId(tv.danmaku.bili.R.id.failed_image);
        text = new TextView(context);
        text.setId(tv.danmaku.bili.R.id.failed_tips);
        text.setGravity(Gravity.CENTER);
        column.addView(progress);
        column.addView(image);
        column.addView(text);
        hint = new TextView(context);
        hint.setId(tv.danmaku.bili.R.id.bili_app_loading_hint);
        hint.setVisibility(View.GONE);
        column.addView(hint);
        retry = new TextView(context);
        retry.setId(tv.danmaku.bili.R.id.retry);
        retry.setText(tv.danmaku.bili.R.string.retry);
        column.addView(retry);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        reset();
    }

    public static LoadingImageView attachTo(FrameLayout parent) {
        LoadingImageView view = new LoadingImageView(parent.getContext());
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    public static LoadingImageView attachTo(RelativeLayout parent) {
        LoadingImageView view = new LoadingImageView(parent.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(view, params);
        return view;
    }

    /** The view's line of text. */
    public TextView getLoadingTips() {
        return text;
    }

    public void reset() {
        progress.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void showLoading() {
        show();
        reset();
        progress.setVisibility(View.VISIBLE);
    }

    public void startLoading() {
        showLoading();
    }

    public void setRefreshing() {
        showLoading();
    }

    /** The screens call this when a page fails to load: it shows the error state, not a spinner. */
    public void showProgress() {
        showErrorTips();
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    public void stopLoading() {
        hideProgress();
    }

    public void hideLoading() {
        stopLoading();
        hide();
    }

    public void setRefreshComplete() {
        hideLoading();
    }

    public void setImageResource(int resId) {
        image.setImageResource(resId);
        image.setVisibility(View.VISIBLE);
    }

    public void setText(int resId) {
        text.setText(resId);
        text.setVisibility(View.VISIBLE);
    }

    public void setText(CharSequence message) {
        text.setText(message);
        text.setVisibility(View.VISIBLE);
    }

    public void setTips(int resId) {
        setText(resId);
    }

    public void setTipsText(int resId) {
        setText(resId);
    }

    public void setHint(int resId) {
        setText(resId);
    }

    public void showTips() {
        stopLoading();
        show();
        image.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
    }

    public void showTips(int resId) {
        setText(resId);
        showTips();
    }

    public void showMessage(int resId) {
        showTips(resId);
    }

    public void hideTips() {
        image.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
    }

    public void hideImage() {
        image.setVisibility(View.GONE);
    }

    public void hideText() {
        text.setVisibility(View.GONE);
    }

    public void showEmptyTips() {
        showEmpty();
    }

    public void showEmpty() {
        showTips();
    }

    public void showEmptyTips(int textResId) {
        showTips(textResId);
    }

    /** The colour may come as a colour resource or as a colour value. */
    public void showEmptyTips(int imageResId, int textResId, int textColor) {
        setImageResource(imageResId);
        text.setTextColor(app.live.ui.ColorUtils3.resolveColor(getContext(), textColor));
        showTips(textResId);
    }

    /** The image is given by address; no image is fetched, so the text alone shows. */
    public void showEmptyTips(String imageUrl, int textResId, int textColor, int width, int height) {
        text.setTextColor(textColor);
        showTips(textResId);
        image.setVisibility(View.GONE);
    }

    public void showImageTips(String imageUrl, int textResId, int textColor, int width, int height) {
        showEmptyTips(imageUrl, textResId, textColor, width, height);
    }

    public void showTextTips(int textResId, int textColor, CharSequence extra) {
        text.setTextColor(textColor);
        stopLoading();
        show();
        image.setVisibility(View.GONE);
        setText(getResources().getText(textResId) + (extra == null ? "" : " " + extra));
    }

    public void show(int imageResId, int textResId, int textColor) {
        showEmptyTips(imageResId, textResId, textColor);
    }

    public void show(String imageUrl, int textResId, int textColor, int width, int height) {
        showEmptyTips(imageUrl, textResId, textColor, width, height);
    }

    public void showError() {
        showErrorTips();
    }

    public void showErrorTips() {
        showTips();
        retry.setVisibility(View.VISIBLE);
    }

    public void setRefreshError() {
        showErrorTips();
    }

    /** Shows the error state (short name some callers use). */
    public void b() {
        showErrorTips();
    }

    /** Shows the loading state (short name some callers use). */
    public void c() {
        showLoading();
    }
}
