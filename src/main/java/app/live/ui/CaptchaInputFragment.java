/*
 * Drives a captcha dialog that shows an image fetched over HTTP off the main thread and takes the
 * user's typed answer. Refresh, confirm and cancel presses go to a DialogClickListener as
 * Dialog.BUTTON_NEUTRAL, BUTTON_POSITIVE and BUTTON_NEGATIVE. The view fields are bound in
 * onCreateView and wired in onViewCreated, and most methods null-check them, so those methods do
 * nothing before then. The loadFailed flag is set by reset and showLoadFailed and cleared by
 * refresh and view creation. It decides whether updateMessage shows the failure text with a
 * refresh link or the plain hint. Confirm is enabled only while the input is non-empty, driven by
 * the TextWatcher callbacks.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.HttpInstrumentation;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

@Instrumented
public abstract class CaptchaInputFragment extends DialogFragment implements TextWatcher, NamedPage {

    /**
     * Returned by _getName as this page's name. Subclasses override _getName to report their own.
     */
    private static final String FRAGMENT_NAME = "com.bilibili.app.comm.comment.BaseCaptchaInputFragment";

    private static final String TAG = BuildSPUtils.decode(new byte[]{});

    protected ProgressBar progressBar;

    protected ImageView captchaImage;

    protected TextView refreshButton;

    protected EditText captchaInput;

    protected TextView messageText;

    protected View confirmButton;

    /**
     * May be null, in which case button presses only update the UI and notify no one.
     */
    private DialogClickListener listener;

    /**
     * Set through _kamigakusi_setTrace and passed to TraceHelper.trace in onCreate and
     * onCreateView. It may still be null at that point.
     */
    public TraceContext traceContext;

    /**
     * True after reset or showLoadFailed. While true, updateMessage shows the failure message with
     * the refresh link instead of the hint.
     */
    private boolean loadFailed = false;

    public interface DialogClickListener {
        void onClick(CaptchaInputFragment dialog, int which);
    }

    public void setDialogClickListener(DialogClickListener listener) {
        this.listener = listener;
    }

    private void setConfirmEnabled(boolean enabled) {
        if (confirmButton != null) {
            confirmButton.setEnabled(enabled);
        }
    }

    /**
     * A null text is ignored, so the previous message stays visible.
     */
    public void setMessage(CharSequence text) {
        if (text != null && messageText != null) {
            messageText.setText(text);
        }
    }

    /**
     * Blocking download, run on a background thread by loadCaptchaImage. It returns null for a
     * non-200 response, an I/O error or bytes BitmapFactory cannot decode, and callers treat null
     * as a failed load.
     */
    static Bitmap downloadBitmap(String url) {
        HttpURLConnection httpUrlConnection = null;
        Bitmap bitmap = null;
        try {
            URL urlTemp = new URL(url);
            httpUrlConnection = (HttpURLConnection) HttpInstrumentation.openConnection(ConnectionWrapper.wrap(urlTemp.openConnection()));
            httpUrlConnection.setRequestProperty(BuildSPUtils.decode(new byte[]{}), AppInfo.getRequestHeader());
            // Allows up to 6 s to connect and 12 s per read, so a stalled server ends in an
            // IOException rather than blocking the worker indefinitely.
            httpUrlConnection.setConnectTimeout(6000);
            httpUrlConnection.setReadTimeout(12000);
            httpUrlConnection.setInstanceFollowRedirects(true);
            httpUrlConnection.connect();
            final int responseCode = httpUrlConnection.getResponseCode();

            // Redirects have already been followed, so only a final 200 is decoded. Any other
            // status leaves bitmap null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = httpUrlConnection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    // The whole body is buffered first because decodeByteArray needs the complete
                    // bytes. The input stream is closed even if copying throws.
                    IoUtils.copy(in, bos);
                } finally {
                    IoUtils.close(in);
                }
                byte[] bytes = bos.toByteArray();
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha. For example, a
                // 120×40 image takes 9,600 bytes rather than 19,200.
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                try {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
                } catch (Exception e) {
                    ErrorLogger.log(BuildSPUtils.decode(new byte[]{}), BuildSPUtils.decode(new byte[]{}), e);
                    bitmap = null;
                }

            }
        } catch (IOException e) {
            ErrorLogger.log(BuildSPUtils.decode(new byte[]{}), BuildSPUtils.decode(new byte[]{}), e);
        } finally {
            if (httpUrlConnection != null) {
                // Runs on every path, including errors and non-200 responses.
                httpUrlConnection.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Shows the loading state and clears the input, which also disables confirm through
     * afterTextChanged. It then picks the message from loadFailed and hands off to the subclass
     * hook. It is called from onResume, onRefreshClicked and reset.
     */
    private void updateMessage() {
        setViewsVisibility(true, false);
        if (captchaInput != null) {
            captchaInput.setText("");
        }
        if (isLoadFailed()) {
            // The refresh label is substituted into the failure string and the result is parsed as
            // HTML.
            setMessage(Html.fromHtml(getString(R.string.text_comment_load_captcha_failed, getString(R.string.text_comment_captha_refresh))));
        } else {
            showMessage(R.string.text_comment_load_captcha_failed_hint);
        }
        onCaptchaLoaded();
    }

    protected boolean isLoadFailed() {
        return loadFailed;
    }

    /**
     * 子类实现刷新验证码
     */
    protected abstract void onCaptchaLoaded();

    /**
     * Clearing loadFailed before updateMessage makes the hint show instead of the failure text.
     * The listener is notified only after the UI has been reset.
     */
    protected void onRefreshClicked() {
        loadFailed = false;
        updateMessage();
        if (listener != null) {
            listener.onClick(this, Dialog.BUTTON_NEUTRAL);
        }
    }

    protected void onCancelClicked() {
        if (listener != null) {
            listener.onClick(this, Dialog.BUTTON_NEGATIVE);
        }
    }

    protected void onConfirmClicked() {
        if (listener != null) {
            listener.onClick(this, Dialog.BUTTON_POSITIVE);
        }
    }

    /**
     * Call only after onCreateView has bound captchaImage, since the callback uses it directly.
     * The download runs in the background, and the callback runs on the UI executor because views
     * may only be touched on the main thread.
     */
    public final void loadCaptchaImage(final String url) {
        BackgroundTask.runInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return downloadBitmap(url);
            }
        }).then(new TaskCallback<Bitmap, Void>() {
            @Override
            public Void onComplete(BackgroundTask<Bitmap> task) throws Exception {
                // A null result switches to the placeholder. If the task did not complete, the
                // image is left unchanged, but the views are still switched below.
                if (task.isCompleted()) {
                    if (task.getResult() == null) {
                        showPlaceholder();
                    } else {
                        captchaImage.setImageBitmap(task.getResult());
                    }
                }
                // Hides the progress bar and shows the image slot in every outcome.
                setViewsVisibility(false, true);
                return null;
            }
        }, ExecutorProvider.uiExecutor());
    }

    /**
     * Works like showLoadFailed but goes through updateMessage, so onCaptchaLoaded also runs and
     * the input is cleared a second time there.
     */
    public void reset() {
        if (captchaInput != null) {
            captchaInput.setText("");
        }
        this.loadFailed = true;
        setConfirmEnabled(false);
        updateMessage();
    }

    /**
     * Marks the load as failed without calling onCaptchaLoaded. It clears the input, disables
     * confirm, shows progress and hides the image. Because the flag was just set, the failure
     * message with the refresh link is the one chosen.
     */
    public void showLoadFailed() {
        if (captchaInput != null) {
            captchaInput.setText("");
        }
        this.loadFailed = true;
        setConfirmEnabled(false);
        setViewsVisibility(true, false);
        if (isLoadFailed()) {
            setMessage(Html.fromHtml(getString(R.string.text_comment_load_captcha_failed, getString(R.string.text_comment_captha_refresh))));
        } else {
            showMessage(R.string.text_comment_load_captcha_failed_hint);
        }
    }

    /**
     * Used when the download returns null. It shows the message with the reload label, hides
     * progress and puts the placeholder drawable in the image slot. captchaImage must already be
     * bound.
     */
    public void showPlaceholder() {
        setMessage(Html.fromHtml(getString(R.string.text_comment_load_captcha_failed, getString(R.string.text_comment_captha_reload))));
        if (captchaInput != null) {
            captchaInput.setText("");
        }
        setViewsVisibility(false, true);
        captchaImage.setImageResource(R.drawable.ic_place_holder_captcha);
    }

    public String getInputText() {
        return captchaInput != null ? captchaInput.getText().toString() : "";
    }

    public void showMessage(int textId) {
        setMessage(getResources().getString(textId));
    }

    /**
     * Confirm stays disabled until the text changes again, because afterTextChanged is the only
     * place that can re-enable it.
     */
    public void showSubmitError() {
        setConfirmEnabled(false);
        showMessage(R.string.text_comment_captcha_refresh);
    }

    /**
     * INVISIBLE rather than GONE keeps each view's space, so switching between loading and image
     * does not shift the layout.
     */
    protected void setViewsVisibility(boolean loading, boolean captchaVisible) {
        if (captchaImage != null) {
            captchaImage.setVisibility(captchaVisible ? View.VISIBLE : View.INVISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LifecycleDispatcher.getInstance().onAttach(this, context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // enter opens the trace for creation, and the matching exit is at the end of this method.
        TraceHelper.enter("BaseCaptchaInputFragment");
        try {
            TraceHelper.trace(traceContext, "", null);
        } catch (NoSuchFieldError e) {
            // Retry once without a trace context
            while (true) {
                // The loop always ends after one attempt. A second NoSuchFieldError is ignored so
                // creation still continues.
                try {
                    TraceHelper.trace(null, "", null);
                    break;
                } catch (NoSuchFieldError retryError) {
                    break;
                }
            }
        }
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it is called here
        // rather than later.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentStyle);
        ActivityInfo.endTraceActivity(getClass().getName());
        TraceHelper.exit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            TraceHelper.trace(traceContext, "", null);
        } catch (NoSuchFieldError e) {
            // Retry once without a trace context
            while (true) {
                try {
                    TraceHelper.trace(null, "", null);
                    break;
                } catch (NoSuchFieldError retryError) {
                    break;
                }
            }
        }
        ActivityInfo.startTraceFragment(getClass().getName());
        // These ids must exist in this layout. onViewCreated uses captchaInput, refreshButton and
        // confirmButton without null checks, and loadCaptchaImage and showPlaceholder use
        // captchaImage the same way.
        View view = inflater.inflate(R.layout.dialog_fragment_comment_captcha, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        captchaImage = (ImageView) view.findViewById(R.id.captcha_image);
        refreshButton = (TextView) view.findViewById(R.id.refresh);
        captchaInput = (EditText) view.findViewById(R.id.captcha_input);
        messageText = (TextView) view.findViewById(R.id.message);
        messageText = (TextView) view.findViewById(R.id.message);
        confirmButton = view.findViewById(R.id.confirm);
        ActivityInfo.endTraceFragment(getClass().getName());
        TraceHelper.exit();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LifecycleDispatcher.getInstance().onDetach(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LifecycleDispatcher.getInstance().onHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.getInstance().onPause(this);
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.getInstance().onResume(this);
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        // Every resume shows the loading state again, clears any typed answer and runs
        // onCaptchaLoaded.
        updateMessage();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        SessionTracker.getInstance().onStart();
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        SessionTracker.getInstance().onStop();
        super.onStop();
        ActivityInfo.stopActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LifecycleDispatcher.getInstance().onViewCreated(this, view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        // Only touches outside the dialog are blocked from dismissing it. Other cancel paths are
        // not changed here.
        getDialog().setCanceledOnTouchOutside(false);
        captchaInput.addTextChangedListener(this);
        // Confirm starts disabled with the hint shown. Clearing loadFailed makes the next
        // updateMessage show the hint as well.
        setConfirmEnabled(false);
        showMessage(R.string.text_comment_load_captcha_failed_hint);
        loadFailed = false;
        // Each listener records the click for tracking, then delegates to a protected on…Clicked
        // method that subclasses can override.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, CaptchaInputFragment.class);
                CaptchaInputFragment.this.onRefreshClicked();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, CaptchaInputFragment.class);
                CaptchaInputFragment.this.onConfirmClicked();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, CaptchaInputFragment.class);
                CaptchaInputFragment.this.onCancelClicked();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LifecycleDispatcher.getInstance().setUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any character counts, including whitespace. Empty text, such as after setText(""),
        // disables confirm.
        setConfirmEnabled(s.length() > 0);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Reads a private boolean field of the FragmentManager by reflection. When it is true,
            // the dialog is silently not shown.
            Field flagField = FragmentManager.class.getDeclaredField(BuildSPUtils.decode(new byte[]{}));
            flagField.setAccessible(true);
            boolean blocked = flagField.getBoolean(manager);

            if (!blocked) {
                super.show(manager, tag);
            }
        } catch (Exception e) {
            // If the field is missing or cannot be read, the dialog is shown normally.
            super.show(manager, tag);
        }
    }

    @Override
    public String _getName() {
        try {
            return FRAGMENT_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void _kamigakusi_setTrace(TraceContext tg) {
        try {
            traceContext = tg;
        } catch (Exception exception) {
        }
    }
}
