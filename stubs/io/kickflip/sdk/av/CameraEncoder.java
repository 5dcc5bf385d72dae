package io.kickflip.sdk.av;

import android.hardware.Camera;

import app.live.ui.RecordSession;

import io.kickflip.sdk.view.GLCameraEncoderView;

/**
 * Stand-in for the camera encoder (a device and an encoder): it holds the session it encodes into, its preview view
 * and which camera it faces; no camera opens. Its members keep the short names its callers use.
 */
public class CameraEncoder {
    private final RecordSession session;
    private GLCameraEncoderView preview;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

    public CameraEncoder(RecordSession session) {
        this.session = session;
    }

    /** Shows the camera in that view. */
    public void a(GLCameraEncoderView preview) {
        this.preview = preview;
    }

    /** Asks for the camera facing that way. */
    public void a(int facing) {
        this.facing = facing;
    }

    /** Turns to the other camera; answers the one now used. */
    public int a() {
        facing = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        return facing;
    }

    /** The host came back: the preview runs again. */
    public void n() {
    }

    /** The host went away: the preview stops. */
    public void m() {
    }

    /** Stops recording. */
    public void h() {
    }

    /** Lets the camera go. */
    public void j() {
        preview = null;
    }
}
