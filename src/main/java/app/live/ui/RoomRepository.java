package app.live.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bilibili.bilibililive.ui.common.data.CameraConfigurationModel;

/** The streamer's settings kept on this device, one set per user. */
public class RoomRepository {
    private final SharedPreferences prefs;

    public RoomRepository(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("live_room_settings", Context.MODE_PRIVATE);
    }

    /** The user's camera settings; the defaults when none were kept or they can't be read. */
    public CameraConfigurationModel getCameraConfig(long uid) {
        String json = prefs.getString(key(uid), null);
        if (json != null) {
            try {
                CameraConfigurationModel config = JSON.parseObject(json, CameraConfigurationModel.class);
                if (config != null) {
                    return config;
                }
            } catch (JSONException e) {
                // kept settings that can't be read give way to the defaults
            }
        }
        return new CameraConfigurationModel();
    }

    public void saveOrientation(long uid, int orientation) {
        CameraConfigurationModel config = getCameraConfig(uid);
        config.screenOrantation = orientation;
        prefs.edit().putString(key(uid), JSON.toJSONString(config)).apply();
    }

    private static String key(long uid) {
        return "camera_config_" + uid;
    }
}
