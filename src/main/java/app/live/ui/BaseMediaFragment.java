package app.live.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.bilibili.boxing.model.config.PickerConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media picker's base: once the storage permission is granted it starts picking, it pages through the
 * presenter, marks the media already chosen, and takes a photo with the device's camera app, handing the new
 * picture back (onLoadStart, then onMediaAdded or onLoadFailed). A refused permission goes to onLoadError.
 */
public abstract class BaseMediaFragment extends Fragment implements AlbumContract.View2 {
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    private static final int REQUEST_CAMERA = 9088;
    private static final int REQUEST_PERMISSIONS = 9089;
    private static final String STATE_SELECTED = "media_picker_selected";
    private static final String STATE_CAMERA_FILE = "media_picker_camera_file";

    private AlbumContract.Presenter presenter;
    private File cameraFile;

    public abstract void initAdapters(Bundle savedInstanceState, @Nullable List<BaseMedia> selectedMedia);

    public abstract void startPicking();

    public abstract void onMediaCleared();

    public abstract void onMediaAdded(BaseMedia media);

    public abstract void onLoadFailed();

    public abstract void onLoadError(String[] permissions, Exception e);

    public abstract void onPermissionsGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    /** The camera app has answered requestCode with a picture that is now being read. */
    public void onLoadStart(int requestCode, int resultCode) {
    }

    /** The result of another request this picker started (an edit, the gallery). */
    public void onResultForward(int requestCode, int resultCode, @NonNull Intent data) {
    }

    /** The chosen media are final. */
    public void onPublish(@NonNull List<BaseMedia> selectedMedia) {
    }

    /** Keeps the chosen media for the picker that is made again (initAdapters gets them). */
    public void saveSelectedMedia(Bundle outState, ArrayList<BaseMedia> selected) {
        outState.putParcelableArrayList(STATE_SELECTED, selected);
    }

    /** The publish check asked for no authorization: nothing to show. */
    @Override
    public void hideLoading() {
    }

    public void setPresenter(AlbumContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdapters(savedInstanceState, savedInstanceState == null ? null
                : savedInstanceState.<BaseMedia>getParcelableArrayList(STATE_SELECTED));
        if (savedInstanceState != null && savedInstanceState.getString(STATE_CAMERA_FILE) != null) {
            cameraFile = new File(savedInstanceState.getString(STATE_CAMERA_FILE));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getPath());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isGranted(STORAGE_PERMISSIONS)) {
            startPicking();
        } else {
            requestPermissions(STORAGE_PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }

    /** The first page of a new album is coming: the old one's media go. */
    @Override
    public void showLoading() {
        onMediaCleared();
    }

    @Override
    public ContentResolver getContentResolver() {
        Activity activity = getActivity();
        return activity == null ? null : activity.getContentResolver();
    }

    public void loadAlbums() {
        presenter.loadVideoClips();
    }

    public boolean hasNextPage() {
        return presenter.hasNextPage();
    }

    public boolean canLoadNextPage() {
        return presenter.isIdle();
    }

    /** Marks each image of the list selected when a chosen medium has its path. */
    public void checkSelectedMedia(List<BaseMedia> medias, @Nullable List<BaseMedia> selected) {
        for (BaseMedia media : medias) {
            boolean chosen = false;
            for (int i = 0; selected != null && i < selected.size() && !chosen; i++) {
                chosen = media.d().equals(selected.get(i).d());
            }
            if (media instanceof ImageMedia) {
                ((ImageMedia) media).a(chosen);
            }
        }
    }

    /** Whether a new picture is to be cropped before it is used: only when the picker's settings ask for it. */
    public boolean needsMediaEdit() {
        PickerConfig config = PickerConfigStore.getInstance().getConfig();
        return config != null && config.isCrop();
    }

    /** Hands the picture to the device's crop action. */
    public void startMediaEdit(BaseMedia media, int requestCode) {
        startActivityForResult(new Intent("com.android.camera.action.CROP")
                .setDataAndType(Uri.fromFile(new File(media.d())), "image/*"), requestCode);
    }

    /** Asks the camera app for a picture, in the app's pictures folder (subFolder under it when given). */
    public void startCamera(Activity activity, Fragment fragment, @Nullable String subFolder) {
        if (!isGranted(CAMERA_PERMISSIONS)) {
            fragment.requestPermissions(CAMERA_PERMISSIONS, REQUEST_PERMISSIONS);
            return;
        }
        File dir = activity.getExternalFilesDir(subFolder == null ? "Pictures" : "Pictures/" + subFolder);
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            if (data != null) {
                onResultForward(requestCode, resultCode, data);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            onLoadStart(requestCode, resultCode);
            if (cameraFile != null && cameraFile.exists()) {
                onMediaAdded(new ImageMedia(cameraFile.getName(), cameraFile.getPath()));
            } else {
                onLoadFailed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode, permissions, grantResults);
        } else {
            onLoadError(permissions, new SecurityException("permission refused"));
        }
    }

    private boolean isGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
