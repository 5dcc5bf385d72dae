package app.live.ui;

/** The scheduler's version-stamped check job; nothing in the code shows what it checks, so it ends as the default job does. */
public class UnicomCheckJob extends DefaultJob {
}
