package app.live.ui;

/** An activity that hosts comment pages: the events of its pages go through its data source. */
public interface CommentHost {
    CommentDataSource getEventBus();
}
