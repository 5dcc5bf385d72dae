/*
 * Shows a full-screen search overlay as a dialog fragment, with live suggestions, and leaves the
 * search action itself to subclasses. showWithTag adds the fragment under a tag built from the
 * host activity. onViewCreated binds the views and listeners. onActivityCreated builds the
 * suggestion adapter, runs a first filter, and after the first layout reveals the container by a
 * circular reveal or by a slide. Typing goes from onQueryTextChange through filterSuggestions to
 * the adapter's filter, and onFilterComplete then adds or removes the clear-history footer. Every
 * close path sets hiding, animates out, and calls the real DialogFragment dismiss only at the end
 * of the animation, and only if state has not been saved.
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
import com.tencent.bugly.crashreport.BuglyLog;

import java.lang.reflect.Field;

/**
 * Subclasses must supply getQueryHint. onSuggestionClicked, onFooterClicked, onSuggestionPicked
 * and showVoiceButton have default bodies (empty, or returning true) that subclasses may override.
 */
@Instrumented
public abstract class SearchDialogFragment extends DialogFragment implements View.OnClickListener, View.OnTouchListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, Filter.FilterListener, SearchListener, Named,
        SearchView.OnKeyPreImeListener, SearchView.OnQueryTextListener {

    /**
     * The back press is sent through the fragment's dismiss, so the animated hide runs instead of
     * Dialog's immediate cancel.
     */
    class SearchDialog extends Dialog {

        public SearchDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void onBackPressed() {
            SearchDialogFragment.this.dismiss();
        }
    }

    /**
     * Gets every raw text change, before onQueryTextChange drops repeated values.
     */
    public static interface QueryListener {
        void onQueryChanged(String query);
    }

    static final String PREFIX = StringDecoder.decode(new byte[] {});

    /**
     * Set in onDestroyView and cleared in onViewCreated. setQuery and filterSuggestions check it
     * so they stop touching searchView and the adapter once the views are torn down.
     */
    boolean destroyed;
    private View backButton;
    private SearchView searchView;
    private View container;
    private ListView listView;
    private SuggestionAdapter suggestionAdapter;
    /**
     * Tracks whether emptyFooter is currently in the list, so addFooter is not called twice.
     * onSuggestionClicked receives it as its empty argument.
     */
    private boolean footerAdded;
    private TintTextView emptyFooter;
    /**
     * Last known query text. It lets onQueryTextChange skip repeated events, and it is pushed into
     * searchView after the first layout.
     */
    String query = "";
    private View scrim;
    /**
     * Picks the close path: true uses the circular reveal or slide, false uses the list-height
     * collapse.
     */
    boolean animated = true;
    /**
     * Stops repeated scrim taps from starting a second dismiss. It is cleared when the scrim fade
     * ends, on list touch, in onViewCreated and in onDetach.
     */
    boolean dismissing = false;
    private LinearLayout searchBar;
    String fragmentTag;
    private View clearButton;
    private View searchIcon;
    /**
     * The non-animated open path only focuses the search view while this is false.
     */
    boolean paused;
    /**
     * When true, resetSearch also empties the query text.
     */
    boolean clearOnReset = false;
    QueryListener listener;
    /**
     * Set as soon as any hide starts. It blocks submitQuery and selectSuggestion and makes
     * isShowing3 false. Only onViewCreated and onDetach clear it.
     */
    boolean hiding = false;
    public TraceContext trace;

    @Override
    public void _kamigakusi_setTrace(TraceContext traceContext) {
        try {
            trace = traceContext;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * True when the fragment can no longer reach its activity or views safely. Every hide path
     * returns early on it.
     */
    private boolean isGone() {
        boolean gone = !isAdded()
                || isDetached()
                || isRemoving()
                || getActivity() == null;
        return gone;
    }

    /**
     * Tints the back and clear buttons only when ThemeHelper asks for it. Both views are cast to
     * ImageButton.
     */
    private void tintIcons(Context context) {
        if (ThemeHelper.shouldTintIcons()) {
            ColorUtils3.tintDrawable(((ImageButton) backButton).getDrawable(), getResources().getColor(R.color.toolbar_actionbar_icon));
            ColorUtils3.tintDrawable(((ImageButton) clearButton).getDrawable(), getResources().getColor(R.color.toolbar_actionbar_icon));
        }
    }

    /**
     * Focusable is turned back on here because hideKeyboard and onActivityCreated turn it off. The
     * soft keyboard is requested only while an activity is attached.
     */
    private void focusSearchView() {
        searchView.setFocusable(true);
        searchView.requestFocus();
        if (getActivity() == null) {
            return;
        }
        KeyboardUtils.showSoftInput(getActivity(), searchView.getQueryTextView(), 2);
    }

    /**
     * The footer view is built once and reused, and on later adds only its tint is reapplied. It
     * is added as selectable so onItemClick receives taps on it.
     */
    private void addFooter() {
        if (emptyFooter == null) {
            emptyFooter = new TintTextView(listView.getContext(), null, R.attr.textViewStyle);
            emptyFooter.setBackgroundResource(R.color.daynight_color_white_daynight_color_1b1b1e);
            emptyFooter.setTextColor(emptyFooter.getResources().getColor(R.color.daynight_color_black_alpha60_daynight_color_ffffff_alpha75));
            int padding = listView.getContext().getResources().getDimensionPixelSize(R.dimen.space_16);
            emptyFooter.setPadding(padding, padding, padding, padding);
            emptyFooter.setText(R.string.search_view_empty);
            emptyFooter.setGravity(Gravity.CENTER);
        } else {
            emptyFooter.tint();
        }
        listView.addFooterView(emptyFooter, null, true);
        footerAdded = true;
    }

    @Override
    public String _getName() {
        try {
            return NAME;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Animates a float property of searchBar from start to end. On platform levels below 19 this
     * stands in for the circular reveal.
     */
    ObjectAnimator createSlideAnimator(float start, float end) {
        return ObjectAnimator.ofFloat(searchBar, StringDecoder.decode(new byte[] {}), new float[] { start, end });
    }

    /**
     * The reveal centre sits on the search icon's horizontal middle, measured back from
     * searchBar's right edge, and on the bar's vertical middle. For example, right 1080, icon
     * width 96 and bar height 120 give a centre of (1032, 60).
     */
    RevealAnimator createCircularReveal(int from, int to) {
        int cX = searchBar.getRight() - searchIcon.getWidth() / 2;
        int cY = searchBar.getHeight() / 2;
        // On KitKat the translucent status bar shifts the content, so account for its inset
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21 && getActivity() instanceof BaseActivity) {
            cY += ((BaseActivity) getActivity()).getSystemBarTint().getConfig().getTopInset(false);
        }
        return CircularRevealHelper.circularReveal(container, cX, cY, from, to);
    }

    protected abstract CharSequence getQueryHint();

    /**
     * Forwards Animator events to the reveal callback, so the slide path reports the same start
     * and end events as the reveal path. A null callback attaches nothing.
     */
    void attachRevealListener(Animator animator, final RevealAnimator.SimpleAnimationCallback callback) {
        if (callback != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    callback.onAnimationCancel();
                }

                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    callback.onAnimationEnd();
                }

                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    callback.onAnimationRepeat();
                }

                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    callback.onAnimationStart();
                }
            });
        }
    }

    /**
     * This hide runs without the reveal. It drops the keyboard, fades the scrim and shrinks the
     * list to zero height. The caller's adapter receives the height animator's end event, and
     * hiding is set first so input is ignored while this runs.
     */
    void hideAnimated(AnimatorListenerAdapter listenerAdapter) {
        if (isGone()) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        hiding = true;
        hideKeyboard();
        fadeOutScrim();
        collapseList(listenerAdapter);
    }

    /**
     * A 250 ms fade, matching the other animations. When it ends, dismissing is cleared so a later
     * scrim tap can dismiss again.
     */
    private void fadeOutScrim() {
        if (scrim != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(250L);
            scrim.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    dismissing = false;
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }

    /**
     * empty carries footerAdded and position is the cursor row, which excludes the footer.
     */
    protected void onSuggestionClicked(Context context, boolean empty, int position) {
    }

    /**
     * The tag is stored before any early return. The query is set before show so that
     * onActivityCreated filters with it. If FragmentStateChecker reports the manager unusable, a
     * dump of the activity is logged and nothing is shown. A fragment already present under the
     * same tag is not added again.
     */
    public void showWithTag(FragmentActivity activity, String query) {
        fragmentTag = buildFragmentTag(activity);
        // Reads a private DialogFragment flag reflectively; if it is set, nothing is shown
        try {
            Field field = DialogFragment.class.getDeclaredField(StringDecoder.decode(new byte[] {}));
            field.setAccessible(true);
            Boolean result = field.getBoolean(this);
            if (result != null && result.booleanValue()) {
                return;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        if (activity != null) {
            setQuery(query);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (FragmentStateChecker.isStateInvalid(fragmentManager)) {
                String msg = StringDecoder.decode(new byte[] {});
                String dump = FragmentStateChecker.describe(activity);
                BuglyLog.d(msg, dump);
                return;
            }
            if (fragmentManager.findFragmentByTag(fragmentTag) == null) {
                show(fragmentManager, fragmentTag);
            }
        }
    }

    /**
     * Hides by reveal while fading the scrim, and leaves the keyboard to the caller. The callback
     * receives the reveal's events.
     */
    void hideWithCallback(final RevealAnimator.SimpleAnimationCallback callback) {
        if (this.isGone()) {
            return;
        }
        hiding = true;
        fadeOutScrim();
        hideReveal(callback);
    }

    /**
     * r is posted to searchView's queue when the hide animation ends, and it runs even if state
     * was already saved; only the real dismiss is skipped in that case. When animated is false,
     * the list-collapse path is used instead of the reveal.
     */
    protected void dismissThen(final Runnable r) {
        if (!animated) {
            hideAnimated(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    searchView.post(r);
                    if (isStateSaved()) return;
                    SearchDialogFragment.super.dismiss();
                }
            });
        } else {
            hideWithCallback(new RevealAnimator.SimpleAnimationCallback() {
                public void onAnimationEnd() {
                    super.onAnimationEnd();
                    searchView.post(r);
                    if (isStateSaved()) return;
                    container.setVisibility(View.GONE);
                    SearchDialogFragment.super.dismiss();
                }
            });

        }
    }

    public void setClearOnReset(boolean z) {
        clearOnReset = z;
    }

    /**
     * onActivityCreated's first-layout listener reads this, so set it before the view is laid out.
     */
    public void setAnimated(boolean value) {
        animated = value;
    }

    /**
     * Controls whether the button with id clear is shown in onViewCreated.
     */
    protected boolean showVoiceButton() {
        return true;
    }

    protected void onFooterClicked() {
    }

    /**
     * Can be called before the view exists. The value is kept in query and applied to searchView
     * after the first layout.
     */
    public void setQuery(String value) {
        this.query = value;
        if (searchView != null) {
            if (!destroyed) {
                searchView.setQuery(value);
            }
        }
    }

    protected void onSuggestionPicked() {
    }

    /**
     * query is updated even for empty text, but the search runs and true is returned only when the
     * dialog is not hiding and the text is non-empty. For example, submitQuery("") on a visible
     * dialog stores "" and returns false.
     */
    public boolean submitQuery(String str) {
        if (!isHiding()) {
            this.query = str;
            if (!TextUtils.isEmpty(str)) {
                onSearchQuery(str);
                return true;
            }
        }
        return false;
    }

    /**
     * Overridden so that every caller goes through an animated close. The real dismissal happens
     * in the animation end callbacks.
     */
    @Override
    public void dismiss() {
        if (isGone()) {
            return;
        }
        if (animated) {
            animatedDismiss();
        } else {
            dismissNow();
        }
    }

    /**
     * The end callback skips the real dismiss if the activity is gone or state is saved. Otherwise
     * it sets the container GONE before dismissing.
     */
    void animatedDismiss() {
        this.hideKeyboard();
        this.hideWithCallback(new RevealAnimator.SimpleAnimationCallback() {
            public void onAnimationStart() {
                if (listView != null) {
                    searchView.clearFocus();
                }
            }

            public void onAnimationEnd() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (isStateSaved()) {
                    return;
                }
                container.setVisibility(View.GONE);
                SearchDialogFragment.super.dismiss();
            }
        });
    }

    /**
     * The reveal radius shrinks from the container width to 0. Below level 19, searchBar slides
     * from 1 to 0 and the list is hidden as the slide starts.
     */
    void hideReveal(final RevealAnimator.SimpleAnimationCallback callback) {
        if (this.isGone()) {
            return;
        }
        int endRadius = this.container.getWidth();
        int startRadius = endRadius;
        int endRadius2 = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            RevealAnimator revealAnimator = createCircularReveal(startRadius, endRadius2);
            revealAnimator.setAnimationCallback(callback);
            revealAnimator.setDuration(250);
            revealAnimator.setInterpolator(new EaseInterpolator());
            revealAnimator.start();
        } else {
            ObjectAnimator animator = this.createSlideAnimator(1.0f, 0.0f);
            this.attachRevealListener(animator, callback);
            animator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    if (listView != null) {
                        listView.setVisibility(View.GONE);
                    }
                }
            });
            animator.setDuration(250L);
            animator.setInterpolator(new EaseInterpolator());
            animator.start();
        }
    }

    /**
     * Returns true for every key, so all pre-IME keys are consumed. Only back starts a close.
     * animatedDismiss skips the isGone check that dismiss applies.
     */
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (animated) {
                this.animatedDismiss();
            } else {
                this.dismiss();
            }
        }
        return true;
    }

    /**
     * The listener sees each change first. A non-empty query equal to newText returns early
     * without filtering. For example, query "abc" with newText "abc" only notifies, while query ""
     * with newText "" still filters.
     */
    public boolean onQueryTextChange(String newText) {
        if (this.listener != null) {
            this.listener.onQueryChanged(newText);
        }
        if (!TextUtils.isEmpty(this.query)) {
            if (this.query.equals(newText)) {
                return true;
            }
        }
        this.query = newText;
        return this.filterSuggestions(newText);
    }

    /**
     * Closes by collapsing the list, then dismisses unless state has been saved.
     */
    void dismissNow() {
        this.hideAnimated(new AnimatorListenerAdapter() {

            public void onAnimationEnd(Animator animation) {
                if (isStateSaved()) return;
                SearchDialogFragment.super.dismiss();
            }
        });
    }

    /**
     * Writes the animated value into listView's layout height on every frame. When it ends with
     * end greater than 0, the height becomes WRAP_CONTENT so the list follows its content; with
     * end 0 the height stays 0. Cancel removes only this listener, while end removes all
     * listeners.
     */
    ValueAnimator createHeightAnimator(int start, final int end) {
        ValueAnimator animator = ValueAnimator.ofInt(new int[] { start, end });
        final ViewGroup.LayoutParams params = listView.getLayoutParams();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                listView.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animation.removeListener(this);
            }

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animation.removeAllListeners();
                if (end > 0) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    listView.requestLayout();
                }
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(250L);
        animator.setTarget(listView);
        return animator;
    }

    /**
     * Filtering is skipped once destroyed, or when searchView reports no query while str is
     * non-empty. It always returns true, and results arrive in onFilterComplete.
     */
    public boolean filterSuggestions(String str) {
        if (this.destroyed || !this.searchView.hasQuery() && !TextUtils.isEmpty(str)) {
            return true;
        }
        this.suggestionAdapter.getFilter().filter(str, this);
        return true;
    }

    /**
     * Animates from the list's current measured height down to 0, and passes the caller's listener
     * to the height animator.
     */
    void collapseList(AnimatorListenerAdapter listenerAdapter) {
        int startHeight = listView.getHeight();
        int endHeight = 0;
        ValueAnimator animator = createHeightAnimator(startHeight, endHeight);
        animator.addListener(listenerAdapter);
        animator.start();
    }

    /**
     * Passes a null query, which onActivityCreated replaces with "".
     */
    public void showSearch(FragmentActivity activity) {
        showWithTag(activity, null);
    }

    public boolean isHiding() {
        return hiding;
    }

    /**
     * True only while the dialog exists, is on screen, and no hide has started.
     */
    public boolean isShowing3() {
        boolean showing = getDialog() != null
                && getDialog().isShowing()
                && !isHiding();
        return showing;
    }

    /**
     * The opposite of hideReveal: the radius grows from 0 to the container width, or below level
     * 19 searchBar slides from 0 to 1.
     */
    void showReveal(final RevealAnimator.SimpleAnimationCallback callback) {
        if (this.isGone()) {
            return;
        }
        int startRadius = 0;
        int endRadius = this.container.getWidth();
        if (Build.VERSION.SDK_INT >= 19) {
            RevealAnimator revealAnimator = createCircularReveal(startRadius, endRadius);
            revealAnimator.setAnimationCallback(callback);
            revealAnimator.setDuration(250);
            revealAnimator.setInterpolator(new EaseInterpolator());
            revealAnimator.start();
        } else {
            ValueAnimator animator = this.createSlideAnimator(0.0f, 1.0f);
            this.attachRevealListener(animator, callback);
            animator.setDuration(250L);
            animator.setInterpolator(new EaseInterpolator());
            animator.start();
        }
    }

    /**
     * Always drops focus, but clears the text only when clearOnReset is set.
     */
    protected void resetSearch() {
        if (searchView != null) {
            if (clearOnReset) {
                searchView.setQuery(null);
            }
            searchView.clearFocus();
        }
    }

    /**
     * Takes the keyboard token from the dialog's focused view. It also makes searchView
     * unfocusable so the keyboard does not come back until focusSearchView.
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

    /**
     * The SearchableInfo of the host activity's component configures the adapter. The footer is
     * added before setAdapter, which older ListView versions require. The first filter uses the
     * stored query, so the history list appears before any typing.
     */
    @Override
    public void onActivityCreated(Bundle saveInstanstate) {
        super.onActivityCreated(saveInstanstate);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(
                StringDecoder.decode(new byte[] {}));
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());

        suggestionAdapter = new SuggestionAdapter(getActivity(), searchView, searchableInfo);
        footerAdded = false;
        if (this.query == null) {
            this.query = "";
        }
        this.addFooter();
        this.listView.setAdapter(suggestionAdapter);
        suggestionAdapter.getFilter().filter(query, this);
        searchView.setFocusable(false);
        // Removed on its first call, so this runs once, after the sizes are known. The query
        // listener is attached before setQuery, and a non-empty stored query then returns early in
        // onQueryTextChange. searchView's width is pinned to its measured width.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                searchView.setOnQueryTextListener(SearchDialogFragment.this);
                searchView.setQuery(query);
                ViewGroup.LayoutParams layoutParams = searchView.getLayoutParams();
                layoutParams.width = searchView.getWidth();
                searchView.requestLayout();
                fadeInScrim();
                if (animated) {
                    // The list stays hidden during the reveal and is shown when it ends. Focus and
                    // the keyboard follow 100 ms later.
                    showReveal(new RevealAnimator.SimpleAnimationCallback() {
                        public void onAnimationStart() {
                            listView.setVisibility(View.GONE);
                        }

                        public void onAnimationEnd() {
                            listView.setVisibility(View.VISIBLE);
                            searchView.postDelayed(new Runnable() {
                                public void run() {
                                    focusSearchView();
                                }
                            }, 100);
                        }
                    });
                } else {
                    View view = getView();
                    if (view != null && !paused) {
                        view.setVisibility(View.GONE);
                        focusSearchView();
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void fadeInScrim() {
        if (scrim != null) {
            scrim.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(250L);
            scrim.startAnimation(animation);
        }
    }

    /**
     * Reads the cursor row for the tapped position. A suggestion with a URI goes to onSearchUri;
     * one without goes through submitQuery. The text is shown in searchView either way, and
     * analytics are reported after the subclass hook.
     */
    private void selectSuggestion(AdapterView<?> parent, int position) {
        if (isHiding()) {
            return;
        }
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        String suggestionText = suggestionAdapter.getQueryText(cursor);
        Uri uri = suggestionAdapter.getSuggestionUri(cursor);
        searchView.setQuery(suggestionText);
        if (uri != null) {
            this.query = suggestionText;
            this.onSearchUri(suggestionText, uri);
        } else {
            this.submitQuery(suggestionText);
        }
        onSuggestionClicked(parent.getContext(), footerAdded, cursor.getPosition());
        Analytics4.report(StringDecoder.decode(new byte[] {}),
                new String[] { StringDecoder.decode(new byte[] {}), suggestionText });
    }

    /**
     * Only request code 2001 with RESULT_OK closes the overlay, through the list-collapse path.
     * Every other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2001:
                if (resultCode == Activity.RESULT_OK) {
                    dismissNow();
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LifecycleDispatcher.getInstance().dispatchAttach(this, context);
    }

    /**
     * Dispatches on the view id. search submits the current text field content. A scrim tap
     * dismisses only when no scrim dismiss is already under way.
     */
    public void onClick(View view) {
        ClickTracker.onClick(view);
        View traceLeaveView = view;
        CrashTrail.getInstance().onClickEventEnter(traceLeaveView, this);
        int id = view.getId();
        if (id == R.id.clear) {
            hideKeyboard();
            new Intent();
            return;
        } else if (id == R.id.search) {
            String text = searchView.getQueryTextView().getText().toString();
            this.submitQuery(text);
            return;
        } else if (id == R.id.back) {
            dismiss();
            return;
        } else if (id == R.id.scrim && !this.dismissing) {
            dismissing = true;
            dismiss();
            return;
        }
        return;
    }

    /**
     * If entering the trace throws NoSuchFieldError, it is retried once with a null context. Both
     * branches break, so the loop runs at most twice. NO_FRAME with the search theme sets the
     * dialog's look.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        TraceHelper.start("");
        try {
            TraceHelper.enter(trace, "", null);
        } catch (NoSuchFieldError e) {
            // Retry once without a trace context
            while (true) {
                try {
                    TraceHelper.enter(null, "", null);
                    break;
                } catch (NoSuchFieldError e2) {
                    break;
                }
            }
        }
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.app_Theme_Dialog_Search);
        ActivityInfo.endTraceActivity(getClass().getName());
        TraceHelper.exit();
    }

    /**
     * A transparent window with zero dim, so the scrim view provides the only darkening.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle saveInstanceState) {
        SearchDialog dialog = new SearchDialog(getActivity(), getTheme());
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0.0f);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle saveInstanceState) {
        try {
            TraceHelper.enter(trace, "", null);
        } catch (NoSuchFieldError e) {
            // Retry once without a trace context
            while (true) {
                try {
                    TraceHelper.enter(null, "", null);
                    break;
                } catch (NoSuchFieldError e2) {
                    break;
                }
            }
        }
        ActivityInfo.startTraceFragment(getClass().getName());
        View view = inflater.inflate(R.layout.overlay_search, container, false);
        ActivityInfo.endTraceFragment(getClass().getName());
        TraceHelper.exit();
        return view;
    }

    /**
     * Releases the adapter that onActivityCreated created.
     */
    @Override
    public void onDestroy() {
        suggestionAdapter.release();
        super.onDestroy();
    }

    /**
     * destroyed is set first so later callbacks stop touching views. The listener is cleared and
     * the adapter is detached from the list.
     */
    @Override
    public void onDestroyView() {
        destroyed = true;
        listener = null;
        searchView.setFocusable(false);
        listView.setAdapter(null);
        super.onDestroyView();
    }

    /**
     * Clears dismissing and hiding so the same instance can be shown again.
     */
    @Override
    public void onDetach() {
        LifecycleDispatcher.getInstance().dispatchDetach(this);
        super.onDetach();
        dismissing = false;
        hiding = false;
    }

    /**
     * While searchView has text, the footer is removed. With empty text, it is removed when the
     * result count is 0, and added back when rows exist and it is missing. For example, an empty
     * query with 3 history rows adds the footer.
     */
    public void onFilterComplete(int count) {
        if (this.searchView.hasQuery()) {
            this.listView.removeFooterView(this.emptyFooter);
            this.footerAdded = false;
            Analytics4.report(StringDecoder.decode(new byte[] {}));
        } else {
            if (count == 0) {
                this.listView.removeFooterView(this.emptyFooter);
                this.footerAdded = false;
            } else if (this.emptyFooter == null || !footerAdded) {
                this.addFooter();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LifecycleDispatcher.getInstance().dispatchHiddenChanged(this, hidden);
    }

    /**
     * The footer is recognised by being the last position and by view identity. Tapping it clears
     * history and removes it. Any other tap selects the suggestion.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.onItemClick(parent, view, position, id);
        View traceLeaveView = view;
        CrashTrail.getInstance().onItemClickEnter(traceLeaveView, position, this);
        if (position == parent.getCount() - 1 && view == emptyFooter) {
            this.suggestionAdapter.clearHistory();
            this.listView.removeFooterView(emptyFooter);
            this.footerAdded = false;
            this.onFooterClicked();
            Analytics4.report(StringDecoder.decode(new byte[] {}));
        } else {
            this.selectSuggestion(parent, position);
            this.onSuggestionPicked();
            Analytics4.report(StringDecoder.decode(new byte[] {}));
        }
    }

    /**
     * paused is set after the super call. The non-animated open path reads it.
     */
    @Override
    public void onPause() {
        LifecycleDispatcher.getInstance().dispatchPause(this);
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.getInstance().dispatchResume(this);
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        paused = false;
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Any non-idle scroll state clears focus, so the keyboard does not cover the list.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            searchView.clearFocus();
        }
    }

    private static final String NAME = "";

    /**
     * The dialog window is stretched to MATCH_PARENT in both directions, and the status bar is
     * tinted to match.
     */
    @Override
    public void onStart() {
        SessionTracker.getInstance().start();
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            Window window = d.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            StatusBarUtils3.setStatusBarTint(getActivity(), window);
        }
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        SessionTracker.getInstance().stop();
        super.onStop();
        ActivityInfo.stopActivity();
    }

    /**
     * Returns false so the list still handles the touch after the keyboard is hidden.
     */
    public boolean onTouch(View view, MotionEvent event) {
        this.dismissing = false;
        this.hideKeyboard();
        return false;
    }

    /**
     * All flags are reset because the instance may be shown again after a close. Views are looked
     * up by id, so the layout must contain list, search_view, back, clear, search, container,
     * search_bar and scrim.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle saveInstanceState) {
        LifecycleDispatcher.getInstance().dispatchViewCreated(this, view, saveInstanceState);
        dismissing = false;
        destroyed = false;
        this.hiding = false;
        listView = (ListView) view.findViewById(android.R.id.list);
        searchView = (SearchView) view.findViewById(R.id.search_view);
        searchView.setQueryHint(getQueryHint());
        backButton = view.findViewById(R.id.back);
        clearButton = view.findViewById(R.id.clear);
        clearButton.setVisibility(showVoiceButton() ? View.VISIBLE : View.GONE);
        searchIcon = view.findViewById(R.id.search);
        searchIcon.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        container = view.findViewById(R.id.container);
        {
            // The container gets a rounded background with a radius of space_5 and the day/night
            // surface colour.
            PaintDrawable background = new PaintDrawable();
            int radius = view.getResources().getDimensionPixelSize(R.dimen.space_5);
            background.setCornerRadius(radius);
            int color = view.getContext().getResources().getColor(R.color.daynight_color_white_daynight_color_1b1b1e);
            background.getPaint().setColor(color);
            container.setBackgroundDrawable(background);
        }
        searchBar = (LinearLayout) view.findViewById(R.id.search_bar);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        scrim = view.findViewById(R.id.scrim);
        scrim.setOnClickListener(this);
        listView.setOnTouchListener(this);
        searchView.setOnKeyPreImeListener(SearchDialogFragment.this);
        searchView.getQueryTextView().setCustomSelectionActionModeCallback(SearchActionCallbacks.create());
        tintIcons(this.getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LifecycleDispatcher.getInstance().dispatchUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * The tag is a fixed prefix plus the activity's short class name, so showWithTag adds at most
     * one overlay per activity under its tag.
     */
    @NonNull
    static String buildFragmentTag(FragmentActivity activity) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[] {}));
        sb.append(activity.getComponentName().getShortClassName());
        return sb.toString();
    }

}
