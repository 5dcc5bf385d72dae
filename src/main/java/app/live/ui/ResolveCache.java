/*
 * Generic cache for slow lookups: fromCache reads a time-limited LRU store, and resolve runs the
 * work from a CallableFactory through a DedupExecutor so concurrent requests for one key share a
 * single run. resolve waits up to 35 seconds for that run and stores a non-null result when the
 * request allows caching. Subclasses may override adjust to transform every value handed out, with
 * a flag saying whether it came from the store.
 */
package app.live.ui;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.bilibili.lib.media.resolver.exception.ResolveException;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class ResolveCache<K, R> {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private final LruStore<K, R> cache;
    private final DedupExecutor<K, R> inflight;

    public ResolveCache(final int maxCapacity, final long ttlMillis) {
        cache = new LruStore<>(maxCapacity, ttlMillis);
        inflight = new DedupExecutor<>();
    }

    private R awaitResult(Future<R> future, K key, boolean putToCache) throws ExecutionException, ResolveException {
        long start = SystemClock.elapsedRealtime();
        R result;
        try {
            // A timeout or interruption marks the shared task failed, so other waiters stop too
            // and a later request for the key starts a new run, then surfaces as ResolveException.
            result = future.get(35000, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | InterruptedException e) {
            inflight.fail(key, e);
            throw new ResolveException(StringDecoder.decode(new byte[]{}), e);
        }

        if (result != null) {
            long stop = SystemClock.elapsedRealtime();
            LogUtil.info(TAG, String.format(Locale.US, StringDecoder.decode(new byte[]{}), stop - start, key));
            // The value is stored before resolve applies isValid; fromCache checks isValid again
            // on every read.
            if (putToCache) {
                cache.put(key, result);
            } else {
                LogUtil.info(TAG, String.format(Locale.US, StringDecoder.decode(new byte[]{}), key));
            }
        } else {
            LogUtil.warn(TAG, StringDecoder.decode(new byte[]{}) + key);
        }
        return result;
    }

    protected R adjust(R value, boolean fromCache) {
        return value;
    }

    /**
     * Peels nested ExecutionException layers: an ExecutionException around an ExecutionException
     * around an IOException yields the IOException, and one with no cause is returned as is.
     */
    protected Throwable unwrap(Throwable throwable) {
        Throwable result = throwable;
        while (result instanceof ExecutionException && result.getCause() != null) {
            result = result.getCause();
        }
        return result;
    }

    public R fromCache(@NonNull Request<K, R> request) {
        K key = request.getKey();
        if (request.shouldUseCache()) {
            R value = cache.get(key);
            if (value != null && request.isValid(value)) {//有效
                LogUtil.warn(TAG, StringDecoder.decode(new byte[]{}) + key);
                return adjust(value, true);
            } else {
                LogUtil.warn(TAG, StringDecoder.decode(new byte[]{}) + key);
            }
        } else {
            LogUtil.debug(TAG, StringDecoder.decode(new byte[]{}) + key);
        }
        return null;
    }

    public R resolve(@NonNull Request<K, R> request, @NonNull CallableFactory<K, R> factory) throws ResolveException {
        K key = request.getKey();

        LogUtil.debug(TAG, StringDecoder.decode(new byte[]{}) + key);

        // The callable is created even when a task for this key is already pending, in which case
        // it is never run.
        Future<R> result = inflight.submit(key, factory.create(request));
        R value;
        try {
            value = awaitResult(result, key, request.shouldUseCache());
        } catch (Exception t) {
            // Failures leave as ResolveException: an unwrapped ResolveException is rethrown
            // unchanged and any other cause is wrapped.
            Throwable throwable = unwrap(t);
            LogUtil.warnWithCause(TAG, StringDecoder.decode(new byte[]{}) + key, throwable);
            if (throwable instanceof ResolveException) {
                throw (ResolveException)throwable;
            } else {
                throw new ResolveException(throwable);
            }
        }
        // Only a non-null valid result passes through adjust; an invalid one is returned
        // unadjusted.
        if (value != null && request.isValid(value)) {
            LogUtil.warn(TAG, StringDecoder.decode(new byte[]{}) + key);
            value = adjust(value, false);
        }
        return value;
    }

    public interface Request<K, R> {
        boolean isValid(R value);

        K getKey();

        boolean shouldUseCache();
    }

    public interface CallableFactory<K, R> {
        Callable<R> create(Request<K, R> request);
    }

    public void clear() {
        cache.clear();
    }
}
