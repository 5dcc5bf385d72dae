/*
 * Builds a signed share Uri. The target url and a scheme go into a two-entry parameter map, which
 * LibBili.signQuery turns into the encoded query of a fixed base URL and path.
 */
package app.live.ui;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bilibili.nativelibrary.LibBili;

import java.util.HashMap;
import java.util.Map;

public class LinkUriBuilder extends BaseUriBuilder {
    public static Uri buildShareUri(@NonNull String url, @Nullable String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            // A null or empty scheme is replaced by a default before it is put in the map.
            scheme = StringDecoder.decode(new byte[]{});
        }
        Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}), url);
        params.put(StringDecoder.decode(new byte[]{}), scheme);
        LinkUriBuilder linkUriBuilder = new LinkUriBuilder();
        // appendParams receives the same map object that is signed below, so any change it makes
        // to the map reaches the signed query.
        linkUriBuilder.appendParams(params);
        Uri.Builder builder = Uri.parse(StringDecoder.decode(new byte[]{})).buildUpon()
                .path(StringDecoder.decode(new byte[]{}))
                .encodedQuery(LibBili.signQuery(params).toString());
        return builder.build();
    }
}
