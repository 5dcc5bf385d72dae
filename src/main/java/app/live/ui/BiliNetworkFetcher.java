/*
 * Fetches encoded images over HTTP for the image pipeline. fetch builds a FetchTask, passes the
 * producer context a callback whose a() cancels that task, and queues it on the cached executor,
 * where FetchRunnable runs the blocking FetchTask.fetch. That method maps the URI through the
 * optional UriMapper, builds a no-store GET, executes it synchronously and streams a 200 body to
 * the pipeline callback; other codes and I/O errors go to notifyFailure. The client's interceptor
 * stamps each request with an X-Bili-Img-Request elapsedRealtime header, which fetch reads back to
 * refine the start time behind fetchTime. setListener and setUriMapper only reach tasks created
 * after the call, because each FetchTask copies both at construction.
 */
package app.live.ui;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.bonree.agent.android.instrumentation.HttpInstrumentation;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class BiliNetworkFetcher extends BaseNetworkFetcher<BiliNetworkFetcher.FetchState> {

    /**
     * Process-wide fetcher created in the static block; the private constructor means getInstance
     * is the only way to obtain one.
     */
    private static final BiliNetworkFetcher instance;
    @NonNull
    private final OkHttpClient client;
    @NonNull
    private final ExecutorService executor;
    @Nullable
    private FetchListener listener;
    @Nullable
    private UriMapper uriMapper;
    /**
     * No-store cache control built once in the static block and attached to every request built in
     * FetchTask.fetch.
     */
    private static final CacheControl requestOptions;

    @NonNull
    public static BiliNetworkFetcher getInstance() {
        return instance;
    }

    /**
     * Called by HeaderInterceptor for every request sent through the shared client. The header
     * holds elapsedRealtime as a decimal string, which fetch parses back with Long.parseLong.
     */
    final static Response interceptRequest(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        long now = SystemClock.elapsedRealtime();
        // header() replaces any existing value rather than adding a second one. This runs inside
        // call.execute, after fetch has stored requestStartTime, so the stamp is normally the
        // later of the two: start 1000, stamp 1003 makes requestStartTime 1003.
        Request.Builder builder = request.newBuilder().header("X-Bili-Img-Request", String.valueOf(now));
        Request wrapRequest;
        // 非空的构建器交由网络监控构建请求
        if (!(builder instanceof Request.Builder)) {
            wrapRequest = builder.build();
        } else {
            wrapRequest = HttpInstrumentation.build(builder);
        }
        return chain.proceed(wrapRequest);
    }

    private BiliNetworkFetcher() {
        // Keeps up to 3 idle connections for 1 minute, allows 10 s to connect and 15 s per read,
        // and routes every call through HeaderInterceptor.
        client = NetworkConfig.newClientBuilder()
                .connectionPool(new ConnectionPool(3, 1, TimeUnit.MINUTES))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(HeaderInterceptor.instance)
                .build();
        // A cached pool, so each fetch holds its own thread for the whole blocking call rather
        // than queueing behind others.
        executor = ThreadPools.getCachedExecutor();
    }

    /**
     * The consumer is wrapped in ConsumerWrapper so that a final result with an unknown format
     * becomes an error instead of an image.
     */
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext contextInfo) {
        return new FetchState(new ConsumerWrapper(consumer), contextInfo);
    }

    @Override
    public void onFetchCompletion(FetchState context, int length){
        context.contentLength = length;
    }

    @Override
    public void fetch(final FetchState context, NetworkFetcher.Callback consumer) {
        final FetchTask task = new FetchTask(client, context, consumer, executor, listener, uriMapper);
        context.getContext().a(new BaseProducerContextCallbacks() {
            public void a() {
                task.cancel();
            }
        });
        task.schedule();
    }

    public void setListener(FetchListener listener) {
        this.listener = listener;
    }

    public void setUriMapper(UriMapper resolver) {
        uriMapper = resolver;
    }

    /**
     * A mapper may return null or throw; FetchTask.fetch then requests the original URI.
     */
    public static interface UriMapper {
        public Uri map(Uri oldUri);
    }

    /**
     * Called on the executor thread from finishFetch for every fetch that was not cancelled,
     * failed HTTP codes included, after fetchTime has been set.
     */
    public static interface FetchListener {
        public void onFetched(FetchState fetchState);
    }

    public static class FetchState extends BaseProducerContext {
        /**
         * The HTTP status of the response, or -100 when the request threw an IOException.
         */
        public int responseCode;
        /**
         * Body length in bytes; any negative value reported for the body is stored as -1.
         */
        public long contentLength;
        /**
         * Milliseconds from requestStartTime to finishFetch, written only when the fetch was not
         * cancelled.
         */
        public long fetchTime;
        long requestStartTime;// 请求开始时间；拦截器写入请求头 X-Bili-Img-Request 的时间更晚时以其为准

        public FetchState(Consumer<EncodedImage> consumer, ProducerContext contextInfo) {
            super(consumer, contextInfo);
        }
    }

    /**
     * Filters what the network step delivers: a non-null last result whose format is UNKNOWN is
     * logged and replaced by an IllegalArgumentException passed to d().b; null and intermediate
     * results pass through unchanged.
     */
    static class ConsumerWrapper extends DelegatingConsumer<EncodedImage, EncodedImage> {

        ConsumerWrapper(Consumer<EncodedImage> consumer) {
            super(consumer);
        }

        @Override
        protected void a(EncodedImage newResult, boolean isLast) {
            if (null != newResult && isLast && newResult.e() == ImageFormat.UNKNOWN) {
                IllegalArgumentException error = new IllegalArgumentException("unknown image format");

                FLog.a("NetworkFetcher", "Unsupported format!", error);
                d().b(error);
                return;
            }
            d().b(newResult, isLast);
        }
    }

    /**
     * Per-request worker state. cancel can be called from any thread while fetch runs on the
     * executor, so the cancelled flag is read and written under the FetchState monitor.
     */
    static class FetchTask {
        final BiliNetworkFetcher.FetchState state;
        final UriMapper uriMapper;
        final Call.Factory requestBuilder;
        final BiliNetworkFetcher.FetchListener listener;
        final NetworkFetcher.Callback consumer;
        final Executor executor;
        /**
         * Built lazily in fetch. finishFetch clears it only on the non-cancelled path, and cancel
         * cancels it only if it already exists.
         */
        @Nullable
        Call call;
        boolean cancelled;


        FetchTask(Call.Factory requestBuilder, BiliNetworkFetcher.FetchState context, NetworkFetcher.Callback consumer, Executor executor, BiliNetworkFetcher.FetchListener listener, UriMapper uriMapper) {
            this.requestBuilder = requestBuilder;
            this.state = context;
            this.consumer = consumer;
            this.executor = executor;
            this.listener = listener;
            this.uriMapper = uriMapper;
        }

        /**
         * Suppresses failures once cancel has set the flag, so nothing is reported through
         * consumer.a(e) after cancellation.
         */
        private void notifyFailure(Exception e) {
            if (!cancelled) {
                consumer.a(e);
            }
        }


        /**
         * Returns at once; the request runs later on an executor thread through FetchRunnable.
         */
        void schedule() {
            executor.execute(new FetchRunnable(this));
        }

        void cancel() {
            // The flag is set before anything else so that a fetch running concurrently sees it at
            // its next isCancelled check.
            synchronized (state) {
                cancelled = true;
            }
            // Off the main thread, consumer.a() and Call.cancel run directly; on the main thread
            // the same two steps are posted to the executor.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                consumer.a();
                if (null != call) {
                    call.cancel();
                }
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The call field is read when this runnable runs, so a Call created after
                    // cancel was invoked is still cancelled.
                    FetchTask.this.consumer.a();
                    if (null != FetchTask.this.call) {
                        FetchTask.this.call.cancel();
                    }
                }
            });
        }

        boolean isCancelled() {
            synchronized (state) {
                return cancelled;
            }
        }

        /**
         * Runs from fetch's finally block on every path that reached the execute step. Example:
         * requestStartTime 5000, raised by the header to 5003, finishing at 5420 gives fetchTime
         * 417.
         */
        void finishFetch() {
            if (isCancelled()) {
                FLog.a("NetworkFetcher", "Finish on cancelled %s", state.getUri());
            } else {
                this.state.fetchTime = SystemClock.elapsedRealtime() - state.requestStartTime;
                if (null != listener) {
                    listener.onFetched(this.state);
                }
                call = null;
            }
        }

        /**
         * Runs on an executor thread and blocks until the whole body has been handed to the
         * callback or the request fails.
         */
        final void fetch() {
            if (null == call) {
                Request request;

                Uri fetchUri = state.getUri();
                String realUrl = null;
                // Mapper exceptions are swallowed, and a null or empty mapped URI falls back to
                // the original URI below.
                try {
                    if (null != uriMapper) {
                        Uri newUri = uriMapper.map(fetchUri);
                        if (null != newUri) {
                            realUrl = newUri.toString();
                        }
                    }
                } catch (Exception ignored) {

                }

                try {
                    if (TextUtils.isEmpty(realUrl)) {
                        realUrl = fetchUri.toString();
                    }

                    // no-store tells OkHttp's cache not to keep the response.
                    Request.Builder builder = new Request.Builder()
                            .cacheControl(requestOptions)
                            .url(realUrl)
                            .get();
                    // 请求与调用均经由网络监控创建
                    if (!(builder instanceof Request.Builder)) {
                        request = builder.build();
                    } else {
                        request = HttpInstrumentation.build(builder);
                    }
                    // An OkHttpClient factory gets its Call through HttpInstrumentation.newCall;
                    // any other Call.Factory creates the call itself.
                    if (!(requestBuilder instanceof OkHttpClient)) {
                        call = requestBuilder.newCall(request);
                    } else {
                        call = HttpInstrumentation.newCall((OkHttpClient) requestBuilder, request);
                    }
                } catch (Exception e) {
                    consumer.a(e);
                    return;
                }

            }

            // Checked after the Call exists, so a cancel that arrived while the task was queued
            // skips the network and also skips finishFetch.
            if (isCancelled()) {
                return;
            }
            Response result = null;
            try {
                // Stored just before execute, so the header stamp added during execute can only be
                // the same or later.
                state.requestStartTime = SystemClock.elapsedRealtime();
                result = call.execute();
                int code = result.code();
                String serverHandledTime = result.request().header("X-Bili-Img-Request");
                if (serverHandledTime != null) {
                    long headerTime = Long.parseLong(serverHandledTime);
                    if(headerTime > state.requestStartTime){
                        state.requestStartTime = headerTime;
                    }
                }

                state.responseCode = code;
                // Every status other than 200, such as 206 or 304, is a failure; the code is still
                // recorded in responseCode first.
                if (code != 200) {
                    notifyFailure(new IOException("Unexpected HTTP code " + result));
                    return;
                } else if (isCancelled()) {
                    return;
                }
                ResponseBody responseBody = result.body();
                long contentLength = responseBody.contentLength();
                if (contentLength < 0) {
                    contentLength = -1;
                }
                state.contentLength = contentLength;
                try {
                    // The body stream is read by the callback on this thread; an unknown length is
                    // passed as -1.
                    consumer.a(responseBody.byteStream(), (int) contentLength);
                } catch (IOException e) {
                    // A read error in the callback is passed to consumer.a(e) directly, bypassing
                    // the cancel check in notifyFailure, and responseCode stays 200.
                    consumer.a(e);
                } finally {
                    responseBody.close();
                }
            } catch (IOException e) {
                // -100 marks an I/O failure of execute itself, distinct from any real HTTP status.
                state.responseCode = -100;
                notifyFailure(e);
            } finally {
                if (result != null) {
                    result.close();
                }
                finishFetch();
            }
        }

    }

    static {
        // The instance is created before requestOptions; this works because the constructor does
        // not read requestOptions.
        instance = new BiliNetworkFetcher();
        CacheControl.Builder builder = new CacheControl.Builder();
        requestOptions = builder.noStore().build();
    }
}
