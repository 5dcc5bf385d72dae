package io.kickflip.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the camera encoder's preview view (a GL surface): a plain view, no camera frames. */
public class GLCameraEncoderView extends View {

    public GLCameraEncoderView(Context context) {
        super(context);
    }

    public GLCameraEncoderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
