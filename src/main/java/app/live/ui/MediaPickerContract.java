package app.live.ui;

import android.content.ContentResolver;

import com.bilibili.boxing.model.entity.AlbumEntity;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.List;

/** The media picker: the presenter loads the device's media page by page, and its albums; the view shows them. */
public interface MediaPickerContract {

    interface Presenter {
        void loadMedia(int type, String id);

        void loadVideoClips();

        void loadNextPage();

        boolean hasNextPage();

        boolean isIdle();

        void detach();
    }

    interface View {
        void showMedia(List<BaseMedia> medias, int count);

        void showAlbums(List<AlbumEntity> albums);

        void showLoading();

        ContentResolver getContentResolver();
    }
}
