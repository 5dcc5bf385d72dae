/*
 * Holds five string constants and builds a fixed list of three CinemaSubItem entries, each made
 * from an integer, two strings and a string decoded from a byte array.
 */
package app.live.ui;

import com.bilibili.bangumi.ui.cinema.CinemaSubItem;

import java.util.ArrayList;
import java.util.List;

public class CinemaItemCatalog {
    public static final String sectionTitle = StringDecoder.decode(new byte[]{});
    public static final String sectionSubtitle = StringDecoder.decode(new byte[]{});
    public static final String actionLabel = StringDecoder.decode(new byte[]{});
    public static final String emptyHint = StringDecoder.decode(new byte[]{});
    public static final String footerText = StringDecoder.decode(new byte[]{});

    /**
     * Builds a new mutable list on each call, so a caller can change the returned list without
     * affecting later calls.
     */
    public static List<CinemaSubItem> getCinemaSubItems() {
        List<CinemaSubItem> arrayList = new ArrayList<>();
        arrayList.add(new CinemaSubItem(177, "doc", "", StringDecoder.decode(new byte[]{})));
        arrayList.add(new CinemaSubItem(23, StringDecoder.decode(new byte[]{}), "", StringDecoder.decode(new byte[]{})));
        arrayList.add(new CinemaSubItem(11, "", "", StringDecoder.decode(new byte[]{})));
        return arrayList;
    }
}
