/*
 * Implements a full-screen search dialog: a query bar with a suggestion list below it, over a
 * tappable overlay. Once the views exist, onActivityCreated builds a SuggestionAdapter from the
 * activity's SearchableInfo. It then waits for the first layout, runs an entry animation (a
 * circular reveal from KitKat on, a property animation before that) and focuses the query field.
 * Typed text goes through changeQuery and filterSuggestions to the adapter's Filter, whose
 * onFilterComplete callback adds or removes a footer row; picking a row or submitting ends in
 * onSearchUri or onSearchQuery. Every dismissal sets the hiding flag, hides the keyboard, fades
 * the overlay and either collapses the reveal or shrinks the list to zero height before calling
 * the base DialogFragment dismiss. While hiding is set, selections and submits are refused;
 * onViewCreated and onDetach clear it again.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bilibili.bililive.videoliveplayer.ui.widget.SearchView;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Field;

/**
 * Subclasses must supply getQueryHint and the onSearchQuery and onSearchUri methods, which this
 * class calls but does not define; the empty protected hooks are optional overrides.
 */
@Instrumented
public abstract class SearchDialogFragment2 extends DialogFragment implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, Filter.FilterListener, SearchListener, NamedPage, SearchView.OnQueryTextListener, SearchView.OnKeyPreImeListener {

    static final String hintKey = StringDecoder.decode(new byte[]{});
    private static final String defaultName = "";
    /**
     * Set in onDestroyView and cleared in onViewCreated; setQueryText and filterSuggestions check
     * it so they don't touch a search view whose fragment view is gone.
     */
    boolean viewDestroyed;
    /**
     * Chooses the dismissal path in dismiss, handleBackKey and dismissThen (reveal collapse when
     * true, list-height shrink when false) and whether the entry animation runs. Nothing in this
     * class changes it from true.
     */
    boolean animateOnDismiss = true;
    /**
     * Lets an overlay tap call dismiss only once; it is cleared when the overlay fade ends, on any
     * list touch, in onViewCreated and in onDetach.
     */
    boolean dismissRequested = false;
    /**
     * Becomes true as soon as a dismissal animation starts and is reported by isDismissing; it
     * stays set until onDetach or a new onViewCreated.
     */
    boolean hiding = false;
    String fragmentTag;
    private LinearLayout container;
    private ListView listView;
    /**
     * Read only by resetQuery, which blanks the field only when this is true.
     */
    boolean clearQueryOnHide = false;
    /**
     * Last known query text. showSearch passes null through setQueryText, so it can be null until
     * onActivityCreated turns null back into an empty string.
     */
    String query = "";
    private SearchView searchView;
    private View submitButton;
    private View backButton;
    private View panel;
    private View overlay;
    private SuggestionAdapter suggestionAdapter;

    /**
     * Tracks whether loadingFooter is currently attached to the list, so onFilterComplete does not
     * add it a second time.
     */
    private boolean footerAdded;
    private TintTextView loadingFooter;

    public interface QueryListener {
        void onQueryChange(String query);
    }

    private View voiceButton;
    /**
     * Told about every text change, even one equal to the stored query, before changeQuery filters
     * anything; onDestroyView drops it.
     */
    QueryListener queryListener;
    public TraceContext trace;

    /**
     * Overrides the back press so the dialog goes through the fragment's dismiss, and with it the
     * exit animation, rather than closing at once.
     */
    class SearchDialog extends Dialog {
        public SearchDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void onBackPressed() {
            SearchDialogFragment2.this.dismiss();
        }
    }

    /**
     * Called from onStart after the window has been stretched to match its parent, so the status
     * bar color applies to the full-screen dialog.
     */
    private void setupWindow(Activity context, Window window) {
        DisplayUtils2.setStatusBarColor(window, 0);
    }

    /**
     * Only the night theme recolors the icons. Both views are cast to ImageButton, so the layout
     * must declare the back and search_button views with that type.
     */
    private void tintIcons(Context context) {
        if (ThemeUtils.isNightTheme(context)) {
            ColorUtils3.tintDrawable(((ImageButton) backButton).getDrawable(), getResources().getColor(2131100002));
            ColorUtils3.tintDrawable(((ImageButton) voiceButton).getDrawable(), getResources().getColor(2131100002));
        }
    }

