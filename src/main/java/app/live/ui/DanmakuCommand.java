/*
 * Holds one server command as a name and its data string in public mutable fields, with three
 * shared key constants.
 */
package app.live.ui;

/**
 * 服务器下发的指令及其数据.
 */
public class DanmakuCommand {

    public static final String KEY_PRIMARY = StringDecoder.decode(new byte[]{});

    public static final String KEY_SECONDARY = StringDecoder.decode(new byte[]{});

    public static final String KEY_EXTRA = StringDecoder.decode(new byte[]{});

    public String command;
    public String data;

    public DanmakuCommand(String command, String data) {
        this.command = command;
        this.data = data;
    }

}
