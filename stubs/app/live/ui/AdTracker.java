package app.live.ui;

/**
 * Ad tracking stand-in (the ad service is not rebuilt): ad shows and clicks are not reported
 * anywhere, and no ad click is taken over by the ad service, so the program opens the link itself.
 */
public final class AdTracker {
    private AdTracker() {
    }

    public static void trackAdShow(boolean isAdLoc, boolean isAd, String adCb, int srcId, int index, String clientIp,
                                   int serverType, int resourceId, String id, String requestId, long creativeId) {
    }

    public static void trackAdShowUrl(boolean isAdLoc, String showUrl, int srcId, String clientIp, String requestId, long creativeId) {
    }

    public static void trackAdClick(boolean isAdLoc, boolean isAd, String adCb, int srcId, int index, String clientIp,
                                    int serverType, int resourceId, String id) {
    }

    public static boolean interceptAdClick(boolean isAdLoc, String clickUrl, String link, int srcId, String clientIp, String requestId) {
        return false;
    }
}
