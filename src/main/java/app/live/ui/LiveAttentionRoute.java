/*
 * Resolves a route action into the Intent built by LiveAttentionAnchorFragment.createIntent, after
 * Preconditions rejects a request without a context by throwing NullPointerException.
 */
package app.live.ui;

import com.google.common.base.Preconditions;
import android.content.Intent;

import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveAttentionAnchorFragment;

@SuppressWarnings("unused")
public class LiveAttentionRoute implements ActionHandler{

    public Intent buildIntent(ActionRequest action) {
        Preconditions.checkNotNull(action.context, StringDecoder.decode(new byte[]{}), new Object[0]);
        return LiveAttentionAnchorFragment.createIntent(action.context);
    }

    @Override
    public Object resolve(ActionRequest action) {
        return buildIntent(action);
    }
}
