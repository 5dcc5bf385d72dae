/*
 * Reads the cache index, a JSON array of page records, and turns it into a map keyed by page URL;
 * the store's other methods (listener and every write method) throw UnsupportedOperationException.
 * loadAll streams the file from the shared storage object, skips elements that are not objects,
 * records missing a URL, id or version, and records the validator rejects. Once reading has begun,
 * the finally block closes the reader and unlocks the storage, whether parsing succeeded or
 * failed.
 */
package app.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import com.alibaba.fastjson.JSONException;
import com.bilibili.app.comm.bh.cache.model.BHCacheEntry;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Map;

class CacheIndexReader implements CacheStore {

    /**
     * Shared file handle from CacheDirectories, used both for the existence check and for opening
     * the stream.
     */
    private final CacheFile storage;
    private final Context context;

    CacheIndexReader(Context context) {
        this.context = context;
        storage = CacheDirectories.getInstance(context).getFileStream();
    }

    @Override
    public void setListener(Listener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean save(BHCacheEntry entry) {
        throw new UnsupportedOperationException(
                StringDecoder.decode(new byte[] {}) + entry.pageId);
    }

    @Override
    public boolean remove(String key) {
        throw new UnsupportedOperationException(StringDecoder.decode(new byte[] {}) + key);
    }

    @Override
    public boolean replace(String key, BHCacheEntry entry) {
        throw new UnsupportedOperationException(StringDecoder.decode(new byte[] {}) + key);
    }

    @Override
    public Map<String, BHCacheEntry> loadAll() {

        // A missing file means nothing is cached yet, so this returns before the reader is opened
        // or the lock is touched.
        if (!storage.getFile().exists()) {
            return Collections.emptyMap();
        }

        JsonReader reader = null;
        try {
            reader = new JsonReader(
                    new InputStreamReader(storage.openInputStream()));

            ParamMap2<String, BHCacheEntry> result = new ParamMap2<>();

            JsonToken token = reader.peek();
            // JSONException is not an IOException, so it escapes the catch below, though the
            // finally block still closes the reader and unlocks.
            if (token != JsonToken.BEGIN_ARRAY) {
                throw new JSONException(
                        token + StringDecoder.decode(new byte[] {}));
            }

            reader.beginArray();
            while (reader.hasNext()) {
                token = reader.peek();
                // A non-object element is skipped so one bad element does not stop the rest of the
                // array from loading.
                if (token != JsonToken.BEGIN_OBJECT) {
                    reader.skipValue();
                    continue;
                }

                String pageUrl = null;
                String pageId = null;
                // -1 marks a field that is absent; a version left at -1 drops the record below,
                // while time and dtime simply stay -1.
                int version = -1;
                long time = -1;
                long dtime = -1;

                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if ("url".equals(name)) {
                        pageUrl = reader.nextString();
                    } else if ("".equals(name)) {
                        pageId = reader.nextString();
                    } else if (StringDecoder.decode(new byte[] {}).equals(name)) {
                        version = reader.nextInt();
                    } else if (StringDecoder.decode(new byte[] {}).equals(name)) {
                        time = reader.nextLong();
                    } else if (StringDecoder.decode(new byte[] {}).equals(name)) {
                        dtime = reader.nextLong();
                    } else {
                        // Unknown fields are skipped so records with extra fields still parse.
                        reader.skipValue();
                    }
                }
                reader.endObject();

                // For example {"url":"u"} alone leaves pageId null and version -1, so the record
                // is skipped.
                if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(pageId) || version == -1) {
                    continue;
                }

                // Records the validator rejects for this context are logged and left out of the
                // result.
                if (!EntryValidator.isValid(context, pageId, version)) {
                    if (Logger.isEnabled())
                        Logger.warn(StringDecoder.decode(new byte[] {}) + pageId);

                    continue;
                }

                if (Logger.isEnabled())
                    Logger.info(StringDecoder.decode(new byte[] {}) + pageId);

                BHCacheEntry entry = new BHCacheEntry(pageId, version, pageUrl, time, dtime, 0);
                // Keyed by page URL, so a later record with the same URL replaces an earlier one.
                result.put(pageUrl, entry);
            }
            reader.endArray();

            return result;
        } catch (IOException e) {
            ErrorReporter2.report(e);
            // Read failures are reported with code -1300 and the method falls through to return an
            // empty map.
            CacheReporter.reportError(null, -1300, e.toString());
        } finally {
            IoUtils.close(reader);
            storage.unlock();
        }

        return Collections.emptyMap();
    }
}
