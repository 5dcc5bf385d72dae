/*
 * Keeps a set of ids as one comma-joined string in a PreferenceStore. contains and add both reread
 * and split that string into the ids list on every call, so the list is only scratch space and the
 * stored string is what counts. add appends the id only when it is not already there.
 */
package app.live.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 以逗号分隔保存的 ID 存储
 *
 */
public class ViewedIdStore {

    private static final String prefName = StringDecoder.decode(new byte[] {});
    private static final String idsKey = StringDecoder.decode(new byte[] {});

    private PreferenceStore prefs;
    private ArrayList<String> ids;

    public ViewedIdStore(Context context) {
        prefs = new PreferenceStore(context, StringDecoder.decode(new byte[] {}));
        ids = new ArrayList<>();
    }

    public boolean contains(String id) {
        String idString = prefs.getString4(StringDecoder.decode(new byte[] {}), "");
        ids.clear();
        Collections.addAll(ids, idString.split(","));
        // indexOf uses exact string equality, so "42" and " 42" are different ids.
        return ids != null && ids.indexOf(id) != -1;
    }

    public void add(String id) {
        String idString = prefs.getString4(StringDecoder.decode(new byte[] {}), "");
        ids.clear();
        Collections.addAll(ids, idString.split(","));
        if (ids != null && ids.indexOf(id) == -1) {
            // With nothing stored, the first add saves ",42". Splitting that gives an empty first
            // element plus "42", so lookups of nonempty ids still work.
            String combined = idString + "," + id;
            prefs.putString7(StringDecoder.decode(new byte[] {}), combined);
        }
    }

}
