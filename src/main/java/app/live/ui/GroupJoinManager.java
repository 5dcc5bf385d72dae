package app.live.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bilibili.bililive.im.notice.UnJoinGroupModel;

import java.util.ArrayList;
import java.util.List;

/** The groups the user was invited to and hasn't joined: POST /im/group/unjoined (path made from the names), its "data" list. */
public class GroupJoinManager {
    private static final GroupJoinManager INSTANCE = new GroupJoinManager();

    public interface Callback {
        void onResult(List<UnJoinGroupModel> list, boolean success);
    }

    public static GroupJoinManager getInstance() {
        return INSTANCE;
    }

    /** Calls back on the main thread; success when the list came and holds a group. */
    public void load(Context context, final Callback callback) {
        BackgroundTask.callInBackground(new java.util.concurrent.Callable<Void>() {
            @Override
            public Void call() {
                List<UnJoinGroupModel> list = new ArrayList<>();
                try {
                    JSONObject data = FollowStatusApi.fetchUnjoinedGroups();
                    if (data != null && data.getJSONArray("list") != null) {
                        list = JSON.parseArray(data.getJSONArray("list").toJSONString(), UnJoinGroupModel.class);
                    }
                } catch (Exception e) {
                    list = new ArrayList<>();
                }
                final List<UnJoinGroupModel> result = list;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result, !result.isEmpty());
                    }
                });
                return null;
            }
        });
    }
}
