/*
 * Forwards page paths and URLs to Router2.open under constant decoded targets, and reports events
 * through Analytics4. reportWithParams fills a seven-slot string array, URI-encodes every slot in
 * place, then tracks it with the first flag set to false.
 */
package app.live.ui;

import android.net.Uri;

/**
 * 导航助手类
 * 提供页面跳转和链接处理功能
 */
public class NavigationHelper {
    private static final String PART_ONE = StringDecoder.decode(new byte[]{});

    private static final String PART_TWO = StringDecoder.decode(new byte[]{});

    private static final String PART_THREE = StringDecoder.decode(new byte[]{});

    public static void openPage(String pagePath) {
        Router2.open(StringDecoder.decode(new byte[]{}), pagePath, "");
    }

    public static void openWebPage(String url) {
        Router2.open(StringDecoder.decode(new byte[]{}), url, "");
    }

    public static void reportWithParams(String pageId, String category, String action, int type) {
        // Slots 1, 2 and 4 are always empty strings; a type of 3 ends up as "3" in slot 6.
        String[] params = new String[]{
            pageId,
            "",
            "",
            category,
            "",
            action,
            String.valueOf(type)
        };
        params = encodeAll(params);
        Analytics4.getInstance().track(false, StringDecoder.decode(new byte[]{}), params);
    }

    /**
     * Writes the encoded strings back into the array it receives and returns that same array, so
     * the caller's array no longer holds the raw values.
     */
    private static String[] encodeAll(String... parts) {
        for (int i = 0; i < parts.length; i++) {
            parts[i] = Uri.encode(parts[i]);
        }
        return parts;
    }
}
