/*
 * Asks the searchable's suggestion content provider for rows on the filter's background thread and
 * shows each row's first text column in a simple list item. The query URI is the content scheme,
 * the authority, the optional suggest path and the suggest-query segment. The typed text is either
 * appended as the last path segment or, when the searchable declares a selection, passed as that
 * selection's only argument. getQueryText and getSuggestionUri read a picked row. clearHistory
 * wipes the recent-queries store and empties the list.
 */
package app.live.ui;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.widget.SearchView;

/**
 * The suggestions under the search box: rows that the searchable's suggestion provider gives for the
 * query typed (its recent queries), each row showing its first text column.
 */
public class SuggestionAdapter extends ResourceCursorAdapter {
    private final Context context;
    private final SearchableInfo searchable;

    public SuggestionAdapter(Context context, SearchView searchView, SearchableInfo searchable) {
        // Starts with no cursor; rows arrive when the filter runs the query.
        super(context, android.R.layout.simple_list_item_1, null, 0);
        this.context = context;
        this.searchable = searchable;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Without an authority there is no provider to ask, and a null cursor shows no rows.
        if (searchable == null || searchable.getSuggestAuthority() == null) {
            return null;
        }
        Uri.Builder uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(searchable.getSuggestAuthority());
        if (searchable.getSuggestPath() != null) {
            uri.appendEncodedPath(searchable.getSuggestPath());
        }
        uri.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
        // A null constraint becomes an empty query, so an empty box still asks the provider.
        String query = constraint == null ? "" : constraint.toString();
        String selection = searchable.getSuggestSelection();
        String[] args = null;
        // For example, typing cat with a selection sends args {"cat"} on the plain query URI;
        // without a selection the URI ends in /cat and no args are sent.
        if (selection != null) {
            args = new String[]{query};
        } else {
            uri.appendPath(query);
        }
        return context.getContentResolver().query(uri.build(), null, selection, args, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(column(cursor, SearchManager.SUGGEST_COLUMN_TEXT_1));
    }

    public String getQueryText(Cursor cursor) {
        String query = column(cursor, SearchManager.SUGGEST_COLUMN_QUERY);
        // Falls back to the shown text when the row has no query column.
        return query != null ? query : column(cursor, SearchManager.SUGGEST_COLUMN_TEXT_1);
    }

    public Uri getSuggestionUri(Cursor cursor) {
        String data = column(cursor, SearchManager.SUGGEST_COLUMN_INTENT_DATA);
        return data == null ? null : Uri.parse(data);
    }

    public void clearHistory() {
        if (searchable != null && searchable.getSuggestAuthority() != null) {
            new SearchRecentSuggestions(context, searchable.getSuggestAuthority(), SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES).clearHistory();
        }
        // changeCursor closes the old cursor, so the list empties right away.
        changeCursor(null);
    }

    public void release() {
        changeCursor(null);
    }

    private static String column(Cursor cursor, String name) {
        // A missing column gives null rather than passing -1 to getString.
        int index = cursor.getColumnIndex(name);
        return index < 0 ? null : cursor.getString(index);
    }
}
