/*
 * Gives an activity a toolbar that serves as its support action bar and creates it lazily.
 * ensureToolbar uses an existing view with the toolbar id, or inflates a toolbar layout into the
 * content area, and then registers it. getSupportActionBar triggers that creation unless the theme
 * flag read in onCreate is set. initNavigationClick makes the up button call onBackPressed unless
 * the activity is stopped. On API 19 and above, the status bar is tinted with the theme's primary
 * color after creation.
 */
package app.live.ui;

import android.content.res.TypedArray;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public abstract class BaseToolbarActivity extends BaseActivity2 {
    private static final int[] toolbarAttrs;
    private boolean toolbarEnabled;
    protected Toolbar toolbar;

    public Toolbar getToolbar() {
        this.ensureToolbar();
        return this.toolbar;
    }

    protected void initNavigationClick() {
        // This assumes an action bar exists: getSupportActionBar creates the toolbar only when the
        // theme flag is false, and the listener goes directly on the toolbar field.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, BaseToolbarActivity.class);
                if(BaseToolbarActivity.this.isStopped()) {
                    return;
                }

                BaseToolbarActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public ActionBar getSupportActionBar() {
        if(!this.toolbarEnabled) {
            this.ensureToolbar();
        }

        return super.getSupportActionBar();
    }

    public void applyStatusBarColor() {
        DisplayUtils2.setStatusBarColor(this, ColorUtils3.getThemeAttrColor(this, R.attr.theme_color_primary));
    }

    protected void ensureToolbar() {
        if(this.toolbar == null) {
            View toolbarStub = this.findViewById(R.id.toolbar);
            if(toolbarStub == null) {
                this.toolbar = (Toolbar)this.getLayoutInflater().inflate(R.layout.layout_toolbar_container, (ViewGroup)this.findViewById(android.R.id.content)).findViewById(R.id.toolbar);
            } else {
            	this.toolbar = (Toolbar)toolbarStub;
            }

            this.toolbar.setContentInsetsRelative(0, 0);
            this.setSupportActionBar(this.toolbar);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TypedArray array = this.obtainStyledAttributes(toolbarAttrs);
        // Reads the theme's toolbar-enable flag with a default of false; when it is true,
        // getSupportActionBar no longer creates the toolbar itself.
        this.toolbarEnabled = array.getBoolean(0, false);
        if(this.toolbarEnabled) {
            Log.e(StringCipher.decode(new byte[]{}), StringCipher.decode(new byte[]{}));
        }

        array.recycle();
    }

    @Override
    public void onDestroy() {
        // The listener and the reference are removed so that the toolbar's inner-class listener no
        // longer points at a destroyed activity.
        if(this.toolbar != null) {
        	this.toolbar.setNavigationOnClickListener(null);
            this.toolbar = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if(VERSION.SDK_INT >= 19) {
            this.applyStatusBarColor();
        }

    }

    static {
    	toolbarAttrs = new int[]{R.attr.theme_toolbar_enable};
    }
}
