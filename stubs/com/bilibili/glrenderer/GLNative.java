package com.bilibili.glrenderer;

/**
 * Stand-in for the GL video renderer's native side (the renderer is not rebuilt): draws nothing; it keeps the
 * settings it is given (render type, touch and gyro control, motion, aspect, video and surface size) and hands out a
 * texture id for the video surface. Motion works for every render type but the plain one (0).
 */
public final class GLNative {
    private static int renderType;
    private static boolean touchEnabled;
    private static boolean gyroEnabled;
    private static float motionX;
    private static float motionY;
    private static float motionScale = 1.0f;
    private static float aspect;
    private static int videoWidth;
    private static int videoHeight;
    private static int surfaceWidth;
    private static int surfaceHeight;
    private static int textureId;

    private GLNative() {
    }

    public static synchronized void nativeSetRenderType(int type) {
        renderType = type;
    }

    public static synchronized int nativeMotionEnable() {
        return renderType != 0 ? 1 : 0;
    }

    public static synchronized void nativeOnSurfaceCreated() {
        textureId++;
    }

    public static synchronized void nativeOnSurfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public static synchronized void nativeOnSurfaceDestroy() {
    }

    public static synchronized int nativeGetVideoTextureID() {
        return textureId;
    }

    public static synchronized void nativeSetTouchEnable(boolean enable) {
        touchEnabled = enable;
    }

    public static synchronized int nativeGetTouchEnable() {
        return touchEnabled ? 1 : 0;
    }

    public static synchronized void nativeSetGyroEnable(boolean enable) {
        gyroEnabled = enable;
    }

    public static synchronized int nativeGetGyroEnable() {
        return gyroEnabled ? 1 : 0;
    }

    public static synchronized void nativeSetSpecifyAspect(float value) {
        aspect = value;
    }

    public static synchronized void nativeSetMotionXY(float x, float y) {
        motionX = x;
        motionY = y;
    }

    public static synchronized void nativeSetMotionScale(float scale) {
        motionScale = scale;
    }

    public static synchronized void nativeOnVideoChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public static synchronized int nativeGetVideoWidth() {
        return videoWidth;
    }

    public static synchronized int nativeGetVideoHeight() {
        return videoHeight;
    }

    /** Draws a frame with the given view and projection matrices (none: the renderer's own): nothing to draw here. */
    public static synchronized void nativeOnDrawFrame(float[] viewMatrix, float[] projectionMatrix) {
    }
}
