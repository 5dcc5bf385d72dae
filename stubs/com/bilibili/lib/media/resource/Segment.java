package com.bilibili.lib.media.resource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the media library's segment (the library can't be had): one part of a media, its url (a), the
 * backup urls, its length in ms and its size in bytes.
 */
public class Segment {
    public String a;
    public List<String> urls = new ArrayList<>();
    public long duration;
    public long size;
}
