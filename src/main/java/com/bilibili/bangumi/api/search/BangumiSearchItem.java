/*
 * A search result row with two display helpers that read pubTime and badge.
 */
package com.bilibili.bangumi.api.search;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Bean of the API's answer.
 */
public class BangumiSearchItem {
    public String title;
    public String cover;
    public String info;
    public String keyword;
    public String label;
    public String countLabel;
    public String updateLabel;
    public String param;
    public String primaryId;
    public String secondaryId;
    public float score;
    public String searchId;
    public int type;
    public String uri;
    public int votes;
    public long pubTime;
    public String badge;

    /** The publish date (pubTime is in seconds) in the device's date format. */
    public String getTimeText(Context context) {
        // Multiplies by 1000 to get the milliseconds Date expects: pubTime 86400 becomes 86400000
        // ms, one day after the epoch, shown in the device's short date format.
        return DateFormat.getDateFormat(context).format(new Date(pubTime * 1000L));
    }

    public boolean isBadgeVisible() {
        // TextUtils.isEmpty treats null as empty, so a missing badge and "" both give false.
        return !TextUtils.isEmpty(badge);
    }
}
