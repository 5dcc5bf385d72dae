package app.live.ui;

import android.content.Context;
import android.os.Handler;

/** Resolves a player session's media and danmaku, telling the handler of each step; cancel stops it. */
public interface PlayerResolver {
    void resolve(Context context, Handler handler, PlayerSession session);

    void cancel();

    void setResolver(CoreFactory resolver);

    void setFactoryProvider(ScalerFactory factoryProvider);

    void setPrecheck(ResourceResolver2 precheck);
}
