/*
 * Immutable settings made only through the builder; numbers left unset stay zero and the console
 * flag defaults to true.
 */
package app.live.ui;

import android.content.Context;

/**
 * Settings of the file logger stand-in (tv.danmaku.android.log.BLog): kept, though the
 * stand-in only writes through android.util.Log.
 */
public final class LogConfig {
    public final Context context;
    public final int level;
    public final int count;
    public final int bufferSize;
    public final boolean enableConsole;

    private LogConfig(LogConfigBuilder builder) {
        this.context = builder.context;
        this.level = builder.level;
        this.count = builder.count;
        this.bufferSize = builder.bufferSize;
        this.enableConsole = builder.enableConsole;
    }

    public static final class LogConfigBuilder {
        private final Context context;
        private int level;
        private int count;
        private int bufferSize;
        private boolean enableConsole = true;

        public LogConfigBuilder(Context context) {
            this.context = context;
        }

        public LogConfigBuilder level(int level) {
            this.level = level;
            return this;
        }

        public LogConfigBuilder count(int count) {
            this.count = count;
            return this;
        }

        public LogConfigBuilder bufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public LogConfigBuilder enableConsole(boolean enableConsole) {
            this.enableConsole = enableConsole;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(this);
        }
    }
}
