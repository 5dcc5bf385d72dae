/*
 * Contract for a container that draws a reveal of one child. It stores a RevealState and a reveal
 * radius, and is told when the reveal starts, ends or is cancelled. REVEAL_RADIUS_PROPERTY lets an
 * ObjectAnimator drive the radius, and the nested listeners relay animator events to these hooks,
 * optionally switching the container's layer type while the animation runs.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import java.lang.ref.WeakReference;

public interface Revealable {

    RevealRadiusProperty REVEAL_RADIUS_PROPERTY = new RevealRadiusProperty();

    void onRevealStart();
    void onRevealCancel();
    void onRevealEnd();
    void setRevealState(RevealState state);
    void setRevealRadius(float radius);
    float getRevealRadius();

    /**
     * Reads and writes through the Revealable's radius getter and setter; FloatProperty handles
     * the unboxing on write.
     */
    public class RevealRadiusProperty extends FloatProperty<Revealable> {

        public RevealRadiusProperty() {
            super(StringDecoder.decode(new byte[]{}));
        }

        @Override
        public void setValue(Revealable object, float value) {
            object.setRevealRadius(value);
        }

        public Float getRadius(Revealable object) {
            return object.getRevealRadius();
        }

        @Override
        public Float get(Revealable object) {
            return getRadius(object);
        }
    }

    /**
     * Immutable snapshot of the reveal geometry. The view is held weakly, so getView returns null
     * once it has been collected.
     */
    public class RevealState {
        public final int centerX;
        public final int centerY;
        public final float startRadius;
        public final float endRadius;
        public final WeakReference<View> view;

        public RevealState(int centerX, int centerY, float startRadius, float endRadius, WeakReference<View> view) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.startRadius = startRadius;
            this.endRadius = endRadius;
            this.view = view;
        }

        public View getView() {
            return view.get();
        }
    }

    /**
     * Holds the container weakly and forwards start, end and cancel to its reveal hooks. Repeat
     * events fall through to AnimatorListenerAdapter's empty default.
     */
    class CallbackListener extends AnimatorListenerAdapter {
        WeakReference<Revealable> target;

        CallbackListener(Revealable target) {
            this.target = new WeakReference<>(target);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            target.get().onRevealStart();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            target.get().onRevealEnd();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            target.get().onRevealCancel();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class LayerTypeListener extends CallbackListener {
        int originalLayerType;
        int layerType;

        LayerTypeListener(Revealable target) {
            super(target);
            // The constructor casts the target to View, so the Revealable must be a View. The
            // layer type the target has at this moment is the one that end and cancel restore
            // later.
            originalLayerType = ((View) target).getLayerType();
            layerType = View.LAYER_TYPE_SOFTWARE;
        }

        /**
         * Switches to the chosen layer type before the start hook runs, so the whole animation
         * draws with that layer.
         */
        @Override
        public void onAnimationStart(Animator animation) {
            ((View) target.get()).setLayerType(layerType, null);
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ((View) target.get()).setLayerType(originalLayerType, null);
            super.onAnimationEnd(animation);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            ((View) target.get()).setLayerType(originalLayerType, null);
            super.onAnimationEnd(animation);
        }
    }

    class HardwareLayerListener extends LayerTypeListener {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        HardwareLayerListener(Revealable target) {
            super(target);
            // Behaves like the software variant except that start switches to a hardware layer.
            // End and cancel still restore the layer type captured at construction.
            layerType = View.LAYER_TYPE_HARDWARE;
        }
    }
}
