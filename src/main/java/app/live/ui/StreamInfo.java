/*
 * Immutable description of a stream URL with its kind, index, duration and sid, plus the host
 * parsed from the URL at construction.
 */
package app.live.ui;

import android.net.Uri;
import android.text.TextUtils;

public class StreamInfo {
    final String url;
    final int kind;
    final int index;
    final long duration;
    final String sid;
    final String host;

    StreamInfo(String url, int kind, int index, long duration, String sid) {
        this.url = url;
        this.kind = kind;
        this.index = index;
        this.duration = duration;
        // A null or empty sid becomes "-1".
        if (TextUtils.isEmpty(sid)) {
            this.sid = String.valueOf(-1);
        } else {
            this.sid = sid;
        }
        Uri u = Uri.parse(this.url);
        this.host = u.getHost();
    }
}
