/*
 * Holds one quality profile's values, an optional parent profile used as a retry fallback, and
 * helpers for suffix checks, display text and parameter matching.
 */
package app.live.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.bilibili.lib.media.resolver.params.ResolveMediaResourceParams;

public class ResolveConfig {

    public String suffix;
    public String tag;;
    public String prefix, extension;
    public String label;
    public int rank;
    public int threshold;

    private String displayName;
    private ResolveConfig parent;

    public ResolveConfig(String displayName, String suffix, String tag, String prefix, String extension, String label,int rank,int threshold) {
        this.extension = extension;
        this.prefix = prefix;
        this.tag = tag;
        this.suffix = suffix;
        this.displayName = displayName;
        this.rank = rank;
        this.label=label;
        this.threshold = threshold;
    }

    public static boolean isDotPrefixed(String s) {
        // True for a non-empty string whose text before the first dot is empty, such as ".16";
        // "16" or "a.16" give false.
        return !TextUtils.isEmpty(s) && "".equals(s.split("\\.")[0]);
    }

    public ResolveConfig getParent() {
        return parent;
    }

    public String formatName(Context context, String name) {
        Resources resources = context.getResources();
        // Fills the player_quality_selection_pattern resource with name, this profile's display
        // name and suffix, in that order.
        return resources.getString(R.string.player_quality_selection_pattern, name, displayName, suffix);
    }

    public void setParent(ResolveConfig parent) {
        this.parent = parent;
    }

    public boolean matchesParams(ResolveMediaResourceParams params) {
        // True only when a parent exists, params is present, params carries no suffix and
        // params.c() is true.
        return parent != null && params != null && TextUtils.isEmpty(params.e()) && params.c();
    }
}
