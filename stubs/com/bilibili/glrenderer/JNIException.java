package com.bilibili.glrenderer;

/** Stand-in for the GL video renderer's native failure (the renderer is not rebuilt). */
public class JNIException extends RuntimeException {
    public JNIException(String message) {
        super(message);
    }
}
