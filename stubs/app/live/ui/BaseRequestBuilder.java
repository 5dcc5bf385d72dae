package app.live.ui;

import java.util.Map;

/**
 * Part of the network client stand-in: base of the URI builders, holding the base URL and path
 * and the hook that adjusts the query parameters before the URI is built (none added here).
 */
public class BaseRequestBuilder {
    protected String baseUrl;
    protected String path;

    protected void filterParams(Map<String, String> params) {
    }
}
