package app.live.ui;

import android.content.Context;

/** The application context and the network type last reported for it. */
public class ContextHolder {
    private final Context context;
    private volatile String networkType;

    public ContextHolder(Context context) {
        this.context = context;
    }

    public void onNetworkChanged(String networkType) {
        this.networkType = networkType;
    }
}
