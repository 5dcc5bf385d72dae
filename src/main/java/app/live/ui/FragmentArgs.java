package app.live.ui;

import android.content.Context;
import android.os.Bundle;

/** What a route hands to the callback registered for it: the caller's context and the route's bundle. */
public class FragmentArgs {
    public final Context context;
    public final Bundle args;
    public final Bundle extras;
    public final Bundle bundle;

    public FragmentArgs(Context context, Bundle bundle) {
        this.context = context;
        Bundle given = bundle == null ? new Bundle() : bundle;
        this.args = given;
        this.extras = given;
        this.bundle = given;
    }
}
