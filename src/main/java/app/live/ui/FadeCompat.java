package app.live.ui;

import android.annotation.TargetApi;
import android.support.annotation.RequiresApi;
import android.transition.Fade;

/** The platform fade under the compat transitions: mode 1 fades views in, 2 fades them out. */
@RequiresApi(19)
@TargetApi(19)
class FadeCompat extends BaseTransition {
    public FadeCompat(DownloadContext context, int mode) {
        super.addListenerWithValue(context, new Fade(mode));
    }
}
