/*
 * Parses the bytes from getData as UTF-8 JSON into a MediaResource that holds a single PlayIndex
 * built from the answer's segments. It also keeps the quality the answer gave and the supported
 * list passed in. shouldFallback reads both, so it only answers meaningfully after toMediaResource
 * has run.
 */
package app.live.ui;

import android.content.Context;
import android.util.SparseArray;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resolver.exception.ResolveMediaSourceException;
import com.bilibili.lib.media.resolver.params.ResolveMediaResourceParams;
import com.bilibili.lib.media.resource.MediaResource;
import com.bilibili.lib.media.resource.PlayIndex;
import com.bilibili.lib.media.resource.Segment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The play url API's answer for one media: {"code":0,"quality":64,"width":..,"height":..,"durl":[{"url":..,
 * "length":ms,"size":bytes,"backup_url":[..]}]}, read into the media to play.
 */
public class PlayUrlResult extends ResolveResult {
    /**
     * The quality the answer gave, or the requested one when the answer has no "quality"; 0 until
     * toMediaResource runs.
     */
    private int answeredQuality;
    /**
     * Empty by default, so shouldFallback returns false before any answer is read.
     */
    private int[] supportedQualities = new int[0];

    /** Reads the answer: the play index of the quality it gives, its segments, and the whole group. */
    public MediaResource toMediaResource(Context context, ResolveMediaResourceParams params, int quality,
                                         SparseArray<ResolveConfig> levels, int[] supported) throws ResolveException {
        // Stored before parsing, so a later shouldFallback sees this list even when the answer
        // then fails to parse.
        this.supportedQualities = supported;
        try {
            JSONObject json = new JSONObject(new String(getData(), StandardCharsets.UTF_8));
            // A missing "code" reads as 0 and counts as success; any other value throws with the
            // answer's message and that code.
            int code = json.optInt("code");
            if (code != 0) {
                throw new ResolveMediaSourceException.ResolveInvalidCodeException(json.optString("message"), code);
            }
            // Example: asked for 80, answer says 64; 64 is then used for the level lookup and by
            // shouldFallback.
            answeredQuality = json.optInt("quality", quality);
            PlayIndex index = new PlayIndex();
            index.width = json.optInt("width");
            index.height = json.optInt("height");
            ResolveConfig level = levels.get(answeredQuality);
            // No ResolveConfig for the answered quality leaves the path null.
            index.path = level == null ? null : level.suffix;
            JSONArray durl = json.optJSONArray("durl");
            // A missing "durl" array gives no segments, and the method then returns null.
            for (int i = 0; durl != null && i < durl.length(); i++) {
                Segment segment = new Segment();
                segment.fromJson(durl.getJSONObject(i));
                // Each segment's size is summed into index.C, and the segment is appended in
                // answer order.
                index.C += segment.size;
                index.A.add(segment);
            }
            if (index.A.size() == 1) {
                index.D = index.A.get(0).a;
            }
            // With no segment there is nothing to play, so the caller gets null instead of a
            // resource.
            if (index.A.isEmpty()) {
                return null;
            }
            MediaResource resource = new MediaResource();
            resource.setPlayIndex(index);
            resource.indexGroup = new MediaResource.IndexGroup();
            resource.indexGroup.indexes.add(index);
            return resource;
        } catch (JSONException e) {
            // Malformed JSON, including a bad segment object, surfaces as a ResolveException.
            throw new ResolveException(e);
        }
    }

    /** The API gave a quality this player can't play: ask again below it. */
    public boolean shouldFallback() {
        // True only when a supported list is known and lacks the answer. Example: supported
        // {16,32,64}; answered 80 gives true, answered 64 gives false, and an empty list gives
        // false.
        for (int q : supportedQualities) {
            if (q == answeredQuality) {
                return false;
            }
        }
        return supportedQualities.length > 0;
    }
}
