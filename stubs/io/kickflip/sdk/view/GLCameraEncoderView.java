package io.kickflip.sdk.view;

public class GLCameraEncoderView {
}
