package app.live.ui;

import com.bilibili.boxing.model.entity.AlbumEntity;

import java.util.List;

/** Receives the device's albums once they are read. */
public interface AlbumCallback {
    void onAlbumsLoaded(List<AlbumEntity> albums);
}
