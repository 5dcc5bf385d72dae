package io.kickflip.sdk.av;

/** Stand-in for the camera encoder's full-frame drawing quad (a GL renderer): only its rotation type is used. */
public class FullFrameRect {

    public enum SCREEN_ROTATION {
        LANDSCAPE, VERTICAL
    }
}
