/*
 * Holds one resolve request's values and has one- or two-letter methods that forward to the named
 * getters and setters. getKey joins id, expected quality and mode: 7, 80 and a null mode give
 * "7-80-".
 */
package com.bilibili.lib.media.resolver.params;

/**
 * Stand-in for the media resolver library's request parameters (the library can't be had): which media
 * (cid), at which quality, from where. The short names are the ones some callers use for the same values.
 */
public class ResolveMediaResourceParams {
    private int id;
    private int expectedQuality;
    private String resourceMode;
    private int qualityThreshold;
    private String from;
    private boolean flagged;

    public ResolveMediaResourceParams(int id, int expectedQuality, String resourceMode, String from, boolean flagged) {
        this.id = id;
        this.expectedQuality = expectedQuality;
        this.resourceMode = resourceMode;
        this.from = from;
        this.flagged = flagged;
    }

    public int getId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public int getExpectedQuality() {
        return expectedQuality;
    }

    public String getResourceMode() {
        return resourceMode;
    }

    public void setResourceMode(String resourceMode) {
        this.resourceMode = resourceMode;
    }

    public int getQualityThreshold() {
        return qualityThreshold;
    }

    public void setQualityThreshold(int qualityThreshold) {
        this.qualityThreshold = qualityThreshold;
    }

    /** The key a resolved resource is cached under. */
    public String getKey() {
        return id + "-" + expectedQuality + "-" + (resourceMode == null ? "" : resourceMode);
    }

    public ResolveMediaResourceParams copy() {
        ResolveMediaResourceParams copy = new ResolveMediaResourceParams(id, expectedQuality, resourceMode, from, flagged);
        copy.qualityThreshold = qualityThreshold;
        return copy;
    }

    public String a() {
        return getFrom();
    }

    public void a(String resourceMode) {
        setResourceMode(resourceMode);
    }

    public int b() {
        return getId();
    }

    public void b(int threshold) {
        setQualityThreshold(threshold);
    }

    public boolean c() {
        return isFlagged();
    }

    public int d() {
        return getExpectedQuality();
    }

    public String e() {
        return getResourceMode();
    }

    public String f() {
        return getKey();
    }

    public ResolveMediaResourceParams g() {
        return copy();
    }
}
