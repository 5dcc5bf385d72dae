/*
 * Turns a content id and playback settings into a MediaResource by picking a quality code, sending
 * one HTTP request built from the params, client info, provider and extra, and converting the
 * reply. resolveMediaResource checks its input, assigns a new reporter and passes a copy of the
 * params to resolveInternal, which needs that reporter to be set first. resolveInternal clears an
 * unusable resource mode, then lets chooseQuality combine the threshold with the resource-mode
 * suffix. All instances share the static qualityLevels table. When a reply asks for fallback, the
 * copy's threshold is lowered to the parent entry's threshold and the resolve runs again.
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

/**
 * wrap resolver
 */
public class MediaResolver3 implements IMediaResolver {

    static final String TAG = StringDecoder.decode(new byte[]{});

    private static final String PARAM_MODE = StringDecoder.decode(new byte[]{});
    private static final String PARAM_TOKEN = StringDecoder.decode(new byte[]{});
    private static final String PARAM_QUALITY = StringDecoder.decode(new byte[]{});

    /**
     * Keyed by quality code. chooseQuality reaches entries through their threshold field, and
     * qualityFromSuffix through their suffix field.
     */
    private static final SparseArray<ResolveConfig> qualityLevels;

    static {
        qualityLevels = new SparseArray<>();
        ResolveConfig smooth = new ResolveConfig(
                StringDecoder.decode(new byte[]{}), String.valueOf(16), "",
                StringDecoder.decode(new byte[]{}), "",
                "", 1, 100);

        ResolveConfig smooth700 = new ResolveConfig(
                StringDecoder.decode(new byte[]{}), String.valueOf(32), "",
                "", "", "", 2,
                150);
        ResolveConfig clear = new ResolveConfig(
                StringDecoder.decode(new byte[]{}), String.valueOf(48), "",
                StringDecoder.decode(new byte[]{}), "",
                "", 3, 175);
        ResolveConfig clear1500 = new ResolveConfig(
                StringDecoder.decode(new byte[]{}), String.valueOf(64), "",
                "", "", "", 4,
                200);
        ResolveConfig super1080 = new ResolveConfig(
                StringDecoder.decode(new byte[]{}), String.valueOf(80), "",
                "", "", "", 5,
                400);
        ResolveConfig new4k = new ResolveConfig(
                StringDecoder.decode(new byte[]{}), "",
                StringDecoder.decode(new byte[]{}),
                "", "", "", 11,
                800);
        ResolveConfig dolbyOption = new ResolveConfig(
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                "", "", 6, -100000);

        // Only these two entries get a parent here, and fallback in resolveInternal reads the
        // parent's threshold.
        smooth700.setParent(smooth);
        clear1500.setParent(clear);

        qualityLevels.put(16, smooth);
        qualityLevels.put(32, smooth700);
        qualityLevels.put(48, clear);
        qualityLevels.put(64, clear1500);
        qualityLevels.put(80, super1080);
        qualityLevels.put(112, new4k);
        // -1000 is also the value that normalizeQuality and qualityFromSuffix return for "no
        // match".
        qualityLevels.put(-1000, dolbyOption);
    }

    private PlaybackReporter reporter;

    /**
     * Returns any of the six listed codes unchanged and everything else as -1000, so 48 gives 48
     * and 120 gives -1000.
     */
    static int normalizeQuality(int quality) {
        if (quality == 16 || quality == 32 || quality == 48 || quality == 64
                || quality == 80 || quality == 112) {
            return quality;
        }
        return -1000;
    }

