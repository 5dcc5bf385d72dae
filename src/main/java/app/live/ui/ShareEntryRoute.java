/*
 * Action handler that opens IMShareEntryActivity with the request's extras. It returns null on
 * every path and does nothing when the request, its context or its extras is null.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bilibili.bililive.im.share.IMShareEntryActivity;

public class ShareEntryRoute implements ActionHandler {
    public String openShareEntry(ActionRequest request) {
        if(request == null) {
            return null;
        }
        Context context = request.context;
        Bundle bundle = request.extras;
        if(context == null || bundle == null) {
            return null;
        }
        // Only an Activity can start for a result. When the extras contain the decoded key, the
        // int stored under it becomes the request code; otherwise a plain start is used.
        if(context instanceof Activity) {
            Intent intent = new Intent(context, IMShareEntryActivity.class);
            intent.putExtras(bundle);
            if(bundle.containsKey(StringDecoder.decode(new byte[]{}))) {
                ((Activity)context).startActivityForResult(intent, bundle.getInt(StringDecoder.decode(new byte[]{})));
            } else {
                ((Activity)context).startActivity(intent);
            }
        } else {
            // Other contexts always start the activity without a result.
            Intent intent = new Intent(context, IMShareEntryActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
        return null;
    }

    @Override
    public Object handle(ActionRequest request) {
        return openShareEntry(request);
    }
}
