package app.live.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's theme (skin) library's change watcher: pages subscribe to be told when the
 * theme changes. The theme library is not rebuilt, so
 * the theme never changes here and no subscriber is told.
 */
public final class ThemeWatcher {
    private static final ThemeWatcher INSTANCE = new ThemeWatcher();

    /** Told that the theme changed. */
    public interface Observer {
        void onThemeChanged();
    }

    /** The same, under the name the series pages use. */
    public interface Listener {
        void onSkinChanged();
    }

    private final List<Object> subscribers = new ArrayList<>();

    public static ThemeWatcher getInstance() {
        return INSTANCE;
    }

    public void subscribe(Observer observer) {
        subscribers.add(observer);
    }

    public void unSubscribe(Observer observer) {
        subscribers.remove(observer);
    }

    public void addListener(Listener listener) {
        subscribers.add(listener);
    }

    public void removeListener(Listener listener) {
        subscribers.remove(listener);
    }
}
