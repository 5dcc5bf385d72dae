package app.live.ui;

import android.content.Context;
import android.os.Bundle;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/**
 * Carries one playback's {@link PlayerParams} in a Bundle (an Intent's extras, a saved state): the player
 * side reads back what its launcher wrote. The callers use the pairs bind/bindParams/writeToBundle/save/write
 * and restore/read for the same two steps.
 */
public class ParamsBinder {
    static final String KEY_PLAYER_PARAMS = "player_params";

    public static Bundle writeToBundle(Context context, Bundle bundle, PlayerParams params) {
        if (bundle != null && params != null) {
            bundle.putParcelable(KEY_PLAYER_PARAMS, params);
        }
        return bundle;
    }

    public static Bundle bindParams(Context context, Bundle bundle, PlayerParams params) {
        return writeToBundle(context, bundle, params);
    }

    public static void bind(Context context, Bundle bundle, PlayerParams params) {
        writeToBundle(context, bundle, params);
    }

    public static void save(Context context, Bundle bundle, PlayerParams params) {
        writeToBundle(context, bundle, params);
    }

    public static void write(Context context, Bundle bundle, PlayerParams params) {
        writeToBundle(context, bundle, params);
    }

    public static PlayerParams read(Context context, Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        bundle.setClassLoader(PlayerParams.class.getClassLoader());
        return bundle.getParcelable(KEY_PLAYER_PARAMS);
    }

    public static PlayerParams restore(Context context, Bundle bundle) {
        return read(context, bundle);
    }
}
