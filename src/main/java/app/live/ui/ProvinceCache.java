/*
 * Loads the province list, preferring a copy in the app's files directory and falling back to a
 * bundled asset, and keeps the list in static fields. loadProvinces stores a single listener and
 * hands loadFromFileOrAssets to MainHandler. parseProvinces reads the stream, parses it as JSON
 * into Province objects and posts the outcome to the listener on the main looper. Loading and
 * parsing hold the class lock, and clear drops both the listener and the cached list.
 */
package app.live.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.bilibili.bililive.videoliveplayer.ui.live.address.Province;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

public final class ProvinceCache {
    public interface ProvinceListener {
        void onLoadFailed();

        void onProvincesLoaded(List<Province> provinces);
    }

    static final String PROVINCE_FILE_NAME = __DecryptUtil.Do(new byte[]{});
    /**
     * Only one listener is kept, and posted callbacks read this field when they run, so they reach
     * whichever listener is registered at that moment.
     */
    static ProvinceListener listener;
    static List<Province> provinces;

    /**
     * Callbacks are posted to the main looper so listeners can touch views.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    static File cacheFile(Context context) {
        return new File(context.getFilesDir().getAbsolutePath(), __DecryptUtil.Do(new byte[]{}));
    }

    public static void clear() {
        if (listener != null) {
            listener = null;
        }

        if (provinces != null) {
            provinces = null;
        }
    }

    public static void loadProvinces(final Context context, ProvinceListener listener) {
        ProvinceCache.listener = listener;
        MainHandler.post(2,
                new Runnable() {
                    @Override
                    public void run() {
                        loadFromFileOrAssets(context);
                    }
                });
    }

    static void parseProvinces(InputStream source) throws IOException {
        synchronized (ProvinceCache.class) {
            // available() is taken as the whole length and a single read fills the buffer; a count
            // of 0 or a read of 0 bytes leaves provinces unchanged and posts nothing.
            int cnt = source.available();
            if (cnt > 0) {
                byte[] buffer = new byte[cnt];
                int r = source.read(buffer);
                if (r > 0) {
                    // Decoded as UTF-8; a null parse result leads to onLoadFailed, and any other
                    // result to onProvincesLoaded.
                    provinces = JsonUtils.parseArray(new String(buffer, 0, r, Charset.forName("UTF-8")), Province.class);
                    if (provinces == null) {
                        if (listener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onLoadFailed();
                                }
                            });
                        }
                    } else {
                        if (listener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The Runnable reads the static field when it runs, not at the
                                    // time it is posted.
                                    listener.onProvincesLoaded(provinces);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    public static void loadFromFileOrAssets(Context context) {
        synchronized (ProvinceCache.class) {
            // A list already in memory skips loading, and no listener callback is posted in that
            // case.
            if (provinces == null) {
                File file = cacheFile(context);
                InputStream source = null;
                try {
                    // With no file in the files directory, the bundled asset is the only source.
                    if (!file.exists()) {
                        source = openAssetStream(context);
                        parseProvinces(source);
                    } else {
                        source = new FileInputStream(file);
                        parseProvinces(source);
                        // the cached file could not be parsed, fall back to the bundled asset
                        if (provinces == null) {
                            // The file stream is closed before the variable is reused, so the
                            // finally block only has to close the asset stream.
                            IoUtils.closeQuietly(source);
                            source = openAssetStream(context);
                            // A file that parsed to null has already posted onLoadFailed, so a
                            // listener can get that first and then onProvincesLoaded from the
                            // asset.
                            parseProvinces(source);
                        }
                    }
                } catch (IOException e) {
                    // An IOException is reported; unless a callback was posted before it, the
                    // listener hears nothing.
                    ErrorLogger.report(e);
                } finally {
                    IoUtils.closeQuietly(source);
                }
            }
        }
    }

    @NonNull
    private static InputStream openAssetStream(Context context) throws IOException {
        return context.getAssets().open(__DecryptUtil.Do(new byte[]{}));
    }
}
