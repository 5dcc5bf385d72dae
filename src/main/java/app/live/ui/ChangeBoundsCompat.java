/*
 * Wraps the platform ChangeBounds transition, handing it with the given context to the base
 * class's addListenerWithValue, on API 19 and above.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.support.annotation.RequiresApi;
import android.transition.ChangeBounds;

@RequiresApi(19)
@TargetApi(19)
class ChangeBoundsCompat extends BaseTransition {
    public ChangeBoundsCompat(DownloadContext context) {
        super.addListenerWithValue(context, new ChangeBounds());
    }
}
