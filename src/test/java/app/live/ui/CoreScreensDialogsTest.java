/*
 * Drives two dialogs on a BaseActivity host built through Robolectric. SectionSheetDialog must
 * move its seek bar when selectSection is called, without telling the listener, and must tell the
 * listener only when the bar reports a user change. SlideToggleDialog reads the signed-in
 * account's rating, shows a pause message for a low rating, moves to a panel on the first tap and
 * reports its mode on the second, and throws IllegalStateException when nobody is signed in. Each
 * sign-in is undone in finally so account state does not carry into other tests.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.bilibili.column.widget.SectionedSeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Dialogs of the core-screens part, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreScreensDialogsTest {
    /**
     * No test here refers to this rule by name; JUnit still runs it around every test in the
     * class.
     */
    @Rule
    public ApiServerRule.Pages pages = new ApiServerRule.Pages();

    /**
     * Each call builds, creates, starts and resumes a new activity, so a dialog gets a live window
     * and no state from another test.
     */
    private static Activity host() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void sectionSheetSelectsASectionAndReportsTheUsersChoice() {
        SectionSheetDialog dialog = new SectionSheetDialog(host());
        final List<Integer> chosen = new ArrayList<>();
        dialog.setSectionListener(new SectionedSeekBar.OnSectionChangedListener() {
            @Override
            public void onSectionChanged(int index) {
                chosen.add(index);
            }
        });
        dialog.show();
        // Selecting from code sets progress to 2 but must not reach the listener, which is why
        // chosen is still empty afterwards.
        dialog.selectSection(2);
        SectionedSeekBar bar = (SectionedSeekBar) dialog.findViewById(R.id.section_seek_bar);
        assertEquals(2, bar.getProgress());
        assertTrue(chosen.isEmpty());
        // Calls the bar's own change listener with fromUser true, as a drag would. Index 1 must
        // then be passed on to the section listener, and only once.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1, true);
        assertEquals("[1]", chosen.toString());
    }

    @Test
    public void slideToggleDialogShowsTheSignedInUsersRatingAndAsksForAPauseWhenLow() {
        Activity host = host();
        UserInfo user = new UserInfo();
        // With a rating of 0.5 the status text must be the takeapause string. The test with a
        // rating of 2 does not check the status text.
        user.ratingValue = "0.5";
        AccountManager.getInstance(host).signIn(7, "key", user);
        try {
            SlideToggleDialog dialog = SlideToggleDialog.show(host, false);
            // show leaves work on the main looper, and idling runs it before the texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Rating value 0.5", ((TextView) dialog.findViewById(R.id.rating_text)).getText().toString());
            assertEquals(host.getString(R.string.takeapause), ((TextView) dialog.findViewById(R.id.status_text)).getText().toString());
            dialog.findViewById(R.id.close_button).performClick();
            assertFalse(dialog.isShowing());
        } finally {
            AccountManager.getInstance(host).logout();
        }
    }

    @Test
    public void slideToggleDialogMovesToTheTappedPanelAndReportsItsModeOnTheSecondTap() {
        Activity host = host();
        UserInfo user = new UserInfo();
        user.ratingValue = "2";
        AccountManager.getInstance(host).signIn(7, "key", user);
        try {
            SlideToggleDialog dialog = SlideToggleDialog.show(host, true);
            final List<Integer> modes = new ArrayList<>();
            dialog.setOnModeChangedListener(new SlideToggleDialog.OnModeChangedListener() {
                @Override
                public void onModeChanged(int mode) {
                    modes.add(mode);
                }
            });
            // Idling one second runs the posted work. The assert below then needs the left panel
            // shown, laid out and holding text, so the clicks that follow land on a real panel.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            TextView left = (TextView) dialog.findViewById(R.id.left_panel);
            assertTrue(left.isShown() && left.getWidth() > 0 && left.getHeight() > 0 && left.length() > 0);
            // The first tap only moves to the panel: no mode is reported and the dialog stays
            // open.
            left.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertTrue(modes.isEmpty() && dialog.isShowing());
            // A second tap on the same panel must report MODE_LEFT once and close the dialog. Two
            // seconds of idle time lets the closing work finish first.
            left.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            assertEquals("[" + SlideToggleDialog.MODE_LEFT + "]", modes.toString());
            assertFalse(dialog.isShowing());
        } finally {
            AccountManager.getInstance(host).logout();
        }
    }

    @Test
    public void slideToggleDialogRefusesToOpenWhenSignedOut() {
        Activity host = host();
        // The explicit logout keeps this test from depending on a sign-in left by an earlier test.
        AccountManager.getInstance(host).logout();
        try {
            // show must throw before returning; fail runs only if it returns normally.
            SlideToggleDialog.show(host, false);
            fail("opened without a signed-in user");
        } catch (IllegalStateException expected) {
            assertNotNull(expected);
        }
    }
}
