/*
 * Provides a shared search-screen activity. onCreate inflates a common layout and wires the back
 * button, reset button and search title to one click handler. It then calls the subclass hooks
 * initViews, loadConfig, createFragment and handleIntent in that fixed order, tints icons, and
 * passes the new fragment to onFragmentReady. The fragment kept in searchFragment is shown under
 * getSearchTag by onSearchClicked, and onBackPressed dismisses it first while it is showing. A new
 * intent replaces the activity's intent and goes through handleIntent again, and window styling
 * waits for onPostCreate.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public abstract class BaseSearchActivity extends BaseActivity implements View.OnClickListener {
    protected TextView titleView;
    /**
     * Holds the reset button at index 0 and the back button at index 1, the order onCreate adds
     * them in; tintIcons reads both indices.
     */
    protected List<ImageButton> toolbarButtons;
    protected ViewGroup contentContainer;
    /**
     * Null until createFragment runs in onCreate, and a subclass may return null;
     * isFragmentShowing and onSearchClicked both check for null before use.
     */
    SearchDialogFragment searchFragment;

    private void tintIcons(Context context) {
        // Only the night theme changes colours: the title's hint turns light blue and both toolbar
        // button drawables are tinted white. onCreate calls this after initViews, so the views
        // already exist.
        if (ThemeHelper.isNightTheme()) {
            titleView.setHintTextColor(context.getResources().getColor(R.color.lightBlue_500));
            ColorUtils3.tint(toolbarButtons.get(0).getDrawable(), getResources().getColor(R.color.white));
            ColorUtils3.tint(toolbarButtons.get(1).getDrawable(), getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void applyWindowStyle() {
        StatusBarUtils3.applyStatusBarTint(getWindow());
    }

    /**
     * Empty hook, called last in onCreate with whatever createFragment returned, possibly null,
     * and the saved state.
     */
    protected void onFragmentReady(SearchDialogFragment fragment, Bundle savedInstanceState) {
    }

    public abstract SearchDialogFragment createFragment();

    public abstract boolean handleIntent(Intent intent);

    public abstract void initViews();

    public abstract void loadConfig();

    public abstract String getSearchTag();

    public boolean isFragmentShowing() {
        if (searchFragment != null && searchFragment.isShowing3()) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 is the one onNewSearchClicked starts with; an OK result for it is
        // consumed here and not passed to the superclass.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A back press first closes a showing search fragment, and only a press with nothing
        // showing leaves the activity.
        if (isFragmentShowing()) {
            searchFragment.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The click is recorded by both trackers before it is dispatched, including clicks that
        // match none of the three ids.
        ClickTracker.onClick(v);CrashTrail.getInstance().onClickEventEnter(v,BaseSearchActivity.class);
        if (v.getId() == R.id.back) {
            onBackPressed();
            return;
        } else if (v.getId() == R.id.search) {
            onSearchClicked();
            return;
        } else if (v.getId() == R.id.reset) {
            onNewSearchClicked();
            return;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bili_app_activity_common_search);
        contentContainer = ((ViewGroup) findViewById(R.id.layout_search));
        titleView = ((TextView) findViewById(R.id.search));
        ImageButton btnReset = (ImageButton) findViewById(R.id.reset);
        ImageButton btnBack = (ImageButton) findViewById(R.id.back);
        toolbarButtons = new ArrayList<ImageButton>();
        toolbarButtons.add(btnReset);
        toolbarButtons.add(btnBack);
        btnReset.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // The title view shares the search id, so tapping the title goes through onClick to
        // onSearchClicked.
        findViewById(R.id.search).setOnClickListener(this);
        initViews();
        loadConfig();
        // Runs after initViews and loadConfig so the fragment can rely on both; handleIntent
        // follows so it can already use searchFragment.
        searchFragment = createFragment();
        handleIntent(getIntent());
        tintIcons(this);
        onFragmentReady(searchFragment, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent first means later getIntent calls see this intent rather
        // than the one that launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Status-bar tinting runs here, after onCreate and the restore of state have finished.
        applyWindowStyle();
    }

    public void onSearchClicked() {
        hideKeyboard();
        if (searchFragment != null) {
            searchFragment.showWithTag(this, getSearchTag());
        }
    }

    public void onNewSearchClicked() {
        hideKeyboard();
        // Also hides the soft input for whichever view currently has focus.
        KeyboardUtils.hideSoftInput(this, getCurrentFocus(), 2);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1000);
    }

    public void hideKeyboard() {
    }

    public SearchDialogFragment getFragment() {
        return searchFragment;
    }
}
