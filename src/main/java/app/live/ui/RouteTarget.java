package app.live.ui;

/**
 * What a route opens: a page class, or an activity with the fragment it hosts (by class or by name).
 */
public class RouteTarget<T> {
    public final Class<?> target;
    public final String fragmentName;
    public final boolean single;

    public RouteTarget(Class<? extends T> target) {
        this(target, (String) null, false);
    }

    public RouteTarget(Class<?> activity, Class<?> fragment, boolean single) {
        this(activity, fragment == null ? null : fragment.getName(), single);
    }

    public RouteTarget(Class<?> activity, String fragmentName, boolean single) {
        this.target = activity;
        this.fragmentName = fragmentName;
        this.single = single;
    }
}
