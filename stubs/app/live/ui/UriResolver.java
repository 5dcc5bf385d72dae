package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Router library stand-in: turns a link into the intent of the page its path is registered for
 * (the activity, with the fragment's name in the "fragment" extra and the link as data), or null.
 */
public class UriResolver {
    private final ServiceRouter.RouteTable table;
    private final String scheme;
    private String host;

    public UriResolver(ServiceRouter.RouteTable table, ServiceRouter router, String scheme) {
        this.table = table;
        this.scheme = scheme;
    }

    /** Also accepts links to the given web host. */
    public void init(Router3 router, String host) {
        this.host = host;
    }

    public Intent resolve(Context context, Uri uri) {
        return resolveWithCaller(context, uri, false);
    }

    /** The page's intent; returnIfHaveCaller asks to go back to a page already open, which the single-top flag does. */
    public Intent resolveWithCaller(Context context, Uri uri, boolean returnIfHaveCaller) {
        if (uri == null || !(scheme.equals(uri.getScheme()) || (host != null && host.equals(uri.getHost())))) {
            return null;
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        RouteTarget<?> target = table.get(path.startsWith("/") ? path.substring(1) : path);
        if (target == null) {
            return null;
        }
        Intent intent = new Intent(context, target.target).setData(uri).putExtra("fragment", target.fragmentName);
        if (target.single || returnIfHaveCaller) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }
}
