package app.live.ui;

/**
 * An activity that hosts comment lists and clip dialogs: it hands tag clicks to its delegate and
 * records the items opened from it.
 */
public interface ActivityHost2 {
    TagDelegate getDelegate();

    Recorder getRecorder();

    interface TagDelegate {
        void onTagClick(Object tag);
    }

    interface Recorder {
        void record(Object item);
    }
}
