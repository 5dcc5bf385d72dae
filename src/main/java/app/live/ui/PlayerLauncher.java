/*
 * Readies player params for hand-off by making sure the media params hold a resolve-params array,
 * then writing the params into the given bundle; launch only delegates to prepare.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class PlayerLauncher {
    public static void launch(Context context, PlayerParams params, Bundle bundle) {
        prepare(context, params, bundle);
    }

    public static void prepare(Context context, PlayerParams params, Bundle bundle) {
        // With no array yet, a one-element array holding the single resolve params is created, so
        // readers of the bundle find an array.
        if (params.mediaParams.getResolveParamsArray() == null) {
            params.mediaParams.mResolveParamsArray = params.mediaParams.createResolveParamsArray(1);
            params.mediaParams.getResolveParamsArray()[0] = params.mediaParams.getResolveParams();
        }
        ParamsBinder.writeToBundle(context, bundle, params);
    }
}
