/*
 * Shows a pull-to-load indicator 122 dp tall with a frame-animated spinner at the bottom centre
 * and an inflated content container; both start invisible. setPullProgress scales the spinner with
 * the pull distance and runs its animation past a threshold, and showError switches the view into
 * its error state.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingView extends FrameLayout {
    private ViewGroup container;
    private ImageView animationView;
    private AnimationDrawable animation;

    public LoadingView(@NonNull Context context) {
        super(context);

        // Order matters: the spinner is added before the layout is inflated, so the inflated
        // content sits above it, and initLayout needs the container found by inflateLayout.
        initSpinner();
        inflateLayout();
        initLayout();
    }

    private void initSpinner(){
        animationView = new ImageView(getContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        animationView.setLayoutParams(params);

        animation = (AnimationDrawable) getContext().getResources().getDrawable(2131231232);
        animationView.setImageDrawable(animation);
        addView(animationView,params);
    }

    private void inflateLayout(){
        inflate(getContext(), 2131428584,this);

        container = (ViewGroup) findViewById(R.id.container);
    }

    private void initLayout(){
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtils.dpToPx(getContext(),122)));
        container.setVisibility(INVISIBLE);
        animationView.setVisibility(INVISIBLE);
    }

    private void startAnimation(){
        if (!animation.isRunning()){
            animation.start();
        }

    }

    private void stopAnimation(){
        if (animation.isRunning()){
            animation.stop();
        }
    }

    private void hideContainer(){
        container.setVisibility(GONE);
    }

    private void showSpinner(){
        animationView.setVisibility(VISIBLE);
    }

    public void hide(){
        LoadingView.this.setVisibility(GONE);
    }

    public void setPullProgress(int progress){
        // The animation runs once progress exceeds a tenth of the view height. The scale follows
        // progress divided by height, capped at 1; for a height of 366 and progress 50, it runs at
        // a scale of about 0.14.
        if (progress > getHeight() / 10){
            startAnimation();
        } else {
            stopAnimation();
        }
        float scale = Math.min(1f * progress / getHeight(), 1f);
        animationView.setScaleX(scale);
        animationView.setScaleY(scale);
    }

    /**
     * Clears the container's click listener and sets the error text before hiding the container
     * and showing the spinner.
     */
    public void showError(){
        setVisibility(VISIBLE);
        container.setOnClickListener(null);

        TextView loadingTextView = container.findViewById(R.id.text_loading_tip);
        TextView errorTextView = container.findViewById(R.id.text_error);
        loadingTextView.setVisibility(GONE);

        errorTextView.setText(2131690678);
        hideContainer();
        showSpinner();
    }
}
