/*
 * Process-wide holder for the one video item in focus, created on the first call to getInstance.
 * setCurrent installs an item and marks it inactive, which the manager reads as paused. replay
 * stops the item and marks it active again. The progress, finished and label queries all read that
 * item and return neutral values when none is set.
 */
package app.live.ui;

/**
 * 视频管理器，用来管理当前的视频item
 */
public class PlayerManager {

    private static PlayerManager instance;

    public static PlayerManager getInstance() {
        // The field is checked again under the class lock, so a thread that waited on the lock
        // reuses an instance made in the meantime.
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    private FollowingVideoItem current;

    public void setCurrent(FollowingVideoItem current) {
        synchronized (this) {
            this.current = current;
            // Marking the new item inactive makes isPaused true at once, and it stays true until
            // replay activates the item.
            this.current.setActive(false);
        }
    }

    public FollowingVideoItem getCurrent() {
        return current;
    }

    public boolean isPaused() {
        return current != null && !current.isActive();
    }

    public float getProgress() {
        if (current != null) {
            return current.getProgress();
        }
        return 0f;
    }

    public boolean isFinished() {
        // Finished is reported only while paused, so an active item returns false even after
        // markFinished was called.
        if (isPaused()) {
            return current.isFinished();
        }
        return false;
    }

    /**
     * Position 4 gives "text"; 2, 16 and any other value give an empty string.
     */
    public String getPositionLabel() {
        String buttonText = "";
        if (current != null) {
            switch (current.getPosition()) {
                case 2:
                    buttonText = "";
                    break;
                case 4:
                    buttonText = "text";
                    break;
                case 16:
                    buttonText = "";
                    break;
            }
        }
        return buttonText;
    }

    public void replay() {
        if (current != null) {
            // Stops the item first, then sets it active, so isPaused reports false afterwards.
            current.stop();
            current.setActive(true);
        }
    }

}
