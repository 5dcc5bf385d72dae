/*
 * Supplies a MediaProvider on request through getHint.
 */
package app.live.ui;

public interface HintProvider {
    MediaProvider getHint();
}
