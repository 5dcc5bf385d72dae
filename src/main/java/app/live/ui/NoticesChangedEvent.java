/*
 * Holds the changed notices list, keeping the list it was given as it is.
 */
package app.live.ui;

import java.util.List;

/** The chat's notices changed. */
public class NoticesChangedEvent {
    public final List notices;

    public NoticesChangedEvent(List notices) {
        this.notices = notices;
    }
}
