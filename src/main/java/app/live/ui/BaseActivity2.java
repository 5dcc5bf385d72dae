/*
 * Finds the toolbar by the R.id.toolbar id and installs it as the support action bar, with an up
 * arrow that triggers back. Also adjusts the action bar and keeps a stopped flag that onStart and
 * onStop maintain.
 */
package app.live.ui;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Base activity of the program's screens: knows whether it is stopped and finds its toolbar.
 */
public abstract class BaseActivity2 extends AppCompatActivity {
    private boolean stopped;

    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    public void setupToolbar() {
        Toolbar toolbar = getToolbar();
        // A layout with no toolbar view leaves the action bar and navigation untouched.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /** Shows the toolbar's shadow, or takes it away. */
    public void setShadowEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            // The shadow is the action bar's elevation, taken from the live_pager_elevation
            // dimension, or 0 to remove it.
            getSupportActionBar().setElevation(enabled ? getResources().getDimension(R.dimen.live_pager_elevation) : 0);
        }
    }

    public void setHomeAsUpEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop() {
        // Set before super.onStop so that code running during the stop already sees isStopped as
        // true; onStart clears the flag only after super.onStart.
        stopped = true;
        super.onStop();
    }
}
