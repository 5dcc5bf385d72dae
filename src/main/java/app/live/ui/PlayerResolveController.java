/*
 * Drives playback preparation on the caller's thread and reports each stage to a Handler as
 * numbered messages. resolve may run a precheck on a two-thread pool and wait for it, then applies
 * a PlayFilter. Next it starts PlayTask on the pool while it resolves the media and ad resources
 * in line. It then waits on PlayTask, either without a limit or for 5 s or 3 s, and may restart it
 * once. The nested tasks read the handler through a weak reference and share appContext and the
 * session stored by resolve, so resolve must set these before either task runs.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.MediaResource;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeoutException;

import tv.danmaku.android.log.BLog;
import tv.danmaku.videoplayer.basic.context.AdParams;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

final class PlayerResolveController implements PlayerResolver {
    private static final String TAG = StringDecoder.decode(new byte[]{});

    private Context appContext;
    /**
     * Weak, so pooled tasks do not keep the handler reachable; once it is collected,
     * PrecheckCallable returns false and PlayTask returns at once.
     */
    private WeakReference<Handler> handlerRef;
    /**
     * Session shared with PlayTask; resolve writes its shortTimeout, waitUntilDone and startTime
     * fields, and PlayTask reads waitUntilDone.
     */
    private PlayerSession playerParams;
    /**
     * Runs PrecheckCallable and each PlayTask off the thread that calls resolve.
     */
    private ExecutorService executor;
    @Nullable
    private ResourceResolver2 precheck;
    /**
     * Required: resolveMedia throws when it is null.
     */
    private CoreFactory resolver;
    @Nullable
    private PlayFilter playerFactory;
    @Nullable
    private ScalerFactory factoryProvider;
    /**
     * Future of the current PlayTask run; it is replaced on restart and cleared by cancel.
     */
    private FutureTask<Boolean> preparedTask;
    /**
     * Volatile so a cancel from another thread is seen by checkNotCancelled.
     */
    private volatile boolean cancelled;
    /**
     * Synchronized wrapper, so getProvider can be called from any thread.
     */
    private Map<String, PlayProvider> providers = Collections.synchronizedMap(new HashMap<String, PlayProvider>(8));
    @Nullable
    private PlaySource fallbackResolver;

    PlayerResolveController() {
        executor = Executors.newFixedThreadPool(2);
        cancelled = false;
    }

    /**
     * The context is not used; this only zeroes the session start time once media and ad
     * resolution have finished.
     */
    private void resetStartTime(Context context) {
        playerParams.startTime = 0;
    }

    /**
     * Sends 10100, then resolves through the factory's resolver with 3 as the last argument. On
     * success it stores the resource in params.c.i and sends 10101.
     */
    private void resolveMedia(Context context, Handler handler) throws ResolveException {
        handler.sendEmptyMessage(10100);
        BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        PlayerParams playerParams = this.playerParams.params;
        // This throw sits outside the try, so a missing resolver sends no 10102 message.
        if (resolver == null) {
            throw new ResolveException(StringDecoder.decode(new byte[]{}));
        }
        try {
            MediaResource mediaResource = resolver.create(context, playerParams.c).resolve(context, playerParams, 3);
            // A null result or a false c() throws inside the try, so it is reported as 10102 and
            // then rethrown.
            if (mediaResource == null || !mediaResource.c()) {
                throw new ResolveException(StringDecoder.decode(new byte[]{}));
            }
            // shortTimeout stays false when d() is null.
            this.playerParams.shortTimeout = (null != mediaResource.d() && mediaResource.d().G);
            playerParams.c.i = mediaResource;
            handler.sendEmptyMessage(10101);
            BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        } catch (ResolveException e) {
            BLog.e(StringDecoder.decode(new byte[]{}), e);

            Message msg = Message.obtain();
            msg.what = 10102;
            msg.obj = e;
            handler.sendMessage(msg);

            throw e;
        }
    }

    /**
     * Returns quietly when there are no ad params, when adParams.c() is nonzero (after calling
     * a(4)), or when no provider is found. Failures end in 10105 rather than an exception, so a
     * failed ad does not stop media playback.
     */
    private void resolveAd(Context context, Handler handler) throws ResolveException {
        handler.sendEmptyMessage(10103);
        BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        PlayerParams playerParams = this.playerParams.params;
        if(playerParams.c.g().mAdParams == null) {
            BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            return;
        }
        AdParams adParams = playerParams.c.g().mAdParams;
        if(adParams.c() != 0) {
            BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            adParams.a(4);
            return;
        }
        PlayProvider provider = getProvider(StringDecoder.decode(new byte[]{}));
        if(null == provider) {
            BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            return;
        }

        try {
            Bundle param = new Bundle();
            param.putLong("", adParams.cid);
            param.putString("from", adParams.from);
            param.putInt(StringDecoder.decode(new byte[]{}), adParams.quality);
            PlayHandle handle = provider.provide(context, param);
            // A null handle is only logged; no message is sent.
            if(handle == null) {
                BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            }else{
                // The cast throws ClassCastException for any other type; the catch below turns
                // that into 10105.
                MediaResource res = (MediaResource) handle.execute(context, param);
                if(res != null) {
                    adParams.mediaResource = res;
                    handler.sendEmptyMessage(10104);
                }else{
                    BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    handler.sendEmptyMessage(10105);
                }

                BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + adParams.cid);
            }
        }catch(Exception e){
            BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + e.getMessage());
            handler.sendEmptyMessage(10105);
        }
    }

    private void checkNotCancelled() throws ResolveException {
        if (cancelled) {
            throw new ResolveException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Returns null for an unknown name, which resolveAd treats as having no ad.
     */
    public PlayProvider getProvider(String name) {
        return providers.get(name);
    }

    /**
     * Sets the flag first so the next checkNotCancelled fails, then interrupts the running task; a
     * task that is already cancelled is left in the field.
     */
    public void cancel() {
        cancelled = true;
        if (preparedTask != null && !preparedTask.isCancelled()) {
            preparedTask.cancel(true);
            preparedTask = null;
        }
    }

    public void resolve(Context context, Handler handler, PlayerSession playerParams) {
        // With no handler, nothing is stored and no message is sent.
        if (handler == null) {
            return;
        }

        // These must be set before any task is submitted, because both nested tasks read them.
        appContext = context.getApplicationContext();
        handlerRef = new WeakReference<>(handler);

        this.playerParams = playerParams;
        BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        handler.sendEmptyMessage(10001);

        PlayerParams playerParamsDeprecate = this.playerParams.params;

        boolean precheckAuth = false;
        // The precheck runs only when g() returns false; otherwise it counts as passed without
        // running. A null result from the wait counts as failed.
        if(!playerParamsDeprecate.c.g().g()) {
            BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            // Run the precheck on the executor and wait for its outcome
            PrecheckCallable precheckCallable = new PrecheckCallable();
            Future<Boolean> preCheckFuture = executor.submit(precheckCallable);
            Boolean result = FutureUtils.await(preCheckFuture);
            precheckAuth = result != null && result;
        }else{
            precheckAuth = true;
        }

        handler.sendEmptyMessage(10011);

        PlayFilter playFilter = this.playerFactory;
        if (factoryProvider != null) {
            playFilter = factoryProvider.create(context, playerParamsDeprecate.c);
        }

        // With no filter, the session counts as accepted. A rejection sends 10014 and 10015 and
        // returns before any media resolution.
        boolean playerIni = true;
        if (playFilter != null) {
            playerIni = playFilter.accept(getContext(), this.playerParams.params, new PlayFilter.PlayFilterCallback() {
                @Override
                public void onProgress(float progress) {
                    Message msg = Message.obtain();
                    msg.what = 10012;
                    // obj carries the progress as a boxed Float.
                    msg.obj = progress;
                    handler.sendMessage(msg);
                }
            });
        }
        if (playerIni) {
            handler.sendEmptyMessage(10013);
        }else{
            handler.sendEmptyMessage(10014);
            handler.sendEmptyMessage(10015);
            return;
        }

        try {

            // The precheck outcome only chooses between 10211 and 10212; it never stops playback.
            if(precheckAuth){
                handler.sendEmptyMessage(10211);
            }else{
                handler.sendEmptyMessage(10212);
            }

            handler.sendEmptyMessage(10300);

            PlayTask playTask = new PlayTask();

            // FutureTask yields TRUE once run returns normally, including PlayTask's early
            // returns. It starts before resolveMedia, so danmaku loading overlaps media and ad
            // resolution.
            preparedTask = new FutureTask<>(playTask, Boolean.TRUE);
            executor.execute(preparedTask);

            // If this throws, the ad step is skipped and control jumps to the catch below.
            resolveMedia(appContext, handler);

            resolveAd(appContext, handler);

            checkNotCancelled();

            resetStartTime(appContext);

            Boolean result = false;
            boolean canPlay = false;
            // playerParams here is the parameter, the same object that was stored in
            // this.playerParams. With shortTimeout set: if the network is not available but
            // isConnectedOrMobile is true, the wait is time-limited; otherwise it has no limit.
            // canPlay becomes true in both branches and stays false when shortTimeout is false.
            if (playerParams.shortTimeout) {
                boolean isNetWorkAvailable = NetworkTypeNames.isNetworkAvailable(appContext);
                boolean isConnectedOrMobile = NetworkMonitor.getInstance().isConnectedOrMobile();
                if(!isNetWorkAvailable && isConnectedOrMobile) {
                    this.playerParams.waitUntilDone = false;
                    canPlay = true;
                }else{
                    this.playerParams.waitUntilDone = true;
                    canPlay = true;
                }
            }
            // For example, shortTimeout true with no network but connected-or-mobile gives
            // waitUntilDone false and a 3000 ms limit. With shortTimeout false, the limit is 5000
            // ms unless waitUntilDone was already true.
            if (playerParams.waitUntilDone) {
                result = FutureUtils.await(preparedTask);
            } else {
                try {
                    long timeout = 5000;
                    if (playerParams.shortTimeout) {
                        timeout = 3 * 1000;
                    }
                    result = FutureUtils.awaitWithTimeout(preparedTask, timeout);
                } catch (TimeoutException e) {
                    BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    if (playerParams.shortTimeout) {
                        handler.sendEmptyMessage(10202233);
                    }
                }
            }

            checkNotCancelled();

            // The first attempt did not succeed: restart the task once
            if (Boolean.TRUE != result && playerParams != null) {
                PlayerParams params = playerParams.params;
                // The restart needs non-null params and a false b(). waitUntilDone takes canPlay,
                // which PlayTask forwards to fallbackResolver. The retried run's result is
                // ignored, and only its timeout is reported, as 10205.
                if (params != null && !params.b()) {
                    BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    this.playerParams.waitUntilDone = canPlay;
                    preparedTask.cancel(true);
                    preparedTask = new FutureTask<>(playTask, Boolean.TRUE);
                    executor.execute(preparedTask);
                    try {
                        long timeout = 5000;
                        if (playerParams.shortTimeout) {
                            timeout = 3 * 1000;
                        }
                        FutureUtils.awaitWithTimeout(preparedTask, timeout);
                    } catch (TimeoutException e) {
                        BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                        handler.sendEmptyMessage(10205);
                    }
                }
            }

            BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

            // These three are sent whether or not either PlayTask run finished with TRUE.
            handler.sendEmptyMessage(10204);
            handler.sendEmptyMessage(10201);
            handler.sendEmptyMessage(10301);
        } catch (Exception e) {
            BLog.e(StringDecoder.decode(new byte[]{}), e);
            if (!cancelled) {
                handler.sendEmptyMessage(10202);
            }
            handler.sendEmptyMessage(10302);
        }
    }

    public void setFallbackResolver(@Nullable PlaySource playSource) {
        fallbackResolver = playSource;
    }


    public void setResolver(@NonNull CoreFactory playerProvider) {
        this.resolver = playerProvider;
    }

    public void setPlayerFactory(@Nullable PlayFilter playFilter) {
        this.playerFactory = playFilter;
    }

    public void setFactoryProvider(ScalerFactory playFilterProvider) {
        this.factoryProvider = playFilterProvider;
    }

    public void setPrecheck(@Nullable ResourceResolver2 precheck) {
        this.precheck = precheck;
    }


    /**
     * Null until resolve has run.
     */
    public Context getContext() {
        return appContext;
    }

    /**
     * Raw Callable; call returns precheck's Boolean as an Object for the Future<Boolean> in
     * resolve.
     */
    class PrecheckCallable implements Callable {

        private PrecheckCallable() {}

        /**
         * Sends 10210 and returns true only when the resolve call completes without a
         * ResolveException. Other exceptions propagate to the future.
         */
        public Boolean precheck() throws Exception {
            Handler handler = handlerRef.get();
            if (handler == null) {
                return false;
            }

            if (precheck == null) {
                return false;
            }

            handler.sendEmptyMessage(10210);

            try {

                precheck.resolve(appContext, new ResolveRequest2(playerParams.params.c));

                BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                return true;
            } catch (ResolveException e) {
                BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + e);
            }
            return false;
        }

        @Override
        public Object call() throws Exception {
            return precheck();
        }
    }

    class PlayTask implements Runnable {

        private PlayTask() {}

        @Override
        public void run() {
            Handler handler = handlerRef.get();
            if (handler == null) {
                return;
            }

            PlayerParams params = playerParams.params;
            BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + params.j());

            handler.sendEmptyMessage(10203);
            params.d.a((DanmakuSource) null);

            if (params.b()) {
                params.d.a(new DanmakuStore());
                return;
            }

            DanmakuSource danmakuSource = DanmakuLoader.load(appContext, params);

            PlaybackState.getInstance().setPlayerType(1);

            // PlaybackState.reset also runs when load returned null and there is no
            // fallbackResolver.
            if(danmakuSource == null && fallbackResolver != null) {
                BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                danmakuSource = fallbackResolver.loadDanmaku(appContext, params, playerParams.waitUntilDone);
            }else{
                PlaybackState.getInstance().reset();
            }

            // A source that is still null is replaced by a new DanmakuStore and reported as 10205,
            // so the last line always receives a non-null source.
            if (danmakuSource == null) {
                danmakuSource = new DanmakuStore();
                handler.sendEmptyMessage(10205);
                BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            } else {
                BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + params.j() + StringDecoder.decode(new byte[]{}) + danmakuSource.getInput());
            }

            params.d.a(danmakuSource);
        }
    }
}
