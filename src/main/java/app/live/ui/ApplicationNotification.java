package app.live.ui;

import com.bilibili.bilibililive.im.entity.Notification;

/** A user's application to join a group: its status is 0 while open, 1 accepted, -1 refused, with who decided. */
public class ApplicationNotification extends BaseNotification {
    public ApplicationNotification(Notification notification) {
        super(notification);
    }

    public long getApplicationId() {
        return content.getLongValue("application_id");
    }

    public long getGroupId() {
        return content.getLongValue("group_id");
    }

    public long getApplicantId() {
        return content.getLongValue("applicant_id");
    }

    public int getStatus() {
        return content.getIntValue("status");
    }

    public void setStatus(int status) {
        content.put("status", status);
    }

    public void setOperator(String operator) {
        content.put("operator", operator);
    }

    /** Writes the changed status and operator back into the notification, to be saved. */
    public void updateContent() {
        notification.setContent(content.toJSONString());
    }
}
