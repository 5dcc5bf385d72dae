package app.live.ui;

import android.content.Context;

/** A start-up component: the App calls onInit in each process it starts, onProcessStart when a process starts. */
public abstract class BaseComponent {
    public void onInit(Context context, String processName) {
    }

    public void onProcessStart(Context context, String processName) {
    }
}
