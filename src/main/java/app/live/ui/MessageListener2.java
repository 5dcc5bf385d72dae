/*
 * Callback that receives each incoming typed chat message.
 */
package app.live.ui;

import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;

public interface MessageListener2 {
    void onMessageReceived(BaseTypedMessage message);
}
