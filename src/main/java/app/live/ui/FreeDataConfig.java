/*
 * URL-rewriting policy used by the resolvers: rewrite a URL, plus an enabled flag and a
 * per-Context availability check.
 */
package app.live.ui;

import android.content.Context;

public interface FreeDataConfig {
    String rewriteUrl(Context context, String url);

    boolean isEnabled();

    boolean isAvailable(Context context);
}
