/*
 * Base for a link handler that UriRouter2 tries in turn: each check accepts or rejects one part of
 * a parsed URI, and only the host check must be supplied, the rest accepting anything unless
 * overridden.
 */
package app.live.ui;

import java.util.List;
import java.util.Map;

public abstract class DeepLinkHandler {

  private String name;

  public DeepLinkHandler(String name) {
    this.name = name;
  }

  /**
   * A null scheme throws NullPointerException, since equals is called on it before any comparison.
   */
  protected boolean isSchemeAllowed(String scheme) {
    return scheme.equals("http")
        || scheme.equals(StringDecoder.decode(new byte[]{}));
  }

  protected abstract boolean isHostAllowed(String host);

  protected boolean isPathAllowed(String path, List<String> pathSegments) {
    return true;
  }

  protected boolean isFragmentAllowed(String fragment) {
    return true;
  }

  protected boolean isQueryAllowed(Map<String, String> queryParams) {
    return true;
  }

  protected Router3.EventBuilder resolve(Router3 driver, String host, List<String> pathSegments,
      String fragment, Map<String, String> queryParams) {
    return Router3.EventBuilder.create(driver);
  }

  protected String getName() {
    return name;
  }
}
