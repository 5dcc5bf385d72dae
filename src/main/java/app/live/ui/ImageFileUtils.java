/*
 * Keeps a private image cache directory for each user: it copies or downscales source images into
 * it under timestamp names and lists the images it holds in descending name order. compressImage
 * is the shared core. It reads the bounds first and copies GIFs and small files unchanged.
 * Otherwise it decodes the image, scales it to fit within 1024 pixels, applies the EXIF rotation
 * and re-encodes it as PNG or JPEG. compressFileList and saveImageFromStream both call it with
 * destinations from newCacheFile, and listImages reads back what they wrote.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageFileUtils {
    /**
     * Lower-case extensions checked by isImageName, which lower-cases names before matching.
     */
    private static final String[] imageExtensions = new String[]{"jpg", "png", "gif"};

    public static int compressFiles(Context context, File... files) {
        return compressFileList(context, Arrays.asList(files));
    }

    /**
     * Returns how many files reached the cache without an IOException, e.g. 5 files with 2
     * failures returns 3; any other exception stops the loop and propagates.
     */
    public static int compressFileList(Context context, List<File> files) {
        int failCount = 0;
        for (File file : files) {
            try {
                // A new destination name for each file, so two sources never write to the same
                // cache file.
                File dest = newCacheFile(context, file);
                // 压缩文件
                compressImage(file, dest);
            } catch (IOException e) {
                failCount++;
            }
        }
        return files.size() - failCount;
    }

    /**
     * 返回图片需要顺时针旋转的角度，为0代表不需要旋转
     */
    private static int readExifRotation(File image) throws IOException {
        // Reading the metadata can throw IOException, which reaches compressFileList and counts as
        // one failure there.
        ExifInterface exif = new ExifInterface(image.getAbsolutePath());
        int orientation = exif.getAttributeInt(StringDecoder.decode(
                new byte[]{}),
                ExifInterface.ORIENTATION_NORMAL);
        // Only the three plain rotations map to degrees; mirrored or unknown orientations, and a
        // missing tag (default normal), give 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static boolean needsCompression(File file, int width, int height) {
        // Names ending in gif, in any case, are always copied unchanged. Other images are resized
        // only when a side exceeds 1024: a 1024x768 image is copied, while a 1025x10 image is
        // scaled.
        return !getExtension(file).equalsIgnoreCase("gif") && (width > 1024 || height > 1024);
    }

    private static void compressImage(File source, File dest) throws IOException {
        // The bounds-only decode fills outWidth and outHeight without allocating pixels; a size of
        // zero or less means the file could not be decoded as an image and becomes an IOException.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException(StringDecoder.decode(
                    new byte[]{}));
        }
        // 直接复制
        if (!needsCompression(source, options.outWidth, options.outHeight)) {
            FileUtils2.copy(source, dest);
        } else {
            // 需要压缩
            Bitmap fullImage = BitmapFactory.decodeFile(source.getAbsolutePath());
            // The scale keeps the aspect ratio and brings the longer side to 1024, e.g. 4000x3000
            // gives 1024/4000 = 0.256 and a 1024x768 result; rotation is added after scaling, so
            // the result is turned clockwise by the EXIF angle.
            float scale = computeScale(options.outWidth, options.outHeight);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(readExifRotation(source));

            // Produces the scaled and rotated copy; filter false means no smoothing is applied
            // while scaling.
            Bitmap resized = Bitmap
                    .createBitmap(fullImage, 0, 0, fullImage.getWidth(),
                            fullImage.getHeight(), matrix, false);
            dest.createNewFile();
            OutputStream out = new FileOutputStream(dest);
            // PNG sources stay PNG, and all others are written as JPEG at quality 99, whatever
            // extension the destination name keeps.
            Bitmap.CompressFormat format = getExtension(source)
                    .equalsIgnoreCase("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            resized.compress(format, 99, out);
            out.flush();
            StreamUtils.close(out);
        }
    }

    /**
     * Starts from the current millisecond and counts up until the name is free, e.g. if 1000.jpg
     * exists it tries 1001.jpg; the source's extension is reused.
     */
    private static File newCacheFile(Context context, File source) {
        long timestamp = System.currentTimeMillis();
        while (true) {
            File file = new File(getImageCacheDir(context), timestamp + "." + getExtension(source));
            if (!file.exists()) {
                return file;
            }
            timestamp++;
        }
    }

    /**
     * The smaller ratio wins so both sides fit within 1024; zero sizes never reach here because
     * compressImage rejects them first.
     */
    private static float computeScale(int width, int height) {
        float targetSize = 1024f;
        float widthScale = targetSize / width;
        float heightScale = targetSize / height;
        return Math.min(widthScale, heightScale);
    }

    private static File getImageCacheDir(Context context) {
        // Each user id gets its own private app directory; getDir creates it when it is missing.
        return context.getDir(StringDecoder.decode(new byte[]{})
                + AccountManager
                .getInstance(context).getUserId(), Context.MODE_PRIVATE);
    }

    /**
     * Returns the text after the last dot, e.g. a.b.png gives png; a name with no dot gives an
     * empty extension.
     */
    private static String getExtension(File file) {
        String filename = file.getName();
        int dotPos = filename.lastIndexOf('.');
        if (dotPos < 0) {
            return "";
        }
        return filename.substring(dotPos + 1);
    }


    /**
     * Keeps only names that end in an accepted extension and returns a new list sorted by name in
     * descending order.
     */
    public static List<FileItem> listImages(final Context context) {
        List<FileItem> files = new ArrayList<>();
        File[] images = ImageFileUtils.getImageCacheDir(context).listFiles(
                new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return isImageName(name);
                    }
                }
        );
        int length = images.length;
        for (int i = 0; i < length; i++) {
            File file = images[i];
            files.add(new FileItem(file));
        }
        Collections.sort(files, new Comparator<FileItem>() {

            // The arguments to compareTo are swapped to get descending order, e.g. 2000.jpg sorts
            // before 1000.jpg.
            int compareItems(FileItem fileItem, FileItem fileItem2) {
                return fileItem2.getFile().getName().compareTo(fileItem.getFile().getName());
            }

            @Override
            public int compare(FileItem fileItem, FileItem fileItem2) {
                return compareItems(fileItem, fileItem2);
            }
        });
        return files;
    }

    /**
     * Because the name is lower-cased, JPG or Png match as well.
     */
    private static boolean isImageName(String name) {
        String nameLowerCase = name.toLowerCase();
        for (String ext : imageExtensions) {
            if (nameLowerCase.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the stream to a temporary file in the external cache, named after the current
     * millisecond. It then runs compressImage from that file into a new cache file and deletes the
     * temporary file once that succeeds.
     */
    public static void saveImageFromStream(Context context, String imagePath, InputStream stream)
            throws IOException {
        // Only the URI's path supplies the extension, so a query part never ends up in the file
        // name.
        File currentImage = new File(context.getExternalCacheDir(), System.currentTimeMillis()
                + "." + getExtension(new File(Uri.parse(imagePath).getPath())));
        FileUtils2.copy(stream, currentImage);
        compressImage(currentImage, newCacheFile(context, currentImage));
        // 删除原始图片数据
        currentImage.delete();
    }
}
