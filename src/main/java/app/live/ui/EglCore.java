/*
 * Sets up an EGL 1.0 rendering context for OpenGL ES 2 and attaches it to an Android Surface or
 * SurfaceTexture. init must run first: it opens the default display, picks a config, and creates
 * the context. attachWindow then builds a window surface on that display and context and makes it
 * current, and swapBuffers presents frames to it. destroySurface undoes attachWindow, and
 * terminate undoes init. The display, config, context and surface fields carry this state between
 * the calls.
 */
package app.live.ui;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLUtils;
import android.util.Log;
import android.view.Surface;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglCore {
    public final String tag = StringDecoder.decode(new byte[]{});
    private EGL10 egl;
    private EGLDisplay display;
    private EGLConfig config;
    private EGLContext context;
    private EGLSurface surface;
    /**
     * Requested buffer sizes. The colour sizes must match a config exactly; depth and stencil are
     * minimums, as findMatchingConfig enforces.
     */
    private int redSize = 8;
    private int greenSize = 8;
    private int blueSize = 8;
    private int alphaSize = 0;
    private int depthSize = 16;
    private int stencilSize = 0;
    private int contextClientVersion;
    private final int majorVersion = 1;
    private final int renderableType = majorVersion * 0x3142;

    public EglCore(){
        egl = (EGL10) EGLContext.getEGL();
        // With majorVersion 1, this gives 2, so contexts are requested as OpenGL ES 2 and
        // appendRenderableType adds the ES2 bit.
        contextClientVersion = majorVersion + 1;
    }
    private int getConfigAttrib(EGL10 egl, EGLDisplay display,
                                EGLConfig config, int attribute, int defaultValue) {

        int[] value = new int[1];
        // If the query fails, defaultValue is used, so an unreadable attribute counts as 0 in
        // findMatchingConfig.
        return egl.eglGetConfigAttrib(display, config, attribute, value) ?
                value[0] : defaultValue;
    }

    /**
     * Returns the EGL error code read right after a failed swap, or EGL_SUCCESS. The caller of
     * swapBuffers gets this code to decide what to do, for example when the surface has been lost.
     */
    private int swapAndCheckError(EGLDisplay display, EGLSurface surface) {
        if (!egl.eglSwapBuffers(display, surface)) {
            int errorCode = egl.eglGetError();
            Log.e(StringDecoder.decode(new byte[]{}),StringDecoder.decode(new byte[]{}) +
                    Integer.toHexString(errorCode) +
                    ": " + GLUtils.getEGLErrorString(errorCode));
            return errorCode;
        }
        return EGL10.EGL_SUCCESS;
    }

    /**
     * Returns the first config, in the order eglChooseConfig gave, that has depth ≥16, stencil ≥0
     * and exactly R8 G8 B8 A0. A config with depth 24 and RGBA 8/8/8/0 is accepted; one with RGBA
     * 8/8/8/8 is rejected because its alpha is 8, not 0. Returns null if none qualifies.
     */
    private EGLConfig findMatchingConfig(EGL10 egl,
                                         EGLDisplay display, EGLConfig[] configs) {
        for (EGLConfig config : configs) {
            int d = getConfigAttrib(egl, display, config,
                    EGL10.EGL_DEPTH_SIZE, 0);
            int s = getConfigAttrib(egl, display, config,
                    EGL10.EGL_STENCIL_SIZE, 0);
            if ((d >= depthSize) && (s >= stencilSize)) {
                int r = getConfigAttrib(egl, display, config,
                        EGL10.EGL_RED_SIZE, 0);
                int g = getConfigAttrib(egl, display, config,
                        EGL10.EGL_GREEN_SIZE, 0);
                int b = getConfigAttrib(egl, display, config,
                        EGL10.EGL_BLUE_SIZE, 0);
                int a = getConfigAttrib(egl, display, config,
                        EGL10.EGL_ALPHA_SIZE, 0);
                if ((r == redSize) && (g == greenSize)
                        && (b == blueSize) && (a == alphaSize)) {
                    return config;
                }
            }
        }
        return null;
    }

    private EGLConfig chooseEglConfig(EGLDisplay display) {
        int[] configSpec = {
                EGL10.EGL_RED_SIZE, redSize,
                EGL10.EGL_GREEN_SIZE, greenSize,
                EGL10.EGL_BLUE_SIZE, blueSize,
                EGL10.EGL_ALPHA_SIZE, alphaSize,
                EGL10.EGL_DEPTH_SIZE, depthSize,
                EGL10.EGL_STENCIL_SIZE, stencilSize,
                EGL10.EGL_NONE
        };
        configSpec = appendRenderableType(configSpec);
        int[] num_config = new int[1];
        // First pass, with a null array, only counts the matching configs so the second pass can
        // size its array.
        if (!egl.eglChooseConfig(display, configSpec, null, 0,
                num_config)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }

        int numConfigs = num_config[0];

        if (numConfigs <= 0) {
            throw new IllegalArgumentException(
                    StringDecoder.decode(new byte[]{})
            );
        }

        EGLConfig[] configs = new EGLConfig[numConfigs];
        if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs,
                num_config)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
        // eglChooseConfig may return configs with larger colour sizes than asked. The exact-match
        // filter keeps an 8/8/8/0 layout, and any failure here throws instead of returning null.
        EGLConfig config = findMatchingConfig(egl, display, configs);
        if (config == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
        return config;
    }

    private EGLContext createContext(EGLDisplay display, EGLConfig config) {
        // Context attribute list asking for client version 2; no share context is used.
        int[] attr_list = {EGL14.EGL_CONTEXT_CLIENT_VERSION, contextClientVersion,
                EGL10.EGL_NONE};
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                contextClientVersion != 0 ? attr_list : null);
    }
    private EGLSurface createWindowSurface(
            EGLDisplay display,
            EGLConfig config,
            Object window) {
        // Only Surface and SurfaceTexture are accepted as native windows; any other object throws
        // before EGL is called.
        if (!(window instanceof Surface) && !(window instanceof SurfaceTexture)) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}) + window);
        }
        EGLSurface result = null;
        try {
            result = egl.eglCreateWindowSurface(display, config, window, null);
        } catch (IllegalArgumentException e) {
            Log.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e);
        }
        return result;
    }

    private boolean makeCurrent(EGLDisplay display, EGLSurface surface, EGLContext context) {
        // Returns false without calling EGL when the display is EGL_NO_DISPLAY. The same surface
        // is bound for both drawing and reading.
        if (display == EGL10.EGL_NO_DISPLAY) {
            Log.d(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}));
            return false;
        }
        return egl.eglMakeCurrent(display, surface, surface, context);
    }
    // Inserts EGL_RENDERABLE_TYPE for GLES 2/3 before the terminating EGL_NONE
    private int[] appendRenderableType(int[] attrib_list) {
        // Example for version 2: the 13-entry list (six pairs plus EGL_NONE) is copied to 15
        // entries. Index 12, the old terminator, becomes EGL_RENDERABLE_TYPE, index 13 becomes 4,
        // and index 14 becomes EGL_NONE.
        if (contextClientVersion == 2 || contextClientVersion == 3) {
            final int EGL_OPENGL_ES2_BIT = 4;
            final int EGL_OPENGL_ES3_BIT_KHR = 0x40;
            int len = attrib_list.length;
            attrib_list = Arrays.copyOf(attrib_list, len + 2);
            attrib_list[len - 1] = EGL14.EGL_RENDERABLE_TYPE;
            attrib_list[len] = contextClientVersion == 2 ? EGL_OPENGL_ES2_BIT :
                    EGL_OPENGL_ES3_BIT_KHR;
            attrib_list[len + 1] = EGL10.EGL_NONE;
        }
        return attrib_list;
    }
    private EGLDisplay initDisplay() {
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (display == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}));
        }
        // eglInitialize writes the major and minor EGL version into this two-element array.
        int[] version = new int[2];
        if (!egl.eglInitialize(display, version)) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}));
        }
        return display;
    }

    /**
     * Uses the surface from the last successful attachWindow; results are meaningful only after
     * one.
     */
    public int swapBuffers() {
        return swapAndCheckError(display, surface);
    }

    public boolean attachWindow(Object window) {
        // Precondition: init has run, so display and context are set; otherwise this throws.
        if (display == null) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}));
        }
        if (context == null) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}));
        }
        // Any earlier surface is released first, so calling this with a new window replaces the
        // old binding instead of leaking it.
        destroySurface();
        surface = createWindowSurface(display,config,window);
        if(surface == null || surface == EGL10.EGL_NO_SURFACE){
            // eglGetError returns and clears the last error. A bad native window gets its own log
            // entry; every failure returns false.
            int error = egl.eglGetError();
            if(error == EGL10.EGL_BAD_NATIVE_WINDOW){
                Log.e(StringDecoder.decode(new byte[]{}),StringDecoder.decode(new byte[]{}));
            }
            return false;
        }
        if(!makeCurrent(display,surface,context)){
            int error = egl.eglGetError();
            Log.e(StringDecoder.decode(new byte[]{}),StringDecoder.decode(new byte[]{}) + error);
            return false;
        }
        return true;
    }
    /**
     * Order matters: the config needs the initialized display, and the context needs both. No
     * surface is created here; that happens in attachWindow.
     */
    public void init(){
        display = initDisplay();
        config = chooseEglConfig(display);
        if (config == null) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}));
        }
        context = createContext(display, config);
    }
    /**
     * Only the context and display are released. destroySurface is meant to run first, while
     * display is still set, because it passes display to EGL.
     */
    public void terminate(){
        if (context != null) {
            egl.eglDestroyContext(display, context);
            context = null;
        }
        if (display != null) {
            egl.eglTerminate(display);
            display = null;
        }
    }

    public void destroySurface(){
        if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
            // The surface is unbound from the current thread before it is destroyed. The field is
            // then nulled, so later calls do nothing.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);

            egl.eglDestroySurface(display, surface);
            surface = null;
        }
    }
    public EGLContext getContext() {
        return context;
    }
}
