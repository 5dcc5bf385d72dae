/*
 * Adapts a transition implementation to TransitionAnimator by forwarding each animator call to a
 * TransitionDelegate. addListenerWithValue picks that delegate. It uses the supplied value when it
 * is non-null; otherwise it wraps impl in LegacyTransitionImpl, which passes every call straight
 * through.
 */
package app.live.ui;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.support.annotation.RequiresApi;
import android.view.ViewGroup;

@TargetApi(14)
@RequiresApi(14)
class TransitionCompat2 extends TransitionImpl implements TransitionAnimator {
  @Override
  public Animator createEnterAnimator(ViewGroup viewGroup, TransitionValues transitionValues, int i, TransitionValues transitionValues2, int i2) {
    // The delegate field is cast on every call, so it must hold a TransitionDelegate, as
    // addListenerWithValue sets it.
    return ((TransitionDelegate) this.delegate).createEnterAnimator(viewGroup, transitionValues, i, transitionValues2, i2);
  }

  @Override
  public void addListenerWithValue(DownloadContext impl, Object value) {
    this.impl = impl;
    if (value == null) {
      // With no value, impl must also be a TransitionInterface, or this cast throws
      // ClassCastException.
      this.delegate = new LegacyTransitionImpl((TransitionInterface) impl);
    } else {
      // A non-null value is used as the delegate directly and must be a TransitionDelegate.
      this.delegate = (TransitionDelegate) value;
    }
  }

  @Override
  public boolean canAnimate(TransitionValues transitionValues) {
    return ((TransitionDelegate) this.delegate).canAnimate(transitionValues);
  }

  @Override
  public Animator createExitAnimator(ViewGroup viewGroup, TransitionValues transitionValues, int i, TransitionValues transitionValues2, int i2) {
    return ((TransitionDelegate) this.delegate).createExitAnimator(viewGroup, transitionValues, i, transitionValues2, i2);
  }

  /**
   * Wraps a TransitionInterface as a TransitionDelegate. Each override forwards its arguments
   * unchanged and returns the wrapped object's result.
   */
  static class LegacyTransitionImpl extends TransitionDelegate {
    /**
     * The wrapped object that every call is forwarded to.
     */
    private TransitionInterface delegate;

    LegacyTransitionImpl(TransitionInterface delegate) {
      this.delegate = delegate;
    }

    @Override
    public Animator createEnterAnimator(ViewGroup viewGroup, TransitionValues transitionValues, int i, TransitionValues transitionValues2, int i2) {
      return this.delegate.createEnterAnimator(viewGroup, transitionValues, i, transitionValues2, i2);
    }

    @Override
    public Animator createAnimator(ViewGroup viewGroup, TransitionValues transitionValues, TransitionValues transitionValues2) {
      return this.delegate.createAnimator(viewGroup, transitionValues, transitionValues2);
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
      this.delegate.captureStartValues(transitionValues);
    }

    @Override
    public Animator createExitAnimator(ViewGroup viewGroup, TransitionValues transitionValues, int i, TransitionValues transitionValues2, int i2) {
      return this.delegate.createExitAnimator(viewGroup, transitionValues, i, transitionValues2, i2);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
      this.delegate.captureEndValues(transitionValues);
    }

    @Override
    public boolean canAnimate(TransitionValues transitionValues) {
      return this.delegate.canAnimate(transitionValues);
    }
  }
}
