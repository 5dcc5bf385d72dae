/*
 * Tracks one playback attempt for a single resource and sends it as an analytics record at two
 * points. reportStart fills the fields from the resolve parameters and the player, creates a
 * session id and stamps the start times, then sends stage 9. reportFailure is allowed only after a
 * start: it measures elapsed time, records the error and sends stage 11. Both go through report,
 * which emits the same fields as key-value pairs and again as a positional command.
 * activeStartTime pairs the two calls, so each start allows one failure report.
 */
package app.live.ui;

import android.os.SystemClock;
import android.text.TextUtils;

import tv.danmaku.android.log.BLog;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

final class PlaybackReport {
    public static final String emptyText = StringDecoder.decode(new byte[]{});
    private static final String emptyKey = StringDecoder.decode(new byte[]{});

    private int stage;
    private int resultCode;
    private long resourceId;
    private long pageIndex;
    private String sessionId;
    private long costTime;
    private int retryCount;
    private int errorCode;
    private long totalTime;
    private String errorMessage;

    private long startTime;
    private long prepareTime;
    private long seekTime;
    private long bufferTime;
    /**
     * Nonzero while a started session has had no failure report; reportStart runs only when it is
     * 0 and reportFailure only when it is above 0.
     */
    private long activeStartTime;

    public int decoderType;

    /**
     * Maps the player's media info to a decoder code. It gives 0 with no media info or on any
     * exception, such as a null controller, and 6 for the alternate decoder. It gives 1 when the
     * decoder name matches a fixed value, then 3 for hardware and 4 otherwise. The
     * alternate-decoder check is made first, so it wins over the others.
     */
    private int resolveDecoderType(PlayerController3 controller3) {
        try {
            PlayerCoreService playerCoreService = controller3.getPlayerCoreService();
            MediaInfo mediaInfo = playerCoreService.mediaInfo;
            if (mediaInfo == null) {
                return 0;
            }

            if (DecoderUtils.usesAlternateDecoder(mediaInfo)) {
                return 6;
            }

            if (TextUtils.equals(mediaInfo.mVideoDecoder, StringDecoder.decode(new byte[]{}))) {
                return 1;
            }

            return DecoderUtils.usesHardwareDecoder(mediaInfo) ? 3 : 4;
        } catch (Exception e) {
            ErrorReporter.report(e);
            return 0;
        }
    }

    /**
     * Stage 9 or more gives 9 for live and 8 otherwise, so a failure (stage 11) on a plain video
     * yields 8; lower values give 3 for live, 2 for a season and 1 otherwise.
     */
    private int resolveResultCode(ResolveResourceParams params, int i) {
        if (i >= 9) {
            return params.isLive() ? 9 : 8;
        } else if (!params.isLive()) {
            if (params.isSeason()) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 3;
        }
    }

    /**
     * Live uses mCid, season content mEpisodeId, and other videos mAvid.
     */
    private long resolveResourceId(ResolveResourceParams params) {
        if (params.isLive()) {
            return params.mCid;
        } else {
            return params.isSeason() ? params.mEpisodeId : params.mAvid;
        }
    }

    private int resolvePageIndex(ResolveResourceParams params) {
        return params.isLive() || params.isSeason() ? 0 : params.mPage;
    }

    private String getStoredId() {
        return ReportPrefs.getInstance().getStoredValue();
    }

    /**
     * Exceptions while building or sending are logged and swallowed, so reporting never breaks the
     * caller.
     */
    void report() {
        try {
            Analytics analytics = Analytics.getInstance();
            String str = StringDecoder.decode(new byte[]{});
            // Even slots hold keys and odd slots their values, giving 11 pairs; string fields are
            // URL-encoded, and null becomes empty.
            String[] strArr = new String[22];
            strArr[0] = StringDecoder.decode(new byte[]{});
            strArr[1] = String.valueOf(this.stage);
            strArr[2] = StringDecoder.decode(new byte[]{});
            strArr[3] = String.valueOf(this.resultCode);
            strArr[4] = StringDecoder.decode(new byte[]{});
            strArr[5] = String.valueOf(this.resourceId);
            strArr[6] = StringDecoder.decode(new byte[]{});
            strArr[7] = String.valueOf(this.pageIndex);
            strArr[8] = StringDecoder.decode(new byte[]{});
            strArr[9] = ReportUtils2.encodeUrlParam(this.sessionId);
            strArr[10] = StringDecoder.decode(new byte[]{});
            strArr[11] = String.valueOf(this.costTime);
            strArr[12] = StringDecoder.decode(new byte[]{});
            strArr[13] = String.valueOf(this.retryCount);
            strArr[14] = StringDecoder.decode(new byte[]{});
            strArr[15] = String.valueOf(this.errorCode);
            strArr[16] = StringDecoder.decode(new byte[]{});
            strArr[17] = String.valueOf(this.totalTime);
            strArr[18] = StringDecoder.decode(new byte[]{});
            strArr[19] = ReportUtils2.encodeUrlParam(this.errorMessage);
            strArr[20] = StringDecoder.decode(new byte[]{});
            strArr[21] = String.valueOf(this.decoderType);

            analytics.reportKeyValues(false, str, strArr);
            // The positional form has its own order: retryCount comes before costTime and
            // errorCode after totalTime. Slots 10 and 11 are sent empty and slot 12 as "0", which
            // keeps every position fixed.
            ReportCommand.create(StringDecoder.decode(new byte[]{}),
                    String.valueOf(this.stage), // 0
                    String.valueOf(this.resultCode), // 1
                    String.valueOf(this.resourceId), // 2
                    String.valueOf(this.pageIndex), // 3
                    ReportUtils2.encodeUrlParam(this.sessionId), // 4
                    String.valueOf(this.retryCount), // 5
                    String.valueOf(this.costTime), // 6
                    String.valueOf(this.totalTime), // 7
                    String.valueOf(this.errorCode), // 8
                    ReportUtils2.encodeUrlParam(this.errorMessage), // 9
                    "", // 10
                    "", // 11
                    String.valueOf(0), // 12
                    String.valueOf(this.decoderType) // 13
            ).execute();
        } catch (Exception e) {
            BLog.e(e.getMessage());
        }
    }

