/*
 * Each source belongs to one host and to at most one subscriber. attachActivity must come before
 * attachFragment, which adds the subscriber to a static list kept per host. post delivers an event
 * by reflection to every subscriber of the same host. detach takes the subscriber out and clears
 * the source so that it can attach again.
 */
package app.live.ui;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Joins a fragment to the events of its host activity: events posted through any fragment's
 * source of one host reach every fragment attached to that host, through its public one-argument
 * methods marked as subscribers.
 */
public class CommentDataSource {
    /**
     * Keyed weakly by host, so a host's list can go once nothing else refers to that host; every
     * access is synchronized on the map.
     */
    private static final Map<ActivityHost2, List<Object>> SUBSCRIBERS = new WeakHashMap<>();

    private ActivityHost2 host;
    private Object subscriber;

    public void attachActivity(ActivityHost2 host) {
        this.host = host;
    }

    public void bindHost(ActivityHost2 host) {
        attachActivity(host);
    }

    public void attachFragment(Object fragment) {
        // Called without a host, or a second time, it does nothing; the same fragment registered
        // through two sources sits in the list twice.
        if (host == null || subscriber != null) {
            return;
        }
        subscriber = fragment;
        synchronized (SUBSCRIBERS) {
            List<Object> list = SUBSCRIBERS.get(host);
            if (list == null) {
                list = new ArrayList<>();
                SUBSCRIBERS.put(host, list);
            }
            list.add(fragment);
        }
    }

    public void bindFragment(Object fragment) {
        attachFragment(fragment);
    }

    public static void detach(CommentDataSource source) {
        if (source.host != null && source.subscriber != null) {
            synchronized (SUBSCRIBERS) {
                List<Object> list = SUBSCRIBERS.get(source.host);
                if (list != null) {
                    list.remove(source.subscriber);
                }
            }
        }
        source.subscriber = null;
        source.host = null;
    }

    public static void release(CommentDataSource source) {
        detach(source);
    }

    public void update(Object event) {
        post(event);
    }

    public void post(Object event) {
        if (host == null || event == null) {
            return;
        }
        List<Object> targets;
        synchronized (SUBSCRIBERS) {
            List<Object> list = SUBSCRIBERS.get(host);
            // Delivery works on a copy taken under the lock, so subscribers may attach or detach
            // while an event runs.
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        for (Object target : targets) {
            for (Method method : target.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                // Any public method, inherited ones included, qualifies if it has a single
                // parameter whose type accepts the event; a method taking Object gets every event.
                if (types.length == 1 && types[0].isInstance(event) && isSubscriber(method)) {
                    try {
                        method.invoke(target, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        // A subscriber's runtime exception is rethrown as is and any other is
                        // wrapped; either way the remaining subscribers get nothing.
                        Throwable cause = e.getCause();
                        throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
                    }
                }
            }
        }
    }

    private static boolean isSubscriber(Method method) {
        for (Annotation annotation : method.getAnnotations()) {
            String name = annotation.annotationType().getSimpleName();
            // Only the annotation's simple name is compared, so a Subscribe or EventSubscriber
            // from any package counts.
            if (name.equals("Subscribe") || name.equals("EventSubscriber")) {
                return true;
            }
        }
        return false;
    }
}
