package app.live.ui;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bilibili.bililive.im.notice.UnJoinGroupModel;

import java.util.List;

/** Lists the groups the user was invited to and hasn't joined, one name a line. */
public class UnJoinGroupPopup extends PopupWindow {
    public UnJoinGroupPopup(Activity activity, List<UnJoinGroupModel> groups) {
        super(activity);
        StringBuilder text = new StringBuilder();
        for (UnJoinGroupModel group : groups) {
            text.append(text.length() == 0 ? "" : "\n").append(group.name);
        }
        TextView view = new TextView(activity);
        view.setText(text);
        setContentView(view);
        setOutsideTouchable(true);
    }
}
