package app.live.ui;

/** The scheduler's exact retry job; nothing in the code shows what it retries, so it ends as the default job does. */
public class UnicomRetryJob extends DefaultJob {
}
