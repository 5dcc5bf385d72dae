package io.kickflip.sdk.av;

import app.live.ui.RecordSession;

/** Stand-in for the camera encoder (a device and an encoder): it holds the session it encodes into; no camera opens. */
public class CameraEncoder {
    private final RecordSession session;

    public CameraEncoder(RecordSession session) {
        this.session = session;
    }
}
