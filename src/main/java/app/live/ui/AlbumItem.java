/*
 * Pairs a device folder's name with the pictures in it; both are fixed when it is made, and the
 * list is handed out as given.
 */
package app.live.ui;

import com.bilibili.bililive.painting.imagepicker.model.LocalImage;

import java.util.List;

/** A folder of pictures on the device. */
public class AlbumItem {
    private final String name;
    private final List<LocalImage> images;

    public AlbumItem(String name, List<LocalImage> images) {
        this.name = name;
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public List<LocalImage> getImages() {
        return images;
    }
}
