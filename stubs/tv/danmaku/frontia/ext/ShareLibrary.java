package tv.danmaku.frontia.ext;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import app.live.ui.LibraryHandle;

/** Stand-in for the maker's plug-in host: a plug-in made of native libraries. */
public final class ShareLibrary {
    private ShareLibrary() {
    }

    /** An installed library plug-in: the native library files in its folder. */
    public static class SoLibBehavior {
        private final File dir;

        public SoLibBehavior(File dir) {
            this.dir = dir;
        }

        public Set<File> getLibrary() {
            Set<File> files = new HashSet<>();
            File[] all = dir.listFiles();
            if (all != null) {
                for (File file : all) {
                    if (file.getName().endsWith(".so")) {
                        files.add(file);
                    }
                }
            }
            return files;
        }
    }

    /** The handle of a library plug-in kept at a local path. */
    public static class a implements LibraryHandle {
        private final String localPath;

        public a(String localPath) {
            this.localPath = localPath;
        }

        @Override
        public String getLocalPath() {
            return localPath;
        }
    }
}
