/*
 * Wraps a notification and parses its JSON content once, when the object is made, so subclasses
 * can read fields from content.
 */
package app.live.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bilibili.bilibililive.im.entity.Notification;

/** A chat system notification of one type, with the fields of its JSON content. */
public class BaseNotification {
    protected final Notification notification;
    protected final JSONObject content;

    public BaseNotification(Notification notification) {
        this.notification = notification;
        // When there is no content, or it parses to null, content becomes an empty object, so
        // readers never get null.
        JSONObject parsed = notification.getContent() == null ? null : JSON.parseObject(notification.getContent());
        this.content = parsed == null ? new JSONObject() : parsed;
    }

    public int getType() {
        return notification.getType();
    }

    public long getId() {
        return notification.getId();
    }

    public Notification getNotification() {
        return notification;
    }
}
