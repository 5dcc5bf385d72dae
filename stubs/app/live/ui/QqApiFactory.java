package app.live.ui;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * Stand-in for the QQ open SDK's API of an app id (payment is not rebuilt): mobile QQ counts as installed when the
 * package manager has it; a payment request is never sent, so no QQ payment goes through.
 */
public final class QqApiFactory {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static String appId;

    private QqApiFactory() {
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static IOpenApi getOpenApi(final Context context) {
        if (context == null || appId == null) {
            return null;
        }
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isMobileQQSupportApi(String api) {
                return isMobileQQInstalled();
            }

            @Override
            public boolean execApi(PayApi api) {
                return false;
            }
        };
    }
}
