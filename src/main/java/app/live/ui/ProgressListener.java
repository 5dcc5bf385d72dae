/*
 * A selection listener that is also told progress as a position out of a total.
 */
package app.live.ui;

public interface ProgressListener extends EpisodeCallback.SelectionListener {
    void onProgress(int position, int total);
}
