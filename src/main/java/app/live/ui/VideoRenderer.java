/*
 * Connects a SurfaceTexture video stream to native GL drawing in GLNative. SurfaceSource callbacks
 * drive the surface lifecycle: creation sets up native state and a SurfaceTexture on the native
 * video texture id, and destruction releases both. When the decoder posts a frame,
 * onFrameAvailable sets frameAvailable under the object's monitor and notifies FrameCallback.
 * drawFrame then latches the image with updateTexImage and asks native code to draw. Touch, gyro
 * and motion settings are passed to native code, and Java flags derived from native queries are
 * cached.
 */
package app.live.ui;

import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.util.Log;

import com.bilibili.glrenderer.GLNative;
import com.bilibili.glrenderer.JNIException;

public class VideoRenderer
implements SurfaceTexture.OnFrameAvailableListener, MotionSource.MotionListener, SurfaceSource.SurfaceListener {

    /**
     * Set only after onSurfaceCreated has finished setup; drawFrame and releaseSurface do nothing
     * while it is false.
     */
    private Boolean ready = false;
    private boolean frameAvailable = false;
    private SurfaceTexture surfaceTexture;
    private FrameCallback listener;
    private float[] transformMatrix = new float[16];
    private boolean motionEnabled = false;
    private boolean gyroEnabled = false;
    private SurfaceEventListener surfaceCallback;
    private final int modeIdle = 0;
    private final int modeRunning = modeIdle + 1;
    private final int modeStopped = modeRunning + 1;
    private static boolean initialized;
    static {
        initialized = false;
    }

    /**
     * After the type changes, both cached flags are recomputed. Each is true only if native motion
     * is enabled and the matching toggle is on.
     */
    public void setRenderType(int type) {
        GLNative.nativeSetRenderType(type);
        motionEnabled = GLNative.nativeMotionEnable() != 0 && isTouchEnabled();
        gyroEnabled = GLNative.nativeMotionEnable() != 0 && isGyroEnabled();
    }

    public VideoRenderer(FrameCallback fn){
        listener = fn;
    }

    private void notifyListener(){
        if (listener != null) {
            listener.onFrame();
        }
    }

    public void setSurfaceCallback(SurfaceEventListener callback) {
        surfaceCallback = callback;
    }

    @Override
    public boolean onDestroyRequested() {
        // Own resources are released before the outer callback runs; the request is always
        // accepted.
        releaseSurface();
        if (surfaceCallback != null) {
            surfaceCallback.onDestroyRequested();
        }
        return true;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        GLNative.nativeOnSurfaceChanged(width, height);
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onSurfaceCreated() {
        // Native setup runs first, so nativeGetVideoTextureID returns the texture this
        // SurfaceTexture is bound to.
        GLNative.nativeOnSurfaceCreated();
        synchronized (this) {
            // Clears any flag left from an earlier surface so a stale frame is not latched.
            frameAvailable = false;
        }
        surfaceTexture = new SurfaceTexture(GLNative.nativeGetVideoTextureID());
        surfaceTexture.setOnFrameAvailableListener(this);
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceCreated();
        }
        // Set after the callback and listener wiring, so drawFrame starts only once everything is
        // in place.
        ready = true;
        Matrix.setIdentityM(transformMatrix, 0);
    }

    public void releaseSurface() {
        // Guarded by ready, so a second release, or one before creation, is a no-op.
        if (ready) {
            ready = false;
            frameAvailable = false;
            GLNative.nativeOnSurfaceDestroy();
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
        }
    }

    public void setTouchEnable(boolean enable) {
        GLNative.nativeSetTouchEnable(enable);
        // Only motionEnabled is recomputed here; gyroEnabled is left as it was.
        motionEnabled = GLNative.nativeMotionEnable() != 0 && isTouchEnabled();
    }

    public boolean isTouchEnabled() {
        return GLNative.nativeGetTouchEnable() != 0;
    }

    public void setSpecifyAspect(float aspect) {
        GLNative.nativeSetSpecifyAspect(aspect);
    }

    @Override
    public void setMotionXY(float x, float y) {
        GLNative.nativeSetMotionXY(x, y);
    }

    @Override
    public void setMotionScale(float scale) {
        GLNative.nativeSetMotionScale(scale);
    }

    /**
     * Returns the cached value from the last setRenderType or setTouchEnable, not a fresh native
     * query.
     */
    public boolean isMotionEnabled() {
        return motionEnabled;
    }

    public void setGyroEnable(boolean enable) {
        GLNative.nativeSetGyroEnable(enable);
        gyroEnabled = GLNative.nativeMotionEnable() != 0 && isGyroEnabled();
    }

    public boolean isGyroEnabled() {
        return GLNative.nativeGetGyroEnable() != 0;
    }

    public int getVideoWidth() {
        return GLNative.nativeGetVideoWidth();
    }

    public int getVideoHeight() {
        return GLNative.nativeGetVideoHeight();
    }

    public void onVideoChanged(int w, int h) {
        GLNative.nativeOnVideoChanged(w, h);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void drawFrame() {
        if (ready) {
            // The flag is read and cleared under the same lock onFrameAvailable uses, so a frame
            // posted between the check and the clear is not lost. updateTexImage needs the GL
            // context that owns the texture to be current on this thread.
            synchronized (this) {
                if (frameAvailable) {
                    try {
                        surfaceTexture.updateTexImage();
                    } catch (RuntimeException e) {
                        Log.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),e);
                    }
                    // Cleared even if updateTexImage failed, so a failed frame is not retried on
                    // every draw.
                    frameAvailable = false;
                }
            }
            // ready is checked again because releaseSurface may have cleared it since the first
            // check.
            if (ready) {
                try {
                    GLNative.nativeOnDrawFrame(null, null);
                } catch (Exception e) {
                    // Only JNIException is rethrown; any other exception just drops this frame.
                    if (e instanceof JNIException) {
                        throw e;
                    }
                } catch (StackOverflowError e) {
                    // the frame is skipped
                }
            }
        }
    }
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // The listener runs while the monitor is held, so drawFrame on another thread waits until
        // onFrame returns.
        synchronized (this) {
            frameAvailable = true;
            notifyListener();
        }
    }
    /**
     * Called once for each frame the SurfaceTexture reports, typically to schedule a drawFrame.
     */
    public interface FrameCallback{
        void onFrame();
    }



}