    /**
     * Starts at 64. A positive threshold falls into the first bucket whose bound is at least that
     * value; 160 gives qualityKeyFor(175), and a negative threshold lands in the 100 bucket.
     * Thresholds above 800 keep 64.
     */
    private int chooseQuality(ResolveMediaResourceParams requestParams,
                              ClientInfo2 runningParams) {
        int quality = 64;

        String resourceMode = requestParams.getResourceMode();
        int threshold = requestParams.getQualityThreshold();

        // A zero threshold picks 0 only when the device model or extras summary is non-empty. With
        // 0, resolveInternal adds those two values as headers.
        if (threshold == 0) {
            if (!TextUtils.isEmpty(runningParams.getDeviceModel()) ||
                    !TextUtils.isEmpty(runningParams.getExtrasSummary())) {
                quality = 0;
            }
        } else if (threshold <= 100) {
            quality = qualityKeyFor(100);
        } else if (threshold <= 150) {
            quality = qualityKeyFor(150);
        } else if (threshold <= 175) {
            quality = qualityKeyFor(175);
        } else if (threshold <= 200) {
            quality = qualityKeyFor(200);
        } else if (threshold <= 400) {
            quality = qualityKeyFor(400);
        } else if (threshold <= 800) {
            quality = qualityKeyFor(800);
        }

        /*
         * a resource_mode matching a known quality overrides the threshold choice
         */
        if (!TextUtils.isEmpty(resourceMode) && ResolveConfig.isDotPrefixed(resourceMode)) {
            // A mode matching no suffix returns -1000, so the threshold-based choice stays.
            int instantQuality = qualityFromSuffix(resourceMode);
            if (instantQuality != -1000) quality = instantQuality;
        }

        return quality;
    }

    /**
     * find the quality whose suffix ends the given mode, -1000 if none does
     */
    private int qualityFromSuffix(String resourceMode) {
        // SparseArray iterates keys in ascending order, starting at -1000. When several suffixes
        // end the mode, the smallest key wins.
        if (!TextUtils.isEmpty(resourceMode)) {
            for (int i = 0; i < qualityLevels.size(); ++i) {
                if (resourceMode.endsWith(qualityLevels.valueAt(i).suffix)) {
                    return qualityLevels.keyAt(i);
                }
            }
        }
        return -1000;
    }

    /**
     * resolve url along media-resource
     */
    @NonNull
    private MediaResource resolveInternal(Context context,
                                          ResolveMediaResourceParams requestParams,
                                          ClientInfo2 runningParams,
                                          MediaProvider provider,
                                          ResolveResourceExtra extra)
            throws ResolveException {

        // Runs before chooseQuality so that a mode which is not dot-prefixed, or which matches no
        // quality, is dropped from the copied params and cannot override the threshold.
        clearInvalidUrl(requestParams);

        int quality = chooseQuality(requestParams, runningParams);

        // extra is dereferenced without a null check, so it must be non-null. The three
        // provider-derived headers get null values when provider is null.
        ResolveRequest.Builder builder = new ResolveRequest.Builder(PlayUrlResult.class);
        ResolveRequest request = builder.setUrl(StringDecoder.decode(new byte[]{}))
                .setReferer(StringDecoder.decode(new byte[]{}))
                .setForceRefresh(true)
                .addHeader("", String.valueOf(requestParams.getId()))
                .addHeader("", String.valueOf(quality))
                .addHeader(StringDecoder.decode(new byte[]{}), PayloadCodec.encodeWithSeed(
                        3, StringDecoder.decode(new byte[]{}))
                )
                .addHeader(StringDecoder.decode(new byte[]{}), "")
                .addHeader(StringDecoder.decode(new byte[]{}), runningParams.getChannel())
                .addHeader(StringDecoder.decode(new byte[]{}), runningParams.getChannel())
                .addHeader(StringDecoder.decode(new byte[]{}), runningParams.getAppVersion())
                .addHeader(StringDecoder.decode(new byte[]{}), runningParams.getAppId())
                .addHeader(StringDecoder.decode(new byte[]{}), runningParams.getPlatform())
                .addHeader(StringDecoder.decode(new byte[]{}),
                        provider != null ? provider.sourceTag : null)
                .addHeader("mid", provider != null ? String.valueOf(provider.mid) : null)
                .addHeader(StringDecoder.decode(new byte[]{}),
                        provider != null ? String.valueOf(provider.startTime) : null)
                .addHeader(StringDecoder.decode(new byte[]{}),
                        requestParams.isFlagged() ? "" : "")
                .addHeader(StringDecoder.decode(new byte[]{}), requestParams.getFrom())
                .addHeader(StringDecoder.decode(new byte[]{}), extra.getParam())
                .addHeader(StringDecoder.decode(new byte[]{}),
                        quality == 0 ? runningParams.getDeviceModel() : null)
                .addHeader(StringDecoder.decode(new byte[]{}),
                        quality == 0 ? runningParams.getExtrasSummary() : null)
                .addHeader("", "any")
                .addHeader(StringDecoder.decode(new byte[]{}), extra.isOptionEnabled() ? "" : null)
                .addHeader(StringDecoder.decode(new byte[]{}), extra.getTag())
                .build();

        // Reports the full request URL before the fetch, so a request that fails in transit still
        // leaves a stage record.
        reporter.reportStage(request.getFullUrl());

        // The builder was given PlayUrlResult.class, and the cast relies on HttpFetcher returning
        // that type.
        PlayUrlResult result = (PlayUrlResult) HttpFetcher.execute(request);

        // Logged before the validity check, so invalid replies are recorded as well.
        reporter.reportResponse(result.getCode(), result.getData());

        // isValid fails on a stored exception, a zero code or empty data; any of these gives error
        // code -5.
        if (!result.isValid()) throw new ResolveMediaSourceException(
                StringDecoder.decode(new byte[]{}), -5);

        try {
            int[] supportedQualities = new int[]{16, 32, 64, 80};

            MediaResource resource = result.toMediaResource(
                    context, requestParams, quality, qualityLevels, supportedQualities);
            // A reply that is valid but cannot be converted gives error code -3.
            if (resource == null) {
                throw new ResolveMediaSourceException(
                        StringDecoder.decode(new byte[]{}), -3);
            }
            if (result.shouldFallback()) {
                // Writes the parent's threshold into the same copied params and recurses. The next
                // chooseQuality then maps it through the threshold buckets unless the resource
                // mode overrides it.
                requestParams.setQualityThreshold(qualityLevels.get(quality).getParent().threshold);
                return resolveInternal(context, requestParams, runningParams, provider, extra);
            }
            reporter.reportResource(resource);
            return resource;
        } catch (ResolveException e) {
            // The response bytes are decoded with the platform default charset for the report, and
            // the exception is rethrown unchanged.
            reporter.reportResolveError(e, new String(result.getData()));
            throw e;
        }
    }

