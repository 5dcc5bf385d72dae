package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

/** Stand-in for the QQ open SDK's payment request (payment is not rebuilt): the order's fields as the caller fills them. */
public class PayApi {
    public String appId;
    public String callbackScheme;
    public String serialNumber;
    public String tokenId;
    public String pubAcc;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    /** A request needs its app, order token, merchant and signature. */
    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(bargainorId)
                && !TextUtils.isEmpty(sig) && timeStamp > 0;
    }
}
