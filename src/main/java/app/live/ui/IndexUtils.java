package app.live.ui;

import java.util.Collections;
import java.util.List;

/**
 * Finds a page's file name among the names whose SSL errors {@link ExternalLinkWebViewClient} lets pass
 * without its warning page. The code names none, so the list is empty and every SSL error is shown.
 */
final class IndexUtils {
    private static final List<String> NAMES = Collections.emptyList();

    private IndexUtils() {
    }

    static int findIndex(String name) {
        return NAMES.indexOf(name);
    }
}
