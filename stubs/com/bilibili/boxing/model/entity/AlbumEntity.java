package com.bilibili.boxing.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image picker library's album: its media count, whether it is selected, its
 * bucket id, its name and its media. Members are named as the program uses them.
 */
public class AlbumEntity {
    /** The number of media in the album. */
    public int a;
    /** Whether the album is the selected one. */
    public boolean b;
    /** The bucket id. */
    public String c;
    /** The album's name. */
    public String d;
    /** The album's media. */
    public List<BaseMedia> e = new ArrayList<>();

    /** A new, empty album. */
    public static AlbumEntity a() {
        return new AlbumEntity();
    }
}
