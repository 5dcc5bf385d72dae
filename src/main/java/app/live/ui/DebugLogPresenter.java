/*
 * Turns player start-up events into lines of a debug log shown in a TextView. Each log method
 * records or completes a stage entry in a LogBuffer, and most of them then request a refresh
 * through refreshHandler; repeated requests collapse into one pending message. On refresh,
 * handleMessage moves the finished entries at the head of the list into lineBuffer for good. It
 * then renders those lines, followed by the entries still pending and a trailing prompt.
 * lineBuffer and logBuffer are the shared state, and clearLog resets both along with the view.
 */
package app.live.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.bilibili.bililive.xplayer.view.Stage;
import com.bilibili.lib.media.resource.PlayerCodecConfig;

import tv.danmaku.bili.R;
import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

public class DebugLogPresenter implements Handler.Callback {

    /**
     * Message code 1 on this handler is the refresh request that handleMessage acts on.
     */
    private PlayerHandler refreshHandler = new PlayerHandler(this);

    /**
     * Holds every line already drained from logBuffer. It only grows until clearLog, so each
     * finished line is taken out of the buffer once and kept here.
     */
    private StringBuilder lineBuffer = new StringBuilder();

    private TextView  textView;
    private LogBuffer logBuffer;

    public DebugLogPresenter(TextView textView) {
        this.textView  = textView;
        logBuffer      = new LogBuffer(textView.getContext());
    }

    /**
     * Dropping any queued message 1 before sending a new one keeps at most one refresh pending, so
     * a burst of log calls causes a single redraw.
     */
    private final void scheduleRefresh() {
        refreshHandler.removeMessages(1);
        refreshHandler.sendEmptyMessage(1);
    }

    /**
     * Adds an unfinished InitPlayerSdk entry with detail display turned on, so while it stays
     * pending the percentage set by logSdkProgress is printed after it.
     */
    public final void logSdkInit() {
        logBuffer.addStage(Stage.InitPlayerSdk, false, true, R.string.vw_stage_init_player_sdk);
        scheduleRefresh();
    }

    /**
     * The ratio is truncated, not rounded: 0.427 gives 42 and the detail "42%". The detail goes to
     * the first InitPlayerSdk entry, which is also marked unfinished again.
     */
    public final void logSdkProgress(float ratio) {
        int percers = (int)(ratio * 100);
        String progress = percers + "%";
        logBuffer.setStageDetail(Stage.InitPlayerSdk, progress);
        scheduleRefresh();
    }

    /**
     * Appends four finished SimpleEvent lines: a resource string, the app and OS build, the device
     * model and maker, and then the content ids with page, cid and alias flag. It schedules no
     * refresh, so these lines appear on the next refresh that another call triggers.
     */
    public final void logDeviceInfo(Context context, PlayerParams params) {
        ResolveResourceParams startParams = params.c.g();
        StringBuilder sb = new StringBuilder();

        // The boolean passed as img becomes the entry's finished flag, so every SimpleEvent added
        // with true can be drained on the next refresh.
        logBuffer.addStage(Stage.SimpleEvent, true, R.string.vw_stage_hw_acc_fmt2);

        sb.setLength(0);
        sb.append(StringDecoder.decode(new byte[]{}))
            .append(AppInfo2.getAppInfo(context))
            .append("")
            .append(Build.VERSION.RELEASE)
            .append(" (")
            .append(Build.DISPLAY)
            .append(")");

        logBuffer.addStage(Stage.SimpleEvent, true, sb.toString());

        // setLength(0) reuses the one builder for each line; without it each line would carry the
        // text of the lines before it.
        sb.setLength(0);
        sb.append("  - ")
            .append(Build.MODEL)
            .append(" (")
            .append(Build.HARDWARE)
            .append(StringDecoder.decode(new byte[]{}))
            .append(Build.MANUFACTURER);
        logBuffer.addStage(Stage.SimpleEvent, true, sb.toString());

        sb.setLength(0);

        // The episode id wins when it is positive. Otherwise the avid is logged; for example,
        // mEpisodeId 0 and mAvid 170001 prints 170001.
        if (startParams.mEpisodeId > 0) {
            sb.append(StringDecoder.decode(new byte[]{})).append(String.valueOf(startParams.mEpisodeId));
        } else {
            sb.append(StringDecoder.decode(new byte[]{})).append(String.valueOf(startParams.mAvid));
        }
        // The alias flag is printed as 1 or 0 rather than true or false.
        sb.append("").append(String.valueOf(startParams.mPage))
        .append("").append(String.valueOf(startParams.mCid))
        .append("").append(String.valueOf(startParams.mHasAlias ? 1 : 0));

        logBuffer.addStage(Stage.SimpleEvent, true, sb.toString());
    }

