package com.bilibili.nativelibrary;

import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the maker's native request-signing library (the native code and its key can't
 * be had): the "signed" query is the parameters, sorted by name and URL-encoded, with no
 * signature added. The API server stand-in checks none.
 */
public final class LibBili {
    private LibBili() {
    }

    public static String signQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
        }
        return query.toString();
    }
}
