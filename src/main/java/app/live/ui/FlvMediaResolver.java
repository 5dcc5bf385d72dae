/*
 * Resolves a MediaResource through FlvApi using a three-profile table, following the same path as
 * the dash resolver with fewer steps. resolveMediaResource validates input and creates the
 * PlaybackReporter, then resolveMediaResourceInternal maps the quality to a profile key, sends one
 * request to a single url and lets the response build the resource. There is no suffix filtering,
 * no second url and no parent retry, so a failed response or null result ends in an exception.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resolver.exception.ResolveMediaSourceException;
import com.bilibili.lib.media.resolver.params.ResolveMediaResourceParams;
import com.bilibili.lib.media.resolver.params.ResolveResourceExtra;
import com.bilibili.lib.media.resolver.resolve.IMediaResolver;
import com.bilibili.lib.media.resource.MediaResource;
import com.bilibili.lib.media.resource.Segment;

public class FlvMediaResolver implements IMediaResolver {

    static final String tag = StringDecoder.decode(new byte[]{});

    private static final String sessionKey = StringDecoder.decode(new byte[]{});
    private static final String versionKey = StringDecoder.decode(new byte[]{});
    private static final String platformKey = StringDecoder.decode(new byte[]{});

    // quality profiles by key; -1000 is the fallback entry
    private static final SparseArray<ResolveConfig> profiles = new SparseArray<>();
    static {
        // Keys 1, 2 and 3 use their own number as suffix and thresholds 100, 200 and 400; none has
        // a parent, so matchesParams is false for each of them.
        ResolveConfig defaultProfile = new ResolveConfig(StringDecoder.decode(new byte[]{}), String.valueOf(1),
                "", StringDecoder.decode(new byte[]{}), "", "", 1, 100);
        ResolveConfig lowProfile = new ResolveConfig(StringDecoder.decode(new byte[]{}), String.valueOf(2),
                "", StringDecoder.decode(new byte[]{}), "", "", 2, 200);
        ResolveConfig extremeProfile = new ResolveConfig(StringDecoder.decode(new byte[]{}), String.valueOf(3),
                "", "", "", "", 3, 400);
        profiles.put(1, defaultProfile);
        profiles.put(2, lowProfile);
        profiles.put(3, extremeProfile);
        // The fallback threshold of -100000 is never requested by getProfileKey(int), so this
        // entry can only surface through a suffix match, where -1000 means no match.
        profiles.put(-1000, new ResolveConfig(StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                "", "", 4, -100000));
    }

    /**
     * Finds the key whose profile has exactly this threshold, scanning keys in ascending order; an
     * unknown threshold falls back to key 1.
     */
    private int getProfileKey(int threshold) {
        for (int i = 0; i < profiles.size(); i++) {
            ResolveConfig config = profiles.valueAt(i);
            if (config.threshold == threshold) {
                return profiles.keyAt(i);
            }
        }
        return 1;
    }

    /**
     * Picks the first band whose threshold covers the quality: 0 and negative values fall in the
     * 100 band (key 1), 150 in the 200 band (key 2), and anything above 400 keeps the initial key
     * 1.
     */
    private int getProfileKey(ResolveMediaResourceParams params) {
        int key = 1;
        String oldSuffix = params.e();
        int desiredQuality = params.d();
        if (desiredQuality <= 100) {
            key = this.getProfileKey(100);
        } else if (desiredQuality <= 200) {
            key = getProfileKey(200);
        } else if (desiredQuality <= 400) {
            key = getProfileKey(400);
        }

        // a suffix from a previous resolve overrides the quality threshold
        if (!TextUtils.isEmpty(oldSuffix) && ResolveConfig.isDotPrefixed(oldSuffix)) {
            // Suffixes are not filtered beforehand here, so a non-matching suffix stays in params
            // and reaches api.resolve; it only fails to override the key.
            int k = mediaSuffixMatchesQuality(oldSuffix);
            if (k != -1000) {
                key = k;
            }
        }
        return key;
    }

    /**
     * Tests profiles in ascending key order, fallback first, returning the first key whose suffix
     * ends the text; with one-digit suffixes ".13" ends with "3" and gives key 3 unless an earlier
     * entry matches.
     */
    private int mediaSuffixMatchesQuality(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return -1000;
        }
        for (int i = 0; i < profiles.size(); i++) {
            ResolveConfig config = profiles.valueAt(i);
            if (suffix.endsWith(config.suffix)) {
                return profiles.keyAt(i);
            }
        }
        return -1000;
    }

    @NonNull
    private MediaResource resolveMediaResourceInternal(Context context, ResolveMediaResourceParams params, ClientInfo2 clientInfo2, MediaProvider trace, ResolveResourceExtra extra) throws ResolveException {
        // The profile key, not the raw quality, is what the request header, api.resolve and the
        // candidate list use.
        int desiredQuality = this.getProfileKey(params);
        // Only one url is used, so there is no upgraded retry path.
        ResolveRequest request = new ResolveRequest.Builder(FlvApi.class).setUrl(StringDecoder.decode(new byte[]{}))
                .setReferer(StringDecoder.decode(new byte[]{})).setForceRefresh(true)
                .addHeader("", String.valueOf(params.b()))
                .addHeader("", String.valueOf(desiredQuality))
                .addHeader(StringDecoder.decode(new byte[]{}), PayloadCodec.encodeWithSeed(3, StringDecoder.decode(new byte[]{})))
                .addHeader(StringDecoder.decode(new byte[]{}), "")
                .addHeader(StringDecoder.decode(new byte[]{}), clientInfo2.getChannel())
                .addHeader(StringDecoder.decode(new byte[]{}), clientInfo2.getAppVersion())
                .addHeader(StringDecoder.decode(new byte[]{}), clientInfo2.getAppId())
                .addHeader(StringDecoder.decode(new byte[]{}), clientInfo2.getPlatform())
                .addHeader(StringDecoder.decode(new byte[]{}), trace != null ? trace.sourceTag : null)
                .addHeader("mid", trace != null ? String.valueOf(trace.mid) : null)
                .addHeader(StringDecoder.decode(new byte[]{}), trace != null ? String.valueOf(trace.startTime) : null)
                .addHeader(StringDecoder.decode(new byte[]{}), params.c() ? "" : "")
                .addHeader(StringDecoder.decode(new byte[]{}), extra.f() ? "" : null)
                .build();
        reporter.reportStage(request.getFullUrl());
        FlvApi api = (FlvApi) HttpFetcher.execute(request);
        // The response is reported before the status check, so failed responses are reported too,
        // unlike the dash flow where a first failure is not.
        reporter.reportResponse(api.getCode(), api.getBody());
        if (!api.isOk()) {
            // Uses -5 for a failed response, -3 for a null resource and -1 for invalid input, the
            // same codes as the dash resolver.
            throw new ResolveMediaSourceException(StringDecoder.decode(new byte[]{}), -5);
        }
        try {
            // The candidate keys are all three profile keys, 1, 2 and 3.
            MediaResource result = api.resolve(context, params, desiredQuality, profiles, new int[]{1, 2, 3});
            if (result == null) {
                throw new ResolveMediaSourceException(StringDecoder.decode(new byte[]{}), -3);
            } else {
                reporter.reportResource(result);
                return result;
            }
        } catch (ResolveException e) {
            // Reports only the response body, then rethrows; the -3 exception above also passes
            // through here.
            reporter.reportError(new String(api.getBody()));
            throw e;
        }
    }

    /**
     * Replaced on every resolveMediaResource call; the internal method reads it for all reports of
     * that call.
     */
    private PlaybackReporter reporter;

    @Override
    public MediaResource resolveMediaResource(Context context, ResolveMediaResourceParams params, ClientInfo2 clientInfo2, MediaProvider trace, ResolveResourceExtra extra) throws ResolveException {
        // Null params or client info, or params.b at or below zero, fails with -1 before any
        // reporting.
        if (params == null || params.b() <= 0 || clientInfo2 == null) {
            throw new ResolveMediaSourceException(StringDecoder.decode(new byte[]{}), -1);
        }
        this.reporter = new PlaybackReporter(clientInfo2.getAppId(), params.a(), params.b());
        this.reporter.reportStart();
        this.reporter.reportFailure();
        // Continues with params.g() as the params object for the request and resolve.
        return resolveMediaResourceInternal(context, params.g(), clientInfo2, trace, extra);
    }



    @Override
    public Segment resolveSegment(Context context, SegmentParams wrapper, String suffix) {
        // Returns the wrapper's existing segment without using context or suffix.
        return wrapper.getSegment();
    }
}
