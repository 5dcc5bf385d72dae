/*
 * Two lists: pendants with an id, name and image, and thresholds pairing an int bp with a days
 * text.
 */
package com.bilibili.bangumi.api.uniform;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class BangumiPendantActivity {
    public List<Pendant> pendants;
    public List<Threshold> threshold;

    public static class Pendant {
        public long id;
        public String name;
        public String image;
    }

    public static class Threshold {
        public int bp;
        public String daysText;
    }
}
