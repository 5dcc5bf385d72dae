/*
 * Gives the whole process one access point to StreamingService through a bound connection. The
 * single instance keeps a context and the binder received in onServiceConnected, and its methods
 * forward session and streaming commands to the service behind that binder. setContext must be
 * called before any bind. The start, update and restart methods request a bind when no binder is
 * held. releaseSession and the stop and next methods return quietly in that case, and the other
 * forwards assume a binder is present.
 */
package app.live.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjection;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.bilibili.bilibililive.ui.livestreaming.services.StreamingService;

import io.kickflip.sdk.av.CameraEncoder;
import io.kickflip.sdk.av.FullFrameRect;

import java.io.IOException;

/**
 * connector , connect to
 * {@link StreamingService}
 */

public final class StreamingServiceConnector {

    private Context context;
    private StreamingService.StreamingBinder service;

    /**
     * The binder field is set only here. A disconnect leaves it unchanged, so isNotBound keeps
     * reporting false until an unbind method clears it.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            StreamingServiceConnector.this.service = (StreamingService.StreamingBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    /**
     * The holder class is initialized on the first call, so under JVM class initialization rules
     * the instance is created lazily and only once.
     */
    public static StreamingServiceConnector getInstance() {
        return ConnectorHolder.INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void startStreaming(@NonNull RecordSession session)
            throws IOException {
        if(service == null) {
            bindService();
        }
        service.getService().startStreaming(session);
    }

    public void startScreenStreaming(@NonNull RecordSession session, @NonNull MediaProjection mp)
            throws IOException {
        if(service == null) {
            bindService();
        }
        service.getService().startScreenStreaming(session, mp);
    }

    public void startCameraStreaming(@NonNull RecordSession session, @NonNull CameraEncoder encoder) throws IOException {
        if(service == null) {
            bindService();
        }
        service.getService().startCameraStreaming(session, encoder);
    }

    /**
     * Has no null check, so a binder must already be held.
     */
    public void setStreamingListener(StreamingListener live) {
        service.getService().setStreamingListener(live);
    }

    public void setScreenRotation(final FullFrameRect.SCREEN_ROTATION rotation) {
        service.getService().setScreenRotation(rotation);
    }

    public void bindService() {
        Intent intent = new Intent(context, StreamingService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. The binder arrives later
        // through the connection callback, not before this call returns.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Clears the binder before unbinding, so isNotBound is true at once. Exceptions from
     * unbindService, such as for a connection that was never bound, are ignored. This method uses
     * the given context, while unbindService uses the stored one.
     */
    public void unbind(Context cx) {
        this.service = null;
        if (cx != null) {
            try {
                cx.unbindService(connection);
            } catch (Exception e) {
                //ignore
            }
        }
    }

    public void startRecording(@NonNull RecordSession session) throws IOException {
        if(service==null) {
            bindService();
        }
        service.getService().startRecording(session);
    }

    public void unbindService() {
        this.service = null;
        if (context != null) {
            try {
                context.unbindService(connection);
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Does nothing when not bound, so it can be called during teardown in any state.
     */
    public void releaseSession(RecordSession session) {
        if(service == null) {
            return;
        }
        service.getService().releaseSession(session);
    }

    /**
     * Like pauseStreaming, this forwards with no null check and needs a held binder.
     */
    public void resumeStreaming() {
        service.getService().resumeStreaming();
    }

    public void updateSession(RecordSession session) {
        if(service == null) {
            bindService();
        }
        service.getService().updateSession(session);
    }

    public void pauseStreaming() {
        service.getService().pauseStreaming();
    }
    public void stopStreaming() {
        if(service == null) {
            return;
        }
        service.getService().stopStreaming();
    }

    public void startNextStreaming() {
        if(service == null) {
            return;
        }
        service.getService().startNextStreaming();
    }

    public void stopRecording() {
        if(service == null) {
            return;
        }
        service.getService().stopRecording();
    }

    public void restartStreaming(){
        if(service == null){
            bindService();
        }
        service.getService().restartStreaming();
    }

    /**
     * True only while no binder is stored.
     */
    public boolean isNotBound() {
        if(service == null){
            return true;
        }
        return false;
    }

    static class ConnectorHolder {
        static final StreamingServiceConnector INSTANCE = new StreamingServiceConnector();
    }
}
