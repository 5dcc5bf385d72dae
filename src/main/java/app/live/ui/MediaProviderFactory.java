package app.live.ui;

import android.content.Context;

public class MediaProviderFactory implements ResolverHelper {
    @Override
    public ResolveController create(Context context, PlayerSession playerSession) {
        return new PlayerResolveController();
    }
}
