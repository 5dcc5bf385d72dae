package app.live.ui;

import android.graphics.Bitmap;

/**
 * Stand-in for the image library's still bitmap image: the releaser gets the bitmap when the image is
 * closed.
 */
public class CloseableStaticBitmap extends CloseableBitmap {
    private Bitmap bitmap;
    private final ResourceReleaser releaser;
    private final ImmutableQualityInfo qualityInfo;
    private final int rotationAngle;

    public CloseableStaticBitmap(Bitmap bitmap, ResourceReleaser releaser, ImmutableQualityInfo qualityInfo,
            int rotationAngle) {
        this.bitmap = bitmap;
        this.releaser = releaser;
        this.qualityInfo = qualityInfo;
        this.rotationAngle = rotationAngle;
    }

    @Override
    public synchronized Bitmap getUnderlyingBitmap() {
        return bitmap;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    @Override
    public void close() {
        Bitmap toRelease;
        synchronized (this) {
            toRelease = bitmap;
            bitmap = null;
        }
        // A null releaser just drops the bitmap here, whereas the image library's own class throws
        // on a null releaser when built.
        if (toRelease != null && releaser != null) {
            releaser.release(toRelease);
        }
    }
}
