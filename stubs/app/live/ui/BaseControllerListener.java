package app.live.ui;

import android.graphics.drawable.Animatable;

/** Stand-in for the image library's controller listener: every event is ignored unless overridden. */
public class BaseControllerListener<INFO> {

    public void onSubmit(String id, Object callerContext) {
    }

    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
    }

    public void onIntermediateImageFailed(String id, Throwable throwable) {
    }

    public void onFailure(String id, Throwable throwable) {
    }

    public void onRelease(String id) {
    }
}