    /**
     * Chooses one of five messages from codecConfig.a and, for the two player kinds that have
     * them, from the b or c flag. Any other value of a throws IllegalArgumentException. No refresh
     * is scheduled here.
     */
    public final void logCodecChoice(PlayerCodecConfig codecConfig) {
        switch (codecConfig.a) {
            case ANDROID_PLAYER: {
                if (codecConfig.b) {
                    logBuffer.addStage(Stage.SimpleEvent, true, R.string.vw_stage_mediaplayer_fmt1);
                } else {
                    logBuffer.addStage(Stage.SimpleEvent, true, R.string.vw_stage_mediaplayer_fmt2);
                }
                break;
            }
            case IJK_PLAYER: {
                if (codecConfig.c) {
                    logBuffer.addStage(Stage.SimpleEvent, true, R.string.vw_stage_ijkplayer_fmt1);
                } else {
                    logBuffer.addStage(Stage.SimpleEvent, true, R.string.vw_stage_ijkplayer_fmt2);
                }
                break;
            }
            case TENCENT_PLAYER: {
                logBuffer.addStage(Stage.SimpleEvent, true, R.string.vw_stage_tencent_fmt1);
                break;
            }
            default:
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Adds a finished line from a format string with no arguments; codecConfig is not read.
     */
    public final void logCodecEmpty(PlayerCodecConfig codecConfig) {
        logBuffer.addFormattedStage(Stage.SimpleEvent, true, R.string.vw_stage_keep_candidate_empty, new Object[0]);
        scheduleRefresh();
    }

    /**
     * Formats width and height into the resolution string, for example 1920 and 1080.
     */
    public final void logResolution(PlayerCodecConfig codecConfig, int width, int height) {
        logBuffer.addFormattedStage(Stage.SimpleEvent, true, R.string.vw_stage_resolution_fmt, width, height);
        scheduleRefresh();
    }

    /**
     * Opens the pending ResolveMediaResource entry that logResolvePending or logResolveError later
     * closes with a done or error detail.
     */
    public final void logResolving() {
        logBuffer.addStage(Stage.ResolveMediaResource, false, R.string.vw_stage_resolving);
        scheduleRefresh();
    }

    public final void logResolvePending() {
        logBuffer.completeStage(Stage.ResolveMediaResource, R.string.vw_stage_ok_done);
        scheduleRefresh();
    }

    /**
     * Only the error string is logged; the exception itself is not written to the buffer.
     */
    public final void logResolveError(Exception e) {
        logBuffer.completeStage(Stage.ResolveMediaResource, R.string.vw_stage_common_error);
        scheduleRefresh();
    }

    public final void logPrepare() {
        logBuffer.addStage(Stage.PrepareMedia, false, R.string.vw_stage_prepare_media);
        scheduleRefresh();
    }

    public final void logPrepareDone() {
        logBuffer.completeStage(Stage.PrepareMedia, R.string.vw_stage_ok_done);
        scheduleRefresh();
    }

    /**
     * Adding this entry already finished also removes any unfinished InitPlayerSdk entry, such as
     * the one logSdkInit created, so that entry's progress line is dropped from the pending part
     * of the view.
     */
    public final void logSdkStart() {
        logBuffer.addStage(Stage.InitPlayerSdk, true, R.string.vw_stage_starting_player_sdk);
        scheduleRefresh();
    }

    /**
     * Completes the first unfinished InitPlayerSdk entry, if one is left.
     */
    public final void logSdkReady() {
        logBuffer.completeStage(Stage.InitPlayerSdk, R.string.vw_stage_ok_done);
        scheduleRefresh();
    }

    public final void logSdkError() {
        logBuffer.completeStage(Stage.InitPlayerSdk, R.string.vw_stage_common_error);
        scheduleRefresh();
    }

    public final void logDanmakuLoading() {
        logBuffer.addStage(Stage.LoadDanmaku, false,  R.string.vw_stage_load_danmaku);
        scheduleRefresh();
    }

    public final void logDanmakuLoaded() {
        logBuffer.completeStage(Stage.LoadDanmaku, R.string.vw_stage_ok_done);
        scheduleRefresh();
    }

    /**
     * Unlike logDanmakuLoadError, this closes the stage with the declined string.
     */
    public final void logDanmakuError() {
        logBuffer.completeStage(Stage.LoadDanmaku, R.string.vw_stage_declined);
        scheduleRefresh();
    }

    public final void logDanmakuLoadError(Exception e) {
        logBuffer.completeStage(Stage.LoadDanmaku, R.string.vw_stage_common_error);
        scheduleRefresh();
    }

    /**
     * Clears the view at once and drops both the drained lines and the pending entries. A refresh
     * already queued then renders only the prompt.
     */
    public final void clearLog() {
        textView.setText("");
        lineBuffer.setLength(0);
        logBuffer.clear();
    }

    /**
     * Finished entries at the head of logBuffer are appended to lineBuffer first, so they are not
     * rendered twice; the remaining entries are rendered fresh after them each time. Example:
     * entries [ResolveMediaResource pending, SimpleEvent finished] drain nothing, because draining
     * stops at the first pending entry, and both lines appear through toText. Returns false for
     * any other code, leaving that message to the handler itself.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                logBuffer.drainFinished(lineBuffer);
                textView.setText(lineBuffer.toString());

                String text = logBuffer.toText();

                String bufferText = lineBuffer.toString();

                if (!TextUtils.isEmpty(text)) {
                    bufferText += text;
                    textView.setText(bufferText);
                }
                // The final text ends with '>' after the log, whether or not anything is pending.
                textView.setText(bufferText + ">");
                return true;
            }
        }
        return false;
    }
}
