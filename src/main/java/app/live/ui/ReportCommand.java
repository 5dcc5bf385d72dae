/*
 * Holds an event name with positional string values and sends them to Analytics.reportValues with
 * a false flag when executed. create keeps the varargs array itself, so if a caller passes an
 * array and later changes it, execute sends the changed values.
 */
package app.live.ui;

import android.support.annotation.NonNull;

public class ReportCommand {
    public static final String commandOne = StringDecoder.decode(new byte[]{});
    public static final String commandTwo = StringDecoder.decode(new byte[]{});
    public static final String commandThree = StringDecoder.decode(new byte[]{});
    public static final String commandFour = StringDecoder.decode(new byte[]{});
    public static final String commandFive = StringDecoder.decode(new byte[]{});

    private String command;
    private String[] args;

    public static ReportCommand create(@NonNull String command, String... args) {
        ReportCommand cmd = new ReportCommand();
        cmd.command = command;
        cmd.args = args;

        return cmd;
    }

    public void execute() {
        Analytics.getInstance().reportValues(false, command, args);
    }
}
