/*
 * Factory returning a new PlaySourceResolver on each call; the context and host are not used.
 */
package app.live.ui;

import android.content.Context;

public class PlaySourceResolverFactory implements PlaySourceFactory {
    @Override
    public PlaySource create(Context context, PlaySourceHost playExt) {
        return new PlaySourceResolver();
    }
}
