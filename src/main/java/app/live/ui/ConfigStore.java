/*
 * Keeps a string key-value configuration in memory, backed by a cache file and refreshed from a
 * remote endpoint. init creates the single instance, and its constructor posts loadAsync to read
 * the cache; the getters block in awaitLoaded until readCache sets loaded and calls notifyAll on
 * the same monitor. fetch posts a network task that checks connectivity, then requestConfig builds
 * the query, parses the JSON reply and, on code 0, passes the parsed map to saveConfig, which
 * swaps the in-memory map and posts a write through BackupFile. This object's monitor guards
 * config, version, loaded and lastModified.
 */
package app.live.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.util.Log;

import com.bonree.agent.android.instrumentation.HttpInstrumentation;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ConfigStore {
    @VisibleForTesting
    static final String testConstant = StringDecoder.decode(new byte[]{});
    @VisibleForTesting
    static final String secondTestConstant = StringDecoder.decode(new byte[]{});
    private static final String internalConstant = StringDecoder.decode(new byte[]{});
    /**
     * Set once by init; getInstance throws until then.
     */
    @VisibleForTesting
    static ConfigStore instance = null;

    /**
     * Every log call in this class is gated on this flag.
     */
    @VisibleForTesting
    static boolean debugEnabled = false;
    /**
     * Assigned only inside the posted load task, so it stays null until that task runs; reload
     * checks for this.
     */
    private BackupFile configFile;
    private Map<String, String> config;
    /**
     * File timestamp recorded at the last read or write; getString compares it with the file's
     * current timestamp to detect outside changes.
     */
    private long lastModified;
    /**
     * False while a read is pending; awaitLoaded waits on this object's monitor until readCache
     * sets it true.
     */
    private boolean loaded;
    /**
     * Sent as a query parameter by requestConfig and compared in saveConfig to skip a map whose
     * version matches.
     */
    private String version;
    private ConnectivityManager connectivityManager;

    /**
     * loadAsync clears loaded synchronously, so any getter called before the posted read finishes
     * blocks instead of seeing a null map.
     */
    @VisibleForTesting
    ConfigStore(Context context) {
        loadAsync(context);
        connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}));
    }

    public static ConfigStore getInstance() {
        checkInitialized();
        return instance;
    }

    /**
     * Puts one top-level value into the map, read with getString so that its absence throws
     * JSONException. It then copies each member of the optional "data" object. Without "data" the
     * result holds only that first entry.
     */
    private static Map<String, String> parseConfig(JSONObject jSONObject) throws JSONException {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put(StringDecoder.decode(new byte[]{}), jSONObject.getString(""));
        JSONObject optJSONObject = jSONObject.optJSONObject("data");
        if (optJSONObject != null) {
            Iterator keys = optJSONObject.keys();
            while (keys.hasNext()) {
                String str = (String) keys.next();
                // optString stores non-string values as text, so 5 becomes "5" and a nested object
                // becomes its JSON text.
                hashMap.put(str, optJSONObject.optString(str));
            }
        }
        return hashMap;
    }

    /**
     * Later calls keep the first instance and ignore their context.
     */
    public static void init(Context context) {
        if (instance != null) {
            return;
        }
        instance = new ConfigStore(context);
    }

    private void saveConfig(Map<String, String> map) {
        synchronized (this) {
            // Waits for the cached load so the comparison below sees the version read from the
            // file.
            awaitLoaded();
            if (TextUtils.equals((String) map.get(StringDecoder.decode(new byte[]{})), this.version)) {
                if (!debugEnabled) {
                    return;
                }
                Log.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                return;
            }
            // The in-memory map changes before the write is posted, so getters see new values even
            // if the file write later fails.
            this.config = map;
        }
        // The write runs on the same posted queue (3) as the load and holds the monitor, so it
        // cannot interleave with readCache or a getter.
        MainHandler.post(3, new Runnable() {
            public void run() {
                synchronized (ConfigStore.this) {
                    FileOutputStream openWrite;
                    try {
                        openWrite = ConfigStore.this.configFile.openWrite();
                    } catch (IOException e) {
                        // If the file cannot be opened, the new map lives only in memory.
                        return;
                    }
                    JsonWriter jsonWriter = new JsonWriter(new BufferedWriter(new OutputStreamWriter(openWrite)));
                    boolean writeMap = ConfigStore.writeMap(ConfigStore.this.config, jsonWriter);
                    try {
                        jsonWriter.close();
                    } catch (IOException e2) {
                    }
                    if (ConfigStore.debugEnabled) {
                        Log.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + writeMap);
                        // parseConfig always adds one entry, so entries are listed only when the
                        // map has more than that one.
                        if (ConfigStore.this.config.size() > 1) {
                            Log.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                            for (Map.Entry<String, String> entry : ConfigStore.this.config.entrySet()) {
                                Log.v(StringDecoder.decode(new byte[]{}), ((String) entry.getKey()) + " = " + ((String) entry.getValue()));
                            }
                            Log.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                        }
                    }
                    // A successful write is committed; a failed one is aborted.
                    if (writeMap) {
                        ConfigStore.this.configFile.commitWrite(openWrite);
                    } else {
                        ConfigStore.this.configFile.abortWrite(openWrite);
                    }
                    // Records the new timestamp so getString does not take this write for an
                    // outside change and reload it.
                    ConfigStore.this.lastModified = ConfigStore.this.configFile.getLastModified();
                }
            }
        });
    }

    /**
     * Returns null on IOException. Timeouts are 6 s to connect and 10 s to read. Redirects are not
     * followed, so a 3xx reply fails the 200 check in requestConfig and is ignored.
     */
    private static HttpURLConnection openConnection2(String str) {
        HttpURLConnection httpURLConnection;
        try {
            httpURLConnection = (HttpURLConnection) HttpInstrumentation.openConnection(ConnectionWrapper.wrap(new URL(str).openConnection()));
        } catch (IOException e2) {
            return null;
        }
        httpURLConnection.setConnectTimeout(6000);
        httpURLConnection.setReadTimeout(10000);
        httpURLConnection.setInstanceFollowRedirects(false);
        return httpURLConnection;
    }

    private void reload() {
        synchronized (this) {
            if (this.configFile != null) {
                if (debugEnabled) {
                    Log.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                }
                // Clearing loaded first is needed because readCache returns at once while it is
                // true.
                this.loaded = false;
                readCache();
            }
        }
    }

    private void loadAsync(final Context context) {
        synchronized (this) {
            this.loaded = false;
        }
        MainHandler.post(3, new Runnable() {
            public void run() {
                synchronized (ConfigStore.this) {
                    ConfigStore.this.configFile = new BackupFile(context.getApplicationContext().getFileStreamPath(StringDecoder.decode(new byte[]{})));
                    ConfigStore.this.readCache();
                }
            }
        });
    }

    /**
     * Each parameter is appended only when present: non-null strings, and i only when positive, so
     * i = 0 leaves it out.
     */
    private void requestConfig(String str, int i, String str2) {
        Uri.Builder buildUpon = Uri.parse(StringDecoder.decode(new byte[]{})).buildUpon();
        if (str != null) {
            buildUpon.appendQueryParameter(StringDecoder.decode(new byte[]{}), str);
        }
        if (i > 0) {
            buildUpon.appendQueryParameter(StringDecoder.decode(new byte[]{}), String.valueOf(i));
        }
        if (this.version != null) {
            buildUpon.appendQueryParameter("", this.version);
        }
        if (str2 != null) {
            buildUpon.appendQueryParameter(StringDecoder.decode(new byte[]{}), str2);
        }
        String url = buildUpon.toString();
        if (debugEnabled) {
            Log.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + url);
        }
        HttpURLConnection connection = openConnection2(url);
        if (connection == null) {
            return;
        }
        try {
            if (connection.getResponseCode() == 200) {
                JsonReader jsonReader = new JsonReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                try {
                    JSONObject readObject = JsonParser2.readObject(jsonReader);
                    int optInt = readObject.optInt("code");
                    // Code -304 only logs, code 0 saves the parsed config, and any other code logs
                    // a warning. Only code 0 changes the config.
                    if (optInt == -304) {
                        if (debugEnabled) {
                            Log.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                        }
                    } else if (optInt == 0) {
                        saveConfig(parseConfig(readObject));
                    } else if (debugEnabled) {
                        Log.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + optInt);
                    }
                } catch (JSONException e2) {
                    if (debugEnabled) {
                        Log.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e2);
                    }
                } finally {
                    jsonReader.close();
                }
            }
        } catch (Throwable th) {
            // A failed request keeps the current config.
        } finally {
            // Runs on every path once a connection exists, including parse failures and non-200
            // replies.
            connection.disconnect();
        }
    }

    /**
     * Writes each entry as a JSON string member and flushes. It returns false on IOException so
     * the caller aborts the write.
     */
    private static boolean writeMap(Map<String, String> map, JsonWriter jsonWriter) {
        try {
            jsonWriter.beginObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                jsonWriter.name(entry.getKey());
                jsonWriter.value(entry.getValue());
            }
            jsonWriter.endObject();
            jsonWriter.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Callers hold the monitor, which notifyAll requires. A missing file or a parse error leaves
     * an empty map and a null version. Because readStringMap rejects repeated keys and non-string
     * values, one bad entry empties the whole config.
     */
    private void readCache() {
        if (this.loaded) {
            return;
        }
        InputStreamReader reader;
        try {
            reader = new InputStreamReader(this.configFile.openRead());
        } catch (FileNotFoundException e) {
            reader = null;
        }
        // An unreadable or missing cache leaves an empty config.
        Map<String, String> map = Collections.emptyMap();
        String str = null;
        if (reader != null) {
            JsonReader jsonReader = new JsonReader(reader);
            try {
                map = JsonParser2.readStringMap(jsonReader);
                str = (String) map.get(StringDecoder.decode(new byte[]{}));
            } catch (IOException e3) {
                if (debugEnabled) {
                    Log.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e3);
                }
            } finally {
                try {
                    jsonReader.close();
                } catch (IOException e4) {
                }
            }
        }
        this.config = map;
        this.version = str;
        this.lastModified = this.configFile.getLastModified();
        this.loaded = true;
        // Wakes every thread blocked in awaitLoaded.
        notifyAll();
    }

    private static void checkInitialized() {
        if (instance == null) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Must be called while holding the monitor; wait releases it so the posted readCache can run.
     * Interrupts are swallowed and the loop keeps waiting.
     */
    private void awaitLoaded() {
        while (!this.loaded) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * A missing or empty value returns the default; a non-numeric one such as "abc" throws
     * NumberFormatException.
     */
    public int getInt(String str, int i) throws NumberFormatException {
        String string = getString(str, null);
        return TextUtils.isEmpty(string) ? i : Integer.parseInt(string);
    }

    public long getLong(String str, long j) throws NumberFormatException {
        String string = getString(str, null);
        return TextUtils.isEmpty(string) ? j : Long.parseLong(string);
    }

    public String getString(String str) {
        return getString(str, null);
    }

    public String getString(String str, String str2) {
        // The unsynchronized check keeps the common path lock-free. The repeat under the lock
        // stops two threads from both reloading after the file changes.
        if (this.loaded && this.lastModified < this.configFile.getLastModified()) {
            synchronized (this) {
                if (this.lastModified < this.configFile.getLastModified()) {
                    reload();
                }
            }
        }
        synchronized (this) {
            awaitLoaded();
            // A null value keeps the caller's default.
            Object obj = this.config.get(str);
            if (obj != null) {
                str2 = obj.toString();
            }
        }
        return str2;
    }

    /**
     * Posted on queue 2. It waits for the cache load first so requestConfig sends the cached
     * version. With no active network, no request is made. If the network-state check throws
     * SecurityException, the request is sent anyway.
     */
    public void fetch(final String str, final int i, final String str2) {
        MainHandler.post(2, new Runnable() {
            public void run() {
                synchronized (ConfigStore.this) {
                    ConfigStore.this.awaitLoaded();
                }
                boolean connected;
                try {
                    NetworkInfo activeNetworkInfo = ConfigStore.this.connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo == null) {
                        return;
                    }
                    connected = activeNetworkInfo.isConnected();
                } catch (SecurityException e) {
                    if (ConfigStore.debugEnabled) {
                        Log.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    }
                    ConfigStore.this.requestConfig(str, i, str2);
                    return;
                }
                if (connected) {
                    ConfigStore.this.requestConfig(str, i, str2);
                }
            }
        });
    }

    /**
     * Empty or missing returns the default. A single character is true only if it is '1', so "0"
     * or "y" give false. Longer values are true only for "true" in any case.
     */
    public boolean getBoolean(String str, boolean z) {
        boolean z2 = true;
        String string = getString(str, null);
        if (TextUtils.isEmpty(string)) {
            return z;
        }
        if (string.length() == 1) {
            if ('1' != string.charAt(0)) {
                z2 = false;
            }
            return z2;
        }
        return "true".equalsIgnoreCase(string);
    }
}
