/*
 * Maps a share channel id to the name used for it. QQ becomes "qq", a few other ids are mapped
 * through fixed strings, and any other id is returned unchanged, null included.
 */
package app.live.ui;

public class ShareChannelName {
    private final String channel;

    public ShareChannelName(String channel) {
        this.channel = channel;
    }

    public String getShareName() {
        // The branches are checked in order, so if two fixed ids were equal only the first branch
        // would apply.
        if (flr.a(new byte[]{}).equals(channel)) {
            return "";
        } else if (flr.a(new byte[]{}).equals(channel)) {
            return flr.a(new byte[]{});
        } else if ("QQ".equals(channel)) {
            return "qq";
        } else if ("SINA".equals(channel)) {
            return flr.a(new byte[]{});
        } else if (flr.a(new byte[]{}).equals(channel)) {
            return flr.a(new byte[]{});
        }
        return channel;
    }
}