    /**
     * try clear some invalidate instant-url in media-resource
     */
    private void clearInvalidUrl(ResolveMediaResourceParams requestParams) {
        String instantUrl = requestParams.getResourceMode();
        // An empty or null mode is left as it is.
        if (!TextUtils.isEmpty(instantUrl)) {
            // not dot-prefixed
            if (!ResolveConfig.isDotPrefixed(instantUrl)) {
                requestParams.setResourceMode(null);
            } else {
                // no quality can fit instantUrl, clear it
                if (qualityFromSuffix(instantUrl) == -1000) {
                    requestParams.setResourceMode(null);
                }
            }
        }
    }

    /**
     * Needs an exact threshold match. Entries are scanned in ascending key order, so the lowest
     * key wins a tie, and 64 is returned when nothing matches.
     */
    private int qualityKeyFor(int threshold) {
        for (int i = 0; i < qualityLevels.size(); i++) {
            if (qualityLevels.valueAt(i).threshold == threshold) {
                return qualityLevels.keyAt(i);
            }
        }
        return 64; //quality-matching failed, always default to 64
    }

    @Override
    public MediaResource resolveMediaResource(Context context,
                                              ResolveMediaResourceParams requestParams,
                                              ClientInfo2 runningParams,
                                              MediaProvider provider,
                                              ResolveResourceExtra extra)
            throws ResolveException {

        // Needs non-null params with a positive id and non-null running params; anything else
        // fails with code -1. A new reporter is assigned on each call.
        if (requestParams != null && requestParams.getId() > 0 && runningParams != null) {
            reporter = new PlaybackReporter(
                    runningParams.getAppId(), requestParams.getFrom(), requestParams.getId()
            );
            reporter.reportStart();
            reporter.reportFailure();

            // Passing a copy keeps the resource-mode clearing and fallback threshold changes off
            // the caller's params.
            return resolveInternal(
                    context, requestParams.copy(), runningParams, provider, extra);
        }
        throw new ResolveMediaSourceException(StringDecoder.decode(
                new byte[]{}), -1);
    }

    @Override
    public Segment resolveSegment(Context context, SegmentParams segmentParams, String url) {
        return segmentParams.getSegment();
    }

}
