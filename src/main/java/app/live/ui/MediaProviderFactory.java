/*
 * Supplies a fresh PlayerResolveController for each create call, ignoring context and session.
 */
package app.live.ui;

import android.content.Context;

public class MediaProviderFactory implements ResolverHelper {
    @Override
    public PlayerResolver create(Context context, PlayerSession playerSession) {
        return new PlayerResolveController();
    }
}
