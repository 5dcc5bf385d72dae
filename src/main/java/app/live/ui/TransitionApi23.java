/*
 * On API 23 and above, removes a target id from the wrapped transition and returns itself for
 * chaining.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.support.annotation.RequiresApi;

@TargetApi(23)
@RequiresApi(23)
class TransitionApi23 extends BaseTransition {
    @Override
    public TransitionCompat removeTargetId(int targetId) {
        transition.removeTarget(targetId);
        return this;
    }
}
