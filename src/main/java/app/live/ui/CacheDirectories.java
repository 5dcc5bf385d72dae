/*
 * Builds and hands out paths for an on-disk cache kept in the app's private storage. One instance,
 * made by the first getInstance call, creates a base directory and two subdirectories when it is
 * constructed. The path getters then add per-type and per-id folders below these, each through
 * ensureDir, so a plain file at that path is replaced by a directory. Zip names go through
 * resolveName, which hex-encodes the name when HexUtils can.
 */
package app.live.ui;

import android.content.Context;

import java.io.File;

class CacheDirectories {
    static final String NAME_1 = StringDecoder.decode(new byte[]{});
    static final String NAME_2 = StringDecoder.decode(new byte[]{});
    static final String NAME_3 = StringDecoder.decode(new byte[]{});
    static final String NAME_4 = StringDecoder.decode(new byte[]{});
    static final String NAME_5 = StringDecoder.decode(new byte[]{});
    static final String NAME_6 = StringDecoder.decode(new byte[]{});
    static final String NAME_7 = StringDecoder.decode(new byte[]{});
    static final String NAME_8 = StringDecoder.decode(new byte[]{});
    static final String NAME_9 = StringDecoder.decode(new byte[]{});
    static final String NAME_10 = StringDecoder.decode(new byte[]{});
    static final String NAME_11 = StringDecoder.decode(new byte[]{});
    /**
     * Shared instance, created lazily by getInstance and returned for every later context passed
     * in.
     */
    private static volatile CacheDirectories instance;
    private Context context;
    private final boolean enabled;
    private final File baseDir;
    private final File cacheDir;
    private final File legacyDir;

    private CacheDirectories(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived instance does
        // not hold on to an activity.
        this.context = context.getApplicationContext();
        this.enabled = false;
        // getDir with mode 0 returns a private directory in the app's data area, creating it if
        // needed; the base folder goes inside it, and the cache and legacy folders go inside the
        // base.
        File hexDir = new File(this.context.getDir("", 0), StringDecoder.decode(new byte[]{}));
        ensureDir(hexDir);
        this.baseDir = hexDir;
        hexDir = new File(this.baseDir, StringDecoder.decode(new byte[]{}));
        ensureDir(hexDir);
        this.cacheDir = hexDir;
        hexDir = new File(this.baseDir, StringDecoder.decode(new byte[]{}));
        ensureDir(hexDir);
        this.legacyDir = hexDir;
    }

    public static CacheDirectories getInstance(Context context) {
        if (instance == null) {
            instance = new CacheDirectories(context);
        }
        return instance;
    }

    /**
     * Falls back to the raw name when HexUtils.toHex returns null, so callers always get a string.
     */
    private String resolveName(String name) {
        String hex = HexUtils.toHex(name);
        return hex == null ? name : hex;
    }

    // replaces a non-directory file at this path and creates the directory if missing
    private void ensureDir(File dir) {
        // A missing path also fails isDirectory, and delete then just returns false. The results
        // of delete and mkdirs are not checked, so a failure leaves callers holding a path that
        // may not exist.
        if (!dir.isDirectory()) {
            dir.delete();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public String childPath(String childName) {
        return childName + File.separator + StringDecoder.decode(new byte[]{});
    }

    /**
     * For type "img" and id 7 this resolves "img7" and appends ".zip"; type and id are joined with
     * no separator.
     */
    public String zipName(String type, int id) {
        return resolveName(type + Integer.toString(id)) + ".zip";
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Matches on the file name alone, so a file with either of the two decoded names counts
     * whatever folder it is in.
     */
    public boolean isCacheFile(File file) {
        String name = file.getName();
        if (name.equals(StringDecoder.decode(new byte[]{})) || name.equals(StringDecoder.decode(new byte[]{}))) {
            return true;
        }
        return false;
    }

    public File getBaseDir() {
        return this.baseDir;
    }

    /**
     * Yields <cacheDir>/<type>/<zipName> and creates the type folder first; String.valueOf turns a
     * null type into a folder named "null".
     */
    public String getZipPath(String type, int id) {
        File dir = new File(this.cacheDir, String.valueOf(type));
        ensureDir(dir);
        return dir.getAbsolutePath() + File.separator + zipName(type, id);
    }

    public File getCacheDir() {
        return this.cacheDir;
    }

    /**
     * Returns <cacheDir>/<type>/<id>, with each level passed through ensureDir so a plain file at
     * either level is replaced.
     */
    public String getEntryDir(String type, int id) {
        File dir = new File(this.cacheDir, String.valueOf(type));
        ensureDir(dir);
        File entryDir = new File(dir, Integer.toString(id));
        ensureDir(entryDir);
        return entryDir.getAbsolutePath();
    }

    public CacheFile getFileStream() {
        // getFileStreamPath resolves the name inside the app's files directory; the file itself is
        // not created here.
        return new CacheFile(this.context.getFileStreamPath(StringDecoder.decode(new byte[]{})));
    }

    public String getLegacyPath(String type, int id) {
        return this.legacyDir.getAbsolutePath() + File.separator + type;
    }

    /**
     * Same layout as getEntryDir, but rooted at the base directory instead of the cache subfolder.
     */
    public String getBaseEntryDir(String type, int id) {
        File dir = new File(this.baseDir, String.valueOf(type));
        ensureDir(dir);
        File entryDir = new File(dir, Integer.toString(id));
        ensureDir(entryDir);
        return entryDir.getAbsolutePath();
    }

    public String getBaseEntryPath(String type, int id) {
        // Appends a fixed file name to the per-entry folder that getBaseEntryDir has just made
        // sure exists.
        return getBaseEntryDir(type, id) + File.separator + StringDecoder.decode(new byte[]{});
    }
}
