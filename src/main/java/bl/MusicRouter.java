/*
 * Routes navigation requests of the music feature to activities. initRouter fills the shared route
 * table of ServiceRouter with two dozen entries and then builds the static UriResolver over that
 * table. openUri and openUriIfResolvable read that resolver, so initRouter must run before either
 * of them. The other helpers go through AlarmScheduler with a context: they either attach an extra
 * and open a route, or call a route. The two boolean queries read the result of that call as a
 * Boolean.
 */
package bl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.bilibili.music.app.MainActivity;
import com.bilibili.music.app.context.MusicFragmentLoaderActivity;

import app.live.ui.AlarmScheduler;
import app.live.ui.MessageDispatcher;
import app.live.ui.RouteTarget;
import app.live.ui.ServiceRouter;
import app.live.ui.StringDecoder;
import app.live.ui.UriResolver;

public class MusicRouter {
    /**
     * Public route constants, each decoded once when the class is initialized.
     */
    public static final String routePath1 = StringDecoder.decode(new byte[] {});
    public static final String routePath2 = StringDecoder.decode(new byte[] {});
    public static final String routePath3 = StringDecoder.decode(new byte[] {});
    public static final String routePath4 = StringDecoder.decode(new byte[] {});
    public static final String routePath5 = StringDecoder.decode(new byte[] {});
    public static final String routePath6 = StringDecoder.decode(new byte[] {});
    public static final String routePath7 = StringDecoder.decode(new byte[] {});
    public static final String routePath8 = StringDecoder.decode(new byte[] {});
    public static final String routePath9 = StringDecoder.decode(new byte[] {});
    public static final String routePath10 = StringDecoder.decode(new byte[] {});
    private static final String defaultRoute = StringDecoder.decode(new byte[] {});

    /**
     * Shared resolver. It stays null until initRouter assigns it, so openUri or
     * openUriIfResolvable called earlier throws NullPointerException.
     */
    private static UriResolver router;

    // Maps each route path to the activity (and fragment) that hosts it.
    private static void registerRoutes() {
        // Only this first entry targets MainActivity and passes no fragment class. The remaining
        // 23 entries all target MusicFragmentLoaderActivity with a decoded name as the second
        // argument.
        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MainActivity.class, (Class) null, true));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               false));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               false));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               false));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               false));

        // This entry and the four after it pass true as the last argument, like the MainActivity
        // entry; the entries above this one in the method pass false.
        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               true));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               true));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               true));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               true));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               true));

        // From here to the end of the method every entry passes false as the last argument.
        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               false));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               false));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               false));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               false));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               false));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               false));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               false));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               false));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               false));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               false));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               false));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               false));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               false));

        ServiceRouter.getInstance().getRouteTable().register(StringDecoder.decode(new byte[] {}),
                               new RouteTarget(MusicFragmentLoaderActivity.class,
                                               StringDecoder.decode(new byte[] {}),
                                               false));
    }

    public static void openHome(Context context) {
        // Attaches the int 3 under a decoded key and then opens a decoded route through
        // AlarmScheduler. It does not read the router field.
        AlarmScheduler.getInstance().with(context)
                      .putExtra(StringDecoder.decode(new byte[] {}), 3)
                      .open(StringDecoder.decode(new byte[] {}));
    }

    public static void openVideoByAvid(Context context, long avid) {
        // Puts the id under the "avid" key and opens a decoded route. Like openHome, it goes
        // through AlarmScheduler rather than the resolver.
        AlarmScheduler.getInstance().with(context)
                      .putExtra("avid", (int)avid)
                      .open(StringDecoder.decode(new byte[] {}));
    }

    public static void openVideoPage(Context context, long avid, int page) {
        // Builds the URI by concatenating a decoded prefix, the id, a decoded separator and the
        // page. For avid 42 and page 2 the text is prefix + "42" + separator + "2". It passes true
        // as returnIfHaveCaller, and nothing happens when the URI resolves to no intent or no
        // matching activity.
        openUriIfResolvable(context,
                            Uri.parse(StringDecoder.decode(new byte[] {})
                                    + avid + StringDecoder.decode(new byte[] {}) +
                                    page), true);
    }

    public static void openUri(Context context, Uri uri) {
        // Returns without starting anything when the resolver yields null. Unlike
        // openUriIfResolvable, it does not check that an activity can handle the intent, so
        // startActivity can raise ActivityNotFoundException.
        Intent intent = router.resolve(context, uri);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void openUriIfResolvable(Context context, Uri uri, boolean returnIfHaveCaller) {
        // returnIfHaveCaller is forwarded unchanged to resolveWithCaller.
        Intent intent = router.resolveWithCaller(context, uri, returnIfHaveCaller);
        if (intent != null) {
            // Asks the PackageManager, with no flags, how many activities match the intent.
            // startActivity runs only when at least one matches, which keeps a missing handler
            // from raising ActivityNotFoundException.
            final int size =
                    context.getPackageManager().queryIntentActivities(intent, 0).size();
            if (size != 0) {
                context.startActivity(intent);
            }
        }
    }

    public static void openVideoByAidString(Context context, String id) {
        // The message is posted before the id is parsed, so it is sent even if parsing then
        // throws.
        MessageDispatcher.getInstance().post(StringDecoder.decode(new byte[] {}));

        // The first two characters are dropped and the rest must be a decimal int, so "xx1234"
        // gives 1234. A null id throws NullPointerException, a string shorter than two characters
        // throws StringIndexOutOfBoundsException, and non-digit text throws NumberFormatException.
        AlarmScheduler.getInstance().with(context)
                      .putExtra("avid", Integer.parseInt(id.substring(2)))
                      .open(StringDecoder.decode(new byte[] {}));
    }

    public static void initRouter(@Nullable String urlHost) {
        // Routes are registered first, so the table handed to the new resolver already holds them.
        // Calling initRouter again registers every entry again and replaces router with a new
        // resolver.
        registerRoutes();
        router = new UriResolver(ServiceRouter.getInstance().getRouteTable(), ServiceRouter.getInstance(),
                                 StringDecoder.decode(new byte[] {}));
        // urlHost may be null and is passed to init unchanged, together with the AlarmScheduler
        // instance.
        router.init(AlarmScheduler.getInstance(), urlHost);
    }

    public static void openDownloads(Context context) {
        // Uses call instead of open and ignores whatever call returns.
        AlarmScheduler.getInstance().with(context)
                      .call(StringDecoder.decode(new byte[] {}));
    }

    public static void openFavorites(Context context) {
        // Same pattern as openDownloads, with another decoded route.
        AlarmScheduler.getInstance().with(context)
                      .call(StringDecoder.decode(new byte[] {}));
    }

    public static boolean isPlayerEnabled(Context context) {
        Object obj = AlarmScheduler.getInstance().with(context)
                                   .call(StringDecoder.decode(new byte[] {}));
        // A null result from call counts as disabled. Any non-null result must be a Boolean, or
        // the cast throws ClassCastException.
        if (obj == null) {
            return false;
        }
        return (Boolean)obj;
    }

    public static boolean isDownloadEnabled(Context context) {
        Object obj = AlarmScheduler.getInstance().with(context)
                                   .call(StringDecoder.decode(new byte[] {}));
        // Same rule as isPlayerEnabled: null means false, and any other result is cast to Boolean.
        if (obj == null) {
            return false;
        }
        return (Boolean)obj;
    }
}
