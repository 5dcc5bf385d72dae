/*
 * Inflates the layout once, lazily, and moves that single root into whatever parent resolveGroup
 * is given, detaching it from any earlier parent first. findViewById searches that root and
 * returns null until the first resolve.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The player's views made from a layout: inflated once into the parent the player gives, then found by id. */
public class ResourceLayoutFactory implements ComponentHost {
    private final Context context;
    private final int layoutId;
    private ViewGroup root;

    public ResourceLayoutFactory(Context context, @LayoutRes int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public ViewGroup resolveGroup(ViewGroup parent) {
        if (root == null) {
            // attachToRoot is false because the view is added explicitly below; with a null
            // parent, the constructor's context does the inflating.
            root = (ViewGroup) LayoutInflater.from(parent != null ? parent.getContext() : context).inflate(layoutId, parent, false);
        }
        if (parent != null && root.getParent() != parent) {
            if (root.getParent() instanceof ViewGroup) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
            parent.addView(root);
        }
        return root;
    }

    @Override
    public View findViewById(@IdRes int id) {
        return root == null ? null : root.findViewById(id);
    }
}
