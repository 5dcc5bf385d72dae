/*
 * Builds a launch intent that carries a fragment class name and an optional argument bundle. On
 * first creation it sets up the layout and toolbar, then instantiates that fragment by name with
 * the bundle and places it in the container. Fragments reach the activity's single event source
 * through getEventBus.
 */
package com.bilibili.bililive.videoliveplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import app.live.ui.CommentDataSource;
import app.live.ui.CommentHost;
import app.live.ui.FragmentHostActivity;
import app.live.ui.R;

/**
 * The generic host: shows the one fragment that {@link #createIntent} names, with its arguments,
 * under the host's toolbar, and hands its fragments the host's event source.
 */
public class StubSingleFragmentActivity extends FragmentHostActivity implements CommentHost {
    private static final String EXTRA_ARGS = "args";
    /**
     * Created with the activity, so it lives only as long as this instance, and a recreated
     * activity starts with a new one.
     */
    private final CommentDataSource eventBus = new CommentDataSource();

    public static Intent createIntent(Context context, Class<? extends Fragment> fragment, Bundle args) {
        Intent intent = new Intent(context, StubSingleFragmentActivity.class);
        // The fragment class travels as its name, because an intent extra cannot hold a Class;
        // onCreate reads it back under the same key.
        intent.putExtra(EXTRA_FRAGMENT, fragment.getName());
        // With null args the extra is left unset, getBundleExtra then returns null, and the
        // fragment gets no arguments.
        if (args != null) {
            intent.putExtra(EXTRA_ARGS, args);
        }
        return intent;
    }

    @Override
    public CommentDataSource getEventBus() {
        return eventBus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stub_single_fragment_activity);
        setupToolbar();
        // On a restore the fragment manager brings back the fragment already in the container, so
        // replacing it again would throw away its state.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
                    getIntent().getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().replace(R.id.stub_fragment_container, fragment).commit();
        }
    }
}
