package app.live.ui;

/**
 * Stand-in for the image library's base subscriber: hands each outcome to its Impl method, then
 * closes a data source that has finished.
 */
public abstract class BaseDataSubscriber<T> extends DataSubscriber<T> {

    @Override
    protected void onNewResult(DataSource2<T> dataSource) {
        try {
            onNewResultImpl(dataSource);
        } finally {
            if (dataSource.isFinished()) {
                dataSource.close();
            }
        }
    }

    @Override
    protected void onFailure(DataSource2<T> dataSource) {
        try {
            onFailureImpl(dataSource);
        } finally {
            dataSource.close();
        }
    }

    protected abstract void onNewResultImpl(DataSource2<T> dataSource);

    protected abstract void onFailureImpl(DataSource2<T> dataSource);
}
