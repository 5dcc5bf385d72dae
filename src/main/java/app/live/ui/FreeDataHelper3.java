package app.live.ui;

import okhttp3.Request;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.fd_service.FreeDataResult;
import com.bilibili.fd_service.unicom.UnicomTransformTracer;

public final class FreeDataHelper3 {

    static FreeDataResult transformLive(Context context, String url) {
        final FreeDataResult freeDataResult = new FreeDataResult();
        context = FreeDataConditions.getContext(context);
        freeDataResult.originUrl = url;
        freeDataResult.setIp(getCarrierIp(context));
        if (FreeDataChecker.isValid(freeDataResult)) {
            resolveLive(context, freeDataResult);
        } else {
            freeDataResult.resultType = FreeDataResult.ResultType.IP_INVALIDE;
        }
        return freeDataResult;
    }

    private static String getCarrierIp(Context context) {
        String ip = FreeDataSettings.getIp(context);
        if (TextUtils.isEmpty(ip)) {
            ip = FreeDataSettings.getIp(context);
        }
        return ip;
    }

    @WorkerThread
    private static void resolveLive(Context context, FreeDataResult freeDataResult) {
        String url = freeDataResult.originUrl;
        context = FreeDataConditions.getContext(context);
        String status = "0";
        int httpCode = 0;
        if (TextUtils.isEmpty(url)) {
            FreeDataEnv.getLogger().warn(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + freeDataResult.originUrl);
            freeDataResult.originUrl = "";
            freeDataResult.resultType = FreeDataResult.ResultType.FAILED;
            freeDataResult.setErrorCode(2040);
            return;
        }
        if (FreeDataSettings.isAlreadyTransformed(context, freeDataResult, freeDataResult.originUrl)) {
            freeDataResult.transformedUrl = freeDataResult.originUrl;
            if (FreeDataResolver.applyResult(freeDataResult.transformedUrl, freeDataResult)) {
                freeDataResult.resultType = FreeDataResult.ResultType.SUCCESS;
            } else {
                freeDataResult.resultType = FreeDataResult.ResultType.FAILED;
            }
            return;
        }

        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            FreeDataEnv.getLogger().info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), uri.toString());
            String path = uri.getPath();
            if (path.indexOf("/") >= 0) {
                path = path.substring(1, path.length());
            }

            String queryParameter = "";
            try {
                queryParameter = uri.getQueryParameter(StringDecoder.decode(new byte[]{}));
            } catch (Exception e) {
                queryParameter = "";
            }

            String base64_url = null;

            if (!TextUtils.isEmpty(url))
                base64_url = FreeDataEncoder.encode(url.getBytes()).replaceAll("=", "").replaceAll("/", "_").replaceAll("\\+", "-");

            StringBuilder strBuilder = new StringBuilder(StringDecoder.decode(new byte[]{}));
            strBuilder.append(path)
                    .append("?").append(StringDecoder.decode(new byte[]{})).append(base64_url).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append("").append("&")
                    .append(StringDecoder.decode(new byte[]{})).append(StringDecoder.decode(new byte[]{})).append(queryParameter).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append(StringDecoder.decode(new byte[]{})).append(freeDataResult.paramValue).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append(freeDataResult.extraParamValue).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append(FreeDataParams.getUid()).append("&")
                    .append("pid=").append(FreeDataParams.getPid()).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append(StringDecoder.decode(new byte[]{})).append(FreeDataParams.getVersion()).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append(host).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append("80");

            String rawkey = strBuilder.toString();
            String key = FreeDataParams.sign(rawkey + FreeDataParams.getSecret());
            strBuilder.append(StringDecoder.decode(new byte[]{})).append(key);

            final String unicomLiveUrl = StringDecoder.decode(new byte[]{}) + strBuilder.toString();
            FreeDataEnv.getLogger().info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), unicomLiveUrl);

            Request.Builder requestBuilder = new Request.Builder().url(unicomLiveUrl).get();
            Request request;
            // a present builder and client are always routed through the network monitor
            if (!(requestBuilder instanceof Request.Builder)) {
                request = requestBuilder.build();
            } else {
                request = HttpMonitor.build(requestBuilder);
            }
            HttpClient httpClient = HttpClients.builder().build();
            Call call;
            if (!(httpClient instanceof HttpClient)) {
                call = httpClient.newCall(request);
            } else {
                call = HttpMonitor.newCall(httpClient, request);
            }
            HttpResponse response = call.execute();

            httpCode = response.getCode();

            final String result = response.body().string();
            FreeDataEnv.getLogger().info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), result);

            final JSONObject resultJson = JsonUtils.parse(result);
            status = resultJson.getString(StringDecoder.decode(new byte[]{}));
            String liveUrl = resultJson.getString("url");
            if (TextUtils.isEmpty(resultJson.getString(StringDecoder.decode(new byte[]{})))
                    && "0".equals(status)
                    && "1".equals(resultJson.getString(StringDecoder.decode(new byte[]{})))
                    && !TextUtils.isEmpty(liveUrl)) {
                freeDataResult.transformedUrl = liveUrl;
                if (FreeDataResolver.applyResult(freeDataResult.transformedUrl, freeDataResult)) {
                    freeDataResult.resultType = FreeDataResult.ResultType.SUCCESS;
                } else {
                    freeDataResult.resultType = FreeDataResult.ResultType.FAILED;
                }
            } else {
                freeDataResult.resultType = FreeDataResult.ResultType.FAILED;
                freeDataResult.setErrorCode(2008).setErrorMessage(resultJson.toString());
            }
        } catch (Exception e) {
            freeDataResult.resultType = FreeDataResult.ResultType.FAILED;
            freeDataResult.setErrorCode(2010).setErrorMessage(e.getMessage());
            FreeDataEnv.getLogger().error(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
        FreeDataEnv.getTracer().trace(UnicomTransformTracer.TransformType.TYPE_LIVE, httpCode, status, freeDataResult);
    }

    static FreeDataResult transformVideo(Context context, String url) {
        final FreeDataResult freeDataResult = new FreeDataResult();
        context = FreeDataConditions.getContext(context);
        freeDataResult.originUrl = url;
        freeDataResult.setIp(getCarrierIp(context));
        if (FreeDataChecker.isValid(freeDataResult)) {
            if (FreeDataChecker.needsTransform(freeDataResult)) {
                freeDataResult.transformedUrl = resolveVideo(context, freeDataResult);
            }
        } else {
            freeDataResult.resultType = FreeDataResult.ResultType.IP_INVALIDE;
        }
        return freeDataResult;
    }

    @SuppressLint("VisibleForTests")
    @WorkerThread
    private static String resolveVideo(Context context, FreeDataResult freeDataResult) {
        context = FreeDataConditions.getContext(context);
        int httpCode = 0;
        String status = "0";
        if (TextUtils.isEmpty(freeDataResult.originUrl)) {
            FreeDataEnv.getLogger().warn(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + freeDataResult.originUrl);
            freeDataResult.originUrl = "";
            freeDataResult.resultType = FreeDataResult.ResultType.FAILED;
            freeDataResult.setErrorCode(2044);
            return freeDataResult.originUrl;
        }
        if (FreeDataSettings.isAlreadyTransformed(context, freeDataResult, freeDataResult.originUrl)) {
            freeDataResult.transformedUrl = freeDataResult.originUrl;
            if (FreeDataResolver.applyResult(freeDataResult.transformedUrl, freeDataResult)) {
                freeDataResult.resultType = FreeDataResult.ResultType.SUCCESS;
            } else {
                freeDataResult.resultType = FreeDataResult.ResultType.FAILED;
            }
            return freeDataResult.originUrl;
        }
        try {
            final Uri uri = Uri.parse(freeDataResult.originUrl);
            FreeDataEnv.getLogger().info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), uri.toString());
            String host = uri.getHost();
            String path = "";
            if (TextUtils.equals(uri.getScheme(), StringDecoder.decode(new byte[]{}))) {
                path = uri.toString().replace(StringDecoder.decode(new byte[]{}) + host + "/", "");
            } else if (TextUtils.equals(uri.getScheme(), "http")) {
                path = uri.toString().replace(StringDecoder.decode(new byte[]{}) + host + "/", "");
            } else {
                freeDataResult.resultType = FreeDataResult.ResultType.FAILED;
                freeDataResult.setErrorCode(2020).setErrorMessage(uri.toString());
                return freeDataResult.transformedUrl;
            }
            StringBuilder strBuilder = new StringBuilder(StringDecoder.decode(new byte[]{}));
            strBuilder.append(path).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append(FreeDataParams.getParam(StringDecoder.decode(new byte[]{}))).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append(StringDecoder.decode(new byte[]{})).append(freeDataResult.paramValue).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append(freeDataResult.extraParamValue).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append(FreeDataParams.getUid()).append("&")
                    .append("pid=").append(FreeDataParams.getPid()).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append(StringDecoder.decode(new byte[]{})).append(FreeDataParams.getVersion()).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append(host).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append("80");

            String rawkey = strBuilder.toString();
            String key = FreeDataParams.sign(rawkey + FreeDataParams.getSecret());
            strBuilder.append(StringDecoder.decode(new byte[]{})).append(key);
            final String videoFreeFlowUrl = StringDecoder.decode(new byte[]{}) + strBuilder.toString();
            FreeDataEnv.getLogger().info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), videoFreeFlowUrl);

            Request.Builder requestBuilder = new Request.Builder().url(videoFreeFlowUrl).get();
            Request request;
            // a present builder and client are always routed through the network monitor
            if (!(requestBuilder instanceof Request.Builder)) {
                request = requestBuilder.build();
            } else {
                request = HttpMonitor.build(requestBuilder);
            }
            HttpClient httpClient = HttpClients.builder().build();
            Call call;
            if (!(httpClient instanceof HttpClient)) {
                call = httpClient.newCall(request);
            } else {
                call = HttpMonitor.newCall(httpClient, request);
            }
            HttpResponse response = call.execute();

            httpCode = response.getCode();

            String resultJsonStr = response.body().string();
            FreeDataEnv.getLogger().info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), resultJsonStr);
            final JSONObject resultJson = JsonUtils.parse(resultJsonStr);
            status = resultJson.getString(StringDecoder.decode(new byte[]{}));
            String videoUrl = resultJson.getString("url");
            if (TextUtils.isEmpty(resultJson.getString(StringDecoder.decode(new byte[]{})))
                    && "0".equals(status)
                    && "1".equals(resultJson.getString(StringDecoder.decode(new byte[]{})))
                    && !TextUtils.isEmpty(videoUrl)) {
                freeDataResult.transformedUrl = videoUrl;
                if (FreeDataResolver.applyResult(freeDataResult.transformedUrl, freeDataResult)) {
                    freeDataResult.resultType = FreeDataResult.ResultType.SUCCESS;
                } else {
                    freeDataResult.resultType = FreeDataResult.ResultType.FAILED;
                }
            } else {
                freeDataResult.resultType = FreeDataResult.ResultType.FAILED;
                freeDataResult.setErrorCode(2012).setErrorMessage(resultJson.toString());
            }
        } catch (Exception e) {
            freeDataResult.resultType = FreeDataResult.ResultType.FAILED;
            freeDataResult.setErrorCode(2014).setErrorMessage(e.getMessage());
            FreeDataEnv.getLogger().error(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
        FreeDataEnv.getTracer().trace(UnicomTransformTracer.TransformType.TYPE_VIDEO, httpCode, status, freeDataResult);
        return freeDataResult.transformedUrl;
    }

    static FreeDataResult transformFile(Context context, String url) {
        final FreeDataResult freeDataResult = new FreeDataResult();
        context = FreeDataConditions.getContext(context);
        freeDataResult.originUrl = url;
        freeDataResult.setIp(getCarrierIp(context));
        if (FreeDataChecker.isValid(freeDataResult)) {
            if (FreeDataChecker.needsTransform(freeDataResult)) {
                resolveFile(context, freeDataResult);
            }
        } else {
            freeDataResult.resultType = FreeDataResult.ResultType.IP_INVALIDE;
        }
        return freeDataResult;
    }

    @WorkerThread
    private static void resolveFile(Context context, FreeDataResult freeDataResult) {
        context = FreeDataConditions.getContext(context);
        int httpCode = 0;
        String status = "0";
        if (TextUtils.isEmpty(freeDataResult.originUrl)) {
            FreeDataEnv.getLogger().warn(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + freeDataResult.originUrl);
            freeDataResult.originUrl = "";
            freeDataResult.resultType = FreeDataResult.ResultType.FAILED;
            freeDataResult.setErrorCode(2042);
            return;
        }
        if (FreeDataSettings.isAlreadyTransformed(context, freeDataResult, freeDataResult.originUrl)) {
            freeDataResult.transformedUrl = freeDataResult.originUrl;
            if (FreeDataResolver.applyResult(freeDataResult.transformedUrl, freeDataResult)) {
                freeDataResult.resultType = FreeDataResult.ResultType.SUCCESS;
            } else {
                freeDataResult.resultType = FreeDataResult.ResultType.FAILED;
            }
            return;
        }
        try {
            final Uri uri = Uri.parse(freeDataResult.originUrl);
            FreeDataEnv.getLogger().info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), uri.toString());
            String host = uri.getHost();
            String path = "";
            if (TextUtils.equals(uri.getScheme(), StringDecoder.decode(new byte[]{}))) {
                path = uri.toString().replace(StringDecoder.decode(new byte[]{}) + host + "/", "");
            } else if (TextUtils.equals(uri.getScheme(), "http")) {
                path = uri.toString().replace(StringDecoder.decode(new byte[]{}) + host + "/", "");
            } else {
                freeDataResult.resultType = FreeDataResult.ResultType.FAILED;
                freeDataResult.setErrorCode(2020).setErrorMessage(uri.toString());
                return;
            }
            StringBuilder strBuilder = new StringBuilder(StringDecoder.decode(new byte[]{}));
            strBuilder.append(path)
                    .append("?").append(StringDecoder.decode(new byte[]{})).append(StringDecoder.decode(new byte[]{})).append(freeDataResult.paramValue).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append(freeDataResult.extraParamValue).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append(FreeDataParams.getUid()).append("&")
                    .append("pid=").append(FreeDataParams.getPid()).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append(StringDecoder.decode(new byte[]{})).append(FreeDataParams.getVersion()).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append(host).append("&")
                    .append(StringDecoder.decode(new byte[]{})).append("80");

            String rawkey = strBuilder.toString();
            String key = FreeDataParams.sign(rawkey + FreeDataParams.getSecret());
            strBuilder.append(StringDecoder.decode(new byte[]{})).append(key);
            final String fileFreeFlowUrl = StringDecoder.decode(new byte[]{}) + strBuilder.toString();
            FreeDataEnv.getLogger().info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), fileFreeFlowUrl);

            Request.Builder requestBuilder = new Request.Builder().url(fileFreeFlowUrl).get();
            Request request;
            // a present builder and client are always routed through the network monitor
            if (!(requestBuilder instanceof Request.Builder)) {
                request = requestBuilder.build();
            } else {
                request = HttpMonitor.build(requestBuilder);
            }
            HttpClient httpClient = HttpClients.builder().build();
            Call call;
            if (!(httpClient instanceof HttpClient)) {
                call = httpClient.newCall(request);
            } else {
                call = HttpMonitor.newCall(httpClient, request);
            }
            HttpResponse response = call.execute();

            httpCode = response.getCode();

            final String result = response.body().string();
            FreeDataEnv.getLogger().info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), result);
            final JSONObject resultJson = JsonUtils.parse(result);
            status = resultJson.getString(StringDecoder.decode(new byte[]{}));
            String fileUrl = resultJson.getString("url");
            if (TextUtils.isEmpty(resultJson.getString(StringDecoder.decode(new byte[]{})))
                    && "0".equals(status)
                    && !TextUtils.isEmpty(fileUrl)) {
                freeDataResult.transformedUrl = fileUrl;
                if (FreeDataResolver.applyResult(freeDataResult.transformedUrl, freeDataResult)) {
                    freeDataResult.resultType = FreeDataResult.ResultType.SUCCESS;
                } else {
                    freeDataResult.resultType = FreeDataResult.ResultType.FAILED;
                }
            } else {
                freeDataResult.resultType = FreeDataResult.ResultType.FAILED;
                freeDataResult.setErrorCode(2016).setErrorMessage(resultJson.toString());
            }
        } catch (Exception e) {
            freeDataResult.resultType = FreeDataResult.ResultType.FAILED;
            freeDataResult.setErrorCode(2018).setErrorMessage(e.getMessage());
            FreeDataEnv.getLogger().error(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
        FreeDataEnv.getTracer().trace(UnicomTransformTracer.TransformType.TYPE_FILE, httpCode, status, freeDataResult);
    }

    static FreeDataResult transformFileFallback(Context context, String url) {
        final FreeDataResult freeDataResult = new FreeDataResult();
        context = FreeDataConditions.getContext(context);
        freeDataResult.originUrl = url;
        freeDataResult.setIp(getCarrierIp(context));
        if (FreeDataChecker.isValid(freeDataResult)) {
            resolveFile(context, freeDataResult);
        } else {
            freeDataResult.resultType = FreeDataResult.ResultType.IP_INVALIDE;
        }
        return freeDataResult;
    }

    static FreeDataResult transformFileRetry(Context context, String url) {
        final FreeDataResult freeDataResult = new FreeDataResult();
        context = FreeDataConditions.getContext(context);
        freeDataResult.originUrl = url;
        freeDataResult.setIp(getCarrierIp(context));
        if (FreeDataChecker.isValid(freeDataResult)) {
            resolveFile(context, freeDataResult);
        } else {
            freeDataResult.resultType = FreeDataResult.ResultType.IP_INVALIDE;
        }
        return freeDataResult;
    }

    private static final String decodedOne = StringDecoder.decode(new byte[]{});
    private static final String decodedTwo = StringDecoder.decode(new byte[]{});
    private static final String decodedThree = StringDecoder.decode(new byte[]{});
    private static final String decodedFour = StringDecoder.decode(new byte[]{});
}
