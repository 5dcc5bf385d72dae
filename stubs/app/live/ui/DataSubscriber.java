package app.live.ui;

/** Stand-in for the image library's subscriber (the library is not on the class path): hears how a fetch ends. */
public abstract class DataSubscriber<T> {

    protected abstract void onNewResult(DataSource2<T> dataSource);

    protected abstract void onFailure(DataSource2<T> dataSource);
}
