package app.live.ui;

import rx.functions.Action1;

import tv.danmaku.android.log.BLog;

/** An Rx error action that logs the error under a tag. */
public class LogErrorHandler implements Action1<Throwable> {
    private final String tag;

    public LogErrorHandler(String tag) {
        this.tag = tag;
    }

    @Override
    public void call(Throwable throwable) {
        BLog.w(tag, String.valueOf(throwable), throwable);
    }
}
