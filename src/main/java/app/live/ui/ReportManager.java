/*
 * Singleton that keeps one PlaybackReport per resource key, so a start and a later failure for the
 * same content share timing and session state.
 */
package app.live.ui;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

public class ReportManager {
    private static ReportManager INSTANCE = new ReportManager();
    private Map<String, PlaybackReport> reports = new HashMap<String, PlaybackReport>();

    private PlaybackReport getOrCreateReport(ResolveResourceParams params) {
        String resolveKey = resolveKey(params);
        if (TextUtils.isEmpty(resolveKey)) {
            return null;
        }
        // Reuses the stored report for a key or makes a new one; the put keeps the map entry in
        // place either way.
        PlaybackReport report = reports.get(resolveKey);
        if (report == null) {
            report = new PlaybackReport();
        }
        reports.put(resolveKey, report);
        return report;
    }

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * Season content is keyed by mSeasonId, live content by room id and other videos by mAvid;
     * season is tested first here. Null params or an empty season id yield no key, and callers
     * then do nothing.
     */
    private String resolveKey(ResolveResourceParams params) {
        return params == null ? null :
                params.isSeason() ? params.mSeasonId :
                params.isLive() ? String.valueOf(params.mRoomId) :
                        String.valueOf(params.mAvid);
    }

    public void reportFailure(ResolveResourceParams params, int i, Exception exception, PlayerController3 controller3) {
        PlaybackReport report = getOrCreateReport(params);
        if (report == null) {
            return;
        }
        report.reportFailure(params, i, exception, controller3);
    }

    public void reportStart(ResolveResourceParams params, PlayerController3 controller3) {
        PlaybackReport report = getOrCreateReport(params);
        if (report == null) {
            return;
        }
        report.reportStart(params, controller3);
    }
}
