/*
 * Search dialog for the live section that turns submitted queries and picked suggestions into
 * usage reports and navigation. A plain query is reported, the search box is reset, and the text
 * is then checked for an embedded id. A positive match is reported and the dialog stays up.
 * Otherwise the dialog is dismissed, and a purely numeric query of more than five digits is
 * reported after dismissal. A query that comes with a URI is ignored while the dialog is hiding;
 * otherwise the URI is opened through LiveRouter once the dialog has been dismissed.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class SearchSuggestionsFragment extends SearchDialogFragment implements NamedPage {

    private static final String SEARCH_FRAGMENT_CLASS = "com.bilibili.bililive.videoliveplayer.ui.search.SearchSuggestionsFragment";

    public static SearchSuggestionsFragment findByActivity(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The tag comes from buildFragmentTag for this activity. findFragmentByTag returns null
        // when no such fragment is attached, so callers must check the result.
        return (SearchSuggestionsFragment) fm
                .findFragmentByTag(buildFragmentTag(activity));
    }

    @Override
    protected CharSequence getQueryHint() {
        return getString(R.string.blv_menu_action_search_hint);
    }

    @Override
    public String _getName() {
        try {
            return SEARCH_FRAGMENT_CLASS;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected void onSuggestionClicked(Context context, boolean isRecent, int position) {
        // Only suggestions outside the recent-search list are reported, with their row index
        // passed as a string.
        if (!isRecent) {
            ActionReporter.report(context, StringDecoder.decode((new byte[]{})),
                    String.valueOf(position));
        }
    }

    @Override
    public void onSearchQuery(String query) {
        saveQuery(query);
        // Reporting failures are swallowed so they cannot stop the search from going on.
        try {
            ActionReporter.report(getActivity(), StringDecoder.decode((new byte[]{})));
            Analytics4.track(StringDecoder.decode((new byte[]{})));
        } catch (Exception e) {
            // ignore
        }
        resetSearch();

        // Only a positive result is taken as an id. In that case the method returns early, so the
        // dialog is not dismissed and the numeric check below is not tried.
        int avid = new RegexExtractor(StringDecoder.decode((new byte[]{})), Pattern.CASE_INSENSITIVE)
                .findIntGroup(query,0);
        if (avid > 0) {
            reportAvid(getActivity(), avid);
            Analytics4.trackWithParams(StringDecoder.decode((new byte[]{})),
                    "avid", String.valueOf(avid));
            return;
        }
        dismissThen(new Runnable() {
            @Override
            public void run() {
                // The runnable runs after dismissal, when the fragment may already be detached.
                // The activity is therefore checked for null and for finishing before its
                // application context is used.
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    Context context = activity.getApplicationContext();
                    if (TextUtils.isDigitsOnly(query)) {
                        // More than five digits are required, so "12345" is ignored while "123456"
                        // is parsed and reported as 123456. A string too long for an int throws
                        // NumberFormatException and is ignored, and all-zero input such as
                        // "000000" parses to 0 and returns.
                        if (query.length() > 5) {
                            try {
                                int avid = Integer.parseInt(query);
                                if (avid <= 0) {
                                    return;
                                }
                                ActionReporter.report(context, StringDecoder.decode((new byte[]{})));
                                Analytics4.trackWithParams(StringDecoder.decode((new byte[]{})),
                                        "avid", String.valueOf(avid)
                                );
                            } catch (NumberFormatException e) {
                                // ignore
                            }
                        }
                    }
                }
            }
        });
    }

    private void reportAvid(Context context, int avid) {
        ActionReporter.report(context, StringDecoder.decode((new byte[]{})));
    }

    @Override
    public void onSearchUri(String query, final Uri uri) {
        // A URI that arrives while the dialog is hiding is dropped without saving the query or
        // navigating.
        if (isHiding()) {
            return;
        }
        if (query != null) {
            saveQuery(query);
        }
        resetSearch();
        // Navigation waits until the dialog is dismissed, and getActivity() is read inside the
        // runnable at that point.
        dismissThen(new Runnable() {
            @Override
            public void run() {
                LiveRouter.openUri(getActivity(), uri.toString());
            }
        });
    }

    public void saveQuery(String query) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
    }
}
