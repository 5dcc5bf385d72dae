package app.live.ui;

/** A presenter that is active (1) or not (0). */
public interface StatefulPresenter {
    int getState();

    void setActive();
}
