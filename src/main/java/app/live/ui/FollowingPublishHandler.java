/*
 * Handles an action request by starting the publish activity with the request's extras plus a
 * "from" value of 3. If the request, its context or its extras is null, nothing is started. Both
 * paths return null, so callers get no result object.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bilibili.bilibililive.bililivefollowing.publish.view.FollowingPublishActivity;

public class FollowingPublishHandler implements ActionHandler {
    public String startPublish(ActionRequest request) {
        Context context;
        Bundle options;

        if (request != null) {
            context = request.context;
            options = request.extras;

            if (!(context == null || options == null)) {
                Intent intent = FollowingPublishActivity.createIntent(context, true);
                intent.putExtras(options);
                // Put after putExtras, so it overrides any "from" value that came in with the
                // request's extras.
                intent.putExtra("from", 3);

                if (context instanceof Activity) {
                    // From an activity, the start is for a result, with the request code read from
                    // the extras under a decoded key; Bundle.getInt yields 0 when that key is
                    // absent.
                    int requestCode = options.getInt(
                            StringDecoder.decode(new byte[]{}));
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            }
        }
        return null;
    }

    @Override
    public Object handle(ActionRequest request) {
        return startPublish(request);
    }
}
