/*
 * Abstract activity that both sends a WeChat pay request and receives the SDK's answer.
 * createPayIntent packs a PayReq into an intent. When onPostCreate sees the pay action, it
 * rebuilds the request, sends it through IWXAPI and sets waitingResult. An answer delivered later
 * arrives through onNewIntent, or through onPostCreate on a launch without the pay action. It goes
 * to handleWxIntent, and WxEventHandler turns it into an activity result and finishes. onResume
 * uses waitingResult to show the waiting text and a delayed close button, and the lifecycle
 * methods report to the ActivityInfo tracer.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.ref.WeakReference;

@Instrumented
public abstract class BaseWXPayEntryActivity extends Activity {
    private static final String payActionName = StringDecoder.decode(new byte[]{});
    private static final String payExtraName = StringDecoder.decode(new byte[]{});
    private static final String resultExtraName = StringDecoder.decode(new byte[]{});
    private Button closeButton;
    public TraceContext payConfig;
    private TextView statusText;
    /**
     * True only after sendReq succeeds in onPostCreate; the non-pay branch, a failed send and
     * onNewIntent all set it back to false before onResume reads it.
     */
    private boolean waitingResult;

    /**
     * Holds the activity through a WeakReference so a retained handler does not keep a finished
     * activity alive; onReq is empty because only responses are used.
     */
    static class WxEventHandler implements IWXAPIEventHandler {
        WeakReference<BaseWXPayEntryActivity> activityRef;

        WxEventHandler(BaseWXPayEntryActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        public void onReq(BaseReq baseReq) {
        }

        public void onResp(BaseResp resp) {
            BaseWXPayEntryActivity activity = (BaseWXPayEntryActivity) activityRef.get();
            switch (resp.getType()) {
                // Only responses whose getType() is 5 are acted on; every other type falls to
                // default and is ignored.
                case 5:
                    if (activity != null) {
                        Intent data = new Intent();
                        Bundle extra = new Bundle();
                        // The whole response is serialized into the result Bundle, so the receiver
                        // gets every response field, not just the code.
                        resp.toBundle(extra);
                        data.putExtra("", extra);
                        // errCode -2 becomes result 0 (RESULT_CANCELED), 0 becomes -1 (RESULT_OK),
                        // and any other value, e.g. -1, becomes 2.
                        if (resp.errCode == -2) {
                            activity.setResult(0, data);
                        } else if (resp.errCode == 0) {
                            activity.setResult(-1, data);
                        } else {
                            activity.setResult(2, data);
                        }
                        activity.finish();
                        return;
                    }
                    // Reached when the weak reference was cleared: nothing can receive a result,
                    // so the response is only logged.
                    Log.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * A null API throws instead of silently dropping the response; otherwise the SDK calls back
     * into a fresh WxEventHandler.
     */
    private void handleWxIntent(Intent intent) {

        IWXAPI api = WxApiProvider.getApi(getApplicationContext());
        if (api == null) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
        }
        api.handleIntent(intent, new WxEventHandler(this));
    }

    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    /**
     * Empty so the back key cannot leave mid-payment; the exits are the handler's finish, a failed
     * send, or the close button.
     */
    public void onBackPressed() {
    }

    public void onCreate(Bundle savedInstanceState) {
        String str = "BaseWXPayEntryActivity";
        TraceHelper.startTrace(str);
        try {
            TraceHelper.startTrace(this.payConfig, "", null);
        } catch (NoSuchFieldError e) {
            // retried once without the field
            while (true) {
                try {
                    TraceHelper.startTrace(null, "", null);
                    break;
                } catch (NoSuchFieldError retryError) {
                    break;
                }
            }
        }
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpayentry);
        // Stops a touch outside a dialog-style window from closing the activity before any result
        // is set.
        setFinishOnTouchOutside(false);
        this.statusText = (TextView) findViewById(R.id.status_text);
        this.closeButton = (Button) findViewById(R.id.close_button);
        this.waitingResult = false;
        ActivityInfo.endTraceActivity(getClass().getName());
        TraceHelper.endTrace();
    }

    /**
     * Intents delivered to an already running instance arrive here; the flag is cleared so a later
     * onResume hides the close button.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.waitingResult = false;
        handleWxIntent(intent);
    }

    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        // An intent carrying the pay action is an outgoing request; any other intent is treated as
        // a response and handed to the SDK.
        if (TextUtils.equals(intent.getAction(), StringDecoder.decode(new byte[]{}))) {
            this.statusText.setText(R.string.recharge_channel_wx_to_wx);
            Bundle payExtra = intent.getBundleExtra(StringDecoder.decode(new byte[]{}));
            PayReq req = new PayReq();
            req.fromBundle(payExtra);
            // With no API instance yet, the appId inside the request is used to register and fetch
            // one.
            IWXAPI api = WxApiProvider.getApi(getApplicationContext());
            if (api == null) {
                WxApiProvider.ensureRegistered(req.appId);
                api = WxApiProvider.getApi(getApplicationContext(), req.appId);
            }
            // When sendReq returns false the activity finishes without setting a result, so the
            // caller receives RESULT_CANCELED with no data.
            if (!api.sendReq(req)) {
                finish();
                this.waitingResult = false;
                return;
            }
            this.waitingResult = true;
            return;
        }
        this.waitingResult = false;
        handleWxIntent(intent);
    }

    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        if (this.waitingResult) {
            this.statusText.setText(R.string.recharge_waiting_for_recharge_result);
            // The button is hidden now and becomes VISIBLE (0) after 2000 ms; the delayed post is
            // queued first but runs after the setVisibility(4) below.
            this.closeButton.postDelayed(new Runnable() {
                public void run() {
                    BaseWXPayEntryActivity.this.closeButton.setVisibility(0);
                }
            }, 2000);
            this.closeButton.setVisibility(4);
            // Closing here finishes without a result, so the caller sees RESULT_CANCELED.
            this.closeButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BaseWXPayEntryActivity.class);
                    BaseWXPayEntryActivity.this.finish();
                }
            });
        } else {
            // Not waiting: the button stays INVISIBLE (4) and loses its listener.
            this.closeButton.setVisibility(4);
            this.closeButton.setOnClickListener(null);
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    public void onStart() {
        SessionTracker.getInstance().onStart();
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    public void onStop() {
        SessionTracker.getInstance().onStop();
        super.onStop();
        ActivityInfo.stopActivity();
    }

    /**
     * onPostCreate reverses this packing with PayReq.fromBundle on the same kind of Bundle extra.
     */
    public static Intent createPayIntent(@NonNull PayReq req) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}));
        Bundle extra = new Bundle();
        req.toBundle(extra);
        intent.putExtra(StringDecoder.decode(new byte[]{}), extra);
        return intent;
    }
}
