package app.live.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manage animated inline images.
 * <p>
 * When setting text of a view, to show an image identified with its name inside square brackets,
 * one can simply use the API like this:
 * <pre>
 * TextView view = ...;
 * InlineDrawableManager manager = InlineDrawableManager.getInstance(context);
 * manager.unbindView(view);
 * view.setText(manager.expandImageTags("You can see birds are [bird] now", view));
 * </pre>
 * <p>
 * To show animated images in a ListView or RecyclerView, pass {@link #unbindView(View)} the
 * view and repeat the same procedure when binding the view to the adapter data.
 * By calling {@link #unbindView(View)}, the unbound view no longer gets redrawn by the animations.
 * <p>
 * To keep our memory clean, when the views of a context are no longer used, call {@link
 * #clearForContext(Context)} with that context.
 */
public class InlineDrawableManager implements Drawable.Callback {
    private static InlineDrawableManager instance;
    private Context context;
    private Resources resources;
    private List<InlineDrawableEntry> entries;
    private Map<Drawable, Set<View>> drawableViews = new HashMap<>();
    private Map<View, Set<Drawable>> viewDrawables = new HashMap<>();
    private Handler handler;

    /**
     * Get the shared InlineDrawableManager.
     */
    public static InlineDrawableManager getInstance(Context context) {
        if (InlineDrawableManager.instance == null) {
            InlineDrawableManager.instance = new InlineDrawableManager(context.getApplicationContext());
        }
        return InlineDrawableManager.instance;
    }

    private InlineDrawableManager(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.entries = new ArrayList<>();
        for (Emoji info : ItemCatalog.getItems(this.context)) {
            this.entries.add(new InlineDrawableEntry(info));
        }
        this.handler = new Handler(Looper.getMainLooper());
    }

    private void bindDrawable(Drawable drawable, View view) {
        Set<View> views = this.drawableViews.get(drawable);
        if (views == null) {
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
            views = new HashSet<>();
            this.drawableViews.put(drawable, views);
        }
        views.add(view);

        Set<Drawable> drawables = this.viewDrawables.get(view);
        if (drawables == null) {
            drawables = new HashSet<>();
            this.viewDrawables.put(view, drawables);
        }
        drawables.add(drawable);
    }

    private InlineDrawableEntry findEntry(String name) {
        for (InlineDrawableEntry entry : this.entries) {
            if (entry.getName().equals(name)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Expand inline image tag into inline image, and this method is shortcut of {@link
     * #expandImageTags(String, View, boolean)} called with expandSize = true
     *
     * @param orignal A string with inline image tags
     * @param view    Associated with the string, it could be of any child class of <code>View
     *                </code>, for example a TextView to hold the result string.
     * @return CharSequence
     */
    public CharSequence expandImageTags(String orignal, View view) {
        return this.expandImageTags(orignal, view, true);
    }

    /**
     * Expand inline image tags in string to inline images, bind the result to associated view.
     *
     * @param orignal    A string with inline image tags
     * @param view       Associated with the string, it could be of any child class of <code>View
     *                   </code>, for example a TextView to hold the result string.
     * @param expandSize Whether to use the animated drawable bound to the view instead of the
     *                   static image.
     * @return CharSequence
     */
    public CharSequence expandImageTags(String orignal, View view, boolean expandSize) {
        SpannableStringBuilder sb = new SpannableStringBuilder(orignal);
        int pos = 0;
        while (true) {
            int begin = orignal.indexOf('[', pos);
            if (begin < 0) {
                break;
            }
            pos++;
            int end = orignal.indexOf(']', begin);
            if (end < 0) {
                break;
            }
            String name = orignal.substring(begin + 1, end);
            InlineDrawableEntry entry = this.findEntry(name);
            if (entry == null) {
                continue;
            }
            pos = end + 1;
            Drawable drawable = expandSize ? entry.getDrawableForView(view) : entry.getResourceDrawable();
            sb.setSpan(new ImageSpan(drawable), begin, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * Unbind a view. This will remove all animated images associated with it.
     * Should always be called before binding the view.
     *
     * @param view Any child of <code>View</code>
     */
    public void unbindView(View view) {
        Set<Drawable> drawables = this.viewDrawables.get(view);
        if (drawables != null) {
            for (Drawable drawable : drawables) {
                Set<View> views = this.drawableViews.get(drawable);
                views.remove(view);
            }
            this.viewDrawables.remove(view);
        }
    }

    /**
     * Convert an image name to a CharSequence of ImageSpan.
     *
     * @param name The image name, without square brackets
     * @param view Any child of <code>View</code>
     * @return CharSequence The name in square brackets, spanned with the matching image if any
     */
    public CharSequence buildImageText(String name, View view) {
        InlineDrawableEntry entry = this.findEntry(name);
        if (entry == null) {
            return '[' + name + ']';
        }
        SpannableString tmp = new SpannableString('[' + name + ']');
        tmp.setSpan(new ImageSpan(entry.getDrawableForView(view)), 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return tmp;
    }

    /**
     * Release the views of the given context and stop drawables no longer shown by any view.
     */
    public void clearForContext(Context context) {
        Set<View> clearViews = new HashSet<>();
        for (View View : this.viewDrawables.keySet()) {
            if (View.getContext() == context) {
                clearViews.add(View);
            }
        }
        for (View v : clearViews) {
            this.unbindView(v);
        }
        Set<Drawable> clearDrawables = new HashSet<>();
        for (Map.Entry<Drawable, Set<View>> entry : this.drawableViews.entrySet()) {
            if (entry.getValue().size() == 0) {
                clearDrawables.add(entry.getKey());
            }
        }
        for (Drawable d : clearDrawables) {
            if (d instanceof AnimationDrawable) {
                ((AnimationDrawable) d).stop();
            }
            this.drawableViews.remove(d);
        }
    }

    /**
     * Redraw the views showing the drawable, or stop and forget the drawable when no view
     * shows it any more.
     *
     * @param dr The drawable that has changed
     */
    @Override
    public void invalidateDrawable(@NonNull Drawable dr) {
        Set<View> views = this.drawableViews.get(dr);
        if (views == null) {
            return;
        }
        if (views.size() == 0) {
            if (dr instanceof AnimationDrawable) {
                ((AnimationDrawable) dr).stop();
            }
            this.drawableViews.remove(dr);
        } else {
            for (View v : views) {
                v.invalidate();
            }
        }
    }

    /**
     * Post the drawable's next animation step on the main thread.
     *
     * @param who  the Drawable being scheduled
     * @param what the Runnable to run
     * @param when the SystemClock.uptimeMillis() to run the Runnable at
     */
    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        long delta = when - SystemClock.uptimeMillis();
        this.handler.postDelayed(what, delta);
    }

    /**
     * Remove a scheduled animation step.
     *
     * @param who  The Drawable being unscheduled
     * @param what the Runnable to unschedule
     */
    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        this.handler.removeCallbacks(what);
    }

    class InlineDrawableEntry extends Emoji {
        WeakReference<Drawable> cachedDrawable = new WeakReference<>(null);

        InlineDrawableEntry(Emoji info) {
            super(info.getName(), info.getAnimResId(), info.getIconResId());
        }

        /**
         * Get image from resource and set its bounds to its original size.
         *
         * @return The drawable corresponding to this entry
         */
        public Drawable getResourceDrawable() {
            Drawable drawable = InlineDrawableManager.this.resources.getDrawable(getIconResId());
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            if (w <= 0) {
                w = 0;
            }
            if (h <= 0) {
                h = 0;
            }
            drawable.setBounds(0, 0, w, h);
            return drawable;
        }

        /**
         * Get the animated drawable of this entry, shared between views, and bind it to the view.
         *
         * @return the drawable of this entry
         */
        public Drawable getDrawableForView(View view) {
            if (getAnimResId() == 0) {
                // stock single image
                return this.getResourceDrawable();
            }
            Drawable result = this.cachedDrawable.get();
            if (result == null) {
                result = InlineDrawableManager.this.resources.getDrawable(getAnimResId()).mutate();
                int w = result.getIntrinsicWidth();
                int h = result.getIntrinsicHeight();
                if (w <= 0) {
                    w = 0;
                }
                if (h <= 0) {
                    h = 0;
                }
                result.setBounds(0, 0, w, h);
                result.setCallback(InlineDrawableManager.this);
                // cache the drawable to share it between views
                this.cachedDrawable = new WeakReference<>(result);
            }
            InlineDrawableManager.this.bindDrawable(result, view);
            return result;
        }
    }
}
