package app.live.ui;

/** A page of results from the API that knows how many pages there are. */
public interface ApiResult {
    int getTotalPage();
}
