package app.live.ui;

/**
 * A callback registered for a route: given the route's arguments it answers an object
 * (a fragment, its class, an intent, a result). Its implementors write it under several
 * names; each name hands on to the next until it reaches the one an implementor wrote,
 * so a caller may use any of them.
 */
public interface BundleCallback {
    interface Listener<T> {
        void onResult(T data);
    }

    default Object resolve(FragmentArgs args) {
        return handle(args);
    }

    default Object handle(FragmentArgs args) {
        return provide(args);
    }

    default Object provide(FragmentArgs args) {
        return onResult(args);
    }

    default Object onResult(FragmentArgs args) {
        return create(args);
    }

    default Object create(FragmentArgs args) {
        return createObject(args);
    }

    default Object createObject(FragmentArgs args) {
        return createFragment(args);
    }

    default Object createFragment(FragmentArgs args) {
        return createDelegate(args);
    }

    default Object createDelegate(FragmentArgs args) {
        return createPresenterRaw(args);
    }

    default Object createPresenterRaw(FragmentArgs args) {
        return createPageObject(args);
    }

    default Object createPageObject(FragmentArgs args) {
        return fromBundle(args);
    }

    default Object fromBundle(FragmentArgs args) {
        return call(args);
    }

    default Object call(FragmentArgs args) {
        return resolve(args);
    }
}
