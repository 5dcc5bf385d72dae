package app.live.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.android.log.BLog;

/**
 * Router stand-in (the maker's router library can't be had): a table of routes, each a key
 * (a route URL, as the code registers it) mapped to a callback. A request built with
 * with(context) / extras / requestCode is opened with open(url): the callback registered under
 * the url (or the url without its query) is called with the context and extras; what it answers
 * is started: an Intent or Activity class as an activity, a Fragment class in the generic host
 * (StubSingleFragmentActivity). A url with no route opens nothing (open answers null).
 * The code's hidden route strings are kept: registration and lookup meet under the same key.
 */
public final class Router3 extends RouteCalls {
    /** A route callback given as a method reference. */
    public interface Callback {
        Object call(FragmentArgs args);
    }

    private static final Router3 INSTANCE = new Router3();
    private final Map<String, Object> routes = new ConcurrentHashMap<>();
    private Application application;

    private Router3() {
    }

    public static Router3 getInstance() {
        return INSTANCE;
    }

    public static Router3 a() {
        return INSTANCE;
    }

    public static Router3 get() {
        return INSTANCE;
    }

    public static Router3 instance() {
        return INSTANCE;
    }

    /** The router of a named module: one table here. */
    public static Router3 get(String module) {
        return INSTANCE;
    }

    public static Router3 module(String module) {
        return INSTANCE;
    }

    public void attach(Application app) {
        this.application = app;
    }

    public void init(Application app) {
        attach(app);
    }

    public void register(String route, BundleCallback callback) {
        routes.put(route, callback);
    }

    public void register(String route, Class<?> target) {
        routes.put(route, target);
    }

    public void register(String route, ActionHandler<?> handler) {
        routes.put(route, handler);
    }

    /** Registers a handler that waits for a result sent to the route (see {@link RouteCalls#setTarget}). */
    public void schedule(String route, ActionHandler<?> handler) {
        register(route, handler);
    }

    public void cancel(String route) {
        unregister(route);
    }

    public void unregister(String route) {
        routes.remove(route);
    }

    public void addCallback(String route, Callback callback) {
        routes.put(route, callback);
    }

    public void removeCallback(String route) {
        routes.remove(route);
    }

    @Override
    EventBuilder builder() {
        return new EventBuilder(this);
    }

    /** What is registered under the route, as a route result (none: null). */
    public RouteResult find(String url) {
        Object target = lookup(url);
        return target == null || target instanceof RouteResult ? (RouteResult) target : new Result(target);
    }

    Object lookup(String url) {
        if (url == null) {
            return null;
        }
        Object target = routes.get(url);
        if (target == null && url.indexOf('?') >= 0) {
            target = routes.get(url.substring(0, url.indexOf('?')));
        }
        return target;
    }

    /** A request being built: the context, extras, flags and request code of one route call. */
    public static final class EventBuilder extends RouteCalls {
        final Router3 router;
        Context context;
        Fragment fragment;
        final Bundle extras = new Bundle();
        int flags;
        int requestCode = -1;
        String action;
        String url;

        EventBuilder(Router3 router) {
            this.router = router;
        }

        public static EventBuilder create(Router3 router) {
            return new EventBuilder(router);
        }

        @Override
        EventBuilder builder() {
            return this;
        }

        private Context context() {
            if (context != null) {
                return context;
            }
            if (fragment != null && fragment.getContext() != null) {
                return fragment.getContext();
            }
            return router.application != null ? router.application : AppContextHolder.getApplication();
        }

        /** Calls the route's callback and answers what it gives (null when no route). */
        public Object call(String url) {
            this.url = url;
            Object target = router.lookup(url);
            if (target == null) {
                BLog.w("Router3", "no route for " + url);
                return null;
            }
            FragmentArgs args = new FragmentArgs(context(), extras);
            if (target instanceof Callback) {
                return ((Callback) target).call(args);
            }
            if (target instanceof BundleCallback) {
                return ((BundleCallback) target).call(args);
            }
            if (target instanceof ActionHandler) {
                return ((ActionHandler<?>) target).handle(new ActionRequest(context(), extras));
            }
            return target;
        }

