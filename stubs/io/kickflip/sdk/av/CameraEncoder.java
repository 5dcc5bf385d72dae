package io.kickflip.sdk.av;

public class CameraEncoder {
}
