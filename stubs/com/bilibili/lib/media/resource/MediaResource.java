package com.bilibili.lib.media.resource;

/**
 * Stand-in for the media resolver library's resolved media (the library can't be had): the play index the
 * API answered for one page.
 */
public class MediaResource {
    private PlayIndex playIndex;

    public PlayIndex getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(PlayIndex playIndex) {
        this.playIndex = playIndex;
    }

    public PlayIndex d() {
        return getPlayIndex();
    }

    /** How long an unpaid viewer may watch, in ms; 0 when the whole media is open. */
    public long getPreviewDuration() {
        return playIndex == null ? 0L : playIndex.mPreviewDuration;
    }
}
