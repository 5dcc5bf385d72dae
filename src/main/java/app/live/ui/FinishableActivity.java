/*
 * Keeps a static list of weak references, adding each instance whose onCreate runs. Calling
 * finishAll on any one instance then finishes each activity still reachable and drops the list.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 带finish功能的activity
 * 在FinishableActivity的onCreate中添加当前实例,所有继承自FinishableActivity的类都能被finishAll关闭
 */
public class FinishableActivity extends BaseActivity {

    /**
     * Weak references let finished activities be collected. The list is created lazily in onCreate
     * and set back to null by finishAll.
     */
    private static List<WeakReference<FinishableActivity>> activeInstances;

    public void finishAll() {
        if (activeInstances == null) return;
        for (WeakReference<FinishableActivity> wa : activeInstances) {
            // Skips references whose activity has already been collected.
            if (wa.get() != null) {
                wa.get().finish();
                activeInstances.remove(wa.get());
            }
        }
        activeInstances.clear();
        activeInstances = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activeInstances == null) {
            activeInstances = new ArrayList<WeakReference<FinishableActivity>>();
        }
        activeInstances.add(new WeakReference<FinishableActivity>(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
