/*
 * Resolves a playable MediaResource by mapping the caller's desired quality to a profile key,
 * sending one request through HttpFetcher, and letting the DashApi response build the resource
 * from the profile table. resolveMediaResource validates input, creates the PlaybackReporter
 * shared by the internal calls, then hands off to resolveMediaResourceInternal. That method may
 * recurse once onto the alternative url after a failed response, and again with a parent profile's
 * threshold when the response asks for a retry. The static profiles table is shared by every
 * instance.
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

public class DashMediaResolver implements IMediaResolver {

    static final String tag = StringDecoder.decode(new byte[]{});

    private static final String sessionKey = StringDecoder.decode(new byte[]{});
    private static final String versionKey = StringDecoder.decode(new byte[]{});
    private static final String platformKey = StringDecoder.decode(new byte[]{});
    private static final String audioKey = StringDecoder.decode(new byte[]{});

    // quality profiles by key; -1000 is the fallback entry
    private static final SparseArray<ResolveConfig> profiles = new SparseArray<>();
    static {
        // Each profile's second argument is its suffix and its last is its threshold;
        // getProfileKey(int) and mediaSuffixMatchesQuality look profiles up by these fields, and
        // the first match in ascending key order wins.
        ResolveConfig highProfile = new ResolveConfig(StringDecoder.decode(new byte[]{}), String.valueOf(16),
                "", StringDecoder.decode(new byte[]{}), "", "", 1, 100);
        ResolveConfig lowProfile = new ResolveConfig(StringDecoder.decode(new byte[]{}), String.valueOf(32),
                "", "", "", "", 2, 150);
        ResolveConfig normalProfile = new ResolveConfig(StringDecoder.decode(new byte[]{}), String.valueOf(48),
                "", StringDecoder.decode(new byte[]{}), "", "", 3, 175);
        ResolveConfig extremeProfile = new ResolveConfig(StringDecoder.decode(new byte[]{}), String.valueOf(64),
                "", "", "", "", 4, 200);
        ResolveConfig magicProfile = new ResolveConfig(StringDecoder.decode(new byte[]{}), String.valueOf(80),
                "", "", "", "", 5, 400);

        // a profile falls back to its parent when the server asks for a retry
        lowProfile.setParent(highProfile);
        extremeProfile.setParent(normalProfile);

        // Keys 16, 32, 48, 64 and 80 carry thresholds 100, 150, 175, 200 and 400, so a higher key
        // means a higher quality band.
        profiles.put(16, highProfile);
        profiles.put(32, lowProfile);
        profiles.put(48, normalProfile);
        profiles.put(64, extremeProfile);
        profiles.put(80,magicProfile);

        // The fallback threshold of -100000 is never requested by getProfileKey(int), which is
        // only asked for 100, 150, 175, 200 or 400; the fallback can still be returned by
        // mediaSuffixMatchesQuality, where callers treat -1000 as no match.
        profiles.put(-1000, new ResolveConfig(StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                "", "", 6, -100000));
    }

    /**
     * Passes the five profile keys through unchanged and maps every other value, including 0, to
     * the fallback key -1000.
     */
    static int normalizeKey(int key) {
        switch (key) {
            case 16:
                return 16;
            case 32:
                return 32;
            case 48:
                return 48;
            case 64:
                return 64;
            case 80 :
                return 80;

            default:
                return -1000;
        }
    }

    /**
     * Chooses the profile key sent as a header: quality 0 is a special case, otherwise the first
     * threshold at or above the quality wins, e.g. 160 falls in the 175 band and yields key 48,
     * and a quality above 400 leaves the initial 64.
     */
    private int getProfileKey(ResolveMediaResourceParams params, ClientInfo2 clientInfo2) {
        int key = 64;
        String oldSuffix = params.e();
        int desiredQuality = params.d();
        if (desiredQuality == 0) {
            // Key 0 is used when the client reports a device model or an extras summary, and only
            // then does the request carry those two values as headers; with both empty the key is
            // 64.
            key = !(TextUtils.isEmpty(clientInfo2.getDeviceModel()) && TextUtils.isEmpty(clientInfo2.getExtrasSummary())) ? 0 : 64;
        } else if (desiredQuality <= 100) {
            key = getProfileKey(100);
        } else if (desiredQuality <= 150) {
            key = getProfileKey(150);
        } else if (desiredQuality <= 175) {
            key = getProfileKey(175);
        } else if (desiredQuality <= 200) {
            key = getProfileKey(200);
        } else if (desiredQuality <= 400) {
            key = getProfileKey(400);
        }

        // a suffix from a previous resolve overrides the quality threshold
        if (!TextUtils.isEmpty(oldSuffix) && ResolveConfig.isDotPrefixed(oldSuffix)) {
            // Runs after the threshold choice so a known suffix such as ".32" replaces it with key
            // 32; a suffix that matches nothing, or only the fallback, keeps the threshold key.
            int k = mediaSuffixMatchesQuality(oldSuffix);
            if (k != -1000) {
                key = k;
            }
        }
        return key;
    }

    /**
     * Scans profiles in SparseArray order, which is ascending by key, so the -1000 entry is tested
     * first and the lowest key whose suffix ends the text wins; because endsWith is used, ".116"
     * would match the 16 profile unless an earlier entry matches. Returns -1000 for empty input or
     * no match.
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
    private MediaResource resolveMediaResourceInternal(Context context, ResolveMediaResourceParams params, ClientInfo2 clientInfo2, MediaProvider trace, ResolveResourceExtra extra, boolean upgradeAPI) throws ResolveException {
        // Runs before getProfileKey and clears from params a suffix without a leading dot, or one
        // naming no profile, so it is not passed on to api.resolve.
        filterSuffix(params);
        // Holds a profile key or 0, not a raw quality; it is sent as a header, passed to
        // api.resolve and used to find the parent profile on retry.
        int desiredQuality = getProfileKey(params, clientInfo2);
        // upgradeAPI selects between two request urls; the false branch is used first and the true
        // branch only after a failed response.
        ResolveRequest request = new ResolveRequest.Builder(DashApi.class).setUrl(upgradeAPI ? StringDecoder.decode(new byte[]{}) :
                StringDecoder.decode(new byte[]{}))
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
                .addHeader(StringDecoder.decode(new byte[]{}), extra.e())
                .addHeader(StringDecoder.decode(new byte[]{}), desiredQuality == 0 ? clientInfo2.getDeviceModel() : null)
                .addHeader(StringDecoder.decode(new byte[]{}), desiredQuality == 0 ? clientInfo2.getExtrasSummary() : null)
                .addHeader(StringDecoder.decode(new byte[]{}), extra.f() ? "" : null)
                .build();
        // The full url is reported before execution, so every attempt, including the upgraded and
        // parent retries, is logged as its own stage.
        reporter.reportStage(request.getFullUrl());
        DashApi api = (DashApi) HttpFetcher.execute(request);
        if (!api.isOk()) {
            // retry once with the alternative url before giving up
            if (!upgradeAPI) {
                // Recursion is bounded: the nested call has upgradeAPI true, so a second failure
                // reaches the throw below instead of recursing again.
                return resolveMediaResourceInternal(context, params, clientInfo2, trace, extra, true);
            }
            // The failed response is reported only on the final attempt; a failure on the first
            // url is not reported before switching.
            reporter.reportResponse(api.getCode(), api.getBody());
            // Code -5 marks a failed response on both urls, -3 an empty resolve result and -1
            // invalid input.
            throw new ResolveMediaSourceException(StringDecoder.decode(new byte[]{}), -5);
        }
        reporter.reportResponse(api.getCode(), api.getBody());
        try {
            // The candidate keys passed here are 16, 32, 64 and 80; 48 is in the profile table but
            // not in this list.
            MediaResource result = api.resolve(context, params, desiredQuality, profiles, new int[]{16, 32, 64 , 80});
            if (result == null) {
                // Thrown inside the try, so the catch below also reports it with the response body
                // before it propagates.
                throw new ResolveMediaSourceException(StringDecoder.decode(new byte[]{}), -3);
            } else if (api.needsRetry()) {
                ResolveConfig ref = profiles.get(desiredQuality);
                // Stores the parent profile's threshold through params.b before resolving again
                // with the same url choice; with key 32 this is 100 from the 16 profile, with key
                // 64 it is 175 from the 48 profile.
                params.b(ref.getParent().threshold);
                return resolveMediaResourceInternal(context, params, clientInfo2, trace, extra, upgradeAPI);
            } else {
                reporter.reportResource(result);
                return result;
            }
        } catch (ResolveException e) {
            reporter.reportResolveError(e, new String(api.getBody()));
            throw e;
        }
    }

    /**
     * Leaves params untouched when the suffix is empty, and otherwise nulls it unless it starts
     * with a dot and ends with a profile suffix other than the fallback's.
     */
    private void filterSuffix(ResolveMediaResourceParams params) {
        String oldSuffix = params.e();
        if (!TextUtils.isEmpty(oldSuffix)) {
            if (!ResolveConfig.isDotPrefixed(oldSuffix)) {
                params.a((String) null);
            } else {
                int k = mediaSuffixMatchesQuality(oldSuffix);
                if (k == -1000) {
                    params.a((String) null);
                }
            }
        }
    }

    /**
     * Reverse lookup from a threshold to its key, first match in ascending key order; an unknown
     * threshold yields 64, the same default the quality mapping starts from.
     */
    private int getProfileKey(int threshold) {
        for (int i = 0; i < profiles.size(); i++) {
            ResolveConfig config = profiles.valueAt(i);
            if (config.threshold == threshold) {
                return profiles.keyAt(i);
            }
        }
        return 64;
    }

    /**
     * Set afresh by each resolveMediaResource call and used by every recursive internal attempt of
     * that call, so an instance's reports belong to its most recent resolve.
     */
    private PlaybackReporter reporter;

    /**
     * Returns the segment already held by the wrapper; context and suffix are not used.
     */
    @Override
    public Segment resolveSegment(Context context, SegmentParams wrapper, String suffix) {
        return wrapper.getSegment();
    }

    @Override
    public MediaResource resolveMediaResource(Context context, ResolveMediaResourceParams params, ClientInfo2 clientInfo2, MediaProvider trace, ResolveResourceExtra extra) throws ResolveException {
        // Rejects missing params or client info, and a params.b value of zero or less, with code
        // -1 before any reporter or request is created.
        if (params == null || params.b() <= 0 || clientInfo2 == null) {
            throw new ResolveMediaSourceException(StringDecoder.decode(new byte[]{}), -1);
        }
        // The reporter is built from the app id, params.a and params.b, and receives reportStart
        // and reportFailure before any request is made.
        this.reporter = new PlaybackReporter(clientInfo2.getAppId(), params.a(), params.b());
        this.reporter.reportStart();
        this.reporter.reportFailure();
        // Resolution continues on params.g() rather than params, and always starts with upgradeAPI
        // false.
        return resolveMediaResourceInternal(context, params.g(), clientInfo2, trace, extra, false);
    }
}
