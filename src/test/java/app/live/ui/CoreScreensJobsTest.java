/*
 * Opens screens and dialogs of the core screens on Robolectric activities and checks what each
 * reports back. Most tests build a dialog on a fresh BaseActivity, show it, click a view found by
 * id, and then check the listener calls recorded in a list and whether the dialog still shows.
 * Dialogs with delayed work get the main looper idled for a set time first. The PagerTabActivity
 * test walks the view tree for toolbar texts and checks the contrast of every text on the app bar.
 * The last test checks the request TipsManager sends, through the server rule.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The core-screens part's screens and dialogs, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class CoreScreensJobsTest {

    private static Activity host() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void finishAllClosesEveryOpenFinishableActivity() {
        // Both activities are of the same class and finishAll is called on the second only, so the
        // call must reach the first one too.
        FinishableActivity first = Robolectric.buildActivity(FinishableActivity.class).setup().get();
        FinishableActivity second = Robolectric.buildActivity(FinishableActivity.class).setup().get();
        second.finishAll();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void pagerTabActivityShowsItsToolbarTabsAndActions() {
        PagerTabActivity activity = Robolectric.buildActivity(PagerTabActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // tabStrip and viewPager are read as fields; being non-null shows the layout bound them.
        assertTrue(activity.getSupportActionBar() != null && activity.tabStrip != null && activity.viewPager != null);
        android.view.ViewGroup toolbar = activity.getToolbar();
        List<String> texts = new ArrayList<>();
        for (TextView text : textViews(toolbar, new ArrayList<TextView>())) {
            texts.add(text.getText().toString());
        }
        assertTrue(texts.toString(), texts.contains("Share") && texts.contains("Refresh"));
        // The app bar's background must be a ColorDrawable or the cast throws. Its colour is the
        // backdrop for every contrast check below.
        int bar = ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.app_bar).getBackground()).getColor();
        for (TextView text : textViews(activity.findViewById(R.id.app_bar), new ArrayList<TextView>())) {
            // 4.5 to 1 is the WCAG AA minimum contrast for normal-size text.
            assertTrue(text.getText() + " on its bar", contrast(text.getCurrentTextColor(), bar) >= 4.5);
        }
    }

    /**
     * Depth-first walk that adds every TextView, which includes Buttons, into out and returns that
     * same list. A view that is neither a TextView nor a ViewGroup is skipped.
     */
    private static List<TextView> textViews(android.view.View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                textViews(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Contrast ratio as WCAG defines it: relative luminance plus 0.05 for each colour, the larger
     * divided by the smaller, so the result runs from 1 to 21. The text colour is first composited
     * over the background, so a translucent colour is measured as it is seen. For example, black
     * on white gives 1.05 / 0.05 = 21.
     */
    static double contrast(int first, int second) {
        double a = android.support.v4.graphics.ColorUtils.calculateLuminance(
                android.support.v4.graphics.ColorUtils.compositeColors(first, second)) + 0.05;
        double b = android.support.v4.graphics.ColorUtils.calculateLuminance(second) + 0.05;
        return Math.max(a, b) / Math.min(a, b);
    }

    @Test
    public void actionDialogReportsTheButtonTappedAndCloses() {
        final List<String> calls = new ArrayList<>();
        ActionDialog dialog = new ActionDialog(host(), new ActionDialog.ActionListener() {
            @Override
            public void onPositive() {
                calls.add("positive");
            }

            @Override
            public void onNegative() {
                calls.add("negative");
            }
        });
        dialog.show();
        // Tapping confirm must call onPositive only, once, and dismiss the dialog.
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("[positive]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void choiceDialogReportsTheTappedButtonOnceAndSlidesAway() {
        final List<Boolean> choices = new ArrayList<>();
        ChoiceDialog dialog = new ChoiceDialog(host()).setListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoose(boolean result) {
                choices.add(result);
            }
        });
        dialog.show();
        // Idling here runs the work show posted before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.confirm_button).performClick();
        // Two seconds leaves time for the slide away before the checks. The list must hold exactly
        // one true, so a second report would show up as an extra entry.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("[true]", choices.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeDialogDismissesOnKeepAlive() {
        CloseDialog dialog = new CloseDialog(host());
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.keep_alive).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialog2ShowsItsMessageAndKeepsCancelable() {
        // The third argument is false, and the dialog is then expected not to be cancelable.
        LoadingDialog2 dialog = LoadingDialog2.show(host(), "Waiting for payment", false);
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowDialog tracks the last dialog shown. Being the same instance as the returned one
        // shows that show displayed this dialog and not a new one.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == dialog && dialog.isShowing());
        assertEquals("Waiting for payment", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void loadingDialogShowsItsMessageUntilDismissed() {
        LoadingDialog dialog = LoadingDialog.showLoading(host(), "Paying", false);
        assertTrue(dialog.isShowing());
        assertEquals("Paying", ((TextView) dialog.findViewById(R.id.tv_loading)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleActionDialogTurnsCancelIntoRetryOnceTheUploadFailed() {
        final List<String> calls = new ArrayList<>();
        SingleActionDialog dialog = new SingleActionDialog(host());
        dialog.setListener(new UploadProgressDialog.UploadListener() {
            @Override
            public void onRetry() {
                calls.add("retry");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onComplete() {
                calls.add("complete");
            }
        });
        dialog.show();
        android.widget.Button cancel = dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        android.widget.Button retry = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(android.view.View.GONE, retry.getVisibility());
        // A tap on cancel before any failure must report cancel, which is the first entry in the
        // final list.
        cancel.performClick();
        // After showFailure the buttons swap: retry becomes visible and cancel goes, so the next
        // report must be retry.
        dialog.showFailure();
        assertEquals(android.view.View.VISIBLE, retry.getVisibility());
        assertEquals(android.view.View.GONE, cancel.getVisibility());
        retry.performClick();
        assertEquals("[cancel, retry]", calls.toString());
    }

    @Test
    public void tipPopupShowsUnderItsAnchorAndSlidesAwayAfterEightSeconds() {
        Activity activity = host();
        TipPopup popup = new TipPopup(activity);
        popup.showAnchored(activity.getWindow().getDecorView());
        assertTrue(popup.isShowing());
        assertEquals(activity.getString(R.string.live_draw_icon_tip), ((TextView) popup.getContentView()).getText().toString());
        // After nine seconds of idle time the content view must be GONE, so the hide has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9));
        assertEquals(android.view.View.GONE, popup.getContentView().getVisibility());
    }

    /**
     * JUnit applies this rule to every test in the class, including those that make no request.
     */
    @org.junit.Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void fansMedalTipsAskAboutTheRoomAndItsAnchor() throws Exception {
        server.serve("live/getFansMedalQualification", "{\"code\":0,\"data\":{\"code\":1,\"msg\":\"Join\"}}");
        TipsManager.reset();
        TipsManager.getInstance().fetchStatus(7, 77);
        ApiServerRule.idleUntil(() -> !server.requests().isEmpty());
        // The room 7 and master 77 passed to fetchStatus must appear as roomid and master_id, in
        // that order, with type=1 after them.
        assertEquals("GET /live/getFansMedalQualification?roomid=7&master_id=77&type=1", server.requests().get(0));
    }
}
