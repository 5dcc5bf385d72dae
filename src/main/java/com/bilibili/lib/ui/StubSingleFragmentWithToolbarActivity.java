/*
 * Builds intents for a host activity that shows one fragment, chosen by class name, under a
 * toolbar. It reuses the parent activity's intent builder and then retargets it.
 */
package com.bilibili.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

/** The generic host for one fragment, shown under the app's action bar. */
public class StubSingleFragmentWithToolbarActivity extends StubSingleFragmentActivity {
    public static Intent createIntent(Context context, Class<? extends Fragment> fragment, Bundle args) {
        // This overload passes the fragment's class name, so both overloads build the same intent.
        return createIntent(context, fragment.getName(), args);
    }

    public static Intent createIntent(Context context, String fragmentClassName, Bundle args) {
        // Fragment.class goes to the parent builder only so the parent fills its extras, args
        // included. The class and the fragment name are set next.
        Intent intent = StubSingleFragmentActivity.createIntent(context, Fragment.class, args);
        // setClass makes the intent start this activity and not the parent.
        intent.setClass(context, StubSingleFragmentWithToolbarActivity.class);
        // putExtra replaces any value already stored under "fragment", so the given class name
        // wins.
        intent.putExtra("fragment", fragmentClassName);
        return intent;
    }
}
