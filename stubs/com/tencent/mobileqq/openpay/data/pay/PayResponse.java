package com.tencent.mobileqq.openpay.data.pay;

import android.os.Bundle;

/** Stand-in for the QQ open SDK's payment answer (payment is not rebuilt): read from the result broadcast's extras. */
public class PayResponse {
    public int retCode = -1;
    public String retMsg;

    public void fromBundle(Bundle bundle) {
        if (bundle != null) {
            retCode = bundle.getInt("retCode", -1);
            retMsg = bundle.getString("retMsg");
        }
    }

    public boolean isSuccess() {
        return retCode == 0;
    }
}
