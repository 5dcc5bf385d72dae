/*
 * Runs the live search suggestions dialog. A submitted query is saved to recent suggestions and
 * the search is reset; after the dialog is dismissed, a live search activity opens for the query.
 * A query that parses to a positive id also opens that room. Picking a suggestion URI instead
 * opens the URI with a source parameter of 23003 added. Both paths return at once while the dialog
 * is already hiding, and both report an analytics event.
 */
package app.live.ui;

import android.app.Activity;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.FragmentActivity;

import com.bilibili.bililive.videoliveplayer.provider.BiliLiveSearchSuggestionProvider;
import com.bilibili.bililive.videoliveplayer.ui.live.search.LiveSearchActivity;

public class LiveSearchSuggestionsFragment extends SearchDialogFragment implements NamedPage {
    private static final String CLASS_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.search.LiveSearchSuggestionsFragment";
    public static final String TAG = LiveSearchSuggestionsFragment.class.getSimpleName();

    /**
     * Finds the instance added under TAG, returning null when none is attached.
     */
    public static LiveSearchSuggestionsFragment find(FragmentActivity fragmentActivity) {
        return (LiveSearchSuggestionsFragment)fragmentActivity.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    /**
     * Opens a room with source 23003 and does nothing without an activity.
     */
    private void openSearch(FragmentActivity activity, int id) {
        if(activity != null) {
            activity.startActivity(LiveRouter.createRoomIntent(activity, id, 23003));
        }
    }

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onFooterClicked() {
    }

    @Override
    protected void onSuggestionPicked() {
    }

    @Override
    protected CharSequence getQueryHint() {
        return getString(R.string.search);
    }

    @Override
    protected boolean showVoiceButton() {
        return false;
    }

    @Override
    public void onSearchQuery(final String query) {
        // Submissions that arrive while the dialog is hiding are dropped, so one search cannot
        // start its activities twice.
        if (isHiding()) {
            return;
        } else {
            if (query != null) {
                saveQuery(query);
            }
            resetSearch();
            // Starting activities waits until dismissal completes, through dismissThen.
            dismissThen(new Runnable() {
                public void run() {
                    FragmentActivity activity = getActivity();
                    startActivity(LiveSearchActivity.createIntent(query, activity));
                    // For example, a query that NumberParser turns into 42 opens room 42 in
                    // addition to the search screen; a result of zero or less opens only the
                    // search screen.
                    int id = NumberParser.parseId(query);
                    if(id > 0) {
                        openSearch(getActivity(), id);
                    }
                }
            });
            Analytics4.report(StringDecoder.decode(new byte[]{}));
            return;
        }
    }

    @Override
    public void onSearchUri(String query, final Uri baseUri) {
        if (isHiding()) {
            return;
        } else {
            if (query != null) {
                saveQuery(query);
            }
            resetSearch();
            dismissThen(new Runnable() {
                public void run() {
                    // The source value 23003 is appended to the chosen URI before it is routed.
                    Uri buildedUri = baseUri.buildUpon().appendQueryParameter(StringDecoder.decode(new byte[]{}), String.valueOf(23003)).build();
                    LiveRouter.openUri(getActivity(), buildedUri.toString());
                }
            });
            Analytics4.report(StringDecoder.decode(new byte[]{}));
            return;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // No show or hide animation when attached to LiveSearchActivity.
        if (activity instanceof LiveSearchActivity) {
            setAnimated(false);
        }
    }

    public void saveQuery(String query) {
        // Saves only when the display width is not 1 and at most 50; for example, width 12 is
        // saved and width 51 is not. The mode 1 passed to SearchRecentSuggestions matches the
        // platform's DATABASE_MODE_QUERIES, which stores one line per query.
        int type = StringUtils2.getDisplayWidth(query);
        if (getActivity() != null && type != 1 && type <= 50) {
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(getActivity(), BiliLiveSearchSuggestionProvider.AUTHORITY, 1);
            suggestions.saveRecentQuery(query, null);
        }
    }
}
