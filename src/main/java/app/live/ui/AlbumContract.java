/*
 * Declares the presenter and view interfaces for an album screen. They extend the shared
 * media-picker contract, so the view can also show clip edit sessions and hide loading, and the
 * presenter can filter media and be released.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.bilibililive.bililivefollowing.publish.model.VideoClipEditSession;
import com.bilibili.boxing.model.entity.AlbumEntity;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.List;

public class AlbumContract {
    public interface Presenter extends MediaPickerContract.Presenter {
        List<BaseMedia> filterMedia(List<BaseMedia> medias);
        void release();
    }

    public interface View2 extends MediaPickerContract.View {
        @Override
        void showAlbums(List<AlbumEntity> items);
        void showClips(List<VideoClipEditSession> clips);
        void hideLoading();
        Context getContext();
    }
}
