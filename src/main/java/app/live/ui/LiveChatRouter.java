/*
 * Builds the launch intent for the live chat room activity and copies the route's extras onto it.
 * resolve returns null when the arguments, their context or their extras are missing.
 */
package app.live.ui;

import android.content.Intent;

import com.bilibili.bililive.videoliveplayer.ui.chat.LiveChatRoomActivity;

public class LiveChatRouter
        implements BundleCallback {
    public Intent createIntent(FragmentArgs args) {
        Intent destination;
        if ((args == null) || (args.context == null) || (args.extras == null)) {
            destination = null;
        } else {
            destination = new Intent(args.context, LiveChatRoomActivity.class);
            destination.putExtras(args.extras);
        }
        return destination;
    }

    @Override
    public Object resolve(FragmentArgs ageArgs) {
        return createIntent(ageArgs);
    }
}
