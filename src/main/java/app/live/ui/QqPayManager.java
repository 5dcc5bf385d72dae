/*
 * Starts a payment through the QQ open-pay SDK from a JSON parameter string and returns a Task
 * that completes when the result comes back as a local broadcast. pay checks the SDK and the
 * installed app, fills a PayApi from the JSON and sends it. It then registers the receiver and
 * stores a pending completion source. The receiver turns the broadcast extras into a PayResponse,
 * completes that source and unregisters itself. A new call to pay cancels any earlier pending
 * payment.
 */
package app.live.ui;

import android.support.v4.content.LocalBroadcastManager;
import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class QqPayManager {
    LocalBroadcastManager broadcastManager;
    private static final String resultAction = StringDecoder.decode(new byte[]{});
    private static final String callbackKey = StringDecoder.decode(new byte[]{});
    private static final String paramKey = StringDecoder.decode(new byte[]{});
    private BroadcastReceiver resultReceiver;
    /**
     * The completion source for the payment in flight; pay replaces it on each successful send,
     * and the receiver completes it.
     */
    private Task<PayResponse>.TaskCompletionSource pendingResult;

    public QqPayManager() {
        this.resultReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(StringDecoder.decode(new byte[]{}))) {
                    Bundle extras = intent.getExtras();
                    if (extras == null && pendingResult != null) {
                        pendingResult.trySetError(new IllegalStateException(StringDecoder.decode(new byte[]{})));
                    }

                    PayResponse response = new PayResponse();
                    response.fromBundle(extras);
                    if (pendingResult != null) {
                        pendingResult.trySetResult(response);
                    }

                    // The receiver removes itself after one result, so each later payment relies
                    // on pay registering it again.
                    broadcastManager.unregisterReceiver(resultReceiver);
                }

            }
        };
    }

    private void showInstallDialog(Activity activity) {
        (new Builder(activity)).setTitle(2131693549).setPositiveButton(2131693535, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClickTracker.onClick(dialog, which);
                dialog.dismiss();
            }
        }).setCancelable(false).show();
    }

    public Task<PayResponse> pay(Activity activity, String params) {
        // Cancels an earlier unfinished payment so its caller is not left waiting on a result that
        // will now go to the new task.
        if (this.pendingResult != null) {
            this.pendingResult.trySetCancelled();
            this.pendingResult = null;
        }

        JSONObject json = JsonUtils.parseObject(params);
        String appId = json.getString(StringDecoder.decode(new byte[]{}));
        // The app id from the JSON is set before the API object is requested.
        QqApiFactory.setAppId(appId);
        IOpenApi api = QqApiFactory.getOpenApi(activity.getApplicationContext());
        if (api == null) {
            return Task.forError(new IllegalArgumentException(StringDecoder.decode(new byte[]{})));
        } else if (!api.isMobileQQInstalled()) {
            this.showInstallDialog(activity);
            return Task.forError(new UnsupportedOperationException(StringDecoder.decode(new byte[]{})));
        } else if (!api.isMobileQQSupportApi("pay")) {
            this.showInstallDialog(activity);
            return Task.forError(new UnsupportedOperationException(StringDecoder.decode(new byte[]{})));
        } else {
            PayApi payApi = new PayApi();
            payApi.appId = appId;
            payApi.callbackScheme = StringDecoder.decode(new byte[]{});
            payApi.serialNumber = json.getString("");
            payApi.tokenId = json.getString(StringDecoder.decode(new byte[]{}));
            payApi.pubAcc = json.getString(StringDecoder.decode(new byte[]{}));
            payApi.nonce = json.getString(StringDecoder.decode(new byte[]{}));
            // The timestamp is in whole seconds from the device clock.
            payApi.timeStamp = System.currentTimeMillis() / 1000L;
            payApi.bargainorId = json.getString(StringDecoder.decode(new byte[]{}));
            payApi.sig = json.getString("");
            payApi.sigType = StringDecoder.decode(new byte[]{});
            // A failed parameter check or a failed send returns a failed task, and pendingResult
            // and the receiver are left untouched.
            if (!payApi.checkParams()) {
                return Task.forError(new IllegalArgumentException(StringDecoder.decode(new byte[]{})));
            } else if (!api.execApi(payApi)) {
                return Task.forError(new IllegalStateException(StringDecoder.decode(new byte[]{})));
            } else {
                // The receiver is registered only after execApi succeeds, on the application-wide
                // LocalBroadcastManager.
                IntentFilter filter = new IntentFilter();
                filter.addAction(StringDecoder.decode(new byte[]{}));
                this.broadcastManager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
                this.broadcastManager.registerReceiver(this.resultReceiver, filter);
                this.pendingResult = Task.create();
                // The returned task stays incomplete until the receiver gets a matching broadcast
                // or a later pay call cancels it.
                return this.pendingResult.getTask();
            }
        }
    }
}
