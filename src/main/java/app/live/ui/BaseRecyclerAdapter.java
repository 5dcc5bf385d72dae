package app.live.ui;

public class BaseRecyclerAdapter {
}
