/*
 * Base for one video entry in a following feed: it keeps the feed content, a context, a list
 * position and a tag, plus two flags that callers set, active and finished. Subclasses supply the
 * playback side through play, stop, getProgress and getUri. The text, at-index and ctrl-id getters
 * read from the content and return a fallback when it is null.
 */
package app.live.ui;

import android.content.Context;
import android.net.Uri;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingContent;

/**
 * 所有视频item的抽象接口
 */
public abstract class FollowingVideoItem {

    /**
     * Starts true for a new item; reset sets it to false, and only setActive sets it back to true.
     */
    private boolean active = true;
    protected FollowingContent content;
    public Context context;
    private boolean finished;
    private int position;
    public String tag;

    public FollowingVideoItem(Context context, FollowingContent following, int position) {
        this(context, following, position, "0");
    }

    public FollowingVideoItem(Context context, FollowingContent following, int position, String tag) {
        this.context = context;
        this.content = following;
        this.position = position;
        this.tag = tag;
    }

    /**
     * Clears both flags, so isActive and isFinished return false until setActive or markFinished
     * is called again.
     */
    public void reset() {
        active = false;
        finished = false;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getText() {
        if (content != null) {
            return content.text;
        }
        return "";
    }

    public abstract void play();

    /**
     * Unlike getText and getCtrlId, this returns null rather than an empty string when there is no
     * content, so callers must check for null.
     */
    public String getAtIndex() {
        if (content != null) {
            return content.getAtIndexString();
        }
        return null;
    }

    public String getCtrlId() {
        if (content != null) {
            return content.getCtrlId();
        }
        return "";
    }

    public abstract Uri getUri();

    public boolean isActive() {
        return active;
    }

    public abstract void stop();

    public abstract float getProgress();

    /**
     * Only reset clears this flag again.
     */
    public void markFinished() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getPosition() {
        return position;
    }

}
