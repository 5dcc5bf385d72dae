package app.live.ui;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.bilibili.fd_service.FreeDataCondition.OrderType;
import com.bilibili.fd_service.FreeDataResult;

/**
 * Manager of free data. Provide methods to access free data.
 */
public class FreeDataManager2 {

    /**
     * is device support get free data.
     *
     * @param context context
     * @return true if support get free data, else false.
     */
    public static boolean isSupported(Context context) {
        return FreeDataSettings.isSupported(context);
    }

    public static boolean isUnicomCardOrder(Context context) {
        synchronized (FreeDataManager2.class) {
            OrderType orderType = FreeDataConditions.getOrderType(context);
            return orderType == OrderType.U_CARD_22 || orderType == OrderType.U_CARD_33
                    || orderType == OrderType.U_CARD_66;
        }
    }

    /**
     * is free data available now.
     *
     * @param context context.
     * @return true if can get free data, else false.
     */
    public static boolean isAvailable(Context context) {
        return FreeDataSettings.isAvailable(context);
    }

    /**
     * set free data enabled.
     *
     * @param context context.
     * @param enabled enabled.
     * @return true if set free data enabled success, else false.
     */
    public static boolean setEnabled(Context context, boolean enabled) {
        return FreeDataLocal.setEnabled(context, enabled);
    }

    /**
     * get free data.
     *
     * @param context context.
     * @param url     url.
     * @return FreeDataResult which contains result type and original url, the actual url.
     */
    public static FreeDataResult fetchData(Context context, String url) {
        if (isUnicomCardOrder(context) && FreeDataEnv.getFreeDataSwitch().isEnabled()) {
            return FreeDataApi.fetchData(context, url);
        } else {
            return FreeDataLocal.fetchData(context, url);
        }
    }

    @WorkerThread
    public static FreeDataResult getFreeData(Context context, String url) {
        if (isUnicomCardOrder(context) && FreeDataEnv.getFreeDataSwitch().isEnabled()) {
            return FreeDataApi.getFreeData(context, url);
        } else {
            return FreeDataLocal.getFreeData(context, url);
        }
    }

    @WorkerThread
    public static FreeDataResult fetchDataAlt(Context context, String url) {
        if (isUnicomCardOrder(context)) {
            return FreeDataApi.fetchDataAlt(context, url);
        } else {
            return FreeDataLocal.fetchDataAlt(context, url);
        }
    }

    /**
     * get free data.
     *
     * @param context context.
     * @param url     original url.
     * @return FreeDataResult which contains result type and original url, the actual url.
     */
    @WorkerThread
    public static FreeDataResult resolveData(Context context, String url) {
        if (isUnicomCardOrder(context)) {
            if (FreeDataEnv.getFreeDataSwitch().isEnabled()) {
                return FreeDataApi.resolveData(context, url);
            } else {
                return FreeDataLocal.resolveData(context, url);
            }
        } else {
            FreeDataResult result = new FreeDataResult();
            result.originUrl = url;
            result.resultType = FreeDataResult.ResultType.FAILED;
            return result;
        }
    }

    /**
     * get free data.
     *
     * @param context     context.
     * @param url         original url.
     * @param showConfirm when false, the url is converted directly.
     * @return FreeDataResult which contains result type and original url, the actual url.
     */
    @WorkerThread
    public static FreeDataResult resolveData(Context context, String url, boolean showConfirm) {
        if (isUnicomCardOrder(context)) {
            if (showConfirm) {
                if (FreeDataEnv.getFreeDataSwitch().isEnabled()) {
                    return FreeDataApi.resolveDataWithConfirm(context, url);
                } else {
                    return FreeDataLocal.resolveDataWithConfirm(context, url);
                }
            } else {
                FreeDataResult result = new FreeDataResult();
                result.originUrl = url;
                result.url = FreeDataApi.convertUrl(result.originUrl);
                result.resultType = TextUtils.equals(result.originUrl, result.url) ? FreeDataResult.ResultType.FAILED :
                        FreeDataResult.ResultType.SUCCESS;
                return result;
            }
        } else {
            FreeDataResult result = new FreeDataResult();
            result.originUrl = url;
            result.resultType = FreeDataResult.ResultType.FAILED;
            return result;
        }
    }

    public static String getFreeDataStatus(Context context) {
        return FreeDataLocal.getFreeDataStatus(context);
    }

    public static boolean isDataAvailable(Context context, String url) {
        return FreeDataLocal.isDataAvailable(context, url) || FreeDataApi.isDataAvailable(url);
    }

    public static String getSourceInfo(Context context) {
        return FreeDataLocal.getSourceInfo(context);
    }

    public static boolean updateStatus(Context context, String url) {
        return FreeDataStore.updateValue(context, StringDecoder.decode(new byte[]{}), url);
    }
}