    void reportFailure(ResolveResourceParams params, int i, Exception e, PlayerController3 controller3) {
        if (params != null
                && this.activeStartTime > 0L
                && this.startTime > 0L) {
            this.stage = 11;
            this.resultCode = resolveResultCode(params, this.stage);
            this.resourceId = resolveResourceId(params);
            this.pageIndex = resolvePageIndex(params);
            // Elapsed realtime is monotonic, so changes to the wall clock do not skew durations.
            // Both durations start from the same reportStart stamp: a start at 10,000 ms and a
            // failure at 12,500 ms give 2,500 for each.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            this.costTime = elapsedRealtime - this.startTime;
            this.decoderType = resolveDecoderType(controller3);
            this.totalTime = elapsedRealtime - this.activeStartTime;
            String str = null;
            if (e != null) {
                str = e.getMessage();
            }
            this.errorMessage = str;
            this.errorCode = i;
            BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), this);
            report();
            // Clearing activeStartTime blocks a second failure report and reopens reportStart; the
            // error fields are cleared here because reportStart does not reset them.
            this.activeStartTime = 0L;
            this.totalTime = 0L;
            this.errorMessage = null;
            this.errorCode = 0;
        }
    }

    void reportStart(ResolveResourceParams params, PlayerController3 controller3) {
        // Runs for the first start, or the first after a failure report; a repeated start in
        // between is ignored.
        if (params != null && this.activeStartTime == 0L) {
            this.stage = 9;
            this.resultCode = resolveResultCode(params, this.stage);
            this.resourceId = resolveResourceId(params);
            this.pageIndex = resolvePageIndex(params);
            this.costTime = 0L;
            this.decoderType = resolveDecoderType(controller3);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Digests the stored preference value joined with the elapsed time in decimal, so
            // starts in different milliseconds normally get different ids; the id is sent again
            // with the following failure record.
            this.sessionId = HexUtils.digest(this.getStoredId() + String.valueOf(elapsedRealtime));
            this.startTime = elapsedRealtime;
            this.activeStartTime = elapsedRealtime;
            this.totalTime = 0L;
            BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), this);
            report();
        }
    }

    @Override
    public String toString() {
        // Multi-line dump passed to the debug logs before each send; it includes timing fields
        // that report does not send.
        return StringDecoder.decode(new byte[]{}) + this.stage + "\n"
                + StringDecoder.decode(new byte[]{}) + this.resultCode + "\n"
                + StringDecoder.decode(new byte[]{}) + this.resourceId + "\n"
                + StringDecoder.decode(new byte[]{}) + this.pageIndex + "\n"
                + StringDecoder.decode(new byte[]{}) + this.sessionId + "\n"
                + StringDecoder.decode(new byte[]{}) + this.costTime + "\n"
                + StringDecoder.decode(new byte[]{}) + this.retryCount + "\n"
                + StringDecoder.decode(new byte[]{}) + this.errorCode + "\n"
                + StringDecoder.decode(new byte[]{}) + this.totalTime + "\n"
                + StringDecoder.decode(new byte[]{}) + this.errorMessage + "\n"
                + StringDecoder.decode(new byte[]{}) + this.startTime + "\n"
                + StringDecoder.decode(new byte[]{}) + this.prepareTime + "\n"
                + StringDecoder.decode(new byte[]{}) + this.seekTime + "\n"
                + StringDecoder.decode(new byte[]{}) + this.bufferTime + "\n"
                + StringDecoder.decode(new byte[]{}) + this.activeStartTime + "\n"
                + StringDecoder.decode(new byte[]{});
    }
}
