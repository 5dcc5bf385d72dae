/*
 * Subclass of ShareContentBuilder whose putInt only forwards its argument to the parent's putInt.
 */
package app.live.ui;

public class ExtendedParamsBuilder extends ShareContentBuilder {
    @Override
    public ShareContentBuilder putInt(int voice) {
        return super.putInt(voice);
    }

}
