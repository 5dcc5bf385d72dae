package app.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class ImageCompressor {
    private static final String DIR_NAME = StringDecoder.decode(new byte[]{});
    private File cacheDir;

    public ImageCompressor(@NonNull Context context) {
        if (context != null) {
            String path = DiskCacheDirs.getDiskCacheDir(context);
            if (TextUtils.isEmpty(path)) {
                throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
            }
            cacheDir = new File(path + File.separator + StringDecoder.decode(new byte[]{}) + File.separator);
        }
    }

    public ImageCompressor(@NonNull File parentFile) {
        if (parentFile != null) {
            cacheDir = new File(parentFile.getAbsolutePath() + File.separator + StringDecoder.decode(new byte[]{}) + File.separator);
        }
    }

    @Nullable
    public String cachePath(String url) {
        try {
            return cacheDir + File.separator + StringDecoder.decode(new byte[]{}) + hashBytes(url.getBytes("UTF-8")) + ".jpg";
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Nullable
    public String cachePathFor(File file) {
        return cachePath(file.getAbsolutePath());
    }

    @Nullable
    public File cacheFileFor(File file) {
        String path = cachePathFor(file);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new File(path);
    }

    @Nullable
    public File getCacheFile(String url) {
        String path = cachePath(url);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new File(path);
    }

    public String hashBytes(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            return digestToHex(bytes, digest);
        } catch (NoSuchAlgorithmException e) {
            ImageLogger.log(StringDecoder.decode(new byte[]{}));
            return null;
        }
    }

    /**
     * 根据文件源文件地址进行压缩
     *
     * @param sourceFile 源文件
     * @return 压缩结果文件地址
     */
    public File compress(@NonNull File sourceFile) throws IOException, NullPointerException, IllegalArgumentException {
        if (!sourceFile.exists()) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}) + sourceFile.getAbsolutePath());
        }
        if (!isNonEmptyFile(sourceFile)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}) + sourceFile.getAbsolutePath());
        }
        if (cacheDir == null) {
            throw new NullPointerException(StringDecoder.decode(new byte[]{}));
        }
        Options option = new Options();
        option.inJustDecodeBounds = true;
        String path = sourceFile.getAbsolutePath();
        int bitmapRotate = readExifRotation(path);
        BitmapFactory.decodeFile(path, option);
        int bitmapWidth;//原图宽度
        int bitmapHeight;//原图高度
        if (option.outWidth > 0 && option.outHeight > 0) {
            bitmapWidth = option.outWidth;
            bitmapHeight = option.outHeight;
        } else {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}) + sourceFile.getAbsolutePath());
        }
        final File compressedFile = createCacheFile(sourceFile);
        if (compressedFile == null) {
            throw new NullPointerException(StringDecoder.decode(new byte[]{}));
        }
        if (!isExtremeRatio(bitmapWidth, bitmapHeight)) {
            int[] widthAndHeight = computeTargetSize(bitmapWidth, bitmapHeight);
            // the targets are short side first: a landscape image's width takes the long one
            Bitmap sizeBitmap = decodeSampledBitmap(path, widthAndHeight[bitmapWidth < bitmapHeight ? 0 : 1], widthAndHeight[bitmapWidth < bitmapHeight ? 1 : 0]);
            Bitmap rotateBitmap = rotateBitmap(bitmapRotate, sizeBitmap);
            if (sizeBitmap != rotateBitmap) {
                sizeBitmap.recycle();
            }
            saveJpeg(rotateBitmap, compressedFile);
            rotateBitmap.recycle();
            // 根据不同的情况需要控制图片的质量
            compressToSize(compressedFile, 300 * 1024, 20);
        } else { //超长图 并且默认超过1M才进行压缩
            if (option.outHeight >= 4032 && option.outWidth >= 3024) {
                option.inSampleSize = 2;
            }
            option.inJustDecodeBounds = false;
            Bitmap sizeBitmap = BitmapFactory.decodeFile(path, option);
            Bitmap rotateBitmap = rotateBitmap(bitmapRotate, sizeBitmap);

            if (sizeBitmap != rotateBitmap) {
                sizeBitmap.recycle();
            }
            saveJpeg(rotateBitmap, compressedFile);
            rotateBitmap.recycle();
            compressToSize(compressedFile, 1 * 1024 * 1024, 50);
        }
        ImageLogger.log(StringDecoder.decode(new byte[]{}) + compressedFile.getAbsolutePath());
        return compressedFile;
    }

    private Bitmap rotateBitmap(int bitmapRotate, Bitmap sizeBitmap) {
        if (bitmapRotate == 0) {
            return sizeBitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(bitmapRotate);
        return Bitmap.createBitmap(sizeBitmap, 0, 0, sizeBitmap.getWidth(), sizeBitmap.getHeight(), matrix, true);
    }

    private Bitmap decodeSampledBitmap(String path, int targetWidth, int targetHeight) {
        Options optionSecond = new Options();
        optionSecond.inJustDecodeBounds = true;
        // 解析bitmap的outHeight,outWidth
        BitmapFactory.decodeFile(path, optionSecond);
        int outHeight = optionSecond.outHeight;
        int outWidth = optionSecond.outWidth;
        int size = 1;
        if (outHeight > targetHeight || outWidth > targetWidth) {
            int halfHeight = outHeight / 2;
            int halfWidth = outWidth / 2;
            while ((halfHeight / size) > targetHeight && (halfWidth / size) > targetWidth) {
                size *= 2;
            }
        }
        optionSecond.inSampleSize = size;
        optionSecond.inJustDecodeBounds = false;
        int scaleHeightRatio = (int) Math.ceil((float) optionSecond.outHeight / targetHeight);
        int scaleWidthRatio = (int) Math.ceil((float) optionSecond.outWidth / targetWidth);
        if (scaleHeightRatio > 1 || scaleWidthRatio > 1) {
            if (scaleHeightRatio > scaleWidthRatio) {
                optionSecond.inSampleSize = scaleHeightRatio;
            } else {
                optionSecond.inSampleSize = scaleWidthRatio;
            }
        }
        optionSecond.inJustDecodeBounds = false;
        Bitmap sizeBitmap = BitmapFactory.decodeFile(path, optionSecond);
        return sizeBitmap;
    }

    private String digestToHex(byte[] bytes, MessageDigest digest) {
        digest.update(bytes);
        byte[] digested = digest.digest();
        char[] chars = new char[2 * digested.length];
        int i = 0;
        for (byte b : digested) {
            chars[i++] = HEX_DIGITS[(b >>> 4) & 0xf];
            chars[i++] = HEX_DIGITS[b & 0xf];
        }
        return new String(chars).toLowerCase(Locale.getDefault());
    }

    private void saveJpeg(Bitmap rotatedBitmap, File compressedFile) throws IOException {
        // 保存文件
        FileOutputStream fos = new FileOutputStream(compressedFile);
        rotatedBitmap.compress(CompressFormat.JPEG, 100, fos);
        try {
            fos.flush();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    ImageLogger.log(StringDecoder.decode(new byte[]{}));
                }
            }
        }
    }

    private void compressToSize(File file, long targetSize, int startQuality) throws IOException {
        long length = file.length();
        int quality = 90;
        if (length > targetSize) {
            ByteArrayOutputStream byteArrayOutput = new ByteArrayOutputStream();
            ImageLogger.log(StringDecoder.decode(new byte[]{}) + file.length() + StringDecoder.decode(new byte[]{}) + file);
            while (true) {
                writeCompressed(file, byteArrayOutput, quality);
                long currentSize = byteArrayOutput.size();
                ImageLogger.log(StringDecoder.decode(new byte[]{}) + currentSize);
                if (quality <= startQuality || currentSize < targetSize) {
                    OutputStream fos = new FileOutputStream(file);
                    byteArrayOutput.writeTo(fos);
                    byteArrayOutput.flush();
                    fos.close();
                    byteArrayOutput.close();
                    break;
                }
                quality -= 10;
                byteArrayOutput.reset();
            }

        }
    }

    private boolean isExtremeRatio(int bitmapWidth, int bitmapHeight) {
        return bitmapWidth / bitmapHeight >= 3 || bitmapHeight / bitmapWidth >= 3;
    }

    private int readExifRotation(String path) throws IOException {
        int rotate = 0;
        ExifInterface exifInterface = new ExifInterface(path);
        int result = exifInterface.getAttributeInt(StringDecoder.decode(new byte[]{}), ExifInterface.ORIENTATION_NORMAL);
        switch (result) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }
        return rotate;
    }

    private void writeCompressed(File file, OutputStream byteArrayOutput, int quality) throws IOException, OutOfMemoryError {
        ImageLogger.log(StringDecoder.decode(new byte[]{}));
        Options optionThird = new Options();
        optionThird.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap endBm = BitmapFactory.decodeFile(file.getAbsolutePath(), optionThird);
        if (endBm != null) {
            endBm.compress(CompressFormat.JPEG, quality, byteArrayOutput);
            endBm.recycle();
        } else {
            throw new NullPointerException(StringDecoder.decode(new byte[]{}));
        }
    }

    private int[] computeTargetSize(int bitmapWidth, int bitmapHeight) {
        if (bitmapWidth % 2 == 1) {
            bitmapWidth += 1;
        }
        if (bitmapHeight % 2 == 1) {
            bitmapHeight += 1;
        }
        int[] result = new int[2];
        int minSide = Math.min(bitmapHeight, bitmapWidth);
        int maxSide = Math.max(bitmapHeight, bitmapWidth);
        float scale = (float) minSide / maxSide;
        int targetHeight;
        int targetWidth;
        // 按比例计算 规格
        if (scale <= 1 && scale >= 0.5625) {
            if (maxSide < 1664) {
                targetHeight = minSide;
                targetWidth = maxSide;
            } else if (maxSide >= 1664 && maxSide < 4990) {
                targetHeight = minSide / 2;
                targetWidth = maxSide / 2;
            } else if (maxSide >= 4990 && maxSide < 10240) {
                targetHeight = minSide / 4;
                targetWidth = maxSide / 4;
            } else {
                int multiple = maxSide / 1280 == 0 ? 1 : maxSide / 1280;
                targetHeight = minSide / multiple;
                targetWidth = maxSide / multiple;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            if (maxSide < 1280) {
                targetHeight = minSide;
                targetWidth = maxSide;
            } else {
                int multiple = maxSide / 1280 == 0 ? 1 : maxSide / 1280;
                targetHeight = minSide / multiple;
                targetWidth = maxSide / multiple;
            }
        } else {
            int multiple = (int) Math.ceil(maxSide / (1280.0 / scale));
            targetHeight = minSide / multiple;
            targetWidth = maxSide / multiple;
        }
        result[0] = targetHeight;
        result[1] = targetWidth;
        return result;
    }

    private File createCacheFile(File sourceFile) throws IOException {
        File compressedFile = cacheFileFor(sourceFile);
        if (compressedFile == null) {
            return null;
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        ImageLogger.log(StringDecoder.decode(new byte[]{}) + compressedFile);
        compressedFile.createNewFile();
        return compressedFile;
    }

    private boolean isNonEmptyFile(File sourceFile) {
        return sourceFile != null && sourceFile.exists() && sourceFile.isFile() && sourceFile.length() > 0;
    }

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };
}
