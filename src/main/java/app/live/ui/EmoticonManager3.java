/*
 * Turns bracketed names such as [smile] in a string into image spans drawn from a shared list of
 * emoticon entries. It keeps animated drawables running only while some view shows them.
 * buildEmoticonText looks up each name, gets a drawable from the matching entry and wraps it in an
 * EmoticonSpan. The cached path also records the drawable–view pair in two mirrored maps. As the
 * drawable's callback, the manager invalidates every bound view on each frame, stops an animation
 * once releaseView has emptied its view set, and runs frame timers on a main-looper handler.
 */
package app.live.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EmoticonManager3 implements Drawable.Callback {
    /**
     * Single shared instance, created lazily by getInstance from the application context, so the
     * manager holds no activity.
     */
    private static EmoticonManager3 instance;
    /**
     * Bound to the main looper, so drawable frame runnables run on the UI thread.
     */
    private Handler handler;
    /**
     * Views currently showing each cached drawable, kept in step with viewDrawables. An empty set
     * means the next invalidation stops and drops that drawable.
     */
    private Map<Drawable, Set<View>> drawableViews = new HashMap<>();
    private Context context;
    private Resources resources;
    private List<EmoticonEntry> emoticons;
    /**
     * Reverse index of drawableViews, which releaseView uses to find the drawable sets a view must
     * be removed from.
     */
    private Map<View, Set<Drawable>> viewDrawables = new HashMap<>();

    private EmoticonManager3(Context context) {
        this.context = context;
        resources = context.getResources();
        emoticons = new ArrayList<>();
        // Each catalog item is wrapped once here, in catalog order, and that order decides which
        // entry findEmoticon returns when several match.
        List<Emoji> all = java.util.Arrays.asList(ItemCatalog.getItems(this.context));
        for (Emoji emj : all) {
            emoticons.add(new EmoticonEntry(emj));
        }
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Linear scan that returns the first entry whose matches accepts the name, or null when none
     * does.
     */
    private EmoticonEntry findEmoticon(String name) {
        for (EmoticonEntry entry : emoticons) {
            if (entry.matches(name)) {
                return entry;
            }
        }
        return null;
    }

    public static EmoticonManager3 getInstance(Context context) {
        if (instance == null) {
            instance = new EmoticonManager3(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Records a drawable–view pair in both maps. An AnimationDrawable is started only when it
     * first gets a view set, so binding the same drawable again does not restart it.
     */
    private void bindDrawable(Drawable drawable, View view) {
        Set<View> viewSet = this.drawableViews.get(drawable);
        if (viewSet == null) {
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
            viewSet = new HashSet<>();
            drawableViews.put(drawable, viewSet);
        }
        viewSet.add(view);

        Set<Drawable> drawableSet = this.viewDrawables.get(view);
        if (drawableSet == null) {
            drawableSet = new HashSet<>();
            this.viewDrawables.put(view, drawableSet);
        }
        drawableSet.add(drawable);
    }


    public CharSequence buildEmoticonText(String str, View argument) {
        return buildEmoticonText(str, argument, false);
    }

    /**
     * Scans for '[' … ']' pairs from left to right. For "hi[smile]x" with a matching entry, open
     * is 2 and index is 8, the name is "smile", the span covers characters 2 to 9, and scanning
     * resumes at 9. With useCache, the shared animated drawable is used and bound to the view.
     * Otherwise a fresh static drawable is made and nothing is bound.
     */
    public CharSequence buildEmoticonText(String str, View argument, boolean useCache) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(str);

        int start = 0;
        while (true) {
            int open = str.indexOf('[', start);
            if (open < 0)
                break;

            // When no entry matches, start moves forward only one character per pass, so the same
            // '[' is found again until start passes it.
            start++;
            int index = str.indexOf(']', open);
            // An unclosed '[' stops the scan, and the rest of the text stays plain.
            if (index < 0)
                break;

            EmoticonEntry e = findEmoticon(str.substring(open + 1, index));
            if (e != null) {
                Drawable drawable = useCache ?
                        e.getCachedDrawable(argument) : e.createDrawable(argument);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the emoticon
                // span.
                strBuilder.setSpan(new EmoticonSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                        open, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = index + 1;
            }
        }

        return strBuilder;
    }

    /**
     * Unbinds the view from every drawable it showed. Empty view sets are not removed here;
     * invalidateDrawable drops them and stops their animation on the next frame.
     */
    public void releaseView(View view) {
        Set<Drawable> drawableSet = viewDrawables.get(view);
        if (drawableSet != null) {
            for (Drawable drawbale : drawableSet) {
                Set<View> set = drawableViews.get(drawbale);
                set.remove(view);
            }
            viewDrawables.remove(view);
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        Set<View> set = drawableViews.get(who);
        if (set != null) {
            if (set.size() == 0) {
                if (who instanceof AnimationDrawable) {
                    ((AnimationDrawable) who).stop();
                }
                drawableViews.remove(who);
            } else {
                for (View view : set) {
                    view.invalidate();
                }
            }
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        // when is an uptimeMillis timestamp, so it is turned into a delay measured from now.
        handler.postDelayed(what, when - SystemClock.uptimeMillis());
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        // Removes pending frames by runnable only; the drawable argument plays no part.
        handler.removeCallbacks(what);
    }


    /**
     * Emoji holding one weakly referenced animated drawable, shared by every view that asks for
     * the cached form. Once nothing else holds that drawable, the next request builds a new one.
     */
    class EmoticonEntry extends Emoji {
        WeakReference<Drawable> cachedDrawable;

        EmoticonEntry(Emoji emoji) {
            super(emoji.getName(), emoji.getDynamicResId(), emoji.getStaticResId());
            cachedDrawable = new WeakReference<>(null);
        }

        /**
         * Builds from the dynamic resource only when the weak reference is empty. The size is 1.3
         * times the text size: text size 40 px gives 52 x 52, and a non-TextView gets 0 x 0. This
         * manager becomes the callback so frames reach the bound views. The drawable is bound to
         * the view on every call, and a reused drawable keeps the size set for the first view.
         */
        public Drawable getCachedDrawable(View view) {
            Drawable drawable = cachedDrawable.get();
            if (drawable == null) {
                // mutate gives this drawable its own state, so its bounds and animation are not
                // shared with other drawables from the same resource.
                drawable = resources.getDrawable(getDynamicResId()).mutate();
                int width = 0, height = 0;
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    float size = textView.getTextSize();
                    width = height = (int) (size * 1.3f);
                }
                drawable.setBounds(0, 0, width, height);
                drawable.setCallback(EmoticonManager3.this);
                cachedDrawable = new WeakReference<>(drawable);
            }
            bindDrawable(drawable, view);
            return drawable;
        }

        /**
         * Returns a new static drawable on each call, sized the same way but with no callback and
         * no binding, so it never animates and needs no releaseView.
         */
        public Drawable createDrawable(View view) {
            Drawable drawable = resources.getDrawable(getStaticResId()).mutate();
            int width = 0, height = 0;
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                float size = textView.getTextSize();
                width = height = (int) (size * 1.3f);
            }
            drawable.setBounds(0, 0, width, height);
            return drawable;
        }
    }

    /**
     * ImageSpan that centers its drawable on the font's height rather than resting it on the
     * baseline. It holds the drawable weakly between getSize and draw.
     */
    class EmoticonSpan extends ImageSpan {
        private WeakReference<Drawable> cachedDrawable;

        public EmoticonSpan(Drawable b, int verticalAlignment) {
            super(b, verticalAlignment);
        }

        /**
         * Keeps getDrawable's result weakly; if that drawable has been collected, getDrawable is
         * asked again.
         */
        private Drawable resolveDrawable() {
            Drawable drawable = this.cachedDrawable == null ? null : this.cachedDrawable.get();
            if (drawable == null) {
                drawable = getDrawable();
                cachedDrawable = new WeakReference<>(drawable);
            }
            return drawable;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                         int y, int bottom, Paint paint) {
            Drawable drawable = resolveDrawable();
            // save and restore undo the translation, so later text and spans draw at their own
            // positions.
            canvas.save();
            Paint.FontMetricsInt fmInt = paint.getFontMetricsInt();
            int fontHeight = fmInt.descent - fmInt.ascent, offset = -3;
            // Puts the drawable's middle on the font's middle, raised by 3 px. With ascent -30,
            // descent 10 and a 52 px drawable, fontHeight is 40 and the top lands at y + (-3 + 10
            // - 20 - 26) = y - 39.
            canvas.translate(x, offset + y + fmInt.descent - fontHeight / 2 -
                    (drawable.getBounds().bottom - drawable.getBounds().top) / 2);
            drawable.draw(canvas);
            canvas.restore();
        }

        /**
         * Widens the line metrics so the drawable fits around the font's center. With ascent -30
         * and descent 10, centerY is -10, and a 52 px drawable sets ascent and top to -36 and
         * descent and bottom to 16. The advance is the drawable's right edge plus 4 px, which is
         * 56 in this example.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Rect rect = resolveDrawable().getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmInt = paint.getFontMetricsInt();
                int fontHeight = fmInt.descent - fmInt.ascent;
                int drHeight = rect.bottom - rect.top;
                int centerY = fmInt.ascent + fontHeight / 2;

                fm.ascent = centerY - drHeight / 2;
                fm.top = fm.ascent;
                fm.bottom = centerY + drHeight / 2;
                fm.descent = fm.bottom;
            }
            int offset = 4;
            return rect.right + offset;
        }
    }
}
