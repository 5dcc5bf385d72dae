/*
 * Tracks streaming state for bound clients: a client gets the instance through StreamingBinder,
 * then drives it with start, pause, resume, stop and release calls that only update the session
 * reference and the flags.
 */
package com.bilibili.bilibililive.ui.livestreaming.services;

import android.app.Service;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.IBinder;

import app.live.ui.RecordSession;
import app.live.ui.StreamingListener;

import io.kickflip.sdk.av.CameraEncoder;
import io.kickflip.sdk.av.FullFrameRect;

/**
 * The live streaming service that StreamingServiceConnector binds: it keeps the session being streamed or
 * recorded and its state while screens come and go. The encoding and pushing itself belongs to the
 * streaming SDK, which is a stand-in here (stubs/app/live/ui/RecordSession): no frames are sent.
 */
public class StreamingService extends Service {

    /**
     * One binder returned from every onBind, so all clients share this service instance.
     */
    private final StreamingBinder binder = new StreamingBinder();
    /**
     * Shared by streaming and recording; starting either replaces it.
     */
    private RecordSession session;
    private StreamingListener listener;
    private FullFrameRect.SCREEN_ROTATION rotation;
    private boolean streaming;
    private boolean paused;
    private boolean recording;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void startStreaming(RecordSession session) {
        this.session = session;
        streaming = true;
        paused = false;
    }

    /**
     * The projection here, and the encoder in startCameraStreaming, are not used; both variants
     * reduce to startStreaming.
     */
    public void startScreenStreaming(RecordSession session, MediaProjection projection) {
        startStreaming(session);
    }

    public void startCameraStreaming(RecordSession session, CameraEncoder encoder) {
        startStreaming(session);
    }

    /**
     * Unlike startStreaming, leaves the streaming and paused flags as they were.
     */
    public void startRecording(RecordSession session) {
        this.session = session;
        recording = true;
    }

    public void setStreamingListener(StreamingListener listener) {
        this.listener = listener;
    }

    public void setScreenRotation(FullFrameRect.SCREEN_ROTATION rotation) {
        this.rotation = rotation;
    }

    /**
     * Clears state only when the given session is the current one, so releasing an older session
     * after updateSession or a new start changes nothing; paused is not reset here.
     */
    public void releaseSession(RecordSession session) {
        if (this.session == session) {
            this.session = null;
            streaming = false;
            recording = false;
        }
    }

    public void updateSession(RecordSession session) {
        this.session = session;
    }

    public void pauseStreaming() {
        paused = true;
    }

    public void resumeStreaming() {
        paused = false;
    }

    /**
     * Keeps the session, so startNextStreaming or restartStreaming can go on with it.
     */
    public void stopStreaming() {
        streaming = false;
        paused = false;
    }

    /**
     * Sets streaming true only while a session is held; unlike restartStreaming, it leaves paused
     * as it was.
     */
    public void startNextStreaming() {
        streaming = session != null;
    }

    public void restartStreaming() {
        streaming = session != null;
        paused = false;
    }

    public void stopRecording() {
        recording = false;
    }

    public class StreamingBinder extends Binder {
        public StreamingService getService() {
            return StreamingService.this;
        }
    }
}
