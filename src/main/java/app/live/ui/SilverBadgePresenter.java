/*
 * Drives the clickable countdown badge of a silver reward task and the reward dialogs around it.
 * It listens to a SilverTaskManager, which owns the task and its timer: tick and finish callbacks
 * repaint a TextView and toggle a BreatheBadge, while load, claim and error callbacks close the
 * loading toast, update the badge and open a LiveRewardDialog. A click on the badge claims when
 * the countdown reads zero, shows the running task when time is left, or asks the manager to load
 * a task. bindViews must run before any callback or click, because the handlers use both views
 * without checks. The requesting and finished flags carry state from one callback to the next.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSilverAward;
import com.bilibili.bililive.videoliveplayer.player.widgets.BreatheBadge;
import com.bilibili.okretro.GeneralResponse;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@Instrumented
public class SilverBadgePresenter implements View.OnClickListener, SilverTaskManager.SilverTaskListener {

    private PlayerEventListener host;
    private TextView textView;
    private BreatheBadge breatheBadge;
    private LiveRewardDialog dialog;
    private SilverTaskManager taskManager;
    /**
     * Set only by markFinished and never cleared here; once true, applyBadgeState only chooses
     * visibility from the view's tag and skips the background and text logic.
     */
    private boolean finished;
    /**
     * True from claimAward until a claim or load result callback clears it; onClick checks it, so
     * tapping a zero-countdown badge twice sends only one claim.
     */
    private boolean requesting;
    /**
     * Used only for the value sent with the click analytics event: "0" in fullscreen, "2"
     * otherwise.
     */
    private boolean fullscreen;

    public SilverBadgePresenter(SilverTaskManager manager, PlayerEventListener host) {
        this(manager, host, false);
    }

    public SilverBadgePresenter(SilverTaskManager manager, PlayerEventListener host, boolean fullscreen) {
        this.taskManager = manager;
        this.host = host;
        this.fullscreen = fullscreen;
    }

    /**
     * Keeps at most one dialog from this presenter on screen by dismissing a showing one before
     * creating the next. Returns without effect when there is no activity or no info;
     * remainingMills is the dialog's starting value, which the countdown callbacks update while it
     * shows.
     */
    private void showDialog(final LiveRewardDialog.RewardInfo rewardInfo, long remainingMills) {
        final Activity activity = getActivity();
        if (activity == null || rewardInfo == null) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new LiveRewardDialog(activity, rewardInfo, remainingMills);
        dialog.show();
    }

    /**
     * Describes the running task: the title carries the task's silver and the value line the time
     * left.
     */
    private void showSilverDialog() {
        LiveRewardDialog.RewardInfo rewardInfo = new LiveRewardDialog.RewardInfo() {
            @Override
            public CharSequence getTitle() {
                Context context = AppContext2.getInstance().getContext();
                SpannableStringBuilder sb = new SpannableStringBuilder(context.getString(2131692407, taskManager.getTask().mSilver));
                int length = String.valueOf(taskManager.getTask().mSilver).length();
                // Colours only the silver digits and expects the formatted title to put them at
                // offset 6, so mSilver 30 has length 2 and colours chars 6 to 8.
                sb.setSpan(new ForegroundColorSpan(ColorUtils3.getColor(getActivity(), 2131100692)),
                        6, 6 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb;
            }

            @Override
            public CharSequence getValueText(long remainingMills) {
                // The argument only picks the branch; the time shown comes from the manager's
                // current countdown.
                if (remainingMills > 0) {
                    SimpleDateFormat df = new SimpleDateFormat(StringDecoder.decode(new byte[]{}), Locale.CHINA);
                    String dateStr = df.format(new Date(taskManager.getRemainingMillis()));
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(AppContext2.getInstance().getContext().getString(2131692406, dateStr));
                    // The resource text starts with the formatted time, so the first
                    // dateStr.length() chars get the 34dp highlighted style and the remainder the
                    // 16dp style.
                    stringBuilder.setSpan(new AbsoluteSizeSpan(34, true), 0, dateStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new ForegroundColorSpan(ColorUtils3.getColor(getActivity(), 2131100692)), 0,
                            dateStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(16, true), dateStr.length(), stringBuilder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}))), dateStr.length(),
                            stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return stringBuilder;
                } else {
                    // When no time is left, a fixed resource text in the highlight colour replaces
                    // the time.
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(AppContext2.getInstance().getContext().getString(2131692401));
                    stringBuilder.setSpan(new AbsoluteSizeSpan(16, true), 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new ForegroundColorSpan(ColorUtils3.getColor(getActivity(), 2131100692)), 0,
                            stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return stringBuilder;
                }
            }

            @Override
            public int getIconResId() {
                return 2131233282;
            }
        };
        showDialog(rewardInfo, taskManager.getRemainingMillis());
    }

    /**
     * Called from onClaimable, so mills holds the silver just earned, not a duration.
     */
    private void showTimeDialog(final long mills) {
        LiveRewardDialog.RewardInfo rewardInfo = new LiveRewardDialog.RewardInfo() {
            @Override
            public CharSequence getTitle() {
                Context context = AppContext2.getInstance().getContext();
                SpannableStringBuilder sb = new SpannableStringBuilder(context.getString(2131692405, mills));
                int length = String.valueOf(mills).length();
                // Here the number is expected at offset 4; mills 120 colours chars 4 to 7.
                sb.setSpan(new ForegroundColorSpan(ColorUtils3.getColor(getActivity(), 2131100692)),
                        4, 4 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb;
            }

            @Override
            public CharSequence getValueText(long remainingMills) {
                // With a next task loaded the value line is blank; without one it shows the
                // countdown text, built the same way as in showSilverDialog.
                if (taskManager.hasTask()) {
                    return "";
                } else {
                    SimpleDateFormat df = new SimpleDateFormat(StringDecoder.decode(new byte[]{}), Locale.CHINA);
                    String dateStr = df.format(new Date(taskManager.getRemainingMillis()));
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(AppContext2.getInstance().getContext().getString(2131692406, dateStr));
                    stringBuilder.setSpan(new AbsoluteSizeSpan(34, true), 0, dateStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new ForegroundColorSpan(ColorUtils3.getColor(getActivity(), 2131100692)), 0,
                            dateStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(16, true), dateStr.length(), stringBuilder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}))), dateStr.length(),
                            stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return stringBuilder;
                }
            }

            @Override
            public int getIconResId() {
                return 2131233283;
            }
        };
        // The dialog starts from the next task's full length: mMin 3 gives 3 * 60 * 1000 = 180000
        // ms. With no task it starts at 0.
        long remainingMills = 0;
        if (taskManager.hasTask()) {
            remainingMills = taskManager.getTask().mMin * 60 * 1000;
        }
        showDialog(rewardInfo, remainingMills);
    }

    /**
     * Reports silver that has already been granted, so there is no value line and the starting
     * value is 0.
     */
    private void showAwardDialog(final BiliLiveSilverAward award) {
        LiveRewardDialog.RewardInfo rewardInfo = new LiveRewardDialog.RewardInfo() {
            @Override
            public CharSequence getTitle() {
                Context context = AppContext2.getInstance().getContext();
                SpannableStringBuilder sb = new SpannableStringBuilder(context.getString(2131692404, award.mAwardSilver));
                int length = String.valueOf(award.mAwardSilver).length();
                sb.setSpan(new ForegroundColorSpan(ColorUtils3.getColor(getActivity(), 2131100692)),
                        4, 4 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb;
            }

            @Override
            public CharSequence getValueText(long remainingMills) {
                return "";
            }

            @Override
            public int getIconResId() {
                return 2131233283;
            }
        };
        showDialog(rewardInfo, 0);
    }

    /**
     * Repaints when a task is cached; otherwise forces a load, and its onTaskLoaded callback
     * repaints later.
     */
    private void updateBadge() {
        if (taskManager.hasTask()) {
            applyBadgeState();
        } else {
            requestTask();
        }
    }

    /**
     * Once finished, only visibility is decided: tag 1, which bindViews sets, hides the badge,
     * while a missing tag counts as 0 and any value other than 1 shows it.
     */
    private void applyBadgeState() {
        if (finished) {
            int status = textView.getTag() != null ? (int)textView.getTag() : 0;
            if (status == 1) {
                textView.setVisibility(View.GONE);
                return;
            } else {
                textView.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        // Logged in with a task at exactly zero shows the claimable background with no text, and
        // logged in with time left keeps what onCountdownTick drew. No login or no task falls back
        // to the default background and fixed text.
        boolean logged = AccountHelper.getInstance(AppContext2.getInstance().getContext()).isLoggedIn();
        if (logged && taskManager.hasTask()) {
            long len = taskManager.getRemainingMillis();
            if (len == 0) {
                textView.setBackgroundResource(2131233271);
                textView.setText("");
            }
        } else {
            textView.setBackgroundResource(2131233272);
            textView.setText(StringDecoder.decode(new byte[]{}));
        }
    }

    private void requestTask() {
        taskManager.refreshTask(true);
    }

    private void markFinished() {
        finished = true;
        applyBadgeState();
    }

    /**
     * requesting is set before the call so another tap cannot start a second claim; the result
     * callbacks clear it.
     */
    private void claimAward() {
        ToastUtils.showLoading(AppContext2.getInstance().getContext(), 2131692408);
        requesting = true;
        taskManager.claimReward();
    }

    private Activity getActivity() {
        Activity activity = host.getActivity();
        if (activity != null) {
            return activity;
        }
        return null;
    }

    public void register() {
        taskManager.addListener(this);
    }

    /**
     * The views must be a TextView and a BreatheBadge or the casts throw. Tag 1 makes the badge
     * hide once finished, and the breathing badge stays hidden until onCountdownFinished.
     */
    public void bindViews(View view, View breathe) {
        textView = (TextView) view;
        textView.setVisibility(View.VISIBLE);
        textView.setTag(1);
        breatheBadge = (BreatheBadge) breathe;
        textView.setOnClickListener(this);
        textView.setBackgroundResource(2131233272);
        breatheBadge.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The click is passed to both tracking hooks before any handling.
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, SilverBadgePresenter.class);
        if (v == textView) {
            breatheBadge.setVisibility(View.GONE);
            host.onUserAction();
            // When ensureLogin returns false, nothing task-related happens, but the click is still
            // reported below.
            boolean loggedIn = host.ensureLogin(2337);
            if (loggedIn) {
                if (taskManager == null) {
                    return;
                }
                if (taskManager.hasTask()) {
                    // Zero means the countdown finished and the reward can be claimed; -1 (no
                    // timer) or any time left opens the running-task dialog instead.
                    long len = taskManager.getRemainingMillis();
                    if (len == 0) {
                        if (!requesting) {
                            claimAward();
                        }
                    } else {
                        showSilverDialog();
                    }
                } else {
                    requestTask();
                }
            }
            String from = fullscreen ? "0" : "2";
            Analytics2.report(new AnalyticsEvent.Builder().setEventId(StringDecoder.decode(new byte[]{})).setValue(from).build());
        }
    }

    @Override
    public void onCountdownFinished(long remainingMills) {
        // Switches the badge to its claimable look with no text and shows the breathing badge; an
        // open dialog receives the final value.
        textView.setText("");
        textView.setBackgroundResource(2131233271);
        breatheBadge.setVisibility(View.VISIBLE);
        if (dialog != null && dialog.isShowing()) {
            dialog.updateReward(remainingMills);
        }
    }

    @Override
    public void onCountdownTick(long remainingMills) {
        textView.setVisibility(View.VISIBLE);
        // Every tick resets the background and text, which overwrites any claimable or fixed-text
        // look while time remains.
        textView.setBackgroundResource(2131233272);
        textView.setText((new SimpleDateFormat(StringDecoder.decode(new byte[]{}), Locale.CHINA)).format(new Date(remainingMills)));
        if (dialog != null && dialog.isShowing()) {
            dialog.updateReward(remainingMills);
        }
    }

    @Override
    public void onClaimed(BiliLiveSilverAward award) {
        requesting = false;
        ToastUtils.hideLoading();
        // A final claim retires the badge: markFinished hides it through tag 1, and the award
        // dialog then shows the granted silver.
        markFinished();
        showAwardDialog(award);
        Analytics4.report(StringDecoder.decode(new byte[]{}));
    }

    /**
     * silver is the previous task's reward, which the manager held back until the next task
     * loaded, so the badge is repainted for that task before the dialog shows the amount.
     */
    @Override
    public void onClaimable(long silver) {
        requesting = false;
        ToastUtils.hideLoading();
        applyBadgeState();
        showTimeDialog(silver);
        Analytics4.report(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public void onTaskExpired() {
        // Reached when a task load fails with code -10017; the badge is retired in the same way as
        // after a final claim.
        markFinished();
    }

    @Override
    public void onTaskEnded(BiliLiveSilverAward award) {
        requesting = false;
        ToastUtils.hideLoading();
        markFinished();
        // A zero award means the series ended with nothing to grant, so no dialog opens.
        if (award.mAwardSilver > 0) {
            showAwardDialog(award);
        }
    }

    @Override
    public void onTaskLoadError(GeneralResponse<BiliLiveSilverAward> response) {
        requesting = false;
        ToastUtils.hideLoading();
        applyBadgeState();
        Context context = AppContext2.getInstance().getContext();
        // TextUtils.isEmpty also treats a null message as empty, so the string resource is used in
        // that case.
        String msg = TextUtils.isEmpty(response.message) ? AppContext2.getInstance().getContext().getString(2131692402) :
                response.message;
        ToastUtils.showToast(context, msg);
    }

    /**
     * Unlike onTaskLoadError, this does not repaint the badge, so the countdown display stays as
     * it is.
     */
    @Override
    public void onClaimError(GeneralResponse<BiliLiveSilverAward> response) {
        requesting = false;
        ToastUtils.hideLoading();
        Context context = AppContext2.getInstance().getContext();
        String msg = TextUtils.isEmpty(response.message) ? AppContext2.getInstance().getContext().getString(2131692402) :
                response.message;
        ToastUtils.showToast(context, msg);
    }

    @Override
    public void onClaimError(Exception e) {
        // Reached when the manager wraps a transport failure; only the fixed resource text is
        // shown.
        ToastUtils.showToast(AppContext2.getInstance().getContext(), 2131692402);
        requesting = false;
    }

    @Override
    public void onTaskLoaded() {
        // A new task has just restarted the timer, and its first tick overwrites the text set
        // here.
        applyBadgeState();
    }

    public void unregister() {
        // Pairs with register; SilverTaskManager.unbind stops the timer and heartbeat only once no
        // listener is left.
        taskManager.removeListener(this);
    }

    public void refresh() {
        applyBadgeState();
    }

    /**
     * The player argument is not used; player start and resume both run updateBadge.
     */
    public void onPlayerStart(IMediaPlayer player) {
        updateBadge();
    }

    public void onResume() {
        updateBadge();
    }
}
