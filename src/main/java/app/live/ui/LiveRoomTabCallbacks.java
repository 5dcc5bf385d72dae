/*
 * Three one-method callbacks; the tab managers call refresh and scrollToTop on fragments that
 * implement them.
 */
package app.live.ui;

public class LiveRoomTabCallbacks {
    public interface Refreshable {
        void refresh();
    }
    public interface Resettable {
        void reset();
    }
    public interface Scrollable {
        void scrollToTop();
    }
}