    /**
     * Does nothing once dismissal has begun. A suggestion with a data URI gets two extra query
     * parameters and goes to onSearchUri, with the query stored first; any other goes through
     * submitQuery, which stores the query and calls onSearchQuery.
     */
    private void selectSuggestion(AdapterView<?> list, final int position) {
        if (isDismissing()) return;

        final Cursor cursor = (Cursor) list.getItemAtPosition(position);
        String query = suggestionAdapter.getQueryText(cursor);
        
        Uri data = suggestionAdapter.getSuggestionUri(cursor);

        // The field shows the chosen text before either search path runs.
        searchView.setQuery(query);
        if (data != null) {
            
            // The built URI is turned into a string and parsed again before it reaches
            // onSearchUri, so the receiver gets a freshly parsed Uri.
            Uri.Builder builder = data.buildUpon()
                    .appendQueryParameter(StringDecoder.decode(new byte[]{}), String.valueOf(5))
                    .appendQueryParameter(StringDecoder.decode(new byte[]{}), String.valueOf(1281));

            this.query = query;
            onSearchUri(query, Uri.parse(builder.build().toString()));
        } else {
            this.submitQuery(query);
        }
        // Runs in both branches, with the footer state and the cursor's row index as they were at
        // selection.
        onDismissed(list.getContext(), footerAdded, cursor.getPosition());
        
        Analytics4.reportEvent(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), query});
    }

    @NonNull
    protected static String buildTag(FragmentActivity activity) {
        return StringDecoder.decode(new byte[]{}) + activity.getComponentName().getShortClassName();
    }

    /**
     * Runs a 250 ms alpha fade from 1 to 0. The listener only resets dismissRequested when the
     * fade ends, so a later overlay tap can start another dismissal.
     */
    private void fadeOutOverlay() {
        if (overlay != null) {
            Animation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(250);
            overlay.startAnimation(fadeOut);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    
                    dismissRequested = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * The view is made visible first, because an AlphaAnimation changes only how the view draws
     * and not its visibility.
     */
    private void fadeInOverlay() {
        if (overlay != null) {
            
            overlay.setVisibility(View.VISIBLE);
            Animation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(250);
            overlay.startAnimation(fadeIn);

        }
    }

    /**
     * True when the fragment is not added, is detached or being removed, or has no activity; every
     * dismissal entry point returns early on it.
     */
    private boolean isNotAttached() {
        return !(isAdded() && !isDetached() && !isRemoving() && getActivity() != null);
    }

    /**
     * Focus is requested before the activity check, so the field still takes focus when the
     * keyboard cannot be shown. The third argument to showSoftInput is passed through unchanged.
     */
    private void focusQuery() {
        searchView.setFocusable(true);
        searchView.requestFocus();
        if (getActivity() == null) {
            return;
        }
        KeyboardUtils.showSoftInput(getActivity(), searchView.getQueryTextView(), 2);
    }

    /**
     * The footer view is built once and kept; later calls only retint it before adding it again.
     * It is added as selectable, which lets onItemClick receive clicks on it.
     */
    private void addLoadingFooter() {
        if (loadingFooter == null) {
            loadingFooter = new TintTextView(listView.getContext(), null, 2130969362);
            loadingFooter.setBackgroundResource(2131099915);
            loadingFooter.setTextColor(loadingFooter.getResources().getColor(2131100021));
            int footerPaddingSize = listView.getContext().getResources().getDimensionPixelSize(2131165498);
            loadingFooter.setPadding(footerPaddingSize, footerPaddingSize, footerPaddingSize, footerPaddingSize);
            loadingFooter.setText(2131690708);
            loadingFooter.setGravity(Gravity.CENTER);
        } else {
            loadingFooter.tint();
        }
        listView.addFooterView(loadingFooter, null, true);
        footerAdded = true;
    }

    @Override
    public String _getName() { try {
        return defaultName;
    } catch (java.lang.Exception e) {
        return null;
    }
}
    @Override
    public void _kamigakusi_setTrace(TraceContext trace) { try {
        this.trace = trace;
    } catch (java.lang.Exception e) {
    }
}

    /**
     * Animates a float property of the container, named by the StringDecoder result, between the
     * two values. It is the entry and exit animation used below KitKat.
     */
    ObjectAnimator createContainerAnimator(float from, float to) {
        return ObjectAnimator.ofFloat(container, StringDecoder.decode(new byte[]{}), from, to);
    }

    /**
     * The reveal centre is the submit button's horizontal middle, taken to sit at the container's
     * right edge, at half the container's height: right 1080, button width 96 and height 120 give
     * (1032, 60). On API 19 and 20 inside a BaseActivity, y also moves down by the status bar
     * height.
     */
    AnimatorWrapper createCircularReveal(int from, int to) {
        int x = container.getRight() - submitButton.getWidth() / 2;
        int y = container.getHeight() / 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            
            if (getActivity() instanceof BaseActivity) {
                y += DisplayUtils2.getStatusBarHeight(getActivity());
            }
        }
        return RevealFactory.createCircularReveal(panel, x, y, from, to);
    }

    /**
     * Collapses the reveal after hiding the keyboard. On end it hides the panel and calls the base
     * dismiss, skipping it when the activity is gone or state is saved, because committing a
     * dismissal after state is saved throws.
     */
    void animateDismiss() {
        hideKeyboard();
        dismissAnimated(new AnimatorWrapper.AnimatorCallbackAdapter() {
            @Override
            public void onStart() {
                if (listView != null) {
                    searchView.clearFocus();
                }
            }

            @Override
            public void onEnd() {
                if (getActivity() == null || isStateSaved()) {
                    return;
                }
                panel.setVisibility(View.GONE);
                // The base method is called because this class's own dismiss would start another
                // exit animation.
                SearchDialogFragment2.super.dismiss();
            }
        });

    }

    /**
     * Forwards all four Animator events to the callback; with a null callback no listener is added
     * at all.
     */
    void bindAnimationCallbacks(Animator animator, final AnimatorWrapper.AnimatorCallbackAdapter callback) {
        if (callback != null)
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    callback.onStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    callback.onEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    callback.onCancel();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    callback.onRepeat();
                }
            });
    }

    /**
     * The non-reveal exit: it fades the overlay and shrinks the list to zero height, and the
     * adapter receives the end of the shrink. Both early returns leave hiding false.
     */
    void dismissWithListener(AnimatorListenerAdapter adapter) {
        if (isNotAttached()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        hiding = true;
        hideKeyboard();
        fadeOutOverlay();
        fadeListView(adapter);
    }

    /**
     * Hook called by selectSuggestion after the search has been started.
     */
    protected void onDismissed(Context context, boolean footerVisible, int position) {

    }

    public void showSearch(FragmentActivity activity) {
        showSearchWithQuery(activity, null);
    }

    /**
     * Refuses to show when DialogFragment's private dismissed flag, read through reflection, is
     * already true. Any reflection failure is reported and then ignored, so showing goes on.
     */
    public void showSearchWithQuery(FragmentActivity activity, String initialQuery) {
        fragmentTag = buildTag(activity);

        // Skip showing when the fragment's private dismissed flag is already set
        try {
            Field field = DialogFragment.class.getDeclaredField(StringDecoder.decode(new byte[]{}));
            field.setAccessible(true);
            Boolean mDismissed = field.getBoolean(this);
            if (mDismissed != null) {
                if (mDismissed) return;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
            
        }

        if (activity != null) {
            // Stores the query before the view exists; setQueryText only pushes it into the field
            // when a live search view is present.
            setQueryText(initialQuery);
            FragmentManager fm = activity.getSupportFragmentManager();
            // Skips show when state is saved, where the commit would throw, or when a fragment
            // with this tag is already there.
            if (!fm.isStateSaved() && fm.findFragmentByTag(fragmentTag) == null) {
                show(fm, fragmentTag);
            }

        }
    }

    /**
     * The reveal-based exit. Unlike dismissWithListener it does not hide the keyboard itself;
     * animateDismiss does that before calling it.
     */
    void dismissAnimated(final AnimatorWrapper.AnimatorCallbackAdapter callback) {
        if (isNotAttached()) {
            return;
        }

        hiding = true;
        fadeOutOverlay();
        collapseReveal(callback);
    }

    /**
     * Dismisses with whichever animation animateOnDismiss selects and posts the action to the
     * search view's queue once that animation ends. The action is posted even when state is saved
     * and the base dismiss is skipped.
     */
    protected void dismissThen(final Runnable action) {
        
        if (!animateOnDismiss) {
            dismissWithListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    searchView.post(action);

                    if (isStateSaved()) {
                        return;
                    }
                    SearchDialogFragment2.super.dismiss();
                }
            });
        } else {
            dismissAnimated(new AnimatorWrapper.AnimatorCallbackAdapter() {
                @Override
                public void onEnd() {
                    super.onEnd();
                    searchView.post(action);

                    if (isStateSaved()) {
                        return;
                    }
                    panel.setVisibility(View.GONE);
                    SearchDialogFragment2.super.dismiss();
                }
            });
        }
    }

    /**
     * Safe to call before onViewCreated or after onDestroyView: the text is always stored and is
     * shown later by the first-layout listener in onActivityCreated.
     */
    public void setQueryText(String text) {
        query = text;
        if (searchView != null && !viewDestroyed) {
            searchView.setQuery(text);
        }
    }

    public void setClearQueryOnHide(boolean clear) {
        this.clearQueryOnHide = clear;
    }

    /**
     * Returns true for every key code, so every key sent here counts as consumed; only
     * KEYCODE_BACK dismisses.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (animateOnDismiss) {
                animateDismiss();
            } else {
                dismiss();
            }
        }
        return true;
    }

    /**
     * Drives listView's layout-params height from start to target over 250 ms with an
     * accelerate-decelerate curve, for example 600 down to 0. A positive target ends by restoring
     * WRAP_CONTENT so the list can size itself again, while a target of 0 leaves the height at 0.
     * Listeners are removed on end and on cancel.
     */
    ValueAnimator createHeightAnimator(final int startValue, final int targetValue) {
        ValueAnimator animator = ValueAnimator.ofInt(startValue, targetValue);
        final ViewGroup.LayoutParams params = listView.getLayoutParams();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                listView.requestLayout();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animation.removeListener(this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animation.removeAllListeners();
                if (targetValue > 0) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    listView.requestLayout();
                }
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(250);
        animator.setTarget(listView);
        return animator;
    }

    /**
     * Shrinks the list and then calls the base dismiss, but only if the activity is still there
     * and not finishing, the fragment is not detached and state is not saved.
     */
    void dismissAfterFade() {
        dismissWithListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getActivity() != null && !getActivity().isFinishing() && !isDetached() && !isStateSaved()) {
                    SearchDialogFragment2.super.dismiss();
                }
            }
        });
    }

    /**
     * The listener passed in is added after createHeightAnimator's own, so the height reset runs
     * before it.
     */
    void fadeListView(AnimatorListenerAdapter onFade) {
        ValueAnimator fadeAnimator = createHeightAnimator(listView.getHeight(), 0);
        fadeAnimator.addListener(onFade);
        fadeAnimator.start();
    }

    /**
     * Grows the reveal radius from 0 to the panel width, or the container property from 0 to 1
     * below KitKat, over 250 ms. Either way the callback gets onStart and onEnd.
     */
    void expandReveal(final AnimatorWrapper.AnimatorCallbackAdapter callback) {
        int width = panel.getWidth();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final AnimatorWrapper revealAnimator = createCircularReveal(0, width);
            revealAnimator.setListener(callback);
            revealAnimator.setDuration(250);
            revealAnimator.setInterpolator(new EaseInterpolator());
            revealAnimator.start();
        } else {
            ValueAnimator animator = createContainerAnimator(0f, 1f);
            bindAnimationCallbacks(animator, callback);
            animator.setDuration(250);
            animator.setInterpolator(new EaseInterpolator());
            animator.start();
        }
    }

    /**
     * Returns false without storing anything once dismissal has begun; otherwise it stores the
     * text and calls onSearchQuery.
     */
    public boolean submitQuery(String query) {
        if (isDismissing()) {
            return false;
        }
        this.query = query;
        onSearchQuery(query);
        return true;
    }

    /**
     * The reverse of expandReveal. Below KitKat it also hides the list when the animation starts,
     * since the container animation alone does not hide it.
     */
    void collapseReveal(final AnimatorWrapper.AnimatorCallbackAdapter callback) {
        int width = panel.getWidth();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final AnimatorWrapper revealAnimator = createCircularReveal(width, 0);
            revealAnimator.setListener(callback);
            revealAnimator.setDuration(250);
            revealAnimator.setInterpolator(new EaseInterpolator());
            revealAnimator.start();
        } else {
            ObjectAnimator animator = createContainerAnimator(1f, 0f);

            
            bindAnimationCallbacks(animator, callback);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (listView != null) {
                        listView.setVisibility(View.GONE);
                    }
                }
            });
            animator.setDuration(250);
            animator.setInterpolator(new EaseInterpolator());
            animator.start();
        }
    }

    public boolean isDismissing() {
        return hiding;
    }

    /**
     * Non-empty text equal to the stored query returns true without filtering: typing "ab" after
     * "ab" is skipped, while an empty string always filters again.
     */
    public boolean changeQuery(String newText) {

        if (queryListener != null) {
            queryListener.onQueryChange(newText);
        }

        if (!TextUtils.isEmpty(query) && query.equals(newText)) {
            return true;
        }
        this.query = newText;
        return filterSuggestions(newText);
    }

    /**
     * A dialog that is still on screen counts as not showing once its exit animation has started.
     */
    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing() && !isDismissing();
    }

    /**
     * Skips filtering after onDestroyView, or when the search view reports no query while the text
     * is non-empty. Otherwise the filter runs asynchronously and calls onFilterComplete. Always
     * returns true.
     */
    public boolean filterSuggestions(String query) {

        if (viewDestroyed || (!searchView.hasQuery() && !TextUtils.isEmpty(query))) {
            return true;
        }
        suggestionAdapter.getFilter().filter(query, this);
        return true;
    }

    /**
     * Every dismissal, including the SearchDialog back press and the back and overlay taps, comes
     * through here and is ignored while the fragment is not attached.
     */
    @Override
    public void dismiss() {
        
        if (isNotAttached()) {
            return;
        }
        if (animateOnDismiss) {
            animateDismiss();
        } else {
            dismissAfterFade();
        }
    }

    protected abstract CharSequence getQueryHint();

    /**
     * Decides in onViewCreated whether the search_button view is shown.
     */
    protected boolean showSearchIcon() {
        return true;
    }

    protected void onSuggestionSelected() {
        
    }

    protected void onLoadMoreClicked() {
        
    }

    /**
     * Always drops focus; the text is cleared only when clearQueryOnHide is set.
     */
    protected void resetQuery() {
        if (searchView != null) {
            if (clearQueryOnHide) {
                searchView.setQuery(null);
            }
            searchView.clearFocus();
        }
    }

    /**
     * Needs both the activity and the dialog, because the keyboard is hidden for the dialog's
     * focused view. Making the search view unfocusable keeps it from taking focus back during the
     * exit; focusQuery makes it focusable again.
     */
    void hideKeyboard() {
        if (getActivity() == null || getDialog() == null) {
            return;
        }
        KeyboardUtils.hideSoftInput(getActivity(), getDialog().getCurrentFocus(), 2);
        if (searchView != null) {
            searchView.clearFocus();
            searchView.setFocusable(false);
        }
    }

    protected void onSearchLaunched() {
        
    }

    /**
     * Runs after onViewCreated, so searchView and listView already exist here. The footer is added
     * before setAdapter because older ListView versions reject footers added after an adapter is
     * set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(StringDecoder.decode(new byte[]{}));
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());
        suggestionAdapter = new SuggestionAdapter(getActivity(), searchView, searchableInfo);
        footerAdded = false;

        if (query == null) {
            query = "";
        }

        addLoadingFooter();
        listView.setAdapter(suggestionAdapter);
        // The first filter pass runs with the stored query, so suggestions appear without any
        // typing.
        suggestionAdapter.getFilter().filter(query, this);
        searchView.setFocusable(false);

        // Waits for the first layout so the panel and search view have real widths, and removes
        // itself so it runs once. The search view's width is then fixed to its measured width.
        panel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                panel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                searchView.setOnQueryTextListener(SearchDialogFragment2.this);
                searchView.setQuery(query);
                searchView.getLayoutParams().width = searchView.getWidth();
                searchView.requestLayout();
                fadeInOverlay();

                // On the animated path the list stays hidden during the reveal and comes back at
                // its end, with focus requested 100 ms later. Otherwise the root view is hidden,
                // focused and shown again right away.
                if (animateOnDismiss) {
                    expandReveal(new AnimatorWrapper.AnimatorCallbackAdapter() {
                        @Override
                        public void onStart() {
                            listView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onEnd() {
                            
                            listView.setVisibility(View.VISIBLE);
                            searchView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    focusQuery();
                                }
                            }, 100);
                        }
                    });
                } else {
                    View view = getView();
                    if (view != null) {
                        view.setVisibility(View.GONE);
                        focusQuery();
                        view.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    /**
     * Only request code 2001, the one onClick passes for search_button, is handled. A RESULT_OK
     * result dismisses the dialog and routes the returned URI.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        switch (requestCode) {
            case 2001:
                if (resultCode == Activity.RESULT_OK) {
                    
                    dismissAfterFade();
                    FreeDataRouter.routeUri(getActivity(), data.getData());
                    return;
                }
                break;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        LifecycleDispatcher.getInstance().onAttach(this, activity);
    }

    /**
     * Dispatches on view id. The first two calls feed click tracking before any handling.
     */
    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        CrashTrail.getInstance().onClickEventEnter(view, this);
        int id = view.getId();
        if (id == R.id.search_button) {
            // The keyboard is hidden before the route opens with FLAG_ACTIVITY_CLEAR_TOP and
            // request code 2001.
            hideKeyboard();
            Router3.getInstance().with(this).requestCode(2001).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).open(StringDecoder.decode(new byte[]{}));
            onSearchLaunched();
            return;
        } else if (id == R.id.submit) {
            submitQuery(searchView.getQueryTextView().getText().toString());
            return;
        } else if (id == R.id.back) {
            dismiss();
            return;
        } else if (id == R.id.overlay) {
            // Repeated overlay taps during one dismissal call dismiss only once.
            if (!dismissRequested) {
                dismissRequested = true;
                
                dismiss();
            }
            return;
        }

    }

    /**
     * If entering the trace with the stored context throws NoSuchFieldError, it retries once with
     * a null context. The loop body runs at most once because both of its outcomes break.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        TraceHelper.begin("");
        try {
            TraceHelper.enter(trace, "", null);
        } catch (NoSuchFieldError e) {
            // Retry without the trace context
            while (true) {
                try {
                    TraceHelper.enter(null, "", null);
                    break;
                } catch (NoSuchFieldError retryError) {
                    break;
                }
            }
        }
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created in onCreateDialog.
        setStyle(STYLE_NO_FRAME, 2131755042);
        ActivityInfo.endTraceActivity(this.getClass().getName());
        TraceHelper.end();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is transparent with zero dim, so only the fragment's own overlay view covers
        // the activity behind it.
        SearchDialog searchDialog = new SearchDialog(getActivity(), getTheme());
        Window window = searchDialog.getWindow();
        
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0f);
        return searchDialog;
    }

    /**
     * Uses the same trace fallback as onCreate and inflates the layout without attaching it to the
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            TraceHelper.enter(trace, "", null);
        } catch (NoSuchFieldError e) {
            // Retry without the trace context
            while (true) {
                try {
                    TraceHelper.enter(null, "", null);
                    break;
                } catch (NoSuchFieldError retryError) {
                    break;
                }
            }
        }
        ActivityInfo.startTraceFragment(this.getClass().getName());
        View view = inflater.inflate(2131428540, container, false);
        ActivityInfo.endTraceFragment(this.getClass().getName());
        TraceHelper.end();
        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the adapter built in onActivityCreated.
        suggestionAdapter.release();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The flag is set first, so callbacks that arrive later skip the search view. Detaching
        // the adapter stops the list from holding the adapter after the view is gone.
        viewDestroyed = true;
        queryListener = null;
        searchView.setFocusable(false);
        listView.setAdapter(null);
        super.onDestroyView();
    }

    /**
     * Clears both flags, so the same instance can be shown and dismissed again.
     */
    @Override
    public void onDetach() {
        LifecycleDispatcher.getInstance().onDetach(this);
        super.onDetach();
        dismissRequested = false;
        hiding = false;
    }

    /**
     * While the search view has a query, the footer is always removed. Without one, it is removed
     * when the filter returns 0 rows and added back when it returns rows and the footer is not
     * attached.
     */
    @Override
    public void onFilterComplete(int count) {
        if (searchView.hasQuery()) {
            listView.removeFooterView(loadingFooter);
            footerAdded = false;
            Analytics4.reportEvent(StringDecoder.decode(new byte[]{}));
        } else {
            if (count == 0) {
                listView.removeFooterView(loadingFooter);
                footerAdded = false;
            } else if (loadingFooter == null || !footerAdded) {
                addLoadingFooter();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LifecycleDispatcher.getInstance().onHiddenChanged(this, hidden);
    }

    /**
     * The footer is the last adapter position, so a click on it is checked for both its position
     * and its view. Such a click clears history and removes the footer; any other row is selected
     * as a suggestion.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.onItemClick(parent, view, position, id);

        CrashTrail.getInstance().onItemClickEnter(view, position, this);
        if (position == parent.getCount() - 1 && view == loadingFooter) {
            suggestionAdapter.clearHistory();
            listView.removeFooterView(loadingFooter);
            footerAdded = false;
            onLoadMoreClicked();
            Analytics4.reportEvent(StringDecoder.decode(new byte[]{}));
        } else {
            selectSuggestion(parent, position);
            onSuggestionSelected();
            Analytics4.reportEvent(StringDecoder.decode(new byte[]{}));
        }
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.getInstance().onPause(this);
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.getInstance().onResume(this);
        ActivityInfo.resumeActivity(getClass().getName(), this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Focus leaves the query field as soon as the list starts to scroll or fling.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            searchView.clearFocus();
        }
    }

    /**
     * The window is stretched to match its parent after super.onStart, when the dialog window
     * exists.
     */
    @Override
    public void onStart() {
        SessionTracker.getInstance().onStart();
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setupWindow(getActivity(), window);
        }
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    public void onStop() {
        SessionTracker.getInstance().onStop();
        super.onStop();
        ActivityInfo.stopActivity();
    }

    /**
     * Any touch on the list hides the keyboard and clears the overlay guard. Returning false lets
     * the list still handle the touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        dismissRequested = false;
        hideKeyboard();
        return false;
    }

    /**
     * Clears all three flags, so an instance created again starts out neither hiding nor
     * dismissed. The panel gets a rounded PaintDrawable background, and the icons are tinted last.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LifecycleDispatcher.getInstance().onViewCreated(this, view, savedInstanceState);
        dismissRequested = false;
        viewDestroyed = false;
        hiding = false;

        listView = (ListView) view.findViewById(android.R.id.list);
        searchView = (SearchView) view.findViewById(R.id.search_view);
        searchView.setQueryHint(getQueryHint());

        backButton = view.findViewById(R.id.back);
        voiceButton = view.findViewById(R.id.search_button);
        voiceButton.setVisibility(showSearchIcon() ? View.VISIBLE : View.GONE);
        submitButton = view.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        panel = view.findViewById(R.id.query_bar);

        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setCornerRadius(view.getResources().getDimensionPixelSize(2131165308));
        paintDrawable.getPaint().setColor(view.getContext().getResources().getColor(2131099915));
        panel.setBackgroundDrawable(paintDrawable);

        container = (LinearLayout) view.findViewById(R.id.container);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        overlay = view.findViewById(R.id.overlay);
        overlay.setOnClickListener(this);
        listView.setOnTouchListener(this);
        searchView.setOnKeyPreImeListener(this);
        searchView.getQueryTextView().setCustomSelectionActionModeCallback(SearchActionCallbacks.create());
        tintIcons(getActivity());
    }

    /**
     * Reports the visibility hint to LifecycleDispatcher after the base class records it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LifecycleDispatcher.getInstance().setUserVisibleHint(this, isVisibleToUser);
    }
}
