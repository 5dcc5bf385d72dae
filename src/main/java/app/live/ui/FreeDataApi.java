/*
 * Turns a caller's URL into a free-data URL and wraps the outcome in a FreeDataResult. resolve
 * delegates to FreeDataHostResolver, resolveFreeUrl to FreeDataUrlResolver, and convertUrl and
 * buildUrl to FreeDataUrlBuilder, while skipFreeData and passThrough hand the input back
 * untouched. The three result-building delegating methods share one shape: record the origin URL,
 * call the delegate, turn any failure into an error code and message, then mark SUCCESS only if a
 * non-empty transformed URL came back. isEnabled is the switch that the checked delegates consult,
 * from inside their own class locks, before doing any work.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.bilibili.fd_service.FDException;
import com.bilibili.fd_service.FreeDataResult;

public class FreeDataApi {

    private static final String TAG = StringDecoder.decode(new byte[]{});

    public static void init() {
        FreeDataRuleFactory.reset();
    }

    /**
     * 判断当前 url 是否需要免流
     */
    public static boolean needsFreeData(@NonNull String url) {
        // Answers only from FreeDataHostResolver's cached rule and never loads one, so before a
        // first resolve call has loaded that rule the answer is false.
        return FreeDataHostResolver.needsFreeData(url);
    }


    /**
     * 获取一条免流地址
     */
    @WorkerThread
    public static FreeDataResult resolve(Context context, String url) {
        FreeDataResult result = new FreeDataResult();
        try {
            result.originUrl = url;
            result.transformedUrl = FreeDataHostResolver.resolve(context, result.originUrl);
        } catch (Exception e) {
            if (e instanceof FDException) {
                // A delegate's own FDException code, such as 3026 for a disabled switch, reaches
                // the caller unchanged.
                result.setErrorCode(((FDException) e).getErrorCode());
            } else {
                // 3010 is the catch-all code for any exception that is not an FDException.
                result.setErrorCode(3010);
            }
            result.setErrorMessage(e.getMessage());
        }

        // Status comes only from transformedUrl, so a delegate that returns null or an empty
        // string without throwing still yields FAILED, and in that case this method sets no error
        // code.
        result.resultType = TextUtils.isEmpty(result.transformedUrl) ? FreeDataResult.ResultType.FAILED : FreeDataResult.ResultType.SUCCESS;
        return result;
    }

    /**
     * 获取一条免流地址，命中规则时替换 host
     */
    @WorkerThread
    public static FreeDataResult resolveFreeUrl(Context context, String url) {
        FreeDataResult result = new FreeDataResult();
        try {
            result.originUrl = url;
            result.transformedUrl = FreeDataUrlResolver.resolveUrl(context, result.originUrl);
        } catch (Exception e) {
            if (e instanceof FDException) {
                result.setErrorCode(((FDException) e).getErrorCode());
            } else {
                result.setErrorCode(3010);
            }
            result.setErrorMessage(e.getMessage());
        }

        result.resultType = TextUtils.isEmpty(result.transformedUrl) ? FreeDataResult.ResultType.FAILED : FreeDataResult.ResultType.SUCCESS;
        return result;
    }

    /**
     * 拼装一条手动免流 url，不考虑开关，也不判断规则
     */
    public static String buildUrl(String url) {
        try {
            // Skips the enabled check. A scheme outside the two accepted ones makes
            // buildUrlUnchecked return null, which passes through as null, while any thrown
            // exception is logged and the original url is returned instead.
            return FreeDataUrlBuilder.buildUrlUnchecked(url);
        } catch (Exception e) {
            FreeDataEnv.getTraceLogger().logError(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + e.getMessage() + StringDecoder.decode(new byte[]{}) + url);
            return url;
        }
    }

    /**
     * 手动免流，检查开关后拼装一条免流地址
     */
    @WorkerThread
    public static FreeDataResult convertUrl(Context context, String url) {

        FreeDataResult result = new FreeDataResult();
        try {
            result.originUrl = url;
            // When the switch is off, the 3026 FDException lands in the catch below and gives
            // FAILED with code 3026; an unaccepted scheme returns null and gives FAILED with no
            // code.
            result.transformedUrl = FreeDataUrlBuilder.buildUrlChecked(result.originUrl);
        } catch (Exception e) {
            if (e instanceof FDException) {
                result.setErrorCode(((FDException) e).getErrorCode());
            } else {
                result.setErrorCode(3010);
            }
            result.setErrorMessage(e.getMessage());
        }

        result.resultType = TextUtils.isEmpty(result.transformedUrl) ? FreeDataResult.ResultType.FAILED : FreeDataResult.ResultType.SUCCESS;
        return result;
    }

    /**
     * 直接透传给业务方，不经过 fd
     */
    @WorkerThread
    public static FreeDataResult skipFreeData(Context context, String url) {
        FreeDataResult result = new FreeDataResult();
        result.originUrl = url;
        // Always SUCCESS with transformedUrl equal to the input, even for a null or empty url,
        // because the emptiness check used by the resolving methods is not applied here.
        result.resultType = FreeDataResult.ResultType.SUCCESS;
        result.transformedUrl = result.originUrl;
        return result;
    }

    /**
     * 业务调用方传过来的 url 不做任何处理，不经过 fd
     */
    @WorkerThread
    public static FreeDataResult passThrough(Context context, String url) {
        FreeDataResult result = new FreeDataResult();
        result.originUrl = url;
        result.resultType = FreeDataResult.ResultType.SUCCESS;
        result.transformedUrl = result.originUrl;
        return result;
    }


    @Nullable
    public static FreeDataUrlRule getRule(Context context) throws Exception {
        // Creates a rule with type argument 1 on each call; it is separate from the rules the two
        // resolvers cache with arguments 3 and 2.
        return FreeDataRuleFactory.create(context, 1);
    }

    static boolean isEnabled() {
        // In the shown callers, the resolver or builder class lock is already held here, so that
        // lock is taken before this one.
        synchronized (FreeDataApi.class) {
            return FreeDataSettings.isEnabled();
        }
    }
}
