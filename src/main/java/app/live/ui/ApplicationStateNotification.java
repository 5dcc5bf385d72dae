package app.live.ui;

import com.bilibili.bilibililive.im.entity.Notification;

/** Tells that a group application was decided: state 1 accepted, 2 refused, and by whom. */
public class ApplicationStateNotification extends BaseNotification {
    public ApplicationStateNotification(Notification notification) {
        super(notification);
    }

    public long getApplicationId() {
        return content.getLongValue("application_id");
    }

    public int getState() {
        return content.getIntValue("state");
    }

    public String getOperator() {
        return content.getString("operator");
    }
}