        /** Calls the route and starts the screen it answers; answers what the route gave. */
        @SuppressWarnings("unchecked")
        public Object open(String url) {
            Object result = call(url);
            Intent intent = null;
            if (result instanceof Intent) {
                intent = (Intent) result;
            } else if (result instanceof Class && Activity.class.isAssignableFrom((Class<?>) result)) {
                intent = new Intent(context(), (Class<?>) result);
            } else if (result instanceof Class && Fragment.class.isAssignableFrom((Class<?>) result)) {
                intent = StubSingleFragmentActivity.createIntent(context(), (Class<? extends Fragment>) result, extras);
            }
            if (intent != null) {
                start(intent);
            }
            return result;
        }

        private void start(Intent intent) {
            intent.putExtras(extras);
            intent.addFlags(flags);
            if (action != null) {
                intent.setAction(action);
            }
            if (fragment != null && requestCode >= 0) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (ContextUtils.findActivity(context()) != null && requestCode >= 0) {
                ContextUtils.findActivity(context()).startActivityForResult(intent, requestCode);
            } else {
                if (!(context() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context().startActivity(intent);
            }
        }

        /** Calls the route registered under this request's action. */
        public Object call() {
            return call(action);
        }

        public Object route(String url) {
            return open(url);
        }

        public Object dispatch(String url) {
            return open(url);
        }

        public Object go(String url) {
            return open(url);
        }

        public Object send(String url) {
            return open(url);
        }

        public Object navigate(String url) {
            return open(url);
        }

        public Object request(String url) {
            return open(url);
        }

        public Object invoke(String url) {
            return call(url);
        }

        public Intent toIntent(String url) {
            Object result = call(url);
            return result instanceof Intent ? (Intent) result : null;
        }

        public Object toFragment(String url) {
            Object result = call(url);
            if (result instanceof Class && Fragment.class.isAssignableFrom((Class<?>) result)) {
                return Fragment.instantiate(context(), ((Class<?>) result).getName(), extras);
            }
            return result;
        }

        public Result resolve(String url) {
            return new Result(call(url));
        }

        public EventBuilder prepare(String url) {
            this.url = url;
            return this;
        }

        public Object execute() {
            return call(url);
        }

        /** Sends this request's extras to the route named by setTarget: its handler is called, nothing is started. */
        public Object send() {
            return call(url);
        }

        public Object a() {
            return send();
        }

        public Object action(String url) {
            return open(url);
        }
    }

    /** What a resolved route answered. */
    public static final class Result implements RouteResult {
        private final Object result;

        Result(Object result) {
            this.result = result;
        }

        public Object getResult() {
            return result;
        }

        public Object b() {
            return getResult();
        }
    }
}

/** The request-building calls, open both on the router (each starts a new request) and on a request. */
abstract class RouteCalls {
    abstract Router3.EventBuilder builder();

    public Router3.EventBuilder with(Context context) {
        Router3.EventBuilder b = builder();
        b.context = context;
        return b;
    }

    public Router3.EventBuilder with(Fragment fragment) {
        Router3.EventBuilder b = builder();
        b.fragment = fragment;
        return b;
    }

    public Router3.EventBuilder withContext(Context context) {
        return with(context);
    }

    public Router3.EventBuilder from(Context context) {
        return with(context);
    }

    public Router3.EventBuilder from(Fragment fragment) {
        return with(fragment);
    }

    public Router3.EventBuilder withFragment(Fragment fragment) {
        return with(fragment);
    }

    public Router3.EventBuilder put(String key, Object value) {
        Router3.EventBuilder b = builder();
        Bundle e = b.extras;
        if (value == null) {
            e.putString(key, null);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            e.putDouble(key, (Double) value);
        } else if (value instanceof Bundle) {
            e.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            e.putParcelable(key, (Parcelable) value);
        } else if (value instanceof CharSequence) {
            e.putString(key, value.toString());
        } else if (value instanceof Serializable) {
            e.putSerializable(key, (Serializable) value);
        } else {
            e.putString(key, String.valueOf(value));
        }
        return b;
    }

    public Router3.EventBuilder extra(String key, Object value) {
        return put(key, value);
    }

    public Router3.EventBuilder with(String key, Object value) {
        return put(key, value);
    }

