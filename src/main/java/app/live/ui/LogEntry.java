/*
 * Holds one log line for a stage and renders it as text, where the separator and detail depend on
 * whether the stage is finished.
 */
package app.live.ui;

import android.content.Context;
import android.text.TextUtils;

import com.bilibili.bililive.xplayer.view.Stage;

import tv.danmaku.bili.R;

public class LogEntry {

    public Stage   stage;
    public boolean finished;
    public String  message;
    public String  detail;
    public boolean withDetail;

    /**
     * withDetail stays false and detail stays null until LogBuffer sets them.
     */
    public LogEntry(Stage _stage, boolean _finished, String _message) {
        stage = _stage;
        finished = _finished;
        message = _message;
    }

    public LogEntry(Stage _stage, boolean _finished, boolean _withDetail, String _message) {
        stage = _stage;
        finished = _finished;
        withDetail = _withDetail;
        message = _message;
    }

    /**
     * Finished entries print the separator and detail only when the detail is not empty. Pending
     * entries always print the separator and add the detail only when withDetail is set. Example:
     * a pending entry with withDetail and detail "42%" prints the message, the separator, "42%"
     * and a newline.
     */
    public final StringBuilder appendTo(Context context, StringBuilder result) {
        result.append(message);
        if (finished) {
            if (!TextUtils.isEmpty(detail)) {
                result.append(context.getString(R.string.text_log_separator));
                result.append(detail);
            }
        } else {
            result.append(context.getString(R.string.text_log_separator));
            if (withDetail && !TextUtils.isEmpty(detail)) {
                result.append(detail);
            }
        }
        result.append('\n');
        return result;
    }
}
