/*
 * Immutable carrier of one group's new title, cover and notice, keyed by group id; every field is
 * final and set only in the constructor.
 */
package app.live.ui;

/** A group's title, cover or notice changed. */
public class GroupInfoChangedEvent {
    public final long groupId;
    public final String title;
    public final String cover;
    public final String notice;

    public GroupInfoChangedEvent(long groupId, String title, String cover, String notice) {
        this.groupId = groupId;
        this.title = title;
        this.cover = cover;
        this.notice = notice;
    }
}
