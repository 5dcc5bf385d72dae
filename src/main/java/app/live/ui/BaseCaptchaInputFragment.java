/*
 * Base dialog that shows a captcha image, takes the typed answer and reports retry, cancel and
 * confirm presses to one CaptchaClickListener as DialogInterface button codes. onCreateView binds
 * the progress, image, retry, input, message and submit views. onViewCreated then wires the
 * clicks, registers the fragment as its own TextWatcher and starts with submit disabled.
 * loadCaptcha downloads the image on a background task and applies the result on the UI executor,
 * swapping the progress bar for the image. The needCaptcha flag chooses between the required and
 * normal prompt, and subclasses supply bindCaptchaView.
 */
package app.live.ui;

import android.content.Context;
import android.content.DialogInterface;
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
public abstract class BaseCaptchaInputFragment extends android.support.v4.app.DialogFragment implements TextWatcher, NamedPage {
  private static final String CLASS_NAME = "com.bilibili.app.live.core.BaseCaptchaInputFragment";

  private static final String ENCODED_KEY = StringDecoder.decode(new byte[]{});
  /**
   * Single receiver for button presses; a later setClickListener replaces the earlier one, and
   * while it is null every press is a no-op.
   */
  private CaptchaClickListener clickListener;

  /**
   * View references assigned in onCreateView; they stay null until then, which is why most helpers
   * null-check them.
   */
  protected ProgressBar progressBar;
  protected ImageView imageView;
  protected TextView retryView;
  protected EditText captchaInput;
  protected TextView messageView;
  protected View submitView;
  /**
   * Set by onCaptchaExpired and showCaptchaRequired, cleared by onRetry and onViewCreated;
   * isCaptchaRequired reads it to pick the prompt.
   */
  private boolean needCaptcha = false;

  /**
   * Null-safe so callers can use it before the view exists.
   */
  private void setSubmitEnabled(boolean enabled) {
    if (submitView != null) submitView.setEnabled(enabled);
  }

  /**
   * Fetches synchronously, so it must run off the main thread, as loadCaptcha arranges. Returns
   * null for a non-200 status, an IOException or a decode failure, and the finally block
   * disconnects on every path.
   */
  static Bitmap downloadBitmap(String url) {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) HttpInstrumentation.openConnection(ConnectionWrapper.wrap(new URL(url).openConnection()));
      connection.setRequestProperty(StringDecoder.decode(new byte[]{}),
              AppInfo.getHeaderValue());
      // Connecting times out after 6 seconds and reading after 12, so a stalled server ends in an
      // IOException and a null result rather than a hung task.
      connection.setConnectTimeout(6000);
      connection.setReadTimeout(12000);
      connection.setInstanceFollowRedirects(true);
      connection.connect();
      int responseCode = connection.getResponseCode();
      // Any status other than 200, including other 2xx codes, counts as failure.
      if (responseCode != HttpURLConnection.HTTP_OK) {
        return null;
      }

