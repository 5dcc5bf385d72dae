/*
 * Base activity that holds an optional search dialog helper and a two-item action menu with
 * refresh and share entries. Each entry can be switched off by a flag that is read when the menu
 * is built. onCreate reuses a suggestions fragment already attached to the activity or makes a new
 * one, and onDestroy drops the reference. Taps on the menu's custom action views are routed into
 * onOptionsItemSelected. There, refresh opens the search dialog and share opens a notice dialog,
 * and both report an event. A back press first closes a dialog that is showing.
 */
package app.live.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public abstract class BaseMenuActivity extends BaseActivity2 {

    /**
     * Null before onCreate, after onDestroy, or when createDialogHelper returns null; every use
     * checks for null.
     */
    SearchDialogFragment dialogHelper;
    private boolean refreshEnabled = true;
    private boolean shareEnabled = true;

    /**
     * Takes effect only the next time onCreateOptionsMenu runs.
     */
    protected void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    protected void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    /**
     * Reusing the fragment already found for this activity keeps a recreated activity from adding
     * a second one; a fresh instance is made only when none exists. An override that returns null
     * turns the dialog off.
     */
    public SearchDialogFragment createDialogHelper() {
        SearchSuggestionsFragment dialogHelper = SearchSuggestionsFragment.findByActivity(this);
        if (dialogHelper == null) {
            dialogHelper = new SearchSuggestionsFragment();
        }
        return dialogHelper;
    }

    protected boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    protected boolean isShareEnabled() {
        return shareEnabled;
    }

    public boolean isDialogShowing() {
        return dialogHelper != null && dialogHelper.isShowing3();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing on reset is turned on for whichever helper was returned.
        dialogHelper = createDialogHelper();
        if (dialogHelper != null) {
            dialogHelper.setClearOnReset(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // With both flags off this returns false, so no menu is shown.
        if (!isRefreshEnabled() && !isShareEnabled()) {
            return false;
        }

        // The menu layout holds both items, and the disabled ones are removed after inflating.
        getMenuInflater().inflate(R.menu.bili_app_refresh, menu);
        if (!isShareEnabled()) {
            menu.removeItem(R.id.action_share);
        }
        if (!isRefreshEnabled()) {
            menu.removeItem(R.id.action_refresh);
        }

        // A tap on an item's custom action view is forwarded to onOptionsItemSelected, so it gets
        // the same handling as a normal menu selection. Any item still in the menu is expected to
        // have an action view.
        final MenuItem shareItem = menu.findItem(R.id.action_share);
        if (shareItem != null) {
            shareItem
                    .getActionView()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            CrashTrail.getInstance().onClickEventEnter(v, BaseMenuActivity.class);
                            onOptionsItemSelected(shareItem);
                        }
                    });
        }

        final MenuItem refreshItem = menu.findItem(R.id.action_refresh);
        if (refreshItem != null) {
            refreshItem
                    .getActionView()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            CrashTrail.getInstance().onClickEventEnter(v, BaseMenuActivity.class);
                            onOptionsItemSelected(refreshItem);
                        }
                    });
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialogHelper = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. A showing dialog is dismissed. Apps targeting API 5 or
        // later start tracking the event so key-up handling can go back, and older targets call
        // onBackPressed directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDialogShowing()) {
                dismissDialog();
            } else if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.ECLAIR) {
                event.startTracking();
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Only the two menu ids are handled; any other id returns false so processing continues
        // elsewhere.
        switch (item.getItemId()) {
            case R.id.action_refresh: {
                if (dialogHelper != null) {
                    dialogHelper.showSearch(this);
                }
                ActionReporter.report(this, StringDecoder.decode(new byte[]{}));
                Analytics4.report(StringDecoder.decode(new byte[]{}));
                break;
            }
            case R.id.action_share: {
                LiveRouter.showNoticeDialogWithCode(this, 0, -1);
                ActionReporter.report(this, StringDecoder.decode(new byte[]{}));
                break;
            }
            default: {
                handled = false;
                break;
            }
        }
        return handled;
    }

    public void dismissDialog() {
        if (dialogHelper != null) {
            dialogHelper.dismiss();
        }
    }
}
