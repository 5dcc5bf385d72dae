/*
 * Turns bracketed emoticon tags in text into image spans sized to the host TextView, and keeps
 * animated emoticon drawables running while views show them. Both replace methods look a tag up in
 * the catalog list, then either reuse one cached colour drawable per emoticon, bound to the view,
 * or build a fresh grey one. Two maps, drawable to views and view to drawables, hold the bindings.
 * The manager is the callback of every shared drawable, so frame updates repaint each bound view
 * and frame timing runs on the main looper; a drawable left with no views is stopped and
 * forgotten.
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
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EmoticonManager2 implements Drawable.Callback {

  /**
   * Catalog emoji plus a weakly held colour drawable that every view showing this emoticon reuses.
   */
  class EmoticonItem extends Emoji {
    WeakReference<Drawable> cachedDrawable = new WeakReference<Drawable>(null);

    EmoticonItem(Emoji item) {
      super(item.getPattern(), item.getResId(), item.getGreyResId());
    }

    /**
     * Reuses the cached drawable while something still holds it strongly, such as its key in
     * viewDrawables; otherwise loads a mutated copy of resId. The size is 1.3 times the TextView's
     * text size, e.g. 20 px text gives 26 x 26, and other view types get empty bounds. Each call
     * binds the view, and binding starts an AnimationDrawable when the map has no entry for it
     * yet.
     */
    public Drawable getDrawableForView(View v) {
      Drawable drawable = cachedDrawable.get();
      if (drawable == null) {
        drawable = resources.getDrawable(resId).mutate();
        int width = 0, height = 0;
        if (v instanceof TextView) {
          final float textSize = ((TextView) v).getTextSize();
          width = (int) (textSize * 1.3F);
          height = width;
        }
        drawable.setBounds(0, 0, height, width);
        drawable.setCallback(EmoticonManager2.this);
        cachedDrawable = new WeakReference<Drawable>(drawable);
      }
      bindDrawable(drawable, v);
      return drawable;
    }

    /**
     * Builds a new grey drawable on every call with the same sizing, but sets no callback and
     * binds no view, so this manager never animates it.
     */
    public Drawable createDrawableForView(View v) {
      Drawable drawable = resources.getDrawable(greyResId).mutate();
      int width = 0, height = 0;
      if (v instanceof TextView) {
        final float textSize = ((TextView) v).getTextSize();
        width = (int) (textSize * 1.3F);
        height = width;
      }
      drawable.setBounds(0, 0, height, width);
      return drawable;
    }
  }

  /**
   * Image span that centres its drawable on the text line instead of resting it on the baseline.
   */
  class EmoticonSpan extends ImageSpan {
    private WeakReference<Drawable> cachedDrawableRef;

    public EmoticonSpan(Drawable drawable, int verticalAlignment) {
      super(drawable, verticalAlignment);
    }

    /**
     * Keeps the drawable in a weak reference and calls getDrawable again only after that reference
     * has been cleared.
     */
    private Drawable getCachedDrawable() {
      Drawable cd = cachedDrawableRef != null ? cachedDrawableRef.get() : null;
      if (cd == null) {
        cd = getDrawable();
        cachedDrawableRef = new WeakReference<>(cd);
      }
      return cd;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
      Drawable b = getCachedDrawable();
      canvas.save();
      Paint.FontMetricsInt fm = paint.getFontMetricsInt();
      // The line centre is baseline y plus descent minus half the font height, and the drawable's
      // top goes half its height above that, then 3 px higher. E.g. y 100, ascent -30, descent 8,
      // drawable 26 px: 100 + 8 - 19 - 13 - 3 = 73.
      int transY = y + fm.descent - (fm.descent - fm.ascent) / 2 - (b.getBounds().bottom - b.getBounds().top) / 2 - 3;
      canvas.translate(x, transY);
      b.draw(canvas);
      canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
      Drawable drawable = getCachedDrawable();
      Rect rect = drawable.getBounds();
      // When layout asks for metrics, ascent and descent become a band of the drawable's height
      // around the font centre, so a tall emoticon grows the line evenly above and below.
      if (fm != null) {
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        int drHeight = rect.bottom - rect.top;
        int centerY = fmPaint.ascent + fontHeight / 2;

        fm.ascent = centerY - drHeight / 2;
        fm.top = fm.ascent;
        fm.bottom = centerY + drHeight / 2;
        fm.descent = fm.bottom;
      }
      // The advance is the drawable's right edge plus 4 px of spacing.
      return rect.right + 2 * 2;
    }
  }

  private static EmoticonManager2 instance;
  private Context context;
  private Resources resources;
  private List<EmoticonItem> emoticons;
  /**
   * Drawable to the views now showing it; an empty set marks a drawable waiting to be stopped and
   * removed.
   */
  private Map<Drawable, Set<View>> viewDrawables = new HashMap<Drawable, Set<View>>();
  /**
   * Reverse index of viewDrawables, used by unbindView to find the sets it must remove a view
   * from.
   */
  private Map<View, Set<Drawable>> drawableViews = new HashMap<View, Set<Drawable>>();
  private Handler mainHandler;

  private EmoticonManager2(Context context) {
    this.context = context;
    this.resources = context.getResources();
    this.emoticons = new ArrayList<>();

    for (Emoji emoji : ItemCatalog.getItems(this.context)) {
      emoticons.add(new EmoticonItem(emoji));
    }

    mainHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * Linear scan that returns the first item whose matches accepts the tag text, so list order
   * decides between overlapping patterns; returns null when none matches.
   */
  private EmoticonItem findEmoticon(CharSequence text) {
    Iterator<EmoticonItem> iterator = emoticons.iterator();
    while (iterator.hasNext()) {
      EmoticonItem emoticon = iterator.next();
      if (emoticon.matches(text.toString())) {
        return emoticon;
      }
    }
    return null;
  }

  /**
   * Creates the one instance lazily from the first caller's application context; later callers'
   * contexts are ignored.
   */
  public static EmoticonManager2 getInstance(Context context) {
    if (instance == null) {
      instance = new EmoticonManager2(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * Records the pair in both maps. A drawable with no entry yet, whether new or removed earlier,
   * is started if it is an AnimationDrawable; the sets absorb a repeated binding.
   */
  private void bindDrawable(Drawable drawable, View view) {
    Set<View> set = viewDrawables.get(drawable);
    if (set == null) {
      if (drawable instanceof AnimationDrawable) {
        AnimationDrawable ad = (AnimationDrawable) drawable;
        ad.start();
      }
      set = new HashSet<View>();
      viewDrawables.put(drawable, set);
    }
    set.add(view);

    Set<Drawable> drawables = drawableViews.get(view);
    if (drawables == null) {
      drawables = new HashSet<Drawable>();
      drawableViews.put(view, drawables);
    }
    drawables.add(drawable);
  }

  public CharSequence replaceEmoticons(CharSequence subject, View parentView) {
    return replaceEmoticons(subject, parentView, false);
  }

  /**
   * Scans for each '[' and the next ']' after it, and spans the bracketed text when its inside
   * names an emoticon. A match resumes the scan after its ']', while an unknown tag lets offset
   * move forward one per pass until the scan is past that '['. A '[' with no later ']' ends the
   * scan. withImage chooses the shared colour drawable bound to parentView over a fresh grey one.
   */
  public CharSequence replaceEmoticons(CharSequence subject, View parentView, boolean withImage) {
    SpannableStringBuilder ssb = new SpannableStringBuilder(subject);
    String sub = subject.toString();
    int offset = 0;
    int openPos = 0;
    do {
      openPos = sub.indexOf('[', offset++);
      if (openPos >= 0) {
        int closePos = sub.indexOf(']', openPos);
        if (closePos >= 0) {
          CharSequence emoticonText = subject.subSequence(openPos + 1, closePos);
          EmoticonItem emoticon = findEmoticon(emoticonText);
          if (emoticon != null) {
            Drawable drawable;
            if (withImage) {
              drawable = emoticon.getDrawableForView(parentView);
            } else
              drawable = emoticon.createDrawableForView(parentView);
            // The span includes both brackets: "[a]" starting at 4 gives closePos 6 and the range
            // 4 to 7, end exclusive.
            ssb.setSpan(new EmoticonSpan(drawable, ImageSpan.ALIGN_BASELINE), openPos, closePos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            offset = closePos + 1;
          }
        } else
          break;
      }
    } while (openPos >= 0);

    return ssb;
  }

  /**
   * The single-tag form brackets the text in both cases and returns a plain String when no
   * emoticon matches.
   */
  public CharSequence replaceEmoticon(String text, View parentView, boolean withImage) {
    EmoticonItem emoticon = findEmoticon(text);
    if (emoticon != null) {
      SpannableString ss = new SpannableString('[' + text + ']');
      Drawable drawable;
      if (withImage)
        drawable = emoticon.getDrawableForView(parentView);
      else
        drawable = emoticon.createDrawableForView(parentView);
      ss.setSpan(new EmoticonSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      return ss;
    }
    return '[' + text + ']';
  }

  /**
   * Removes the view from each drawable's view set but leaves emptied drawables in the map; their
   * next invalidate or releaseForContext stops and removes them.
   */
  public void unbindView(View view) {
    Set<Drawable> dd = drawableViews.get(view);
    if (dd != null) {
      for (Drawable d : dd) {
        Set<View> views = viewDrawables.get(d);
        views.remove(view);
      }
      drawableViews.remove(view);
    }
  }

  /**
   * Unbinds every bound view whose context is this exact object, compared by identity, then stops
   * and removes each drawable left with no views. Views are gathered first because unbindView
   * changes drawableViews, which would break iteration over its keys.
   */
  public void releaseForContext(Context context) {
    Set<View> removeSet = new HashSet<View>();
    for (View v : drawableViews.keySet()) {
      final Context ctx = v.getContext();
      if (ctx == context) {
        removeSet.add(v);
      }
    }

    for (View v : removeSet) {
      unbindView(v);
    }

    Set<Drawable> dm = new HashSet<Drawable>();
    for (Map.Entry<Drawable, Set<View>> e : viewDrawables.entrySet()) {
      Set<View> value = e.getValue();
      if (value.size() == 0) {
        dm.add(e.getKey());
      }
    }
    for (Drawable d : dm) {
      if (d instanceof AnimationDrawable) {
        AnimationDrawable ad = (AnimationDrawable) d;
        ad.stop();
      }
      viewDrawables.remove(d);
    }
  }

  @Override
  public void invalidateDrawable(@NonNull Drawable who) {
    Set<View> views = viewDrawables.get(who);
    if (views != null) {
      if (views.size() == 0) {
        if (who instanceof AnimationDrawable) {
          AnimationDrawable ad = (AnimationDrawable) who;
          ad.stop();
        }
        viewDrawables.remove(who);
      } else {
        for (View v : views) {
          v.invalidate();
        }
      }
    }
  }

  @Override
  public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
    // when is an uptimeMillis time, so it becomes a delay from now on the main-looper handler.
    mainHandler.postDelayed(what, when - SystemClock.uptimeMillis());
  }

  @Override
  public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
    // Removes the runnable from the handler, whichever drawable asks.
    mainHandler.removeCallbacks(what);
  }
}
