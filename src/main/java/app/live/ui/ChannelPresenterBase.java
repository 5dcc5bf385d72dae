/*
 * Keeps a presenter's active state as an int: 1 after setActive, 0 after setInactive or before
 * either is called. The listener is stored but never read here.
 */
package app.live.ui;

public class ChannelPresenterBase implements StatefulPresenter {
    private ValueCallback2 listener;
    private int state;

    public ChannelPresenterBase(ValueCallback2 listener) {
        this.listener = listener;
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public void setActive() {
        this.state = 1;
    }

    public void setInactive() {
        this.state = 0;
    }
}
