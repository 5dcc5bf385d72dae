/*
 * Resolves a route action into an Intent that starts LiveAreaActivity, throwing
 * NullPointerException from Preconditions when the request has no context.
 */
package app.live.ui;

import com.google.common.base.Preconditions;
import android.content.Intent;

import com.bilibili.bililive.videoliveplayer.ui.live.area.LiveAreaActivity;

@SuppressWarnings("unused")
public class LiveAreaRoute implements ActionHandler{

    public Intent buildIntent(ActionRequest action) {
        Preconditions.checkNotNull(action.context, StringDecoder.decode(new byte[]{}), new Object[0]);
        return new Intent(action.context, LiveAreaActivity.class);
    }

    @Override
    public Object resolve(ActionRequest action) {
        return buildIntent(action);
    }
}
