/*
 * Keeps one lazily created instance that fetches the fan medal qualification for a room and then
 * shows its message as a toast at most once. reset drops the instance, so the next getInstance
 * starts over with code 0 and nothing shown.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

public class TipsManager {
    private static TipsManager instance;
    private boolean connected = false;
    private int code = 0;
    private String message = "";

    private TipsManager() {}

    public static TipsManager getInstance() {
        if (instance == null) {
            instance = new TipsManager();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    /**
     * The message is allowed only while nothing has been shown yet and the last fetch returned
     * code 1.
     */
    private boolean canShow() {
        return !connected && code == 1;
    }

    /**
     * Asynchronous: code and message change only when the response arrives, and errors are
     * ignored. Calling showMessage before then finds code 0 and shows nothing.
     */
    public void fetchStatus(long roomId, long masterId) {
        LiveRoomApi.getInstance().getFansMedalQualification(roomId, masterId, new ApiCallback4<Object>() {
            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onDataSuccess(@Nullable Object data) {
                if (data != null) {
                    JSONObject json = JsonUtils.parseObject(JsonUtils.toJSONString(data));
                    try {
                        // A code that cannot be parsed keeps the previous value, but the message
                        // is still replaced.
                        code = json.getIntValue("code");
                    } catch (NumberFormatException e) {}
                    message = json.getString("msg");
                }
            }
        });
    }

    public void showMessage(Context context) {
        if (context == null) return;

        if (canShow()) {
            // Marks the message as shown even when it is empty and no toast appears, so later
            // calls on this instance stay silent.
            connected = true;
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(context, message, Toast.LENGTH_LONG);
            }
        }
    }
}
