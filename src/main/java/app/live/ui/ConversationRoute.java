/*
 * Action handler that starts ConversationActivity with all of the request's extras copied into the
 * intent. It returns null on every path and starts nothing when the request, its context or its
 * extras is null.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bilibili.bililive.im.conversation.ConversationActivity;

public class ConversationRoute implements ActionHandler {

    public String openConversation(ActionRequest request) {
        if(request == null) {
            return null;
        }
        Context context = request.context;
        Bundle bundle = request.extras;
        if(context == null || bundle == null) {
            return null;
        }
        Intent i = new Intent(context, ConversationActivity.class);
        i.putExtras(bundle);
        context.startActivity(i);

        return null;
    }

    @Override
    public Object handle(ActionRequest request) {
        return openConversation(request);
    }
}
