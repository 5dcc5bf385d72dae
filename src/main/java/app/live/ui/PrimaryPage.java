package app.live.ui;

/**
 * Selection, show and hide callbacks that the tab host sends to its pages.
 */
public interface PrimaryPage {

    void onPageSelected(int position);

    void onPageShow();

    void onPageHide();
}
