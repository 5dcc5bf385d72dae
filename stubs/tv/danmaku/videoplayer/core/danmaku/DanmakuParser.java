package tv.danmaku.videoplayer.core.danmaku;

/**
 * Stand-in for the danmaku engine's parser (the engine is not rebuilt): what a source hands the parser, a filter
 * over the items and a listener told of its progress.
 */
public class DanmakuParser {
    /** Keeps or drops danmaku. */
    public interface Filter {
    }

    /** Told of the parser's progress. */
    public interface Listener {
        void onReset();

        void onSourceChanged(int sourceIndex);

        void onEvent(String action, Object... args);
    }

    /** A listener that hears nothing unless told otherwise. */
    public static class SimpleListener implements Listener {
        @Override
        public void onReset() {
        }

        @Override
        public void onSourceChanged(int sourceIndex) {
        }

        @Override
        public void onEvent(String action, Object... args) {
        }
    }
}