      InputStream is = connection.getInputStream();
      // The whole body is buffered before decoding; the stream is closed even if the copy throws.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      try {
        IoUtils.copy(is, baos);
      } finally {
        IoUtils.closeQuietly(is);
      }
      byte[] bytes = baos.toByteArray();

      final BitmapFactory.Options options = new BitmapFactory.Options();
      // RGB_565 stores two bytes per pixel instead of four and drops alpha, halving the bitmap's
      // memory.
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      try {
        // decodeByteArray returns null for bytes it cannot decode, and that null passes straight
        // through as the result.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
      } catch (Exception e) {
        ErrorLogger.error(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e);
      }
      return null;
    } catch (IOException e) {
      ErrorLogger.error(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e);
      return null;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }


  /**
   * button is DialogInterface.BUTTON_POSITIVE for confirm, BUTTON_NEGATIVE for cancel, and
   * BUTTON_NEUTRAL for both retry and expiry.
   */
  public interface CaptchaClickListener {
    void onClick(BaseCaptchaInputFragment fragment, int button);
  }

  /**
   * Shows the progress bar, clears the input, picks the prompt and then lets the subclass rebind.
   * Callers must set needCaptcha before calling, because the prompt choice reads it.
   */
  private void resetCaptchaState() {
    setViewsVisible(true, false);

    if (captchaInput != null) captchaInput.setText("");

    // The required prompt is an HTML template with a second string inserted, so it goes through
    // Html.fromHtml rather than setMessageRes.
    if (isCaptchaRequired()) {
      setMessage(Html.fromHtml(getString(R.string.message_captcha_input_required,
          getString(R.string.message_captcha_input_required_number))));
    } else {
      setMessageRes(R.string.message_captcha_input_normal);
    }

    bindCaptchaView();
  }


  /**
   * Called at the end of every reset, after the loading state is already shown.
   */
  protected abstract void bindCaptchaView();

  protected boolean isCaptchaRequired() {
    return needCaptcha;
  }

  /**
   * Clears the flag before the reset so the normal prompt appears, then reports BUTTON_NEUTRAL.
   */
  protected void onRetry() {
    this.needCaptcha = false;
    resetCaptchaState();
    if (clickListener != null) {
      clickListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
    }
  }

  protected void onCancel() {
    if (clickListener != null) {
      clickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
    }
  }

  protected void onConfirm() {
    if (clickListener != null) {
      clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
    }
  }

  /**
   * Unlike onRetry it sets needCaptcha before the reset, so the reset shows the required prompt.
   * Clearing the input also fires afterTextChanged with length 0, which disables submit too. The
   * listener receives BUTTON_NEUTRAL, the same code a retry sends.
   */
  public void onCaptchaExpired() {
    if (captchaInput != null) captchaInput.setText("");
    needCaptcha = true;
    setSubmitEnabled(false);
    resetCaptchaState();
    if (clickListener != null) {
      clickListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
    }
  }

  /**
   * Reuses the required-prompt template with the failure string, hides the progress bar and puts
   * the error drawable in the image slot. imageView is used without a null check, so this needs
   * onCreateView to have run.
   */
  public void showLoadError() {
    setMessage(Html.fromHtml(getString(R.string.message_captcha_input_required,
        getString(R.string.message_captcha_get_failure))));
    if (captchaInput != null) captchaInput.setText("");
    setViewsVisible(false, true);
    imageView.setImageResource(R.drawable.ic_captcha_load_error);
  }

  /**
   * Same prompt choice as resetCaptchaState but without calling bindCaptchaView; with the base
   * isCaptchaRequired the required branch is taken because the flag was just set.
   */
  public void showCaptchaRequired() {
    if (captchaInput != null) captchaInput.setText("");
    needCaptcha = true;
    setSubmitEnabled(false);
    setViewsVisible(true, false);

    if (isCaptchaRequired()) {
      setMessage(Html.fromHtml(getString(R.string.message_captcha_input_required,
                                         getString(R.string.message_captcha_input_required_number))));
    } else {
      setMessageRes(R.string.message_captcha_input_normal);
    }
  }

  /**
   * Returns an empty string rather than null before the view exists.
   */
  public String getInputText() {
    return captchaInput != null? captchaInput.getText().toString() : "";
  }

  /**
   * Submit stays disabled while the answer is pending, so a second confirm cannot be sent until
   * the text changes again.
   */
  public void showSubmitting() {
    setSubmitEnabled(false);
    setMessageRes(2131695315);
  }

  /**
   * Resolves through getResources, so the fragment must be attached.
   */
  public void setMessageRes(int res) {
    setMessage(getResources().getString(res));
  }

  /**
   * A null message is ignored and the previous text stays.
   */
  public void setMessage(CharSequence message) {
    if (message != null && messageView != null) {
      messageView.setText(message);
    }
  }

  public void setClickListener(CaptchaClickListener listener) {
    this.clickListener = listener;
  }

  /**
   * Final, so subclasses keep this threading: download in the background, then the continuation
   * runs on the UI executor where touching views is allowed. When isCompleted is false the image
   * is left as it was.
   */
  public final void loadCaptcha(final String url) {
    BackgroundTask.run(new Callable<Bitmap>() {
      @Override
      public Bitmap call() throws Exception {
        return downloadBitmap(url);
      }
    }).continueWith(new TaskContinuation<Bitmap, Void>() {
      @Override
      public Void handleResult(BackgroundTask<Bitmap> task) throws Exception {
        if (task.isCompleted()) {
          if (task.getResult() == null) {
            showLoadError();
          } else {
            imageView.setImageBitmap(task.getResult());
          }
        }
        // Runs for every outcome, so the spinner stops and the image slot shows even after a
        // failure.
        setViewsVisible(false, true);
        return null;
      }
    }, ExecutorProvider.uiExecutor());
  }

  /**
   * INVISIBLE rather than GONE keeps both views' space, so switching between loading and image
   * does not resize the dialog.
   */
  protected void setViewsVisible(boolean showLoading, boolean showImage) {
    if (imageView != null) imageView.setVisibility(showImage? View.VISIBLE : View.INVISIBLE);
    if (progressBar != null) progressBar.setVisibility(showLoading? View.VISIBLE : View.INVISIBLE);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    // Any non-empty text, whitespace included, enables submit; deleting the last character
    // disables it again.
    boolean enabled = s.length() > 0;
    setSubmitEnabled(enabled);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    TraceHelper.startTrace(BaseCaptchaInputFragment.class.getSimpleName());
    try {
      TraceHelper.enterMethod(traceContext, "", null);
    } catch (NoSuchFieldError e) {
      // retries once without a trace context
      while (true) {
        try {
          TraceHelper.enterMethod(null, "", null);
          break;
        } catch (NoSuchFieldError e1) {
          break;
        }
      }
    }
    ActivityInfo.startTraceActivity(getClass().getName());
    super.onCreate(savedInstanceState);
    // setStyle has to be called before the dialog is created, which onCreate satisfies;
    // STYLE_NO_TITLE removes the title bar.
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppLiveDialog_Alert_NoFloat);
    ActivityInfo.endTraceActivity(getClass().getName());
    TraceHelper.exitMethod();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    LifecycleDispatcher.getInstance().attach(this, context);
  }

  @Override
  public String _getName() {
    return CLASS_NAME;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
          savedInstanceState) {
    try {
      TraceHelper.enterMethod(traceContext, "", null);
    } catch (NoSuchFieldError e) {
      // retries once without a trace context
      while (true) {
        try {
          TraceHelper.enterMethod(null, "", null);
          break;
        } catch (NoSuchFieldError e1) {
          break;
        }
      }
    }
    ActivityInfo.startTraceFragment(this.getClass().getName());
    // Inflated unattached because the dialog machinery adds the root to its window.
    View root = inflater.inflate(R.layout.app_live_fragment_captcha_input, container, false);

    progressBar = (ProgressBar) root.findViewById(R.id.captcha_loading_progress);
    imageView = (ImageView) root.findViewById(R.id.captcha_image);
    retryView = (TextView) root.findViewById(R.id.captcha_retry);
    captchaInput = (EditText) root.findViewById(R.id.captcha_input);
    messageView = (TextView) root.findViewById(R.id.captcha_message);
    messageView = (TextView) root.findViewById(R.id.captcha_message);
    submitView = root.findViewById(R.id.confirm_button);
    ActivityInfo.endTraceFragment(this.getClass().getName());
    TraceHelper.exitMethod();
    return root;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    LifecycleDispatcher.getInstance().viewCreated(this, view, savedInstanceState);
    super.onViewCreated(view, savedInstanceState);
    // Outside touches no longer dismiss the dialog.
    getDialog().setCanceledOnTouchOutside(false);
    // The fragment itself is the watcher, so afterTextChanged keeps submit in step with the input.
    captchaInput.addTextChangedListener(this);
    // Every fresh view starts with submit disabled, the normal prompt and the flag cleared,
    // whatever state came before.
    setSubmitEnabled(false);
    setMessageRes(R.string.message_captcha_input_normal);
    this.needCaptcha = false;
    // Each of the three button listeners records the click in the tracking hooks before calling
    // its handler.
    retryView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, BaseCaptchaInputFragment.class);
        onRetry();
      }
    });
    submitView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, BaseCaptchaInputFragment.class);
        onConfirm();
      }
    });

    // The cancel button is looked up only here and not kept in a field.
    view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, BaseCaptchaInputFragment.class);
        onCancel();
      }
    });
  }

  @Override
  public void onStart() {
    SessionTracker.getInstance().start();
    ActivityInfo.onStartTrace(getClass().getSimpleName());
    super.onStart();
    ActivityInfo.endStartTrace(getClass().getSimpleName());
  }

  @Override
  public void onResume() {
    LifecycleDispatcher.getInstance().resume(this);
    ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass()
            .getName());
    super.onResume();
    ActivityInfo.endResumeTrace(this.getClass().getName());
  }

  @Override
  public void onPause() {
    LifecycleDispatcher.getInstance().pause(this);
    ActivityInfo.pauseActivity(this.getClass()
            .getName());
    super.onPause();
  }

  @Override
  public void onStop() {
    SessionTracker.getInstance().stop();
    super.onStop();
    ActivityInfo.stopActivity();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    LifecycleDispatcher.getInstance().visibleHintChanged(this, isVisibleToUser);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    LifecycleDispatcher.getInstance().hiddenChanged(this, hidden);
  }
  @Override
  public void onDetach() {
    super.onDetach();
    LifecycleDispatcher.getInstance().detach(this);
  }
  @Override
  public void _kamigakusi_setTrace(TraceContext context) {
    traceContext = context;
  }

  /**
   * Assigned by _kamigakusi_setTrace; while it is null, enterMethod receives null.
   */
  public TraceContext traceContext;

  @Override
  public void show(FragmentManager manager, String tag) {
    try {
      Field field = FragmentManager.class.getDeclaredField(StringDecoder.decode(new byte[]{}));
      field.setAccessible(true);
      if(field.getBoolean(manager)){
        return;
      }
      super.show(manager, tag);
    }catch(Exception e){
      super.show(manager, tag);
    }
  }
}
