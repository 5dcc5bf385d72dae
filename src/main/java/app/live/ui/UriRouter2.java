/*
 * Routes a deep link: route parses the URI stored in the args' extras, splits it into scheme,
 * host, path, segments, fragment and a query map, and offers these to each registered
 * DeepLinkHandler in registration order. Handlers sit in a static list shared by every instance,
 * so register must run before route for a handler to be tried.
 */
package app.live.ui;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UriRouter2 implements BundleCallback {
  private static List<DeepLinkHandler> handlers = new ArrayList<DeepLinkHandler>();

  public static void register(DeepLinkHandler p) {
    handlers.add(p);
  }

  public Boolean route(FragmentArgs args) {
    // Without a context or extras there is nothing to open, so routing stops with false before any
    // parsing.
    if (args.context == null || args.extras == null) {
      return false;
    }
    Uri uri = Uri.parse(args.extras.getString(StringDecoder.decode(new byte[]{})));
    String scheme = uri.getScheme();
    String host = uri.getHost();
    String path = uri.getPath();

    List<String> pathSegments = uri.getPathSegments();
    String fragment = uri.getFragment();
    Map<String, String> query = new HashMap<>();
    // For a repeated query name only the first value is kept, since getQueryParameter returns the
    // first occurrence.
    for (String name : uri.getQueryParameterNames()) {
      query.put(name, uri.getQueryParameter(name));
    }
    // the first handler accepting every part of the URI opens its route
    for (DeepLinkHandler p : handlers) {
      if (p.isSchemeAllowed(scheme) &&
          p.isHostAllowed(host) &&
          p.isPathAllowed(path, pathSegments) &&
          p.isFragmentAllowed(fragment) &&
          p.isQueryAllowed(query)) {
        Router3.EventBuilder driver = p.resolve(Router3.getInstance(), host, pathSegments, fragment, query);
        driver.with(args.context).open(p.getName());
        return true;
      }
    }

    return false;
  }

  @Override
  public Object handle(FragmentArgs args) {
    return route(args);
  }
}
