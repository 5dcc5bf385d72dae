/*
 * One shared instance whose lifecycle methods all have empty bodies and ignore their arguments, so
 * screens can report any step with no effect.
 */
package app.live.ui;

/**
 * Stand-in for the APM agent's fragment lifecycle hooks: each screen reports its lifecycle here;
 * nothing is recorded or sent.
 */
public final class LifecycleDispatcher {

    private static final LifecycleDispatcher INSTANCE = new LifecycleDispatcher();

    private LifecycleDispatcher() {
    }

    public static LifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    public void attach(Object... args) {
    }

    public void detach(Object... args) {
    }

    public void dispatchAttach(Object... args) {
    }

    public void dispatchDetach(Object... args) {
    }

    public void dispatchHiddenChanged(Object... args) {
    }

    public void dispatchPause(Object... args) {
    }

    public void dispatchResume(Object... args) {
    }

    public void dispatchUserVisibleHint(Object... args) {
    }

    public void dispatchViewCreated(Object... args) {
    }

    public void hiddenChanged(Object... args) {
    }

    public void onAttach(Object... args) {
    }

    public void onDetach(Object... args) {
    }

    public void onFragmentAttach(Object... args) {
    }

    public void onFragmentDetach(Object... args) {
    }

    public void onFragmentHiddenChanged(Object... args) {
    }

    public void onFragmentPause(Object... args) {
    }

    public void onFragmentResume(Object... args) {
    }

    public void onFragmentUserVisibleHint(Object... args) {
    }

    public void onFragmentViewCreated(Object... args) {
    }

    public void onFragmentVisibilityChanged(Object... args) {
    }

    public void onHiddenChanged(Object... args) {
    }

    public void onPause(Object... args) {
    }

    public void onResume(Object... args) {
    }

    public void onUserVisibleHintChanged(Object... args) {
    }

    public void onViewCreated(Object... args) {
    }

    public void pause(Object... args) {
    }

    public void resume(Object... args) {
    }

    public void setUserVisibleHint(Object... args) {
    }

    public void viewCreated(Object... args) {
    }

    public void visibleHintChanged(Object... args) {
    }
}
