/*
 * Sends analytics events for shows and clicks of pages, modules, items and videos. Each public
 * method puts segments into a ListUrlBuilder or IndexUrlBuilder and hands the built params to
 * sendEvent. sendEvent passes the path and its parts to Analytics4 with false as the first
 * argument. Event names are held as constants decoded from byte arrays.
 */
package app.live.ui;

import android.text.TextUtils;

import com.bilibili.bangumi.api.BangumiModule;
import com.bilibili.bangumi.api.BangumiUgcVideo;

import app.live.ui.BangumiUrlParams.IndexUrlParams.IndexUrlBuilder;
import app.live.ui.BangumiUrlParams.ListUrlParams.ListUrlBuilder;
import app.live.ui.BangumiUrlParams.UrlParams;

public class BangumiReporter {
    public static final String SOURCE_PAGE_EVENT = StringDecoder.decode(new byte[]{});
    public static final String SOURCE_MODULE_EVENT = StringDecoder.decode(new byte[]{});
    public static final String SOURCE_CLICK_EVENT = StringDecoder.decode(new byte[]{});
    public static final String SOURCE_EXPOSE_EVENT = StringDecoder.decode(new byte[]{});
    public static final String SOURCE_SHOW_EVENT = StringDecoder.decode(new byte[]{});

    private static void sendEvent(UrlParams urlParams) {
        // A null result from build() is skipped rather than reported.
        if (urlParams != null) {
            Analytics4.getInstance().reportEvent(false, urlParams.getPath(), urlParams.getPathParts());
        }
    }

    /**
     * item must be non-null, since its fields are read directly.
     */
    public static void reportItemShow(BangumiModule.Item item, int position) {
        String pageType = "";
        // pageType becomes "2", "5" or "3" when pageName matches one of three decoded names,
        // checked in that order. Otherwise it stays empty, including when pageName is null, since
        // equals(null) is false.
        if (StringDecoder.decode(new byte[]{}).equals(item.pageName)) {
            pageType = "2";
        } else if (StringDecoder.decode(new byte[]{}).equals(item.pageName)) {
            pageType = "5";
        } else if (StringDecoder.decode(new byte[]{}).equals(item.pageName)) {
            pageType = "3";
        }
        // A null or empty page name becomes an empty segment1; segments 5 and 8 are fixed at 0.
        sendEvent(new ListUrlBuilder().setSegment1(TextUtils.isEmpty(item.pageName) ? "" : item.pageName).setSegment2(StringDecoder.decode(new byte[]{})).setSegment5(String.valueOf(0)).setSegment4(String.valueOf(position)).setSegment6(item.title).setSegment8(String.valueOf(0)).setSegment11(pageType).setSegment9(item.moduleTitle).setSegment10(item.moduleType).build());
    }

    public static void reportModuleShow(BangumiModule module) {
        // A module without a head sends an empty segment6.
        sendEvent(new ListUrlBuilder().setSegment1(TextUtils.isEmpty(module.pageName) ? "" : module.pageName).setSegment2(StringDecoder.decode(new byte[]{})).setSegment6(module.head == null ? "" : module.head.title).setSegment9(module.title).setSegment10(module.style).build());
    }

    public static void reportVideoShow(BangumiUgcVideo video, int position) {
        sendEvent(new ListUrlBuilder().setSegment1(TextUtils.isEmpty(video.pageName) ? "" : video.pageName).setSegment2(StringDecoder.decode(new byte[]{})).setSegment4(String.valueOf(position)).setSegment6(video.title).build());
    }

    /**
     * Shared reporter for one page path, built once when the class loads.
     */
    public static final PageReport sponsorRecommend = new PageReport(StringDecoder.decode(new byte[]{}));

    /** A page whose showing is reported under its path. */
    public static class PageReport {
        private final String path;

        PageReport(String path) {
            this.path = path;
        }

        public void report() {
            // Reported through the same index-style event as reportPageClick.
            reportPageClick(path);
        }
    }

    public static void reportPageClick(String path) {
        sendEvent(new IndexUrlBuilder().setSegment1(path).build());
    }

    public static void reportEntranceShow(String segment6, int position) {
        // Unlike the other list events, segment1 here is a fixed decoded name rather than a page
        // name.
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment4(String.valueOf(position)).setSegment6(segment6).build());
    }

    /**
     * pageName is passed unchecked, so a null is not turned into an empty segment as it is
     * elsewhere.
     */
    public static void reportTitleClick(String pageName, String segment6, int position) {
        sendEvent(new ListUrlBuilder().setSegment1(pageName).setSegment2(StringDecoder.decode(new byte[]{})).setSegment4(String.valueOf(position)).setSegment6(segment6).build());
    }

    public static void reportItemClick(BangumiModule.Item item, int position) {
        // Segment 8 is always 0 for item clicks, as in reportItemShow.
        sendEvent(new ListUrlBuilder().setSegment1(TextUtils.isEmpty(item.pageName) ? "" : item.pageName).setSegment2(StringDecoder.decode(new byte[]{})).setSegment4(String.valueOf(position)).setSegment6(item.title).setSegment8(String.valueOf(0)).build());
    }

    public static void reportPageView(String segment1) {
        sendEvent(new ListUrlBuilder().setSegment1(TextUtils.isEmpty(segment1) ? "" : segment1).setSegment2(StringDecoder.decode(new byte[]{})).build());
    }
}
