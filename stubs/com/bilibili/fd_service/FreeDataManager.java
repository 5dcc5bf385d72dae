/*
 * Stand-in for the carrier free-data service SDK (com.bilibili.fd_service; the carriers' free-data service can't be
 * had): this device holds no free-data order, so no state is active and no address is turned into a free-data one.
 */
package com.bilibili.fd_service;

import android.content.Context;

public class FreeDataManager {
    private static final FreeDataManager INSTANCE = new FreeDataManager();

    public static FreeDataManager getInstance() {
        return INSTANCE;
    }

    /** The order this device's card holds: none. */
    public FreeDataCondition getCondition(Context context) {
        return new FreeDataCondition();
    }

    /** Whether free data is on for this device now: never. */
    public FreeDataCondition getFreeDataState(Context context) {
        return new FreeDataCondition();
    }

    /** Whether the device subscribed to free data: never. */
    public FreeDataCondition getSubscriptionState(Context context) {
        return new FreeDataCondition();
    }

    /** The free-data address for a url: none, the transform fails and keeps the url as its origin. */
    public FreeDataResult transformUrl(Context context, String url) {
        FreeDataResult result = new FreeDataResult();
        result.originUrl = url;
        result.resultType = FreeDataResult.ResultType.FAILED;
        return result;
    }

    public boolean isFreeDataUrl(Context context, String url) {
        return false;
    }
}
