/*
 * Builds a request Uri from a base URL, a path and a map of query parameters through chained
 * setters that each return the builder. build2 fills in a default base URL and an empty map when
 * none was set, runs filterParams on the map, then has LibBili.signQuery turn the map into the
 * encoded query string.
 */
package app.live.ui;

import android.net.Uri;
import android.text.TextUtils;

import com.bilibili.nativelibrary.LibBili;

import java.util.HashMap;
import java.util.Map;

public class ApiUriBuilder extends BaseRequestBuilder {
    /**
     * When false, filterParams removes one specific key from the parameters before signing.
     */
    private boolean signed;
    private Map<String, String> params;

    public static ApiUriBuilder create() {
        return new ApiUriBuilder();
    }

    public ApiUriBuilder setUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public ApiUriBuilder addParam(String key, String val) {
        // The map is created lazily on the first addParam; after setParams the builder holds the
        // caller's own map, so later addParam calls write into that same map.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, val);
        return this;
    }

    public ApiUriBuilder setSigned(boolean signed) {
        this.signed = signed;
        return this;
    }

    @Override
    protected void filterParams(Map<String, String> params) {
        super.filterParams(params);
        if (!signed && params.containsKey(StringDecoder.decode(new byte[]{}))) {
            params.remove(StringDecoder.decode(new byte[]{}));
        }
    }

    public Uri build2() {
        if (TextUtils.isEmpty(baseUrl)) {
            this.baseUrl = StringDecoder.decode(new byte[]{});
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // filterParams works on the stored map itself, so any entry it removes is gone from the
        // builder and from any map handed in through setParams.
        filterParams(params);
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon()
                .path(path)
                .encodedQuery(LibBili.signQuery(params).toString());
        return builder.build();
    }

    public ApiUriBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public ApiUriBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }


}
