package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.ApiServer;

/** The comment and chat part's screens, opened as the program opens them and fed by the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommentChatJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start(folder.getRoot());
    }

    @After
    public void stopServer() {
        server.close();
    }

    private static Drawable awaitCaptcha(CaptchaInputFragment captcha) throws InterruptedException {
        ImageView image = (ImageView) captcha.getView().findViewById(R.id.captcha_image);
        for (int i = 0; i < 300 && image.getVisibility() != ImageView.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return image.getDrawable();
    }

    private CommentCaptchaFragment showCaptcha(String path) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentCaptchaFragment captcha = new CommentCaptchaFragment();
        captcha.show(activity.getSupportFragmentManager(), "captcha");
        captcha.setCaptchaUrl(server.url() + path);
        shadowOf(Looper.getMainLooper()).idle();
        return captcha;
    }

    @Test
    public void commentCaptchaShowsTheImageTheServerSends() throws Exception {
        Files.copy(new File("src/main/res/drawable/share_platform_qq.png").toPath(), new File(folder.getRoot(), "captcha.png").toPath());
        CommentCaptchaFragment captcha = showCaptcha("/captcha.png");
        assertTrue(captcha.getDialog().isShowing());
        assertEquals(48, ((BitmapDrawable) awaitCaptcha(captcha)).getBitmap().getWidth());
        assertTrue(server.requests().contains("GET /captcha.png"));
    }

    @Test
    public void commentCaptchaShowsThePlaceholderWhenTheImageIsMissing() throws Exception {
        CommentCaptchaFragment captcha = showCaptcha("/missing.png");
        assertEquals(R.drawable.ic_place_holder_captcha, shadowOf(awaitCaptcha(captcha)).getCreatedFromResId());
    }
}
