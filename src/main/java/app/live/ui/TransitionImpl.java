/*
 * Adapts a DownloadContext to the TransitionCompat API by forwarding nearly every call to an
 * OverlayView delegate. addListenerWithValue must run first: it stores the context and either
 * wraps it in ImplWrapper, so the delegate's capture and animator hooks call back into the
 * context, or takes a ready OverlayView passed as the value. Callbacks live in one lazily created
 * ListenerList registered once on the delegate, which passes each event on with the context, not
 * the OverlayView, as the source.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@TargetApi(14)
@RequiresApi(14)
class TransitionImpl extends TransitionCompat {
  /**
   * Set by addListenerWithValue and handed to every callback as the transition that fired the
   * event.
   */
  DownloadContext impl;
  /**
   * Target of all forwarding; it stays null until addListenerWithValue runs, so any earlier
   * forwarded call throws NullPointerException.
   */
  OverlayView delegate;

  /**
   * Sends OverlayView's capture and animator hooks back to the wrapped context, so the delegate
   * records values and builds animators with the context's own logic.
   */
  static class ImplWrapper extends OverlayView {
    private DownloadContext impl;

    public ImplWrapper(DownloadContext impl) {
      this.impl = impl;
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
      impl.captureStartValues(transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
      impl.captureEndValues(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
        TransitionValues endValues) {
      return impl.createAnimator(sceneRoot, startValues, endValues);
    }
  }

  @Override
  public TransitionCompat setDuration(long duration) {
    delegate.setDuration(duration);
    return this;
  }

  @Override
  public TransitionCompat setStartDelay(long duration) {
    delegate.setStartDelay(duration);
    return this;
  }

  @Override
  public TransitionCompat setInterpolator(TimeInterpolator interpolator) {
    delegate.setInterpolator(interpolator);
    return this;
  }

  @Override
  public TimeInterpolator getInterpolator() {
    return delegate.getInterpolator();
  }

  @Override
  public TransitionCompat addListener(TransitionCallback listener) {
    // The ListenerList is created and registered on the delegate only for the first callback, so
    // the delegate holds a single listener however many callbacks are added.
    if (listeners == null) {
      listeners = new ListenerList();
      delegate.addListener(listeners);
    }
    listeners.addListener(listener);
    return this;
  }

  /**
   * Null while no callbacks are held; removeListener sets it back to null when the list empties.
   */
  private ListenerList listeners;

  /**
   * Being an inner class, it reads the outer impl at event time, so callbacks receive whatever
   * context is current when the event fires.
   */
  class ListenerList implements OverlayView.Listener {

    /**
     * Duplicates are kept, so a callback added twice is called twice per event.
     */
    private final ArrayList<TransitionCallback> listeners = new ArrayList<TransitionCallback>();

    public void addListener(TransitionCallback listener) {
      listeners.add(listener);
    }

    @Override
    public void onTransitionStart(OverlayView transition) {
      for (TransitionCallback l : listeners) {
        l.onTransitionStart(impl);
      }
    }

    @Override
    public void onTransitionEnd(OverlayView transition) {
      for (TransitionCallback l : listeners) {
        l.onTransitionEnd(impl);
      }
    }

    @Override
    public void onTransitionCancel(OverlayView transition) {
      for (TransitionCallback l : listeners) {
        l.onTransitionCancel(impl);
      }
    }

    @Override
    public void onTransitionPause(OverlayView transition) {
      for (TransitionCallback l : listeners) {
        l.onTransitionPause(impl);
      }
    }

    public boolean isEmpty() {
      return listeners.isEmpty();
    }

    public void removeListener(TransitionCallback listener) {
      // ArrayList.remove drops only the first equal entry, so one of two duplicate registrations
      // stays.
      listeners.remove(listener);
    }

  }

  @Override
  public TransitionCompat removeListener(TransitionCallback listener) {
    // When the last callback is removed, the list is unregistered from the delegate and dropped,
    // so a later addListener builds and registers a fresh one; removing before any add, or
    // removing an unknown callback, changes nothing.
    if (listeners != null) {
      listeners.removeListener(listener);
      if (listeners.isEmpty()) {
        delegate.removeListener(listeners);
        listeners = null;
      }
    }
    return this;
  }

  @Override
  public void addListenerWithValue(DownloadContext transition, Object value) {
    impl = transition;
    // A null value means wrap the context; any other value must be an OverlayView or the cast
    // throws ClassCastException. Calling again swaps the delegate, while an existing ListenerList
    // stays registered on the previous delegate.
    if (value == null) {
      delegate = new ImplWrapper(impl);
    } else {
      delegate = (OverlayView) value;
    }
  }

  @Override
  public long getDuration() {
    return delegate.getDuration();
  }

  @Override
  public long getStartDelay() {
    return delegate.getStartDelay();
  }

  @Override
  public TransitionCompat addTarget(View target) {
    delegate.addTarget(target);
    return this;
  }

  @Override
  public TransitionCompat addTargetId(int targetId) {
    delegate.addTarget(targetId);
    return this;
  }

  @Override
  public List<Integer> getTargetIds() {
    return delegate.getTargetIds();
  }

  @Override
  public List<View> getTargets() {
    return delegate.getTargets();
  }

  @Override
  public TransitionCompat removeTargetId(int targetId) {
    delegate.removeTarget(targetId);
    return this;
  }

  @Override
  public TransitionCompat removeTarget(View target) {
    delegate.removeTarget(target);
    return this;
  }

  @Override
  public TransitionCompat excludeTarget(int targetId, boolean exclude) {
    delegate.excludeTarget(targetId, exclude);
    return this;
  }

  @Override
  public TransitionCompat removeExcludedTarget(int targetId, boolean exclude) {
    delegate.removeExcludedTarget(targetId, exclude);
    return this;
  }

  @Override
  public TransitionCompat excludeTarget(View target, boolean exclude) {
    delegate.excludeTarget(target, exclude);
    return this;
  }

  @Override
  public TransitionCompat removeExcludedTarget(View target, boolean exclude) {
    delegate.removeExcludedTarget(target, exclude);
    return this;
  }

  @Override
  public TransitionCompat excludeTarget(
      Class cls, boolean exclude) {
    delegate.excludeTarget(cls, exclude);
    return this;
  }

  @Override
  public TransitionCompat removeExcludedTarget(
      Class cls, boolean exclude) {
    delegate.removeExcludedTarget(cls, exclude);
    return this;
  }

  @Override
  public String[] getTransitionProperties() {
    return delegate.getTransitionProperties();
  }

  @Override
  public void captureStartValues(TransitionValues transitionValues) {
    delegate.captureStartValues(transitionValues);
  }

  @Override
  public void captureEndValues(TransitionValues transitionValues) {
    delegate.captureEndValues(transitionValues);
  }

  @Override
  public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
      TransitionValues endValues) {
    return delegate.createAnimator(sceneRoot, startValues, endValues);
  }

  @Override
  public TransitionValues getTransitionValues(View view, boolean start) {
    return delegate.getTransitionValues(view, start);
  }

  @Override
  public String getName() {
    return delegate.getName();
  }

  @Override
  public String toString() {
    // Gives the delegate's text, not a description of this wrapper.
    return delegate.toString();
  }
}
