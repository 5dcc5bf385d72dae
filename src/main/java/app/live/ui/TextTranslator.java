/*
 * Passes text through the resizer from ImageRequestFactory, built with ImageResizeBuilder.create
 * using the given option and target and a true flag; translate uses 0 for both.
 */
package app.live.ui;

public class TextTranslator {

    private static ImageResizer getTranslator() {
        return ImageRequestFactory.getResizer();
    }

    public static String translate(String text) {
        return translateWithOptions(text, 0, 0);
    }

    public static String translateWithOptions(String text, int option, int target) {
        return getTranslator().resize(ImageResizer.ImageResizeBuilder.create(text, option, target, true));
    }
}