    public Router3.EventBuilder putExtra(String key, Object value) {
        return put(key, value);
    }

    public Router3.EventBuilder intExtra(String key, int value) {
        return put(key, value);
    }

    public Router3.EventBuilder stringExtra(String key, String value) {
        return put(key, value);
    }

    public Router3.EventBuilder putInt(String key, int value) {
        return put(key, value);
    }

    public Router3.EventBuilder withInt(String key, int value) {
        return put(key, value);
    }

    public Router3.EventBuilder putLong(String key, long value) {
        return put(key, value);
    }

    public Router3.EventBuilder withLong(String key, long value) {
        return put(key, value);
    }

    public Router3.EventBuilder putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public Router3.EventBuilder withFlag(String key, boolean value) {
        return put(key, value);
    }

    public Router3.EventBuilder putString(String key, String value) {
        return put(key, value);
    }

    public Router3.EventBuilder withParam(String key, String value) {
        return put(key, value);
    }

    public Router3.EventBuilder withString(String key, String value) {
        return put(key, value);
    }

    public Router3.EventBuilder setTarget(String url) {
        return builder().prepare(url);
    }

    public Router3.EventBuilder withBundle(Bundle bundle) {
        return putExtras(bundle);
    }

    public Router3.EventBuilder setExtras(Bundle bundle) {
        return putExtras(bundle);
    }

    public Router3.EventBuilder putExtras(Bundle bundle) {
        Router3.EventBuilder b = builder();
        if (bundle != null) {
            b.extras.putAll(bundle);
        }
        return b;
    }

    public Router3.EventBuilder extras(Bundle bundle) {
        return putExtras(bundle);
    }

    public Router3.EventBuilder with(Bundle bundle) {
        return putExtras(bundle);
    }

    public Router3.EventBuilder withExtras(Bundle bundle) {
        return putExtras(bundle);
    }

    public Router3.EventBuilder withArgs(Bundle bundle) {
        return putExtras(bundle);
    }

    public Router3.EventBuilder withArguments(Bundle bundle) {
        return putExtras(bundle);
    }

    public Router3.EventBuilder withAction(String action) {
        Router3.EventBuilder b = builder();
        b.action = action;
        return b;
    }

    public Router3.EventBuilder flags(int flags) {
        Router3.EventBuilder b = builder();
        b.flags |= flags;
        return b;
    }

    public Router3.EventBuilder withFlag(int flags) {
        return flags(flags);
    }

    public Router3.EventBuilder requestCode(int requestCode) {
        Router3.EventBuilder b = builder();
        b.requestCode = requestCode;
        return b;
    }

    public Router3.EventBuilder setRequestCode(int requestCode) {
        return requestCode(requestCode);
    }

    public Router3.EventBuilder forResult(int requestCode) {
        return requestCode(requestCode);
    }

    public Router3.EventBuilder withRequestCode(int requestCode) {
        return requestCode(requestCode);
    }

    public Object open(String url) {
        return builder().open(url);
    }

    public Object call(String url) {
        return builder().call(url);
    }

    public Object dispatch(String url) {
        return builder().open(url);
    }

    public Object invoke(String url) {
        return builder().invoke(url);
    }

    public Object toFragment(String url) {
        return builder().toFragment(url);
    }

    public Router3.EventBuilder prepare(String url) {
        return builder().prepare(url);
    }

    public Router3.EventBuilder a(Context context) {
        return with(context);
    }

    public Router3.EventBuilder a(Fragment fragment) {
        return with(fragment);
    }

    public Router3.EventBuilder a(String key, Object value) {
        return put(key, value);
    }

    public Router3.EventBuilder a(Bundle bundle) {
        return putExtras(bundle);
    }

    public Router3.EventBuilder b(Bundle bundle) {
        return putExtras(bundle);
    }

    public Router3.EventBuilder a(int requestCode) {
        return requestCode(requestCode);
    }

    public Router3.EventBuilder e(String url) {
        return setTarget(url);
    }

    public Object a(String url) {
        return open(url);
    }

    public Object b(String url) {
        return call(url);
    }

    public Router3.Result c(String url) {
        return builder().resolve(url);
    }
}
